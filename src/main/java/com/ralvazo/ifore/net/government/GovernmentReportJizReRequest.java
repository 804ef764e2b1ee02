package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.BaseBean;
import com.ralvazo.ifore.net.UploadImageEnable;
import com.ralvazo.ifore.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * Sends an illegal fund-raising report with its images (multipart, text in gbk). The typed image
 * code and its session go with it. Posts 62727 on success, 124167 with the error text otherwise.
 */
public class GovernmentReportJizReRequest extends GovernmentRequest<BaseBean> implements UploadImageEnable {

    /** 1 MB per image; a larger one is scaled down. */
    public static final long size_mb = 1024 * 1024;

    private String name;
    private String email;
    private String tel;
    private String mobile;
    private String title;
    private String caseName;
    private String qu;
    private String jiedao;
    private String addrDetail;
    private List<String> images;
    private String content;
    private String verify;

    private String mSessionIdInHeader;

    /**
     * @param name       姓名
     * @param email      邮箱
     * @param tel        固定电话
     * @param mobile     手机
     * @param title      标题
     * @param caseName   举报案件名称
     * @param qu         区或者县
     * @param jiedao     街道
     * @param addrDetail 详细地址
     * @param images     图片路径
     * @param content    内容
     * @param verify     验证码
     */
    public GovernmentReportJizReRequest(String name, String email, String tel, String mobile, String title, String caseName,
            String qu, String jiedao, String addrDetail, List<String> images, String content, String verify) {
        super(BaseBean.class);
        this.name = name;
        this.email = email;
        this.tel = tel;
        this.mobile = mobile;
        this.title = title;
        this.caseName = caseName;
        this.qu = qu;
        this.jiedao = jiedao;
        this.addrDetail = addrDetail;
        this.images = images;
        this.content = content;
        this.verify = verify;
    }

    public void setSessionIdInHeader(String sessionIdInHeader) {
        mSessionIdInHeader = sessionIdInHeader;
        Logger.d(TAG, "mSessionIdInHeader" + sessionIdInHeader);
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put(GoverKeys.KEY_ACTION, "reportJizi");
        params.put(GoverKeys.KEY_TRUENAME, name);
        params.put(GoverKeys.KEY_EMAIL, email);
        params.put(GoverKeys.KEY_TELEPHONE, tel);
        params.put("phone", mobile);
        params.put(GoverKeys.KEY_TITLE, title);
        params.put("caseName", caseName);
        params.put("qu", qu);
        params.put("jiedao", jiedao);
        params.put("addr", addrDetail);
        params.put(GoverKeys.KEY_CONTENT, content);
        params.put(GoverKeys.KEY_IMGCODE_VALUE, verify);
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("__SessionIdInHeader", mSessionIdInHeader);
        return headers;
    }

    @Override
    protected void onResponse(BaseBean resultBean) {
        mHandler.sendEmptyMessage(62727);
    }

    @Override
    protected void onError(int code, String msg) {
        Message tMsg = Message.obtain(mHandler);
        tMsg.what = 124167;
        tMsg.obj = msg;
        tMsg.sendToTarget();
    }

    @Override
    protected boolean userHeardCharset() {
        return true;
    }

    @Override
    protected String getCharSet() {
        return "gbk";
    }

    @Override
    public List<String> getPaths() {
        return images;
    }

    @Override
    public List<String> getAssetPaths() {
        return null;
    }

    @Override
    public long getMaxFileSize() {
        return size_mb;
    }

    @Override
    public String getFileName(int index) {
        return "file" + index;
    }
}
