package com.ralvazo.ifore.net.cms;

import com.android.volley.Request;
import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.ralvazo.ifore.net.UploadImageEnable;

import java.util.List;
import java.util.Map;

/**
 * Sends a text with its author's name and mobile, the chosen images and an already uploaded
 * video URL to the CMS as a multipart POST: feedback, a news tip-off (爆料) or a creation (创作).
 * Success sends 9, failure 61449.
 */
public class BaseUploadWordImageRequest extends CMSRequest<BaseBean> implements UploadImageEnable {

    public enum Type {
        FEEDBACK("feedback.do"), BAOLIAO("supplyNewsBaoliao.do"), CHUANGZUO("supplyNewsCreate.do");

        final String apiUrl;

        Type(String apiUrl) {
            this.apiUrl = apiUrl;
        }
    }

    static final String NAME = "name";
    static final String MOBILE = "mobile";
    static final String CONTENT = "content";
    static final String VIDEO_URL = "videoUrl";

    /**
     * Images larger than this are scaled down before they are sent.
     */
    static final long MAX_IMAGE_SIZE = 1024 * 1024;

    private String mName;
    private String mMobile;
    private String mContent;
    private Type mType;
    private List<String> mImages;
    private String mVideoUrl;

    public BaseUploadWordImageRequest(String name, String mobile, String content, Type type,
                                      List<String> images) {
        this(name, mobile, content, type, images, null);
    }

    public BaseUploadWordImageRequest(String name, String mobile, String content, Type type,
                                      List<String> images, String videoUrl) {
        super(BaseBean.class);
        mName = name;
        mMobile = mobile;
        mContent = content;
        mType = type;
        mImages = images;
        mVideoUrl = videoUrl;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected String getApiUrl() {
        return mType.apiUrl;
    }

    @Override
    protected void initParams(Map<String, String> params) {
        super.initParams(params);
        // multipart text parts take no null value
        params.put(NAME, mName == null ? "" : mName);
        params.put(MOBILE, mMobile == null ? "" : mMobile);
        params.put(CONTENT, mContent == null ? "" : mContent);
        if (mVideoUrl != null) {
            params.put(VIDEO_URL, mVideoUrl);
        }
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[]{APPID, "uid", DEVID, APPVER};
    }

    @Override
    protected void onResponse(BaseBean response) {
        mHandler.sendEmptyMessage(9);
    }

    @Override
    protected void onError(int code, String message) {
        mHandler.sendEmptyMessage(61449);
    }

    @Override
    public List<String> getPaths() {
        return mImages;
    }

    @Override
    public List<String> getAssetPaths() {
        return null;
    }

    /**
     * Parts are named image1, image2, ...
     */
    @Override
    public String getFileName(int index) {
        return "image" + index;
    }

    @Override
    public long getMaxFileSize() {
        return MAX_IMAGE_SIZE;
    }
}
