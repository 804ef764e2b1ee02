/*
 * Abstract base for the app's fragments, bundling broadcast helpers, a database manager, request
 * helpers and a handler given to those helpers. Both constructors create a MyHandler that holds
 * the fragment weakly and forwards each message to handleMessage, which subclasses override. Only
 * the Context constructor also builds mRequestComments and mRequestNewsList around that handler.
 * Broadcasts registered through registerBoradcastReceiver reach onReceiveBroadcast, another
 * override point. The sendBroadcast variants post intents through the host activity, so both
 * registering and sending need the fragment attached.
 */
package com.ralvazo.ifore.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ralvazo.ifore.bean.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.NewsListBean;
import com.ralvazo.ifore.custom.RequestComments;
import com.ralvazo.ifore.custom.RequestNewsList;
import com.ralvazo.ifore.db.DBManager;
import com.ralvazo.ifore.db.DBOpenHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class FragmentBase extends Fragment implements View.OnClickListener{
	
	/**
	 * Resolves to the concrete subclass name, so log lines identify the actual fragment.
	 */
	protected final String   TAG = this.getClass().getSimpleName();
	
	protected Context        mContext;
	protected static final int PAGE_SIZE = 20;		//默认新闻列表每次请求数据
	// 本地数据库操作
	protected   DBManager                   mDBManager = new DBManager(DBOpenHelper.getInstance(getActivity()));
	protected   RequestComments             mRequestComments;
	protected 	RequestNewsList				mRequestNewsList;
	protected   MyHandler                   mHandler   = null;
	protected   boolean                     isLoadFirst = true;//第一次加载栏目
	protected   String                      startlineid = "1";
	protected   boolean                     isRefresh   = true;
	
	public FragmentBase(Context context) {
		mContext     = context;
		mHandler     = new MyHandler(this);
		mRequestComments = new RequestComments(mContext,mHandler);
		mRequestNewsList = new RequestNewsList(mHandler,mContext);
	}
	/**
	 * This constructor leaves mContext, mRequestComments and mRequestNewsList unset, so
	 * initCommentCount relies on the Context constructor.
	 */
	public FragmentBase() {
		mHandler     = new MyHandler(this);
	}
	
	
	/**
	 * Empty by default; MyHandler calls it for each message while the fragment is still reachable,
	 * on the thread whose looper the handler was created with.
	 */
	protected void handleMessage(Message msg){
	}
	
	//==============================广播==============================//
	
	/**注册广播*/
	protected void registerBoradcastReceiver(String...actions) {
		// Null or empty actions register nothing.
		if(actions==null || actions.length==0) return;
		IntentFilter mIntentFilter = new IntentFilter();
		for(String action:actions) {
			mIntentFilter.addAction(action);
		}
		// The same mBroadcastReceiver instance is registered on every call, through the host
		// activity.
		this.getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter, null, null);
	}
	
	/**广播监听器*/
	protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "Receive boradcast, action->"+action);
			onReceiveBroadcast(context, intent);
		}
	};
	
	/**接收广播*/
	protected void onReceiveBroadcast(Context context,Intent intent) {
		
	}
	
	/**
	 * getActivity supplies the sending context here and in the other two variants.
	 */
	protected void sendBroadcast(String action) {
		Intent mIntent = new Intent(action);
		getActivity().sendBroadcast(mIntent);
	}
	
	protected void sendBroadcast(String action, String extName, String extValue) {
		Intent mIntent = new Intent(action);
		mIntent.putExtra(extName, extValue);
		getActivity().sendBroadcast(mIntent);
	}
	
	protected void sendBroadcast(String action, Bundle data) {
		Intent mIntent = new Intent(action);
		mIntent.putExtras(data);
		getActivity().sendBroadcast(mIntent);
	}
	
	/**
	 * 初始化舆情栏目条数
	 * @param newsList
	 */
	protected void initCommentCount(List<CategoryNewsListResultBean> newsList){
		// Flattens every category's news items into one list and makes a single comment-count
		// request for all of them; null or empty input sends no request.
		if(newsList != null && newsList.size() > 0){
			List<NewsListBean> list = new ArrayList<NewsListBean>();
			for(CategoryNewsListResultBean bean : newsList){
				list.addAll(bean.getNewslist());
			}
			// mRequestComments was given mHandler in the Context constructor.
			mRequestComments.getCommentCount(list, null);
		}
	}
	
	
	/**
	 * Static, with only a weak reference, so queued messages don't keep a detached fragment alive;
	 * once the fragment is collected, messages are dropped.
	 */
	protected static class MyHandler extends Handler {
		WeakReference<FragmentBase> mFragment;

		MyHandler(FragmentBase fragment) {
			mFragment = new WeakReference<FragmentBase>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			FragmentBase fragment = mFragment.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}
}
