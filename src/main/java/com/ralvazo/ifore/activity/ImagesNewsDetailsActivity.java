/*
 * Shows an image news item as a swipeable gallery with a sliding caption, comment count, praise,
 * tag editing, sharing and image download. initView reads the news id, type, style, title and
 * channel from the Intent, binds the views and sends the detail request. handleMessage receives
 * results by code: the detail builds the ViewPager and caption, the topic result fills the comment
 * count, and the others update praise, tags or show messages. Tapping an image flips between
 * caption mode and download mode through showOrHideAnimation. While download mode is on,
 * isDownLoadBtnShow blocks praise, comments, tags, sharing and back. mPaths, mNewsResultBean and
 * mTopicLoadResp are shared across these steps and stay empty or null until their results arrive.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.ImagesBean;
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
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.view.CommonDialog;
import com.ralvazo.ifore.view.imagehandler.ImageHandler;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文详情
 *
 */
public class ImagesNewsDetailsActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, PlatformActionListener {
	/**
	 * Intent extra keys. startImagesNewsDetailsActivity fills ID, TYPE, STYLE and CHANNEL_ID, and
	 * initView reads those four plus TITLE.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_TYPE = "newstype";
	public static final String KEY_ID = "newsid";
	public static final String KEY_STYLE = "newsstyle";
	public static final String KEY_CHANNEL_ID = "channleid";
	public static final String KEY_SHOW_COMMENT = "showcomment";
	public static final String KEY_SHOW_TAG = "showtag";
	

	private FrameLayout mImageRoot;
	private ViewPager mViewPager;

	/**
	 * Read from the launching Intent in initView; mNewsId and mNewsType build the detail request,
	 * and mNewsId and mChannelId go to comment calls and the page statistics.
	 */
	private String mNewsId;
	private String mNewsType;
	private String mNewsStyle;
	private String mChannelId;

	private LinearLayout layoutAllContent;
	/**
	 * tvComment, tvCurrentPage and tvPageCount look up the same view ids as mTvNewsContent,
	 * mTvNewsCurrent and mTvNewsPageCount; the two tvDownLoadLayout views hold the page counter
	 * inside the download bar.
	 */
	private TextView tvCurrentPage, tvPageCount, tvComment,tvDownLoadLayoutCurrentPage,tvDownLoadLayoutPageCount;
	/**
	 * Kept as fields but rebuilt on every call: animationMove by startTranslateAnimation, the
	 * three ShowOrHide animations by showOrHideAnimation.
	 */
	private TranslateAnimation animationMove;
	private TranslateAnimation animationShowOrHideContent;
	private TranslateAnimation animationShowOrHideDownloadLayout;
	private TranslateAnimation animationShowOrHideTitle;
	/**
	 * Lets one drag gesture start at most one caption slide: onTouch clears it on the first
	 * ACTION_MOVE and sets it again on ACTION_UP.
	 */
	private boolean animOnly = true;
	/** 下载布局是否显示 */
	private boolean isDownLoadBtnShow;
	/** View是否在移动中 */
	private boolean isViewMoving;
	/** View是否在显示中 */
	private boolean isViewShowing;

	private RelativeLayout mDownLoadLayout;
	private ImageView mBtnTitleCenter;
	private TextView mTvTitleCenter;
	private RelativeLayout mBottomLayout;
	private LinearLayout mTitleBar;
	private View tvCover;

	private TextView mTvNewsTitle, mTvNewsContent;
	private TextView mTvNewsCurrent, mTvNewsPageCount;

	/**
	 * Total number of images, taken from the detail in requestNewsSuccess and shown after a slash,
	 * for example "/8".
	 */
	private int mPageCount;
	private MyPagerAdapter mViewPagerAdapter;
	/**
	 * Empty until the detail arrives, then replaced by the detail's image list; the pager adapter
	 * and onPageSelected both index into it by page position.
	 */
	private List<ImagesBean> mPaths;
	private TextView mTvPraise;
	private LinearLayout mTextRoot;
	private TextView mTvComment;
	/**
	 * Pending tag changes from the tag dialog, keyed by tag text, with the value set to the
	 * opposite of the tag's current state. AddTagRequest sends them, changeTagSuccess applies them
	 * to the detail's tags, and both the dialog and changeTagSuccess clear the map.
	 */
	private HashMap<String, Integer> mChangeTag = new HashMap<String, Integer>();

	/**
	 * True while a praise request is in flight, so repeated taps send only one request;
	 * handleMessage clears it for codes 10, 11, 61450 and 61451.
	 */
	private boolean digging = false;
	private ImageView mShare;
	private boolean mShowSahreDialog;

	/**
	 * Comment topic result from message 513; null until then, which makes goComment refuse and
	 * goAllComments send topic id 0.
	 */
	private TopicLoadResp mTopicLoadResp;

	private CyanCommentTools cyanTools;
	/**
	 * mUrl is the url of the image currently shown, set by refreshNewsUI and used by the download
	 * button.
	 */
	private String mUrl;
	private String mWebUrl;
	private ImageView ivReply;

	private NewsDetail mNewsResultBean;
	private String mTitle;

	/**
	 * Fills only the id, type, style and channel extras, so initView reads null for the title.
	 */
	public static void startImagesNewsDetailsActivity(Context context, NewsInfo news) {
		Intent intent = new Intent(context, ImagesNewsDetailsActivity.class);
		intent.putExtra(KEY_ID, news.getNewsid());
		intent.putExtra(KEY_TYPE, news.getNewstype());
		intent.putExtra(KEY_STYLE, news.getNewsstyle());
		intent.putExtra(KEY_CHANNEL_ID, news.getCategoryid());
		context.startActivity(intent);
	}

	/**
	 * Sends the detail request for the news id and type read in initView.
	 */
	private void startRequest() {
		requestNewsInfoByNewsId(mNewsId, mNewsType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the title bar in case showShareTitle switched it to text mode before the share
		// screen opened.
		refreshTitle();
		// Back from the comment screens: the count includes the comments posted there.
		if (mTopicLoadResp != null) {
			cyanTools.getComment(mNewsId);
		}
		// Paired with onPageEnd in onPause, so each visible period is reported with the same news
		// id and channel.
		StatisticUtils.onPageStart(PageType.News, mNewsId, mChannelId, null,
				null, null);
	}

	@Override
	protected void onPause() {
		StatisticUtils.onPageEnd(PageType.News, mNewsId, mChannelId);
		super.onPause();
	}

	/**
	 * Undoes showShareTitle: hides the text title and shows the tag button and the share icon
	 * again, re-binding the tag button's click listener.
	 */
	private void refreshTitle() {
		mTvTitleCenter.setVisibility(View.GONE);
		mBtnTitleCenter.setVisibility(View.VISIBLE);
		mBtnTitleCenter.setBackgroundResource(R.drawable.images_news_theme_title_tags);
		mBtnTitleCenter.setOnClickListener(this);
		mShare.setVisibility(View.VISIBLE);
		mShare.setImageResource(R.drawable.images_news_theme_title_share);
	}

	/**
	 * handleMessage treats message 2 as the detail result and casts its object to NewsDetail.
	 */
	private void requestNewsInfoByNewsId(String newsid, String newstype) {
		GetNewsDetailRequest req = new GetNewsDetailRequest(newsid, newstype);
		sendRequest(req);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_images_news_details;
	}

	/**
	 * Order matters here: cyanTools and an empty mPaths must exist before startRequest, because
	 * the detail result calls cyanTools.getComment and the adapter reads mPaths.
	 */
	@Override
	protected void initView() {
		/** 进入图文详情的事件 */
		StatisticUtils.onEvent(this, PageType.News, "", "", "", null);
		mNewsId = getIntent().getStringExtra(KEY_ID);
		mNewsType = getIntent().getStringExtra(KEY_TYPE);
		
		mNewsStyle = getIntent().getStringExtra(KEY_STYLE);
		mTitle = getIntent().getStringExtra(KEY_TITLE);
		mChannelId = getIntent().getStringExtra(KEY_CHANNEL_ID);

		mShare = (ImageView) findViewById(R.id.title_bar_right_img);
		mShare.setImageResource(R.drawable.images_news_theme_title_share);
		mTvTitleCenter = (TextView) findViewById(R.id.title_bar_center_tv);
		mBtnTitleCenter = (ImageView) findViewById(R.id.title_bar_center_img);
		mTextRoot = (LinearLayout) findViewById(R.id.ll_images_news_all_root);
		mBtnTitleCenter.setImageResource(R.drawable.images_news_theme_title_tags);
		mTvTitleCenter.setTextColor(getResources().getColor(R.color.white));
		mImageRoot = (FrameLayout) findViewById(R.id.fralay_images);
		mShare.setOnClickListener(this);
		mBtnTitleCenter.setOnClickListener(this);
		mTitleBar = (LinearLayout) findViewById(R.id.LinearLayout1);
		// The title bar is painted black, and the images for back, tags and share come from the
		// images_news theme drawables.
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.black));
		((ImageView) findViewById(R.id.title_bar_left_img)).setImageResource(R.drawable.images_news_theme_title_back);
		View backLayout = findViewById(R.id.title_bar_custom_left_ll);
		backLayout.setOnClickListener(this);
		refreshTitle();

		mTvNewsTitle = (TextView) findViewById(R.id.tv_images_news_title);
		mTvNewsCurrent = (TextView) findViewById(R.id.tv_images_news_current_page);
		mTvNewsPageCount = (TextView) findViewById(R.id.tv_images_news_page_count);
		mTvNewsContent = (TextView) findViewById(R.id.tv_images_news_text_content);
		mBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		tvComment = (TextView) findViewById(R.id.tv_images_news_text_content);
		tvCurrentPage = (TextView) findViewById(R.id.tv_images_news_current_page);
		tvPageCount = (TextView) findViewById(R.id.tv_images_news_page_count);
		mTvComment = (TextView) findViewById(R.id.tv_images_news_comment);
		mTvPraise = (TextView) findViewById(R.id.tv_images_news_dianzan);
		mTvPraise.setOnClickListener(this);
		layoutAllContent = (LinearLayout) findViewById(R.id.ll_images_news_all_content);
		ivReply = (ImageView) findViewById(R.id.iv_images_news_detail_pinglun);
		// onTouch on this caption block drives the drag slide handled by startTranslateAnimation.
		layoutAllContent.setOnTouchListener(this);
		ivReply.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		tvCover=findViewById(R.id.txt_cover);
		mDownLoadLayout = (RelativeLayout) findViewById(R.id.rl_bottom_download);
		findViewById(R.id.iv_download).setOnClickListener(this);
		tvDownLoadLayoutCurrentPage = (TextView) findViewById(R.id.tv_current_page);
		tvDownLoadLayoutPageCount = (TextView) findViewById(R.id.tv_all_pages);

		// The comment helper is given mHandler, the same handler the request results come through.
		cyanTools = new CyanCommentTools(this, mHandler);

		registerReceiver("com.ralvazo.ifore.ACTION_REFRESH_SUBIMG");

		// Starting with an empty list keeps getCount at 0 until the detail replaces it.
		mPaths = new ArrayList<ImagesBean>();
		startRequest();
	}
	
	@Override
	protected void loadLocalData() {
		
	}

	/**
	 * Builds a new ViewPager on each detail load, removing any previous one from mImageRoot first.
	 * On each page change it refreshes the caption for that image and resets the zoom of the other
	 * cached pages.
	 */
	private void initViewPager() {
		mImageRoot.removeAllViews();
		mViewPager = new ViewPager(this);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				ImagesBean imagesBean = mPaths.get(position);
				refreshNewsUI(imagesBean);
				MyPagerAdapter adapter = (MyPagerAdapter) mViewPager.getAdapter();
				// Every cached page other than the new one goes back to its default scale, so a
				// zoomed image is unzoomed when the user swipes back to it.
				adapter.resetMapView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		mImageRoot.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// MyPagerAdapter reads mPaths live, so it must already hold the detail's images when the
		// adapter is set.
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	/**
	 * Only the caption block is given this listener. Every event is consumed by returning true,
	 * which keeps the MOVE and UP events of a drag coming to it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (v.getId() == R.id.ll_images_news_all_content) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_SCROLL:
				break;
			case MotionEvent.ACTION_MOVE:
				if (animOnly) {
					startTranslateAnimation(layoutAllContent);
					animOnly = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				animOnly = true;
				break;
			default:
				break;
			}
		}

		return true;
	}

	/**
	 * 上下滑动动画
	 *
	 * @param view
	 */
	public void startTranslateAnimation(View view) {
		// Ignored in download mode and while any caption animation runs. The slide distance is the
		// top margin set in refreshNewsUI, so short content with a zero margin never moves.
		if (isDownLoadBtnShow || isViewMoving) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutAllContent.getLayoutParams();

		if (lp.topMargin != 0) {
			// When hidden, the content slides up by topMargin; when shown, it slides back down.
			// For example, with a margin of 310, the first drag moves it 310 pixels up so the
			// whole text shows, and the next drag returns it.
			if (isViewShowing) {
				animationMove = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -lp.topMargin,
						Animation.ABSOLUTE, 0);
			} else {
				animationMove = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
						-lp.topMargin);
			}
			animationMove.setDuration(500);
			// The layout params are never changed, so fill-after is what keeps the content in its
			// moved position once the animation ends.
			animationMove.setFillEnabled(true);
			animationMove.setFillAfter(true);
			animationMove.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation paramAnimation) {
					isViewMoving = true;
				}

				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
				}

				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					isViewMoving = false;
					// The shown or hidden state flips only when the slide completes; getView and
					// showOrHideAnimation reset it to false.
					isViewShowing = !isViewShowing;
				}
			});
			view.startAnimation(animationMove);
		}
	}

	/**
	 * 上下移动动画，显示或隐藏下载按钮
	 */
	public void showOrHideAnimation() {
		// Skipped while a caption slide or an earlier toggle is still running.
		if (isViewMoving) {
			return;
		}
			
		// The mode flag flips before any animation starts, so onAnimationEnd reads the new mode.
		// Entering download mode moves the caption down by its own height and the title bar up by
		// the parent height, while the download bar rises from one parent height below; leaving
		// reverses all three.
		if(isDownLoadBtnShow){
			isDownLoadBtnShow=false;
			animationShowOrHideContent=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			animationShowOrHideTitle=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
			animationShowOrHideDownloadLayout=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
		
		}else{
			isDownLoadBtnShow=true;
			animationShowOrHideContent=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			animationShowOrHideTitle=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
			animationShowOrHideDownloadLayout=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
		}
			animationShowOrHideContent.setDuration(300);
			animationShowOrHideContent.setFillEnabled(true);
			animationShowOrHideContent.setFillAfter(true);
			animationShowOrHideTitle.setDuration(300);
			animationShowOrHideTitle.setFillEnabled(true);
			animationShowOrHideTitle.setFillAfter(true);
			animationShowOrHideDownloadLayout.setDuration(300);
			animationShowOrHideDownloadLayout.setFillEnabled(true);
			animationShowOrHideDownloadLayout.setFillAfter(true);
			// Only the title animation has a listener; all three run for 300 ms, so its end stands
			// for all of them.
			animationShowOrHideTitle.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation paramAnimation) {
					isViewMoving = true;
					// Both the caption set and the download bar are made visible while they slide
					// past each other; the end step then hides one set.
					mBottomLayout.setVisibility(View.VISIBLE);
					mTitleBar.setVisibility(View.VISIBLE);
					layoutAllContent.setVisibility(View.VISIBLE);
					tvCover.setVisibility(View.VISIBLE);
					mTvNewsTitle.setVisibility(View.VISIBLE);
					mTextRoot.setVisibility(View.VISIBLE);
					mDownLoadLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
				}

				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					isViewMoving = false;
					// Starting a new animation on layoutAllContent replaces any fill-after slide,
					// so the caption ends at its laid-out position, which matches isViewShowing
					// being false.
					isViewShowing = false;

					if(isDownLoadBtnShow){
						mBottomLayout.setVisibility(View.GONE);
						mTitleBar.setVisibility(View.GONE);
						layoutAllContent.setVisibility(View.GONE);
						tvCover.setVisibility(View.GONE);
						mTvNewsTitle.setVisibility(View.GONE);
						mTextRoot.setVisibility(View.GONE);
						mDownLoadLayout.setVisibility(View.VISIBLE);
						Logger.d(TAG,"visible");
					}else{
						mBottomLayout.setVisibility(View.VISIBLE);
						mTitleBar.setVisibility(View.VISIBLE);
						layoutAllContent.setVisibility(View.VISIBLE);
						tvCover.setVisibility(View.VISIBLE);
						mTvNewsTitle.setVisibility(View.VISIBLE);
						mTextRoot.setVisibility(View.VISIBLE);
						mDownLoadLayout.setVisibility(View.GONE);
						Logger.d(TAG,"invisible");
					}
					
				}
			});

			
			// The three animations start together so the bars move in step.
			layoutAllContent.startAnimation(animationShowOrHideContent);
			mTitleBar.startAnimation(animationShowOrHideTitle);
			mDownLoadLayout.startAnimation(animationShowOrHideDownloadLayout);
	}

	/**
	 * Dispatches results by message code: 2 carries the news detail, 513 the comment topic, 516
	 * leads to a comment score request, 10 and 11 mark praise and unpraise done, 7 marks tags
	 * changed, and the rest show messages.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			DataCountUtils.countEevent(this, DataCountUtils.Type.ViewNews);
			requestNewsSuccess((NewsDetail) msg.obj);
			refreshTitle();
			break;
		case 513:
			Logger.d(TAG, "获取评论数成功");
			mTopicLoadResp = (TopicLoadResp) msg.obj;
			// The leading space matches the format of the praise count text.
			mTvComment.setText(" " + mTopicLoadResp.cmt_sum);
			break;
		case 516:
			requestSocre(ScoreRequest.TaskType.COMMENT);
			break;
		case 10:
			diggSuccess(true);
			break;
		case 11:
			diggSuccess(false);
			break;
		case 61955:
			showMessage(getString(R.string.txt_error_getcomment));
			break;
		case 61956:
			showMessage(getString(R.string.txt_comment_fail));
			break;
		case 61447:
			showMessage(getString(R.string.txt_change_tag_fail));
			break;
		case 61450:
		case 61451:
			// These two codes also clear digging, so the praise button accepts another tap after
			// the message.
			digging = false;
			showMessage(getString(R.string.txt_error_request_later_retry));
			break;
		case 4099:
			showMessage(getString(R.string.txt_save_picture_ok));
			break;
		case 7:
			changeTagSuccess();
			break;
		}
	}

	/**
	 * A null detail only logs, leaving the empty pager in place. Otherwise it stores the detail,
	 * asks for the comment count, takes the image list and count, sets the praise text and icon,
	 * rebuilds the pager and fills the caption from the first image.
	 */
	private void requestNewsSuccess(NewsDetail newsDetail) {
		Logger.d(TAG, "新闻详情信息请求成功");
		if (newsDetail == null) {
			Logger.d(TAG, "新闻详情为空");
			return;
		}
		mNewsResultBean = newsDetail;
		// 刷新评论数
		cyanTools.getComment(mNewsId);

		mPaths = mNewsResultBean.getImgs();
		mPageCount = mNewsResultBean.imgs.size();

		mTvPraise.setText(" " + mNewsResultBean.getDiggcount());
		// State 0 picks the _h praise drawable; any other state picks the images_news one.
		// diggSuccess repeats the same choice.
		if (mNewsResultBean.getDiggstate() == 0)
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wenzhanye_dianzantubiao_h), null, null, null);
		else
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.images_news_wenzhanye_dianzantubiao), null, null, null);
		// 更新url
		mWebUrl = mNewsResultBean.getUrl();
		initViewPager();
		// The listener only runs when the selected page changes, so the first page's caption is
		// filled here directly.
		if (!mPaths.isEmpty()) {
			refreshNewsUI(mPaths.get(0));
		}
		/** 新闻被阅读的事件 */
		StatisticUtils.onEvent(this, PageType.News, mNewsId, mChannelId, "newsDetailRead", null);
	}

	/**
	 * Copies each pending state onto the detail's tag with matching text and leaves unmatched tags
	 * as they were. It then clears the map, broadcasts the tag change and closes the progress
	 * shown when the dialog's OK button sent the request.
	 */
	private void changeTagSuccess() {
		List<TagBean> tags = mNewsResultBean.getTags();
		for (TagBean tag : tags) {
			if (mChangeTag.containsKey(tag.getText())) {
				tag.setState(mChangeTag.get(tag.getText()));
			}
		}

		mChangeTag.clear();
		sendBroadcast("com.ralvazo.ifore.ACTION_TAG_CHANGE");
		mSkin.dissProgress();
		showMessage(getString(R.string.txt_change_tag_success));
	}

	/**
	 * The page number comes from indexOf, so for the third image it shows "3" next to "/" plus
	 * mPageCount, in both the caption and the download bar.
	 */
	private void refreshNewsUI(final ImagesBean bean) {
		if (bean == null) {
			return;
		}
		mUrl = bean.getUrl();
		mTvNewsTitle.setText(bean.getTitle());
		int position = mPaths.indexOf(bean);
		mTvNewsCurrent.setText(("" + (position + 1)));
		mTvNewsPageCount.setText(("/" + mPageCount));
		mTvNewsContent.setText(bean.getAbs());
		tvDownLoadLayoutCurrentPage.setText(("" + (position + 1)));
		tvDownLoadLayoutPageCount.setText(("/" + mPageCount));

		// Drops any fill-after slide, so the new caption starts from its laid-out position.
		layoutAllContent.clearAnimation();
		layoutAllContent.setAnimation(null);
		// Posted so the heights are read after the new title and abstract have been laid out.
		layoutAllContent.post(new Runnable() {
			@Override
			public void run() {
				// The outer text root is made 45 display units taller than the content block.
				mTextRoot.getLayoutParams().height = layoutAllContent.getHeight()
						+ UIKit.getDisplaySize(45);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutAllContent.getLayoutParams();
				// The top margin leaves only the last 145 display units of the content visible.
				// For example, a content height of 600 with getDisplaySize(145) returning 290
				// gives a margin of 310. Content shorter than that gets no margin and stays whole.
				lp.topMargin = Math.max(0, layoutAllContent.getHeight()
						- UIKit.getDisplaySize(145));
				layoutAllContent.requestLayout();
			}
		});

	}

	/**
	 * Creates a zoomable image view for each page and keeps the live views in viewMap by position,
	 * so resetMapView can reach the pages that are not shown.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return mPaths.size() == 0 ? 0 : mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Logger.d(TAG, "instantiateItem " + position);
			View v;
			if (mPaths.size() == 0) {
				v = new ImageView(ImagesNewsDetailsActivity.this);
				((ImageView) v).setImageResource(R.drawable.loading);
			} else {
				// Each real page is added to the container, toggles download mode on tap and is
				// recorded in viewMap until destroyItem removes it.
				v = getView(ImagesNewsDetailsActivity.this, mPaths.get(position).getUrl());
				container.addView(v);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showOrHideAnimation();
					}
				});
				viewMap.put(position, v);
			}
			return v;
		}

		/**
		 * Loads the image at the path into a new ImageView, attaches an ImageHandler and stores it
		 * as the view's tag, which is where resetMapView finds it. Creating a page also resets
		 * isViewShowing to false.
		 */
		public View getView(Context context, String path) {
			Logger.d(TAG, "getView " + path);
			isViewShowing = false;
			ImageView imageView = new ImageView(context);
			ImageLoaderUtils.loadLocal(path, imageView, true);
			ImageHandler imageHandler = new ImageHandler(ImagesNewsDetailsActivity.this);
			imageHandler.attchImageView(imageView);
			imageView.setTag(imageHandler);
			return imageView;
		}

		/**
		 * Removing the position from viewMap as well keeps the map limited to pages the pager
		 * still holds.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.d(TAG, "destroyItem " + position);
			container.removeView((View) object);
			viewMap.remove(Integer.valueOf(position));
		}

		/**
		 * Walks every cached position except the selected one and resets the scale of each view
		 * whose tag is an ImageHandler; views without one are skipped.
		 */
		private void resetMapView(int position) {
			for (int index : viewMap.keySet()) {
				if (index != position) {
					Logger.d(TAG, "position = " + position);
					View view = viewMap.get(index);
					if (view.getTag() instanceof ImageHandler) {
						ImageHandler handler = (ImageHandler) view.getTag();
						handler.resetScale();
					}
				}
			}
		}
	}

	/**
	 * Request 4102 is the share chooser from goShare: result 1 stores the returned favourite
	 * state, using the current state when the extra is absent, and result 2 shares with the
	 * abstract, or the title when the abstract is empty. For 4106, RESULT_OK shares with the
	 * returned edited text; either way the share flag clears and the title bar is restored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4102) {
			switch (resultCode) {
			case 1:
				int fav_status = data.getIntExtra("favstatus", mNewsResultBean.getFavstate());
				mNewsResultBean.setFavstate(fav_status);
				break;
			case 2:
				ShareUtils.shareNews(this, mNewsResultBean, TextUtils.isEmpty(mNewsResultBean.getAbs()) ? mNewsResultBean.getTitle() : mNewsResultBean
						.getAbs(), data.getStringExtra("sharename"), this);
				refreshTitle();
				break;
			}
		} else if (requestCode == 4106) {
			if (resultCode == RESULT_OK) {
				ShareUtils.shareNews(this, mNewsResultBean, data.getStringExtra("editString"), data
						.getStringExtra("sharename"), this);
			}
			mShowSahreDialog = false;
			refreshTitle();
		}
	}

	/**
	 * Routes clicks by view id; the praise, comment, tag, share and back actions each check
	 * download mode themselves.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_images_news_dianzan:
			diggRequest();
			break;
		case R.id.tv_images_news_comment:
			goAllComments();
			break;
		case R.id.iv_images_news_detail_pinglun:
			goComment();
			break;
		case R.id.iv_download:
			// Downloads only in download mode and only when the current image has a url;
			// handleMessage shows the saved-picture message for code 4099.
			if(isDownLoadBtnShow){
				if(!TextUtils.isEmpty(mUrl)){
					ImageLoaderUtils.downloadImage(this, mUrl, mHandler);
				}
			}
			break;
		case R.id.title_bar_custom_left_ll:
			// In download mode the title bar is hidden, and the back control does nothing.
			if (!isDownLoadBtnShow) {
				onBackPressed();
			}
			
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
	 * Needs both the detail and the comment topic; otherwise it logs and returns. The edit
	 * dialog's result is posted with the topic id, and a CyanException shows the comment-failed
	 * message.
	 */
	private void goComment() {
		if (isDownLoadBtnShow) {
			return;
		}
		if (mNewsResultBean == null || mTopicLoadResp == null) {
			Logger.e(TAG, "新闻信息获取失败   goComment");
			return;
		}
		cyanTools.showMyEditCommentDialog(this, null, new CyanCommentTools.EditCommentCallBack() {
			@Override
			public void onEditDone(Comment comment, String text) {
				try {

					cyanTools.pinglunfabiao(mNewsId, mChannelId, mTopicLoadResp.topic_id, text, comment, ImagesNewsDetailsActivity.this);

				} catch (CyanException e) {
					e.printStackTrace();
					showMessage(getString(R.string.txt_comment_fail));
				}
			}
		});
	}

	/**
	 * 显示更换标签对话框
	 */
	private void showChangeTagDialog() {
		// Requires login. When offline it only shows a message and still goes on to build the
		// dialog.
		if (isDownLoadBtnShow) {
			return;
		}
		if (!CommonUtils.checkLogin(this, false))
			return;
		if (!CommonUtils.isConnnected(this)) {
			mSkin.showMessage(getString(R.string.txt_network_not_conncation), false, null);
		}
		if (mNewsResultBean == null) {
			return;
		}
		// Clearing first means only toggles made in this dialog are sent.
		mChangeTag.clear();
		final CommonDialog dialog = new CommonDialog(this, R.style.Nomal_dialog, R.layout.dialog_select_tag);
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_list);
		View ok = dialog.findViewById(R.id.newsdetail_dialog_button);
		List<TagBean> tags = mNewsResultBean.getTags();
		// With no tags the message is shown and the dialog is never opened.
		if (tags == null || tags.isEmpty()) {
			showMessage("文章没有标签！");
			return;
		}
		for (final TagBean bean : tags) {
			View v = View.inflate(this, R.layout.layout_tag_item, null);
			final TextView tagTv = (TextView) v.findViewById(R.id.newsdetail_dialog_listview_adapter_tv);
			final View flag = v.findViewById(R.id.newsdetail_dialog_listview_adapter_img);
			tagTv.setText(bean.getText());
			flag.setVisibility(bean.getState() == 0 ? View.GONE : View.VISIBLE);
			tagTv.setTextColor(getResources().getColor(bean.getState() == 0 ? R.color.gray_a0 : R.color.black));
			ll.addView(v);
			View line = new View(this);
			line.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
			// A two-pixel divider follows each tag row.
			ll.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 2);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap toggles whether the tag is pending. For example, a tag in state 0
					// tapped once gets pending value 1, a visible flag and black text; tapped
					// again it leaves the map and goes back to gray.
					if (mChangeTag.containsKey(bean.getText())) {
						mChangeTag.remove(bean.getText());
						flag.setVisibility(bean.getState() == 0 ? View.INVISIBLE : View.VISIBLE);
						tagTv.setTextColor(getResources().getColor(bean.getState() == 0 ? R.color.gray_a0 : R.color.black));
					} else {
						mChangeTag.put(bean.getText(), bean.getState() == 0 ? 1 : 0);
						flag.setVisibility(bean.getState() == 0 ? View.VISIBLE : View.INVISIBLE);
						tagTv.setTextColor(getResources().getColor(bean.getState() == 0 ? R.color.black : R.color.gray_a0));
					}
				}
			});
		}

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// With no pending changes the dialog just closes; otherwise one AddTagRequest
				// carries every pending tag, and the progress stays up until message 7 or 61447.
				if (!mChangeTag.isEmpty()) {
					mSkin.showProgress(getString(R.string.txt_change_tag_loading));
					AddTagRequest req = new AddTagRequest();
					for (String key : mChangeTag.keySet()) {
						int tag_status = mChangeTag.get(key);
						req.addTagStatus(key, tag_status);
					}
					sendRequest(req);
					
					StatisticUtils.onEvent(
							ImagesNewsDetailsActivity.this, PageType.News, 
							mNewsId, mChannelId, "followClick", null);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Without the detail only a network message shows; without the topic the comments screen gets
	 * topic id 0.
	 */
	protected void goAllComments() {
		if (isDownLoadBtnShow) {
			return;
		}
		if (mNewsResultBean == null) {
			showMessage(getString(R.string.txt_network_unuse));
		} else {
			Intent intent = new Intent(this, AllCommentsActivity.class);
			intent.putExtra("NEWSID", mNewsId);
			intent.putExtra("TITLE", mNewsResultBean.getTitle());
			intent.putExtra("topicId", mTopicLoadResp == null ? 0L : mTopicLoadResp.topic_id);
			intent.putExtra("URl", mNewsResultBean.getUrl());
			intent.putExtra("channleid", mChannelId);
			startActivity(intent);
		}
	}

	// 点赞
	private void diggRequest() {
		// Blocked in download mode and while a request is already in flight.
		if (isDownLoadBtnShow) {
			return;
		}
		if (mNewsResultBean == null) {
			showMessage(getString(R.string.txt_network_unuse));
		} else if (!digging) {
			digging = true;
			// Sends the opposite of the current state: state 0 sends 1, any other state sends 0.
			DiggNewsRequest request = new DiggNewsRequest(mNewsId, mNewsResultBean.getDiggstate() == 0 ? 1 : 0);
			sendRequest(request);
		}
	}

	/**
	 * Updates the stored count and state locally instead of reloading the detail. For example,
	 * count 12 with state 0 and a true result becomes 13 with state 1, and the icon switches to
	 * the images_news drawable.
	 */
	private void diggSuccess(boolean digg) {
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

		if (mNewsResultBean.getDiggstate() == 0)
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wenzhanye_dianzantubiao_h), null, null, null);
		else
			mTvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.images_news_wenzhanye_dianzantubiao), null, null, null);

		mTvPraise.setText(" " + mNewsResultBean.getDiggcount());
	}

	/**
	 * runOnUiThread moves the share score request onto the UI thread from whatever thread the
	 * share platform calls back on.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestSocre(ScoreRequest.TaskType.SHARE);
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Only action 65521 produces a message; errors for any other action are ignored.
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
		// As in onError, only action 65521 produces a message.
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
	 * Lists only share targets whose package is installed; one package also adds a "wechatfriend"
	 * entry. "shoucang" and "copyurl" are always added. The chooser's result comes back to
	 * onActivityResult as request 4102.
	 */
	private void goShare() {
		if (isDownLoadBtnShow) {
			return;
		}
		if (mNewsResultBean == null) {
			showMessage(getString(R.string.txt_network_unuse));
			return;
		}

		// The title bar switches to text mode here; refreshTitle switches it back in
		// onActivityResult and onResume.
		showShareTitle();
		Intent intent = new Intent(this, SelectShareActivity.class);
		ArrayList<String> shares = new ArrayList<String>();
		for (String name : ShareUtils.thirdShareSupportList) {
			if (ShareUtils.isApkInstalled(this, name)) {
				shares.add(name);
				if ("com.tencent.mm".equals(name)) {
					shares.add("wechatfriend");
				}
			}
		}

		shares.add("shoucang");
		shares.add("copyurl");
		intent.putStringArrayListExtra("shares", shares);
		intent.putExtra("favstatus", mNewsResultBean.getFavstate());
		intent.putExtra("newsid", mNewsId);
		String url = mNewsResultBean.getUrl();
		// The "&nat=0" suffix is appended to the detail url exactly as stored.
		intent.putExtra("newsurl", url + "&nat=0");
		startActivityForResult(intent, 4102);
	}

	/**
	 * Shows the share text title in white and hides the share icon and the tag button until
	 * refreshTitle runs.
	 */
	private void showShareTitle() {
		mTvTitleCenter.setVisibility(View.VISIBLE);
		mTvTitleCenter.setText(getString(R.string.txt_share));
		mTvTitleCenter.setTextColor(getResources().getColor(R.color.white));
		mShare.setVisibility(View.INVISIBLE);
		mBtnTitleCenter.setVisibility(View.GONE);
	}

	
}
