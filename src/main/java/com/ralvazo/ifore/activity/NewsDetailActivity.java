/*
 * Shows one news article in a web view, with praise, comment, tag-follow and share controls around
 * it. Callers start it through startNewsDetailActivity, and initView copies the intent extras into
 * fields and display flags. The first onResume requests the article detail, and every network or
 * comment reply comes back to handleMessage as a numbered message. A successful detail reply
 * stores mNewsResultBean, may load the comment topic, and displayNews picks the page URL and
 * reloads the web view. Most user actions only toast until mNewsResultBean is set, and the share
 * flow continues in onActivityResult through request codes 4102 and 4106.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.NewsDetail;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.TagBean;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.net.cms.AddTagRequest;
import com.ralvazo.ifore.net.cms.DiggNewsRequest;
import com.ralvazo.ifore.net.cms.GetNewsDetailRequest;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.view.CommonDialog;
import com.ralvazo.ifore.view.LoadingView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends IforeWebViewActivity implements
		OnClickListener, PlatformActionListener {

	/** 新闻ID */
	public static final String KEY_ID = "newsid";

	/** 新闻类型 */
	public static final String KEY_TYPE = "newstype";

	/** 新闻样式 */
	public static final String KEY_STYLE = "newsstyle";

	/** 新闻是否显示评论 */
	public static final String KEY_SHOW_COMMENT = "showcomment";

	/** 新闻是否显示标题 */
	public static final String KEY_SHOW_TITLE = "showtitle";

	/** 是否由启动页面启动 */
	public static final String KEY_IS_FROM_LUNCHER = "isfromluncher";

	/** 标题 */
	public static final String KEY_TITLE = "title";

	/** 频道id */
	public static final String KEY_CHANNEL_ID = "channleid";

	/** 是否显示标题掩码 */
	public static int MASK_SHOW_TITLE = 1;

	/** 是否显示评论掩码 */
	public static int MASK_SHOW_COMMENT = MASK_SHOW_TITLE << 1;

	/** 显示标志位 本目前只有显示评论和是否显示原标题 */
	private int mDisplayFlag;

	/** 评论按钮 */
	private View mComment;

	/** 分享按钮 */
	private View mShare;

	/** 加载控件 */
	private LoadingView mLoading;

	/** 网页加载的Url */
	private String mWebUrl;

	/** 新闻接口返回数据 */
	private NewsDetail mNewsResultBean;

	/** id */
	private String mNewsId;

	/** 指请求新闻详情的接口需要的参数 */
	private String mNewsType;

	/** 新闻样式 */
	private String mNewsStyle;

	/** 新闻详情赞 */
	private TextView mTvPraise;

	/** 新闻详情评论数量 */
	private TextView mTvComment;

	/** 底部评论view */
	private View mCommentView;

	/** 错误页面 */
	private View mReloadView;

	/** 加载布局 */
	private View mLoadingView;

	private TextView mTvTitleCenter;
	private ImageView mBtnTitleCenter;

	/**
	 * Pending tag edits from the follow dialog, keyed by tag text, with the state to send as the
	 * value (1 follows, 0 cancels, matching the messages in changeTagSuccess); two tags with the
	 * same text share one entry.
	 */
	private Map<String, Integer> mChangeTag = new HashMap<String, Integer>();

	private String mTitle;

	protected CyanCommentTools cyanTools;

	/**
	 * Comment topic reply; its topic_id is needed to post a comment, and once it is non-null
	 * onResume refetches the count.
	 */
	private TopicLoadResp mTopicLoadResp;

	/**
	 * True until the first onResume, which both triggers the detail request and lets refreshTitle
	 * show the follow button afterwards.
	 */
	private boolean isFirst = true;

	private String mChannelId;

	private boolean mFromLunch;

	/**
	 * True while the edited-text share dialog is open, so refreshTitle leaves the share title bar
	 * alone until request 4106 returns.
	 */
	private boolean mShowSahreDialog;

	/**
	 * Sends id, type, style and category id (as channel id) only, so initView falls back to its
	 * defaults: title flag off, comment flag on.
	 */
	public static void startNewsDetailActivity(Context context, NewsInfo news) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(KEY_ID, news.getNewsid());
		intent.putExtra(KEY_TYPE, news.getNewstype());
		intent.putExtra(KEY_STYLE, news.getNewsstyle());
		intent.putExtra(KEY_CHANNEL_ID, news.getCategoryid());
		context.startActivity(intent);
	}

	/**
	 * The title extra is added only when non-null; without it refreshTitle uses the detail's own
	 * title.
	 */
	public static void startNewsDetailActivity(Context context, NewsInfo news,
			String title, boolean showTitle, boolean showComment) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(KEY_ID, news.getNewsid());
		intent.putExtra(KEY_TYPE, news.getNewstype());
		intent.putExtra(KEY_STYLE, news.getNewsstyle());
		intent.putExtra(KEY_SHOW_COMMENT, showComment);
		intent.putExtra(KEY_CHANNEL_ID, news.getCategoryid());
		if (title != null) {
			intent.putExtra(KEY_TITLE, title);
		}
		context.startActivity(intent);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_news_detail;
	}

	@Override
	protected void initView() {
		super.initView();

		// mNewsType is only passed on to GetNewsDetailRequest together with the id.
		mNewsId = getIntent().getStringExtra(KEY_ID);
		mNewsType = getIntent().getStringExtra(KEY_TYPE);
		mNewsStyle = getIntent().getStringExtra(KEY_STYLE);
		mChannelId = getIntent().getStringExtra(KEY_CHANNEL_ID);

		mFromLunch = getIntent().getBooleanExtra(KEY_IS_FROM_LUNCHER, false);

		// The defaults differ: KEY_SHOW_TITLE defaults to false, KEY_SHOW_COMMENT to true, so a
		// plain launch gives mDisplayFlag 2 (MASK_SHOW_COMMENT), and both set gives 1 | 2 = 3.
		if (getIntent().getBooleanExtra(KEY_SHOW_TITLE, false)) {
			mDisplayFlag |= MASK_SHOW_TITLE;
		}

		if (getIntent().getBooleanExtra(KEY_SHOW_COMMENT, true)) {
			mDisplayFlag |= MASK_SHOW_COMMENT;
		}

		View back = findViewById(R.id.title_bar_custom_left_ll);

		mShare = findViewById(R.id.title_bar_right_img);

		mBtnTitleCenter = (ImageView) findViewById(R.id.title_bar_center_img);
		mTvTitleCenter = (TextView) findViewById(R.id.title_bar_center_tv);

		mShare.setBackgroundResource(R.drawable.wenzhanye_fenxiang);

		back.setOnClickListener(this);
		mShare.setOnClickListener(this);

		mCommentView = findViewById(R.id.rl_bottom);
		// The bottom bar stays hidden until displayNews has data to put in it.
		mCommentView.setVisibility(View.GONE);
		mComment = findViewById(R.id.news_detail_pinglun_iv);
		mTvPraise = (TextView) findViewById(R.id.news_detail_tv_dianzan); // 赞数量
		mTvComment = (TextView) findViewById(R.id.news_detail_tv_comment); // 评论数量

		mComment.setOnClickListener(this);
		mTvPraise.setOnClickListener(this);
		mTvComment.setOnClickListener(this);

		mReloadView = findViewById(R.id.newsdetail_ll_errorview);
		mReloadView.setOnClickListener(this);

		// The comment tools post to mHandler, so comment results arrive in handleMessage (513,
		// 516, 61955, 61956).
		cyanTools = new CyanCommentTools(this, mHandler);

		mLoadingView = findViewById(R.id.relay_loading);
		mLoading = (LoadingView) findViewById(R.id.loading);

		// At this point mNewsResultBean is null and isFirst is true, so only the share button
		// shows; the center title and follow button stay hidden.
		refreshTitle();

		// Handled in handleReceive, which pushes the subscription state into the page.
		registerReceiver("com.ralvazo.ifore.ACTION_REFRESH_SUBIMG");
	}

	/**
	 * Nothing is loaded locally; content comes only from the detail request.
	 */
	@Override
	protected void loadLocalData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the title bar changed by showShareTitle is restored after
		// returning from the share screen.
		refreshTitle();
		// Back from the comment screens: the count includes the comments posted there.
		if (mTopicLoadResp != null) {
			cyanTools.getComment(mNewsId);
		}

		if (isFirst) {
			isFirst = false;

			// 只在首次显示时请求新闻数据
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					// The nested post runs the request only after two rounds of the main thread's
					// message queue, letting work already queued there go first.
					getWindow().getDecorView().post(new Runnable() {
						@Override
						public void run() {
							requestNewsInfoByNewsId(mNewsId, mNewsType);
						}
					});
				}
			});

		}

		// Page timing starts here and is closed by onPageEnd in onPause with the same ids.
		StatisticUtils.onPageStart(PageType.News, mNewsId, mChannelId, null,
				null, null);
	}

	@Override
	protected void onPause() {
		StatisticUtils.onPageEnd(PageType.News, mNewsId, mChannelId);
		super.onPause();
	}

	@Override
	protected String getUrl() {
		// Null until displayNews has set it from the detail.
		return mWebUrl;
	}

	@Override
	protected int getWebViewId() {
		return R.id.web_news_content;
	}

	/**
	 * 根据新闻的跟踪状态刷新标题栏
	 */
	private void refreshTitle() {
		if (!mShowSahreDialog) {
			mShare.setVisibility(View.VISIBLE);
			mTvTitleCenter.setVisibility(View.GONE);
			mBtnTitleCenter.setVisibility(View.GONE);

			// Three outcomes: a detail without tags gets a text title; a detail with tags, or no
			// detail after the first resume, gets the follow button; otherwise the center stays
			// empty.
			if (mNewsResultBean != null
					&& (mNewsResultBean.getTags() == null
					|| mNewsResultBean.getTags().isEmpty())) {

				// 优先使用新闻列表传递过来的标题
				mTitle = getIntent().getStringExtra(KEY_TITLE);
				// Intent title wins; an empty one falls back to the detail's title.
				if (TextUtils.isEmpty(mTitle)) {
					mTitle = mNewsResultBean.getTitle();
				}
				mTvTitleCenter.setText(mTitle);
				mTvTitleCenter.setVisibility(View.VISIBLE);
			} else if (!isFirst) {
				mBtnTitleCenter.setVisibility(View.VISIBLE);
				mBtnTitleCenter
						.setBackgroundResource(R.drawable.btn_genzong_selector);
				mBtnTitleCenter.setOnClickListener(this);
			}
		}
	}

	/**
	 * 显示新闻内容
	 */
	private void displayNews() {
		mCommentView.setVisibility(View.VISIBLE);

		// Diggstate 0 means not yet praised and picks the _h icon; any other value picks _l, the
		// same rule diggSuccess applies.
		if (mNewsResultBean.getDiggstate() == 0) {
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wenzhanye_dianzantubiao_h), null,
					null, null);
		} else {
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wenzhanye_dianzantubiao_l), null,
					null, null);
		}

		// Comment controls need both the MASK_SHOW_COMMENT bit and allowcomment == 1; e.g.
		// mDisplayFlag 1 hides them even if comments are allowed.
		if ((mDisplayFlag & MASK_SHOW_COMMENT) == MASK_SHOW_COMMENT
				&& mNewsResultBean.getAllowcomment() == 1) {
			mTvComment.setVisibility(View.VISIBLE);
			mComment.setVisibility(View.VISIBLE);
		} else {
			mTvComment.setVisibility(View.GONE);
			mComment.setVisibility(View.GONE);
		}

		mTvPraise.setText(" " + mNewsResultBean.getDiggcount());

		refreshTitle();

		// An empty URL from NewsUtils falls back to a fixed site address so the web view always
		// has something to load.
		String url = NewsUtils.getNewsUrl(mNewsResultBean);

		if (TextUtils.isEmpty(url)) {
			mWebUrl = "http://www.newsportal.example";
		} else {
			mWebUrl = url;

			// A 100 percent initial scale is set only when the chosen URL is exactly the article's
			// own url.
			if (TextUtils.equals(url, mNewsResultBean.getUrl())) {
				mWebView.setInitialScale(100);
			}
		}

		// mNewsResultBean is set now, so reloadWebView goes to the superclass load of getUrl
		// instead of refetching.
		reloadWebView();
	}

	/**
	 * 请求新闻数据
	 */
	private void requestNewsInfoByNewsId(String newsId, String newsType) {
		// Shows the loading overlay; loadingEnd hides it again.
		mWebView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoading.start();
		// The reply comes back to handleMessage as 2 on success or 61442 on failure.
		GetNewsDetailRequest req = new GetNewsDetailRequest(newsId, newsType);
		sendRequest(req);
	}

	@Override
	protected void reloadWebView() {
		// Until the detail is known, a reload means refetching the detail; afterwards only the
		// page is reloaded.
		if (mNewsResultBean == null) {
			requestNewsInfoByNewsId(mNewsId, mNewsType);
		} else {
			super.reloadWebView();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// The superclass sees every message first, then this switch handles the page-specific
		// codes.
		super.handleMessage(msg);

		switch (msg.what) {
		case 513: { // 评论数据获取成功
			// Keeps the whole topic reply, because goComment and goAllComments need its topic_id.
			mTopicLoadResp = (TopicLoadResp) msg.obj;
			mTvComment.setText(" " + mTopicLoadResp.cmt_sum);
			break;
		}

		case 2: { // 新闻详情获取成功
			mSkin.dissProgress();
			DataCountUtils.countEevent(this, DataCountUtils.Type.ViewNews);
			requestNewsSuccess((NewsDetail) msg.obj);
			break;
		}

		case 10: { // 赞成功

			mSkin.dissProgress();
			diggSuccess(true);
			break;
		}

		case 11: { // 取消赞成功

			diggSuccess(false);
			break;
		}

		case 61450:
		case 61451: // 赞或取消赞失败
			// Clearing the flag lets the user tap praise again; the success path clears it in
			// diggSuccess.
			digging = false;
			showMessage(getString(R.string.txt_error_request_later_retry));
			break;

		case 61442: { // 新闻详情获取失败
			// Stops the loading overlay before hiding the web view.
			loadingEnd();
			mWebView.setVisibility(View.GONE);
			if (!CommonUtils.isConnnected(this)) {
				showMessage("新闻详情获取失败");
			} else {
				showMessage("新闻详情获取失败");
			}
			break;
		}

		case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION: {
			// Only a network failure of the detail request shows the web error view; other
			// requests are ignored here.
			if (msg.obj instanceof GetNewsDetailRequest) {
				onWebError();
			}
			break;
		}

		case 61955: // 评论数据获取失败
			showMessage(getString(R.string.txt_error_getcomment));
			break;

		case 61956: // 发表评论失败
			showMessage(getString(R.string.txt_comment_fail));
			break;

		case 516: // 评论发表成功
			// A posted comment earns a score request of the COMMENT task type.
			requestSocre(ScoreRequest.TaskType.COMMENT);
			break;

		case 7: // 跟踪状态修改成功
			changeTagSuccess();
			break;

		case 61447: // 跟踪状态修改失败
			// The progress shown when the tag dialog was confirmed is closed on failure as well as
			// in changeTagSuccess.
			mSkin.dissProgress();
			showMessage(getString(R.string.txt_change_tag_fail));
			break;

		default:
			break;
		}
	}

	/**
	 * 新闻数据请求成功
	 */
	private void requestNewsSuccess(NewsDetail resultBean) {
		Logger.d(TAG, "新闻详情信息请求成功");

		// A null detail is only logged; mNewsResultBean keeps its previous value.
		if (resultBean == null) {
			Logger.d(TAG, "新闻详情为空");
		} else {
			mNewsResultBean = resultBean;

			// Same condition as displayNews uses, so the comment count is fetched only when the
			// comment controls will be visible.
			if ((mDisplayFlag & MASK_SHOW_COMMENT) == MASK_SHOW_COMMENT
					&& resultBean.allowcomment == 1) {
				cyanTools.getComment(mNewsId);
			}

			displayNews();
			StatisticUtils.onEvent(this, PageType.News, mNewsId, mChannelId,
					"newsDetailRead", null);
		}
	}

	/**
	 * 显示跟踪对话框
	 */
	private void showChangeTagDialog() {
		// The dialog opens only when CommonUtils.checkLogin passes and the network is connected.
		if (CommonUtils.checkLogin(this, false)) {
			// 网络可用
			if (!CommonUtils.isConnnected(this)) {
				mSkin.showMessage(getString(R.string.txt_network_not_conncation),
						false, null);
			} else if (mNewsResultBean != null) {
				// Edits from an earlier dialog that was closed without confirming are dropped
				// here.
				mChangeTag.clear();
				final CommonDialog dialog = new CommonDialog(this,
						R.style.Nomal_dialog, R.layout.dialog_select_tag);
				LinearLayout ll = (LinearLayout) dialog
						.findViewById(R.id.ll_list);
				final View ok = dialog.findViewById(R.id.newsdetail_dialog_button);

				List<TagBean> tags = mNewsResultBean.getTags();

				// A tagless article gets a toast instead of a dialog.
				if (tags == null || tags.isEmpty()) {
					showMessage("文章没有标签！");
				} else {
					for (final TagBean bean : tags) {
						final View v = View.inflate(this,
								R.layout.layout_tag_item, null);
						final TextView tagTv = (TextView) v
								.findViewById(R.id.newsdetail_dialog_listview_adapter_tv);
						final View flag = v
								.findViewById(R.id.newsdetail_dialog_listview_adapter_img);

						tagTv.setText(bean.getText());
						flag.setVisibility(bean.getState() == 0 ? View.GONE
								: View.VISIBLE);
						tagTv.setTextColor(getResources().getColor(
								bean.getState() == 0 ? R.color.gray_a0
										: R.color.black));

						ll.addView(v);

						View line = new View(this);
						line.setBackgroundColor(getResources().getColor(
								R.color.gray_bg_line));
						// A 2-pixel high, full-width divider follows every row.
						ll.addView(line, LayoutParams.MATCH_PARENT, 2);

						v.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each tap toggles between pending and unchanged; e.g. a tag with
								// state 0: the first tap stores 1 and shows the check in black,
								// the second removes the entry and restores the hidden check and
								// gray text.
								if (mChangeTag.containsKey(bean.getText())) {
									mChangeTag.remove(bean.getText());
									flag.setVisibility(bean.getState() == 0 ? View.INVISIBLE
											: View.VISIBLE);
									tagTv.setTextColor(getResources().getColor(
											bean.getState() == 0 ? R.color.gray_a0
													: R.color.black));
								} else {
									mChangeTag.put(bean.getText(),
											bean.getState() == 0 ? 1 : 0);
									flag.setVisibility(bean.getState() == 0 ? View.VISIBLE
											: View.INVISIBLE);
									tagTv.setTextColor(getResources().getColor(
											bean.getState() == 0 ? R.color.black
													: R.color.gray_a0));
								}
							}
						});
					}

					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Confirming without any change only closes the dialog and sends
							// nothing.
							if (!mChangeTag.isEmpty()) {
								mSkin.showProgress(getString(R.string.txt_change_tag_loading));
								AddTagRequest request = new AddTagRequest();
								Iterator<String> keys = mChangeTag.keySet()
										.iterator();
								while (keys.hasNext()) {
									String tag = keys.next();
									int state = mChangeTag.get(tag);
									// All pending edits go in one AddTagRequest; the reply is 7
									// (changeTagSuccess) or 61447.
									request.addTagStatus(tag, state);
								}

								sendRequest(request);
								StatisticUtils.onEvent(NewsDetailActivity.this,
										PageType.News, mNewsId, mChannelId,
										"followClick", null);
							}
						}
					});

					dialog.show();
				}
			}
		}
	}

	/**
	 * 跟踪文章成功
	 */
	private void changeTagSuccess() {
		// Writes each pending state into its TagBean so the next dialog starts from the new
		// states.
		List<TagBean> tags = mNewsResultBean.getTags();

		String message = getString(R.string.txt_change_tag_success);

		for (TagBean tag : tags) {
			if (mChangeTag.containsKey(tag.getText())) {
				int state = mChangeTag.get(tag.getText());

				// The toast reflects the last changed tag in list order; e.g. following A and then
				// cancelling B, with B listed after A, shows the cancel message.
				if (state == 1) {
					message = getString(R.string.txt_change_tag_success);
				} else {
					message = "取消跟踪成功";
				}

				tag.setState(state);
			}
		}

		// Clearing after applying means a later dialog starts with no pending edits.
		mChangeTag.clear();
		sendBroadcast("com.ralvazo.ifore.ACTION_TAG_CHANGE");

		mSkin.dissProgress();
		showMessage(message);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view registered in initView and refreshTitle routes through this switch
		// by view id.
		switch (v.getId()) {

		case R.id.news_detail_tv_dianzan:
			diggRequest();
			break;

		case R.id.news_detail_tv_comment:
			goAllComments();
			break;

		case R.id.news_detail_pinglun_iv:
			goComment();
			break;

		case R.id.newsdetail_ll_errorview: {
			if (mNewsResultBean == null) {
				requestNewsInfoByNewsId(mNewsId, mNewsType);
			} else {
				reloadWebView();
			}
			break;
		}

		case R.id.title_bar_custom_left_ll:
			onBackPressed();
			break;

		case R.id.title_bar_center_img:
			showChangeTagDialog();
			break;

		case R.id.title_bar_right_img:
			goShare();
			break;
		}
	}

	/**
	 * 分享回调
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// The score request is moved onto the UI thread with runOnUiThread.
		Logger.d(TAG, "share onComplete=>" + action);
		DataCountUtils.countEevent(this, DataCountUtils.Type.ShareNews);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				requestSocre(ScoreRequest.TaskType.SHARE);
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Logger.d(TAG, "share onError=>" + action);
		// Only action value 65521 produces a toast; other failed actions are just logged.
		if (action == 65521) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showMessage(getString(R.string.txt_third_login_fail));
				}
			});
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Logger.d(TAG, "share onCancel=>" + action);
		if (action == 65521) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showMessage(getString(R.string.txt_third_login_cancel));
				}
			});
		}
	}

	/**
	 * 进入评论
	 */
	private void goComment() {
		// Posting needs both the detail and the topic reply, since the post uses topic_id.
		if (mNewsResultBean == null || mTopicLoadResp == null) {
			Logger.e(TAG, "新闻信息获取失败");
		} else {
			cyanTools.showMyEditCommentDialog(this, null,
					new CyanCommentTools.EditCommentCallBack() {
						@Override
						public void onEditDone(Comment comment, String content) {
							// Length limits apply only to non-empty text; e.g. 4 characters or 501
							// characters are rejected, while empty text goes on to the post call.
							if (!TextUtils.isEmpty(content)) {
								if (content.length() > 500) {
									showMessage("您的评论内容过长");
									return;
								} else if (content.length() < 5) {
									showMessage("您的评论内容过短");
									return;
								}
							}

							try {
								// The result arrives through the handler as 516 or 61956; a thrown
								// CyanException shows the same failure toast immediately.
								cyanTools.pinglunfabiao(mNewsId, mChannelId, mTopicLoadResp.topic_id,
										content, comment, NewsDetailActivity.this);
								DataCountUtils.countEevent(getContext(), DataCountUtils.Type.Comment);
							} catch (CyanException e) {
								e.printStackTrace();
								showMessage(getString(R.string.txt_comment_fail));
							}
						}
					});
		}
	}

	/**
	 * 请求赞接口后如果多次点击会连续发出多个请求，加此标志控制只发送一个请求
	 */
	private boolean digging = false;

	/**
	 * 请求新闻赞
	 */
	private void diggRequest() {
		// Without a detail there is no state to flip; digging blocks further requests until a
		// reply clears it.
		if (mNewsResultBean == null) {
			showMessage(getString(R.string.txt_network_unuse));
		} else if (!digging) {
			digging = true;

			// Flips the state: 0 asks to praise (1), any other value asks to cancel (0); replies
			// are 10 and 11, failures 61450 or 61451.
			int newState = (mNewsResultBean.getDiggstate() == 0 ? 1 : 0);
			DiggNewsRequest request = new DiggNewsRequest(mNewsId, newState);
			sendRequest(request);
		}
	}

	/**
	 * 赞或取消赞成功
	 */
	private void diggSuccess(boolean digg) {
		// The count and state are updated locally instead of refetching; e.g. count 7 with state 0
		// becomes 8 with state 1.
		digging = false;

		if (digg) {
			mSkin.showMessage(getString(R.string.txt_digg_success), false, null);
			mNewsResultBean.setDiggcount(mNewsResultBean.getDiggcount() + 1);
			mNewsResultBean.setDiggstate(1);
		} else {
			mSkin.showMessage(getString(R.string.txt_undigg_success), false, null);
			mNewsResultBean.setDiggcount(mNewsResultBean.getDiggcount() - 1);
			mNewsResultBean.setDiggstate(0);
		}

		if (mNewsResultBean.getDiggstate() == 0) {
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wenzhanye_dianzantubiao_h), null,
					null, null);
		} else {
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wenzhanye_dianzantubiao_l), null,
					null, null);
		}

		mTvPraise.setText(" " + mNewsResultBean.getDiggcount());
	}

	/**
	 * 进入分享
	 */
	private void goShare() {
		// The share title is set before the share screen opens; onResume's refreshTitle restores
		// the normal bar.
		if (mNewsResultBean == null) {
			showMessage(getString(R.string.txt_network_unuse));
		} else {
			showShareTitle();

			Intent intent = new Intent(this, SelectShareActivity.class);

			ArrayList<String> shares = new ArrayList<String>();

			// Only installed apps from ShareUtils.thirdShareSupportList are offered, with a
			// "wechatfriend" entry inserted right after the com.tencent.mm package; the "shoucang"
			// and "copyurl" entries are always added last.
			for (String share : ShareUtils.thirdShareSupportList) {
				if (ShareUtils.isApkInstalled(this, share)) {
					shares.add(share);

					if ("com.tencent.mm".equals(share)) {
						shares.add("wechatfriend");
					}
				}
			}
			shares.add("shoucang");
			shares.add("copyurl");

			intent.putStringArrayListExtra("shares", shares);
			intent.putExtra("favstatus", mNewsResultBean.getFavstate());
			intent.putExtra("newsid", mNewsId);
			// The share screen gets the article url with "&nat=0" appended.
			intent.putExtra("newsurl", mNewsResultBean.getUrl() + "&nat=0");

			// Request code 4102 is matched in onActivityResult.
			startActivityForResult(intent, 4102);
		}
	}

	/**
	 * 进入新闻所有评论页面
	 */
	@Override
	protected void goAllComments() {
		if (mNewsResultBean == null) {
			showMessage(getString(R.string.txt_network_unuse));
		} else {
			Intent intent = new Intent(this, AllCommentsActivity.class);
			intent.putExtra("NEWSID", mNewsId);
			intent.putExtra("TITLE", mNewsResultBean.getTitle());
			// 0L is sent while the comment topic has not loaded yet.
			intent.putExtra("topicId", mTopicLoadResp == null ? 0L
					: mTopicLoadResp.topic_id);
			intent.putExtra("URl", mNewsResultBean.getUrl());
			intent.putExtra("channleid", mChannelId);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4102) {
			if (data != null) {
				// The favourite status from the share screen replaces the stored one, defaulting
				// to the current value.
				int fav = data.getIntExtra("favstatus",
						mNewsResultBean.getFavstate());
				mNewsResultBean.setFavstate(fav);
			}

			// Only result code 2 is acted on; any other result just falls through.
			switch (resultCode) {
			case 2:
				// Weibo shares an edited text: the editor first, its result (4106) shares
				if (ShareUtils.PAGENAME_SINAWEIBO.equals(data.getStringExtra("sharename"))) {
					showShareDialog(mShare, data.getStringExtra("sharename"));
					break;
				}
				// Other share targets are shared at once, with the abstract as text or the title
				// when the abstract is empty.
				ShareUtils.shareNews(
						this,
						mNewsResultBean,
						TextUtils.isEmpty(mNewsResultBean.getAbs()) ? mNewsResultBean
								.getTitle() : mNewsResultBean.getAbs(),
						data.getStringExtra("sharename"),
						this);

				refreshTitle();
				break;

			}
		} else if (requestCode == 4106) {
			// The edited text is shared only on RESULT_OK, but the dialog flag is cleared and the
			// title restored in every case.
			if (resultCode == RESULT_OK) {
				ShareUtils.shareNews(this, mNewsResultBean, data
						.getStringExtra("editString"),
						data.getStringExtra("sharename"),
						this);
			}
			mShowSahreDialog = false;
			refreshTitle();
		}
	}

	/**
	 * Setting the flag first keeps refreshTitle from resetting the share title while the editor is
	 * open; its initial text is the abstract, or the title if that is empty.
	 */
	public void showShareDialog(View v, String shareName) {
		mShowSahreDialog = true;
		ShareUtils
				.showShareDialog(
						this,
						shareName,
						TextUtils.isEmpty(mNewsResultBean.getAbs()) ? mNewsResultBean
								.getTitle() : mNewsResultBean.getAbs());
	}

	@Override
	protected void handleReceive(Context mContext, Intent mIntent) {
		super.handleReceive(mContext, mIntent);

		// Passes 1 or 0 to the page's addSubState function, depending on whether the article's
		// category is subscribed.
		if ("com.ralvazo.ifore.ACTION_REFRESH_SUBIMG".equals(mIntent.getAction())) {
			if (mNewsResultBean != null) {
				callJsFunction(
						"addSubState",
						String.valueOf(ChannelManager.getInstance().isSub(
								mNewsResultBean.getCategoryid()) ? 1 : 0));
			}
		}
	}

	@Override
	protected void loadingEnd() {
		// Stops the animation and hides the overlay shown by requestNewsInfoByNewsId.
		super.loadingEnd();
		mLoading.stop();
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onWebError() {
		super.onWebError();
		mLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * The share button becomes INVISIBLE rather than GONE, so it keeps its space in the title bar
	 * while the follow button is removed.
	 */
	private void showShareTitle() {
		mTvTitleCenter.setVisibility(View.VISIBLE);
		mTvTitleCenter.setText(getString(R.string.txt_share));
		mShare.setVisibility(View.INVISIBLE);
		mBtnTitleCenter.setVisibility(View.GONE);
	}
}
