/*
 * Renders one news item as a vertical card: title, publish time, category button, flag view,
 * comment count, and either a row of three images or one large picture. setNews stores the item
 * and the category flag and runs updateContent. updateContent first decides an effective style
 * from newstype, newsstyle and the pics list, then fills the text views, loads images and ends by
 * calling updateCommentCount. A single picture whose URL ends in ".gif" is shown in a WebView
 * filled from an HTML template, and any other picture in an ImageView.
 */
package com.ralvazo.ifore.view.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.ImagesBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.cyan.CyanKit;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SingleNewsView
        extends LinearLayout implements OnCyanLoadCountListener.OnUpdateCommentCountDelegate {

    static final String TAG = "SingleNewsView";
    private View mBottomView;
    private View mImageView, mMoreImageView;
    private TextView mTvTitle;
    private ImageView mIvPic;
    private NewsFlagView mNewsFlag;
    private ImageView[] mIvAry;
    private TextView mTvTime;
    private TextView mTvCount;
    private TextView mBtn;
    private WebView mWebView;
    /**
     * HTML template for String.format: %1$s receives the gif URL, and %% becomes a literal percent
     * sign so the image is drawn 100% wide.
     */
    static final String WEB_GIT_HTML = "<html>\n" +
            "<head>\n" +
            "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=0.1\">\n" +
            "</head>\n" +
            "<body style=\"margin: 0px;\">\n" +
            "<img style=\"user-select: none; max-width: 2790px;\" width=\"100%%\" src=\"%1$s\"></body>\n" +
            "</body>\n" +
            "</html>";

    private NewsInfo mNews;
    private boolean mShowCategory;

    public SingleNewsView(Context context) {
        super(context);
        initView(context);
    }

    public SingleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_ifore_news_item_single, this);
        int padding = UIKit.getDisplaySize(10);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);

        mMoreImageView = findViewById(R.id.lilay_more_image);
        mImageView = findViewById(R.id.fralay_news_pic);
        mBottomView = findViewById(R.id.relay_news_bottom);
        mTvTitle = (TextView) findViewById(R.id.tv_news_title);
        mIvPic = (ImageView) findViewById(R.id.iv_news_pic);
        mWebView = (WebView) findViewById(R.id.web_news_gif);
        mNewsFlag = (NewsFlagView) findViewById(R.id.nfv_news_flag);

        // There are always three slots, and updateContent calls urlList.get(i) for each of them,
        // so the "images" style needs at least three URLs in urlList.
        mIvAry = new ImageView[3];
        mIvAry[0] = (ImageView) findViewById(R.id.iv_more_1);
        mIvAry[1] = (ImageView) findViewById(R.id.iv_more_2);
        mIvAry[2] = (ImageView) findViewById(R.id.iv_more_3);

        mTvTime = (TextView) findViewById(R.id.tv_news_time);
        mTvCount = (TextView) findViewById(R.id.tv_news_count);

        mBtn = (TextView) findViewById(R.id.tv_btn);

        //setWebViewSettings
        WebSettings webSettings = mWebView.getSettings();
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        // 设置优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);

        mWebView.setWebViewClient(new MywebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // The three small slots and the three single-picture views are sized once here through
        // ImageLoaderUtils.layoutDuotuImage and layoutDanpianImage, not on each update.
        ImageLoaderUtils.layoutDuotuImage(mIvAry[0]);
        ImageLoaderUtils.layoutDuotuImage(mIvAry[1]);
        ImageLoaderUtils.layoutDuotuImage(mIvAry[2]);
        ImageLoaderUtils.layoutDanpianImage(mIvPic);
        ImageLoaderUtils.layoutDanpianImage(mImageView);
        ImageLoaderUtils.layoutDanpianImage(mWebView);
    }

    public void updateContent() {
        // newsStyle is a local copy that the branches below may override; mNews must already be
        // set, which setNews ensures.
        String newsStyle = mNews.getNewsstyle();
        String newsType = mNews.getNewstype();
        List<PicBean> picList = mNews.getPics();
        List<String> urlList = new ArrayList<>();

        // 多图
        if ("imgs".equals(newsType)) {
            // For newstype "imgs" the URLs come from getImgs and are padded with empty strings up
            // to three, e.g. two images give ["a", "b", ""]; the style is then forced to "images".
            List<ImagesBean> list = mNews.getImgs();
            if (null != list && !list.isEmpty()) {
                for (ImagesBean imgBean : list) {
                    urlList.add(imgBean.getUrl());
                }
            }
            for (int i = urlList.size(); i < mIvAry.length; i++) {
                urlList.add("");
            }
            newsStyle = "images";
        } else if (newsStyle.equals("images") && picList != null && picList.size() > 0) {
            // Only pics with pictype 4 feed the three-image row. If fewer than three match, e.g.
            // two, the item falls back to "normal" and shows a single picture instead.
            for (PicBean picBean : picList) {
                if (picBean.getPictype() == 4) {
                    urlList.add(picBean.getPicurl());
                }
            }
            if (urlList.size() < mIvAry.length) {
                newsStyle = "normal";
            }
        }

        // 话题、活动新闻排除
        if ("topic".equals(mNews.getNewstype()) || !"activity".equals(mNews.getNewsproperty())) {
            // Title and time are hidden only when newsproperty is "activity" and newstype is not
            // "topic"; a "topic" item with property "activity" still shows both.
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mNews.getTitle());
            mTvTime.setVisibility(View.VISIBLE);
            mTvTime.setText("  " + CommonUtils.transformDate(mNews.getPubdate()));
        } else {
            mTvTitle.setVisibility(View.GONE);
            mTvTime.setVisibility(View.GONE);
        }

        if (mShowCategory && !TextUtils.isEmpty(mNews.getCategoryname())
                && !TextUtils.equals("activity", mNews.getNewsproperty())) {
            // The category button appears only when showCategory was true, the category name is
            // non-empty and the property is not "activity"; a click opens that category through
            // ChannelManager.
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setText(mNews.getCategoryname());
            mBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelManager.showCategoryNews(getContext(), mNews.getCategoryname(), mNews.getCategoryid());
                }
            });
        } else {
            mBtn.setVisibility(View.GONE);
        }

        mNewsFlag.setValue(mNews.getNewsproperty(), mNews.getContenttype(), mNews.getNewstype());

        // Both image areas are hidden first, so when AppConfig.isLoadImage is false the item shows
        // no picture at all.
        mImageView.setVisibility(View.GONE);
        mMoreImageView.setVisibility(View.GONE);

        if (AppConfig.isLoadImage(getContext())) {
            if ("images".equals(newsStyle)) {
                mMoreImageView.setVisibility(View.VISIBLE);
                for (int i = 0; i < mIvAry.length; i++) {
                    // Only the first three URLs are used. Extra entries from getImgs are ignored,
                    // and padding entries are passed to ImageLoaderUtils.load as "".
                    ImageLoaderUtils.load(urlList.get(i), mIvAry[i], true);
                }
            } else {
                String url = "";
                // 获取picType=1的图片
                if (picList != null && !picList.isEmpty()) {
                    // The loop has no break, so when several pics have pictype 1, the last one
                    // wins.
                    for (PicBean picBean : picList) {
                        if (picBean.getPictype() == 1) {
                            url = picBean.getPicurl();
                        }
                    }
                }
                mImageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    /**
                     * 当为gif动态图片的时候监听mywebView
                     * 当为png或者jpg等静态图片的时候不显示webView显示加载图片的空间ImageView
                     */
                    if (url.endsWith(".gif")) {
                        // The ImageView is made INVISIBLE rather than GONE, so it keeps its layout
                        // space while the WebView shows the gif.
                        mWebView.setVisibility(View.VISIBLE);
                        mIvPic.setVisibility(View.INVISIBLE);
                        Logger.d("mylog", "url==>" + url);
                        String data = String.format(WEB_GIT_HTML, url);
                        mWebView.loadData(data, "text/html", "utf-8");
                    } else {
                        mWebView.setVisibility(View.GONE);
                        mIvPic.setVisibility(View.VISIBLE);
                        mWebView.loadUrl("");
                        // Static pictures go through ImageLoaderUtils, with img_empty passed for
                        // all three drawable arguments.
                        ImageLoaderUtils.load(url, mIvPic, R.drawable.img_empty, R.drawable.img_empty, R.drawable.img_empty, true);
                    }
                } else {
                    mWebView.setVisibility(View.GONE);
                    mIvPic.setVisibility(View.VISIBLE);
                    // Cancelling the pending display task stops an image requested by an earlier
                    // setNews call from replacing the img_empty placeholder later.
                    ImageLoader.getInstance().cancelDisplayTask(mIvPic);
                    mIvPic.setImageResource(R.drawable.img_empty);
                }
            }
        }

        // Runs last so the count matches the item just bound.
        updateCommentCount();
    }

    /**
     * 异步更新NewsInfo的评论数，有得到评论数是再次刷新UI
     */
    @Override
    public void updateCommentCount() {
        // Items whose allowcomment is not 1 never show a count. When getCyanCount is negative, the
        // count is requested through CyanKit and the label stays hidden for now. Otherwise
        // getCommentcount is shown only if it is above zero.
        int count = 0;
        if (null != mNews && 1 == mNews.getAllowcomment()) {
            if (mNews.getCyanCount() < 0) {
                CyanKit.getCommentCount(getContext(), mNews, mCyanListener);
            } else {
                count = mNews.getCommentcount();
            }
        }

        if (count > 0) {
            mTvCount.setVisibility(View.VISIBLE);
            mTvCount.setText("  " + count);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    public void setNews(NewsInfo news, boolean showCategory) {
        mNews = news;
        mShowCategory = showCategory;
        updateContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This view is the listener's delegate only while attached; onDetachedFromWindow sets the
        // delegate back to null and also destroys the WebView.
        mCyanListener.setDelegate(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mWebView.destroy();
        mCyanListener.setDelegate(null);
        super.onDetachedFromWindow();
    }

    /**
     * Initialized at declaration, so it exists before the constructors run initView and before any
     * attach or updateCommentCount call.
     */
    private OnCyanLoadCountListener mCyanListener = new OnCyanLoadCountListener();

    //重写WebChromeClient
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms every JavaScript alert at once, then defers to the default handling.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

    }


    private class MywebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//当点击界面中的链接时，会调用这个方法
            // Returning false lets the WebView load a clicked link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
