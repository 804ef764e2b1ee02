/*
 * Shows hot and newest comments for one article through CyanCommentTools, whose results come back
 * as handler messages. initView reads the article keys from the intent and asks for the topic.
 * handleMessage passes each result to a method that fills CommentsAdapter under the two section
 * titles. A footer loads further pages of newest comments until an empty page marks the list
 * complete. Posting and replying go through an edit dialog whose onEditDone checks the length
 * before sending.
 */
package com.ralvazo.ifore.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.CommentsAdapter;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCommentsActivity extends BaseActivity implements View.OnClickListener,CyanCommentTools.EditCommentCallBack{
	public static final String KEY_NEWSID = "NEWSID";
	public static final String KEY_URL = "URl";
	public static final String KEY_TITLE = "TITLE";
	public static final String KEY_TOPIC_ID = "topicId";
	public static final String TITLE_HOT = "热门评论";
	public static final String TITLE_NEW = "最新评论";
	
	
	/**
	 * The page of newest comments last requested; loadMore raises it before each request.
	 */
	private int mCommentPageNo = 1;
	
	private CommentsAdapter mAdapter;
	
	
	private CyanCommentTools mCyan;
	private String mNewsId;
	private String mTitle;
	private String mUrl;
	private String mChannelId;
	private long mTopicId;
	private TextView mTvFooterView;
	private ListView mListComments;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_all_comment;
	}

	@Override
	protected void initView() {
		mNewsId = getIntent().getStringExtra(KEY_NEWSID);
		mUrl = getIntent().getStringExtra(KEY_URL);
		mTitle = getIntent().getStringExtra(KEY_TITLE);
		// Defaults to 0 when the intent carries no topic id; the id is used for paging, liking and
		// posting.
		mTopicId = getIntent().getLongExtra(KEY_TOPIC_ID, 0);
		mChannelId = getIntent().getStringExtra("channleid");
		
		mCyan = new CyanCommentTools(this,mHandler);
		
		TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
		title.setText(getString(R.string.txt_all_comment));
		View back = findViewById(R.id.title_bar_left_img);
		mListComments = (ListView) findViewById(R.id.pinglun_expandlistview); 

		View meSay = findViewById(R.id.tv_all_comment);
		meSay.setOnClickListener(this);
		back.setOnClickListener(this);
		
		mTvFooterView = new TextView(this);
		mTvFooterView.setText(getString(R.string.txt_all_comment_load_more));
		mTvFooterView.setTextSize(20f);
		mTvFooterView.setTextColor(getResources().getColor(R.color.red_d52c27));
		mTvFooterView.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, (int) (10 * getResources().getDisplayMetrics().density));
		mTvFooterView.setGravity(Gravity.CENTER);
		mListComments.addFooterView(mTvFooterView);
		
		mAdapter = new CommentsAdapter(this, new MyCommentCallback());
		List<String> titles = new ArrayList<>();
		titles.add(TITLE_HOT);
		titles.add(TITLE_NEW);
		// Both section titles are set with a null map until the topic result replaces them in
		// onLoadTipoc.
		mAdapter.setData(titles, null);
		mListComments.setAdapter(mAdapter);
		
		mTvFooterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		
		// The footer stays hidden until onLoadTipoc finds at least one section to show.
		mTvFooterView.setVisibility(View.GONE);
		// The result arrives later in handleMessage, as a TopicLoadResp on success.
		mCyan.loadTopic(mNewsId, mUrl, mTitle, 5, 5);
	}

	@Override
	protected void loadLocalData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_comment:
			//所有评论-我来说两句  
		    mCyan.showMyEditCommentDialog(this,null,this);
			break;
		case R.id.title_bar_left_img:
			finish();
			break;
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 515: //获取文章评论-返回成功
			//文章评论-热门评论和最新评论
			onLoadTipoc((TopicLoadResp) msg.obj);
			break;
		case 516:
			commentSuccess(msg);
			break;
		case 517:
			//评论列表
			onLoadMore((TopicCommentsResp)msg.obj);
			break;
		case 61955:
			//文章评论-请求失败
			onLoadTipocError();
			break;
		case 61956:
			showMessage(getString(R.string.txt_comment_fail));
			break;
		}
	}

	private void onLoadTipoc(TopicLoadResp res){
		List<String> titles = new ArrayList<>();
		Map<String, List<Comment>> data = new HashMap<>();
		// A section is added only when its list is non-empty, so the titles keep the order hot,
		// then new. Example: 3 hot comments and no newest ones give titles [热门评论], with the footer
		// shown but disabled as fully loaded.
		if ( res.hots != null && !res.hots.isEmpty()) {
			//热门评论
			titles.add(TITLE_HOT);
			data.put(TITLE_HOT, res.hots);
		} 
		if (res.comments != null && !res.comments.isEmpty()){
			//最新评论
			titles.add(TITLE_NEW);
			data.put(TITLE_NEW, res.comments);
		} else {
			mTvFooterView.setText(getString(R.string.txt_all_comment_loaded_all));
			mTvFooterView.setTextColor(getResources().getColor(R.color.gray_c9));
			mTvFooterView.setEnabled(false);
		}
		// With neither section present, the footer is hidden and the adapter keeps its earlier
		// data.
		if ( titles.isEmpty()) {
			mTvFooterView.setVisibility(View.GONE);
		} else {
			mTvFooterView.setVisibility(View.VISIBLE);
			
			mAdapter.setData(titles, data);
		}
	}

	private void onLoadTipocError(){
		//评论请求错误
	}

	private void onLoadMore(TopicCommentsResp res){
		List<Comment> comments = res.comments;
		// An empty page means there are no more newest comments, so the footer switches to the
		// loaded-all text, turns gray and stops taking clicks.
		if(comments.isEmpty()){
			mTvFooterView.setText(getString(R.string.txt_all_comment_loaded_all));
			mTvFooterView.setTextColor(getResources().getColor(R.color.gray_c9));
			mTvFooterView.setEnabled(false);
		} else {
			mAdapter.addComments(TITLE_NEW, res.comments);
		}
	}


	private void commentSuccess(Message msg) {
		Comment comment = (Comment) msg.obj;
		CommonUtils.getUser();
		requestSocre(ScoreRequest.TaskType.COMMENT);
		// The posted comment goes into the newest section, after a score request for the comment
		// task.
		mAdapter.addNewComment(TITLE_NEW, comment);
		StatisticUtils.onEvent(this, PageType.News, "newsId", mChannelId, "commentAction", null);
	}

	private void loadMore() {
		// The counter starts at 1, so the first tap requests page 2 and the next one page 3.
		mCommentPageNo++;
		mCyan.getTopicComments(mTopicId, 5, mCommentPageNo);
	}
	
	/**
	 * Adapter callbacks: a like goes to the Cyan like call for this topic. A reply opens the edit
	 * dialog with the comment being answered, and its result returns to onEditDone.
	 */
	class MyCommentCallback implements CommentsAdapter.CommentCallback {
		
		@Override
		public void ding(long commentId) {
			mCyan.dingComment(mTopicId, commentId);
		}

		@Override
		public void huifu(Comment comment) {
			mCyan.showMyEditCommentDialog(AllCommentsActivity.this, comment, AllCommentsActivity.this);
		}
		
	}

	@Override
	public void onEditDone(Comment comment, String content) {
		// Non-empty text must be 5 to 500 characters long. For example, 4 characters show the
		// too-short message and 501 the too-long one, and neither is sent.
		if(!TextUtils.isEmpty(content)){
			if(content.length()>500){
				showMessage("您的评论内容过长");
				return;
			}else{
				if(content.length()<5){
					showMessage("您的评论内容过短");
					return;
				}
			}
		}
		
		// A CyanException thrown while sending is caught here and shown as the comment-fail
		// message.
		try {
			mCyan.pinglunfabiao(mNewsId,mChannelId,mTopicId,content,comment, this);
		} catch (CyanException e) {
			e.printStackTrace();
			showMessage(getString(R.string.txt_comment_fail));
		}
	}
}
