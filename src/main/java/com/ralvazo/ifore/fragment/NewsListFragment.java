/*
 * Base for news-list fragments: it creates the comment helper on attach and routes handler
 * messages to the abstract hooks that subclasses implement. Message code 3 carries refreshed
 * lists, which go to refreshSuccess, then to comment lookup, then to loadEnd. Message code 61443
 * and the no-network message load cached news instead.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.os.Message;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.cyan.CyanCommentTools;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 新闻列表，抽出的父类
 */

public abstract class NewsListFragment extends BaseFragment {
  protected CyanCommentTools mCyan;
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // mCyan is created here, so initCommentCount only works after onAttach.
    mCyan=new CyanCommentTools(context,mHandler);
  }
  /*刷新成功*/
  protected abstract void refreshSuccess(List<CategoryNewsListResultBean> newsMap);
  /*显示缓存的数据*/
  protected abstract void loadLocalNews();
  /*加载成功或者失败，loadview消失*/
  protected abstract void loadEnd();
  /*初始化评论信息*/
  protected void initCommentCount(List<CategoryNewsListResultBean> newsList){
    if(newsList!=null && newsList.size()>0){
      List<NewsInfo> newsInfoList=new ArrayList<NewsInfo>();
      // The news items of all beans are collected into one list so the comment helper is called
      // once.
      for(CategoryNewsListResultBean bean:newsList){
        newsInfoList.addAll(bean.getNewslist());
      }
      mCyan.getComment(newsInfoList);
    }
  }

  @Override
  protected void handleMessage(Message msg) {
    // The no-network message skips the base handler and is handled only by the switch below.
    if(msg.what!=MessageWhats.REQUEST_NETKORK_NOT_CONNCATION){
      super.handleMessage(msg);
    }
    switch (msg.what){
      case MessageWhats.REQUEST_FINISH:
        loadEnd();
        break;
      case 3: {
        @SuppressWarnings("unchecked")
        List<CategoryNewsListResultBean> menuNewsResultBeans=(List<CategoryNewsListResultBean>) msg.obj;
        refreshSuccess(menuNewsResultBeans);
        initCommentCount(menuNewsResultBeans);
        loadEnd();
        break;
      }
      // Message code 513 leads to notifyNewsChange.
      case 513:
        notifyNewsChange();
        break;
      case 61443:
        loadLocalNews();
        loadEnd();
        break;
      case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
        loadLocalNews();
        break;
      default:

        break;
    }
  }
  /*新闻列表数据修改，刷新界面*/
  public abstract void notifyNewsChange();
}
