/*
 * Shows one news item as a row with a small icon, title, time, flag, an optional channel button
 * and a comment count, and opens the news when the row is clicked. init inflates the layout once.
 * setShowChannel only stores a flag, so it must be called before setNews, whose updateContent
 * reads that flag. The comment count comes from the item itself or, when not yet known, from
 * CyanKit through a listener whose delegate is this view while it is attached.
 */
package com.ralvazo.ifore.view.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.cyan.CyanKit;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.channel.ChannelManager;

public class SmallImageNewsView
        extends RelativeLayout implements OnCyanLoadCountListener.OnUpdateCommentCountDelegate {
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private NewsFlagView mNewsFlag;
    private TextView mTvTime;
    private TextView mTvCommentCount;
    private NewsInfo mNews;
    private Button mBtnChannel;
    private boolean mShowChannel;

    public SmallImageNewsView(Context context) {
        super(context);
        init(context);
    }

    public SmallImageNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmallImageNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public SmallImageNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // The delegate is set only for the attached period; onDetachedFromWindow sets it back to
        // null.
        mCyanLoadCountListener.setDelegate(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mCyanLoadCountListener.setDelegate(null);
        super.onDetachedFromWindow();
    }

    /**
     * Initialized at declaration, so it exists before any constructor runs init.
     */
    private OnCyanLoadCountListener mCyanLoadCountListener = new OnCyanLoadCountListener();

    private void init(Context context) {
        // The null check makes the layout inflate only once per instance.
        if (mIvIcon == null) {
            LayoutInflater.from(context).inflate(R.layout.item_home_news_small, this);
            mIvIcon = (ImageView) findViewById(R.id.iv_icon);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mNewsFlag = (NewsFlagView) findViewById(R.id.news_flag);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            mTvCommentCount = (TextView) findViewById(R.id.tv_count);
            mBtnChannel = (Button) findViewById(R.id.btn_channel);
        }
    }

    public void setShowChannel(boolean showChannel) {
        this.mShowChannel = showChannel;
    }

    public void setNews(NewsInfo news) {
        mNews = news;
        updateContent();
    }

    void updateContent() {
        // A null news leaves the previous content and click listener in place.
        if (mNews != null) {
            mTvTitle.setText(mNews.getTitle());
            mTvTime.setText(" " + CommonUtils.transformDate(mNews.getPubdate()));
            mNewsFlag.setValue(mNews.getNewsproperty(),
                    mNews.getContenttype(), mNews.getNewstype());

            if (AppConfig.isLoadImage(getContext())) {
                // getImageUrl returns null when no pic has pictype 2, and that value is passed to
                // ImageLoaderUtils.load as it is.
                ImageLoaderUtils.load(getImageUrl(), mIvIcon, true);
                mIvIcon.setVisibility(VISIBLE);
            } else {
                mIvIcon.setVisibility(GONE);
            }

            // The button's listener and visibility are reset on every update, so a button from
            // earlier news cannot linger when the new news has no category.
            mBtnChannel.setOnClickListener(null);
            mBtnChannel.setVisibility(GONE);
            // The button shows only when showChannel is set and both the category name and the
            // category id are non-empty.
            if (mShowChannel && !TextUtils.isEmpty(mNews.getCategoryname()) && !TextUtils.isEmpty(mNews.getCategoryid())) {
                mBtnChannel.setVisibility(VISIBLE);
                mBtnChannel.setText(mNews.getCategoryname());
                mBtnChannel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelManager.showCategoryNews(getContext(), mNews.getCategoryname(), mNews.getCategoryid());
                    }
                });
            }
            updateCommentCount();

            // A new listener is set on each update. It reads mNews when clicked, so it opens the
            // news bound last.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.enterNewsActivity(getContext(), mNews);
                }
            });
        }
    }

    String getImageUrl() {
        String ret = null;
        // Stops at the first pic with pictype 2; e.g. pics of types 1, 2, 2 give the URL of the
        // second entry.
        for (PicBean pic : mNews.getPics()) {
            if (pic.getPictype() == 2) {// 2小图
                ret = pic.getPicurl();
                break;
            }
        }
        return ret;
    }

    @Override
    public void updateCommentCount() {
        // The count stays 0, and the label hidden, unless allowcomment is 1. A negative
        // getCyanCount sends a CyanKit request with this view's listener instead of showing a
        // number; otherwise getCommentcount is shown only when it is above zero.
        int count = 0;
        if (null != mNews && null != mNews && 1 == mNews.getAllowcomment()) {
            if (mNews.getCyanCount() < 0) {
                CyanKit.getCommentCount(getContext(), mNews, mCyanLoadCountListener);
            } else {
                count = mNews.getCommentcount();
            }
        }

        if (count > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText("  " + count);
        } else {
            mTvCommentCount.setVisibility(View.GONE);
        }
    }
}
