/*
 * One row of a category news list. init stacks four alternative content views in a FrameLayout
 * below a divider line, all of them hidden. setNews stores the row's node and the node before it.
 * updateContent then shows the view matching the node type, sets the row's click handling and
 * padding, and decides whether the divider shows.
 */
package com.ralvazo.ifore.view.news;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.JumpNewsDetailClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 频道列表item
 * 
 */
public class NewsListItemView extends LinearLayout {

    private MultipleNewsView mMultipleNewsView;
    private SingleNewsView mSingleNewsView;
    private SampleNewsView mSampleNewsView;
    private SmallImageNewsView mSmallImageNewsView;
    private View mLine;

    public NewsListItemView(Context context) {
        super(context);
        init(context);
    }

    public NewsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every child starts GONE; updateContent later makes at most one content view visible.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);

        FrameLayout fl = new FrameLayout(context);
        mSingleNewsView = new SingleNewsView(context);
        mMultipleNewsView = new MultipleNewsView(context);
        mSampleNewsView = new SampleNewsView(context);
        mSmallImageNewsView = new SmallImageNewsView(context);
        mLine = createLine();

        // The divider is added first so it sits above the content frame.
        addView(mLine);
        fl.addView(mSingleNewsView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        fl.addView(mMultipleNewsView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        fl.addView(mSampleNewsView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        fl.addView(mSmallImageNewsView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        LayoutParams lpfl = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(fl, lpfl);

        mSingleNewsView.setVisibility(GONE);
        mMultipleNewsView.setVisibility(GONE);
        mSampleNewsView.setVisibility(GONE);
        mSmallImageNewsView.setVisibility(GONE);
        mLine.setVisibility(GONE);
    }

    private CategoryNewsListResultBean mCategoryNews;
    private CategoryNewsListResultBean mLastCategoryNews;
    /**
     * Passed to the single and small-image views; changing it has no effect until the next
     * setNews.
     */
    private boolean mShowCategory = true;

    public void setShowCategory(boolean showCategory) {
        this.mShowCategory = showCategory;
    }

    /**
     * With no previous node the divider stays hidden unless showLine turns it on afterwards.
     */
    public void setNews(CategoryNewsListResultBean news) {
        setNews(news, null);
    }

    public void setNews(CategoryNewsListResultBean news, CategoryNewsListResultBean lastNews) {
        mCategoryNews = news;
        mLastCategoryNews = lastNews;
        updateContent();
    }

    /**
     * Overrides the divider choice of the last setNews until the next bind.
     */
    public void showLine(boolean show) {
        mLine.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A null node leaves the earlier content and visibility untouched. Node type 1000000 is a
     * single news item, 2000200 a small-image news item and 2000000 a titled list; any other type
     * leaves all four content views hidden.
     */
    private void updateContent() {
        if (mCategoryNews != null) {
            mSingleNewsView.setVisibility(GONE);
            mMultipleNewsView.setVisibility(GONE);
            mSampleNewsView.setVisibility(GONE);
            mSmallImageNewsView.setVisibility(GONE);
            if ( 1000000L == mCategoryNews.getNodetype()) {
                // 单条新闻
                updateSingleNews();
            }else if ( 2000200L == mCategoryNews.getNodetype()){
                // 小图新闻
                updateSmiallNews();
                // Small-image and list rows clear the click listener on the row itself.
                setOnClickListener(null);
            }else if (2000000L == mCategoryNews.getNodetype()){
                //列表竖条栏目
                updateMultipleNews();
                setOnClickListener(null);
            }
            
            // List nodes never show a divider and get 5 units of top and bottom padding. Other
            // nodes show the divider only when a previous node exists and is not a list. For
            // example, a small-image row after a single-news row shows it, while the first row, or
            // a row after a list, does not.
            if (2000000L == mCategoryNews.getNodetype()) {
                //列表竖条栏目
                mLine.setVisibility(GONE);
                setPadding(0, UIKit.getDisplaySize(5), 0, UIKit.getDisplaySize(5));
            } else {
                setPadding(0, 0, 0, 0);
                // 根据数据决定要不要显示分割线
                if (mLastCategoryNews == null
                        || 2000000L == mLastCategoryNews.getNodetype()) {
                    mLine.setVisibility(GONE);
                } else {
                    mLine.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Uses only the first entry of the news list, so the list must be non-empty, and that entry's
     * news style must be non-null because equals is called on it.
     */
    private void updateSingleNews() {
        NewsInfo news = mCategoryNews.getNewslist().get(0);
        String type = news.getNewsstyle();
        List<PicBean> pics = news.getPics();
        List<String> urls = new ArrayList<String>();
        if(type.equals("images") && null!=pics && pics.size()>0){
            for (PicBean picBean : pics) {
                if(4 == picBean.getPictype()){
                    urls.add(picBean.getPicurl());
                }
            }
            if(urls.size() < 3){
                
            }
        }
            if("interact".equals(news.getNewstype())){
            }
        
        // Clicks on the row go to a JumpNewsDetailClickListener built for this news item.
        mSingleNewsView.setVisibility(VISIBLE);
        mSingleNewsView.setNews(news, mShowCategory);
        setOnClickListener(new JumpNewsDetailClickListener(getContext(), news));
    }

    /**
     * Passes the node caption as the list title, together with the node's whole news list.
     */
    private void updateMultipleNews() {
        mMultipleNewsView.setVisibility(VISIBLE);
        mMultipleNewsView.setData(mCategoryNews.getNodecaption(), mCategoryNews.getNewslist());
    }

    // 小图效果
    void updateSmiallNews() {
        // A null or empty news list leaves the small-image view hidden, so the row shows no
        // content.
        List<NewsInfo> news = mCategoryNews.getNewslist();
        if (news != null && !news.isEmpty()) {
            mSmallImageNewsView.setVisibility(VISIBLE);
            mSmallImageNewsView.setShowChannel(mShowCategory);// 决定是否显示栏目
            mSmallImageNewsView.setNews(news.get(0));
        }
    }

    /**
     * The gray image sits over a white background with 10 units of horizontal padding, so the gray
     * line stops short of both edges; its height comes from R.dimen.width_line and it carries the
     * tag "line".
     */
    View createLine() {
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        iv.setImageResource(R.color.gray_bg_line);
        iv.setPadding(UIKit.getDisplaySize(10), 0, UIKit.getDisplaySize(10), 0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.width_line));
        iv.setLayoutParams(lp);
        iv.setTag("line");
        return iv;
    }
}
