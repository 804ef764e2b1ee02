/*
 * White vertical block with a title above a ListView of news; setData sets the title and binds the
 * list through a ChildListViewAdapter.
 */
package com.ralvazo.ifore.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.ChildListViewAdapter;
import com.ralvazo.ifore.bean.news.NewsInfo;

import java.util.List;

/**
 * 新闻中是一排新闻展示控件
 * 
 */
public class MultipleNewsView extends LinearLayout {
    private TextView mTvTitle;
    private ListView mListViewNews;
    private ChildListViewAdapter mAdapter;

    public MultipleNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MultipleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultipleNewsView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, so the title and list are found as children of
     * this instance.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.layout_ifore_new_item_multiple_news, this);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        mTvTitle = (TextView) findViewById(R.id.tv_news_list_item_title);
        mListViewNews = (ListView) findViewById(R.id.list_news_list_item_multiple_news);

    }

    /**
     * Each call builds a new adapter and sets it on the ListView, so the whole list is rebound
     * rather than updated in place.
     */
    public void setData(String title, List<NewsInfo> newsList) {
        mTvTitle.setText(title);
        mAdapter = new ChildListViewAdapter(getContext(), newsList);
        mListViewNews.setAdapter(mAdapter);

    }
}
