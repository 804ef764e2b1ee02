/*
 * Shows one news item as a title plus an optional icon on a white background. The constructors
 * inflate the layout and find both children, and setNews fills them. When AppConfig.isLoadImage is
 * false, the icon is hidden rather than loaded.
 */
package com.ralvazo.ifore.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

public class SampleNewsView extends RelativeLayout {

    private TextView mTtile;
    private ImageView mIcon;

    public SampleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SampleNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SampleNewsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_ifore_news_item_sample, this);
        setBackgroundResource(R.color.white);
        mIcon = (ImageView) findViewById(R.id.iv_sample_news_icon);
        mTtile = (TextView) findViewById(R.id.tv_sample_news_title);


    }

    public void setNews(NewsInfo news) {
        if (AppConfig.isLoadImage(getContext())) {
            mIcon.setVisibility(VISIBLE);
            // Reads the pics entry at index 1, so the news needs at least two pics whenever image
            // loading is on.
            ImageLoaderUtils.load(((PicBean) news.getPics().get(1)).getPicurl(), mIcon, true);
        } else {
            mIcon.setVisibility(GONE);
        }
        mTtile.setText(news.getTitle());
    }
}
