/*
 * A click listener bound to one news item. Each click opens the news detail screen for that item
 * through NewsUtils.enterNewsActivity, using the Context and NewsInfo given at construction.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.view.View;

import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.NewsUtils;

/**
 * 点击跳转新闻详情，
 * list_mtv.setOnClickListener(new JumpNewsDetailClickListener(mContext, bean));
 */
public class JumpNewsDetailClickListener implements View.OnClickListener {

    private Context mContext;
    private NewsInfo mBean;

    public JumpNewsDetailClickListener(Context context, NewsInfo bean) {
        this.mContext = context;
        this.mBean = bean;
    }

    @Override
    public void onClick(View v) {
        NewsUtils.enterNewsActivity(mContext, mBean);
    }
}
