/*
 * Shows one news item with its comment thread, and lets the user like it, comment, reply, copy,
 * post pictures and share it. initView sends a GetNewsDetailRequest. The reply comes back as
 * message 2 in handleMessage and goes to refreshNews, which fills the list header and calls
 * loadTopic. The topic result (515) fills InteractChatAdapter, and onScroll then asks for more
 * pages (517) through the footer. All asynchronous results, from the news request, the comment
 * tools and the upload thread, arrive as Messages on mHandler and are dispatched by msg.what. Two
 * tab views, one in the list header and one pinned above the list, are kept on the same index and
 * choose between media-only and all comments.
 */
package com.ralvazo.ifore.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.InteractChatAdapter;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.news.NewsDetail;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.net.cms.DiggNewsRequest;
import com.ralvazo.ifore.net.cms.GetNewsDetailRequest;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.utils.BitmapUtils;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.MediaUtils;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.view.CommonDialog;
import com.ralvazo.ifore.view.LiveVideoView;
import com.ralvazo.ifore.view.SelectAnimationTabView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 网民互动页面
 */
public class InteractActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,
        SelectAnimationTabView.OnSelectedTabListener,
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> ,
        CyanCommentTools.EditCommentCallBack,
        InteractChatAdapter.InteractDelegate{

    /**
     * Passed twice to loadTopic, and used as the page size for getTopicComments; onLoadMoreTopic
     * treats any page shorter than this as the last.
     */
    public static final int PAGE_SIZE = 30;

    /**
     * Extra keys written by startNewsDetailActivity and read back in initView.
     */
    public static final String KEY_NEWSID = "newsid";
    public static final String KEY_CATEGORY_ID = "categoryid";
    public static final String KEY_CATEGORY_NAME = "categoryname";
    public static final String KEY_TITLE_IMG = "titleimg";

    /**
     * Built in refreshNews by splitting the news's media user id string on commas; isMediaUser
     * matches the logged-in uid against each entry.
     */
    private String[] mMediaIdArray;
    private String mNewsId;             // 新闻id
    private String mCategoryName;       // 频道名称
    private String mTitleImgUrl;        // 标题图片
    /**
     * Taken from the loaded news's category id, so it stays null until message 2 arrives; passed
     * to statistics, comment posting and image upload.
     */
    private String mChannelId;           // 频道编号

    private View mSampleCover;
    private ImageView mIvInteractTitle;
    private TextView mTvInteractTitle;
    private TextView mTvAllDetailed;
    private TextView mTvSampleDetailed;
    private ImageView mIvPackupDetailed;
    /**
     * Like button; its text is a space plus the like count, and its left icon shows the current
     * like state.
     */
    private TextView mTvZhan;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Null until the detail request succeeds; diggRequest and goShare check it and show the
     * network message instead of acting.
     */
    private NewsDetail mNews;
    private TextView mTitle;
    private View mShare;
    private LiveVideoView mVideoView;
    /**
     * Pinned copy of the header tab bar; onScroll shows it only once the header's own tab bar has
     * scrolled under it.
     */
    private SelectAnimationTabView mTabMain;
    private SelectAnimationTabView mTabHeader;

    /**
     * Selected tab: 0 makes the adapter show only media comments, 1 shows all. Both tab views
     * start at 1.
     */
    private int mCurrentIndex;          // 当前页面
    /**
     * While true, refreshTitle leaves the title bar alone so the share title stays; set by
     * showShareDialog and cleared on the 4106 result.
     */
    private boolean mShowSahreDialog;   // 分享对话框是否打开
    /**
     * Stays 0 until onLoadTopic; the comment button does nothing while it is 0.
     */
    private long mTopicId;              // 话题id
    /**
     * The list handed to the adapter; onLoadTopic replaces it and commentSuccess prepends to it.
     */
    private ArrayList<Comment> mAllComments;
    private InteractChatAdapter mAllAdapter;

    /**
     * Starts true so neither scroll paging nor pull-to-refresh can start a load before the first
     * topic result or the 61955 message clears it.
     */
    private boolean mLoading = true;
    private boolean mHaveMore;
    /**
     * True when the footer had no parent on the previous scroll callback. A page is requested only
     * when the footer goes from parentless to attached, so each appearance of the footer starts at
     * most one request.
     */
    private boolean loadingOutWindow;
    /**
     * Reset to 1 by onLoadTopic and increased before each getTopicComments call, so the first
     * "more" request asks for page 2.
     */
    private int mPageNo = 1;

    private CyanCommentTools mCyan;     // 畅言工具
    /**
     * Written on the background thread in sendImage; its path feeds attachUpload and its width and
     * height go into sendImageComment.
     */
    private BitmapUtils.ImageBean mUploadImage;     // 要上传的图片
    /**
     * For the camera this is set to DCIM/faceImage.jpg before launch; for the gallery it is set
     * from the returned uri.
     */
    private String mImagePath;

    private ImageView mIvLoading;       // 加载动画
    /**
     * Footer returned by initFooter; hidden with GONE when there are no more pages and with
     * INVISIBLE after a page arrives.
     */
    private View mLoadingView;
    private Animation mLoadingAnim;     // 加载动画动画


    /**
     * The title image extra is set only when the news has at least one picture, and then it is the
     * first picture's url; otherwise initView falls back to the channel background.
     */
    public static void startNewsDetailActivity(Context context, NewsInfo news) {
        Intent intent = new Intent(context, InteractActivity.class);
        intent.putExtra(KEY_NEWSID, news.getNewsid());
        intent.putExtra(KEY_CATEGORY_ID, news.getCategoryid());
        intent.putExtra(KEY_CATEGORY_NAME, news.getCategoryname());
        if (news.getPics() != null && !news.getPics().isEmpty()) {
            intent.putExtra(KEY_TITLE_IMG, news.getPics().get(0).getPicurl());
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_interact;
    }

    @Override
    protected void initView() {
        // The category id extra is not read here; mChannelId comes from the loaded news instead.
        mNewsId = getIntent().getStringExtra(KEY_NEWSID);
        mCategoryName = getIntent().getStringExtra(KEY_CATEGORY_NAME);
        mTitleImgUrl = getIntent().getStringExtra(KEY_TITLE_IMG);
        // With no picture passed in, the channel's background image is used; getCategoryByName may
        // return null for an unknown name, which leaves the url empty.
        if(TextUtils.isEmpty(mTitleImgUrl)) {
            CategoryListResultBean bean = ChannelManager.getInstance().getCategoryByName(mCategoryName);
            if(bean != null) {
                mTitleImgUrl = bean.getBackgroundUrl();
            }
        }

        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.iv_interact_comment).setOnClickListener(this);
        findViewById(R.id.iv_send_picture).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        mTitle.setText(mCategoryName);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_interact);
        mTabMain = (SelectAnimationTabView) findViewById(R.id.tab_interact);
        mTvZhan = (TextView) findViewById(R.id.tv_interact_dianzan);
        mTvZhan.setOnClickListener(this);

        mShare = findViewById(R.id.title_bar_right_img);
        mShare.setBackgroundResource(R.drawable.wenzhanye_fenxiang);
        mShare.setOnClickListener(this);

        // A transparent selector, so tapped rows show no highlight.
        mPullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
        mPullToRefreshListView.getRefreshableView().addHeaderView(initHeader());
        mPullToRefreshListView.setOnScrollListener(this);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        // With clipToPadding off, the 10-unit bottom padding is space the last row can scroll into
        // instead of a clipped strip.
        mPullToRefreshListView.getRefreshableView().setClipToPadding(false);
        mPullToRefreshListView.getRefreshableView().setPadding(0, 0, 0, UIKit.getDisplaySize(10));

        mTabMain.addTab(getString(R.string.txt_interact_tab_left));
        mTabMain.addTab(getString(R.string.txt_interact_tab_right));
        mTabMain.setOnSelectedTabListener(this);
        // Hidden at first; onScroll decides its visibility from the header position.
        mTabMain.setVisibility(View.INVISIBLE);

        // The tools get mHandler so their results come back as the messages switched on in
        // handleMessage.
        mCyan = new CyanCommentTools(this, mHandler);
        // Starts with no comments; onLoadTopic supplies the first list.
        mAllAdapter = new InteractChatAdapter(this, null, false);
        mPullToRefreshListView.setAdapter(mAllAdapter);
        // The footer is attached to the list but starts GONE; onScroll shows it only while
        // mHaveMore is true.
        mLoadingView = initFooter();

        // 默认选中全部
        mTabMain.setCurrentIndex(1,false);
        // Kept equal to the tab's index so onSelectTab ignores a reselection of the default tab.
        mCurrentIndex = 1;

        // Starts the chain: message 2, then refreshNews, then loadTopic.
        requestNewsInfo();
    }

    /**
     * 列表头部
     *
     * @return
     */
    private View initHeader() {
        // Inflates the header and stores its views in fields that refreshNews fills later.
        View header = View.inflate(this, R.layout.layout_interact_media_info, null);
        mIvInteractTitle = (ImageView) header.findViewById(R.id.iv_interact_info_title);
        mTvInteractTitle = (TextView) header.findViewById(R.id.tv_interact_info_title);
        mTvAllDetailed = (TextView) header.findViewById(R.id.tv_interact_detailed_all);
        mTvSampleDetailed = (TextView) header.findViewById(R.id.tv_interact_detailed_sample);
        mSampleCover = header.findViewById(R.id.cover_interact_detailed_sample);
        mIvPackupDetailed = (ImageView) header.findViewById(R.id.iv_packup_interact_detailed);
        mVideoView = (LiveVideoView) header.findViewById(R.id.video_interact_info_title);

        // Lays out the title image before any load, so its height is set even when no url is known
        // yet.
        ImageLoaderUtils.layoutImage(mIvInteractTitle, 0.41666f, 0);
        if(!TextUtils.isEmpty(mTitleImgUrl)) {
            ImageLoaderUtils.load(mTitleImgUrl, mIvInteractTitle, true);
        }

        // The full text's visibility is the toggle state: when it is visible, collapse to the
        // short text plus cover and switch the icon; otherwise expand and hide the cover.
        mIvPackupDetailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTvAllDetailed.getVisibility() == View.VISIBLE) {
                    mIvPackupDetailed.setImageResource(R.drawable.fenxiangye_shouhui);
                    mTvAllDetailed.setVisibility(View.GONE);
                    mTvSampleDetailed.setVisibility(View.VISIBLE);
                    mSampleCover.setVisibility(View.VISIBLE);
                } else {
                    mIvPackupDetailed.setImageResource(R.drawable.gongnengye_shouqi);
                    mTvAllDetailed.setVisibility(View.VISIBLE);
                    mTvSampleDetailed.setVisibility(View.GONE);
                    mSampleCover.setVisibility(View.GONE);
                }
            }
        });
        mTabHeader = (SelectAnimationTabView) header.findViewById(R.id.tab_interact_header);
        mTabHeader.addTab(getString(R.string.txt_interact_tab_left));
        mTabHeader.addTab(getString(R.string.txt_interact_tab_right));
        mTabHeader.setOnSelectedTabListener(this);

        // 默认选中全部
        mTabHeader.setCurrentIndex(1,false);
        return header;
    }

    private View initFooter() {
        // A centered row holding only the spinning image, with 10 units of top padding.
        LinearLayout footer = new LinearLayout(this);
        mIvLoading = new ImageView(this);
        mIvLoading.setImageResource(R.drawable.loading);
        footer.addView(mIvLoading);
        footer.setGravity(Gravity.CENTER);

        // Added as a list footer, so it counts as a position after the last comment in the
        // HeaderViewListAdapter.
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        footer.setPadding(0, UIKit.getDisplaySize(10), 0, 0);
        footer.setVisibility(View.GONE);

        // Loaded once here and restarted on mIvLoading for each page request.
        mLoadingAnim =  AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        return footer;
    }

    /**
     * No local data is loaded for this screen; everything comes from the network requests.
     */
    @Override
    protected void loadLocalData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The video only plays when refreshNews made it visible, so the start, pause and stop
        // calls are all guarded the same way.
        if(mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.start();
        }
    }

    @Override
    protected void onResume() {
        // Restores the normal title when coming back from other screens, unless the share-dialog
        // flag is set.
        refreshTitle();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if(mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * 请求新闻信息
     */
    private void requestNewsInfo() {
        // The answer arrives as message 2 and is passed to refreshNews.
        GetNewsDetailRequest request = new GetNewsDetailRequest(mNewsId, "interact");
        sendRequest(request);
    }

    /**
     * 刷新新闻信息
     * @param news
     */
    private void refreshNews(NewsDetail news) {
        // A null detail leaves the header empty and loads no topic.
        if(news != null) {
            mNews = news;
            mChannelId = mNews.getCategoryid();
            // For example, "12,34" becomes ["12","34"], and a user whose uid is "34" then counts
            // as a media user.
            mMediaIdArray = mNews.getUserid_media().split(",");
            refreshTitle();

            mTvInteractTitle.setText(mNews.getTitle());
            mTvSampleDetailed.setText(mNews.getContent());
            // Only when neither the intent nor the channel gave an image: use the first picture
            // with pictype 1, and stop at that match.
            if(TextUtils.isEmpty(mTitleImgUrl)) {
                List<PicBean> pics = mNews.getPics();
                for(PicBean pic : pics) {
                    if(pic.getPictype() == 1) {
                        mTitleImgUrl = pic.getPicurl();
                        ImageLoaderUtils.loadLocal(mTitleImgUrl, mIvInteractTitle, true);
                        break;
                    }
                }
            }
            // The long text view gets the content through initLineTextView, while the short view
            // got the plain text above.
            UIKit.initLineTextView(mTvAllDetailed, mNews.getContent());

            // Live news relabels both tab bars with the live texts; any other news gets the
            // default labels back, the same ones initView and initHeader set.
            if("live".equals(mNews.getNewsproperty())) {

                mTabHeader.setTabText(0,getString(R.string.txt_interact_live_left));
                mTabHeader.setTabText(1,getString(R.string.txt_interact_live_right));

                mTabMain.setTabText(0,getString(R.string.txt_interact_live_left));
                mTabMain.setTabText(1,getString(R.string.txt_interact_live_right));
            } else {

                mTabHeader.setTabText(0,getString(R.string.txt_interact_tab_left));
                mTabHeader.setTabText(1,getString(R.string.txt_interact_tab_right));

                mTabMain.setTabText(0,getString(R.string.txt_interact_tab_left));
                mTabMain.setTabText(1,getString(R.string.txt_interact_tab_right));
            }

            // Diggstate 0 means not yet liked and gets the _h icon; any other value gets the _l
            // icon. diggSuccess repeats this rule.
            if (news.getDiggstate() == 0) {
                mTvZhan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.wenzhanye_dianzantubiao_h), null, null, null);
            } else {
                mTvZhan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.wenzhanye_dianzantubiao_l), null, null, null);
            }
            mTvZhan.setText(" " + news.getDiggcount());

            // When lktop is "1" and a video url is present, the video replaces the image. The
            // image becomes INVISIBLE, not GONE, so it still takes its space. Otherwise the video
            // is hidden and stopped.
            if("1".equals(mNews.lktop) && !TextUtils.isEmpty(mNews.lktopvideo)) {
                mIvInteractTitle.setVisibility(View.INVISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(mNews.lktopvideo);
            } else {
                mIvInteractTitle.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);
                mVideoView.stopPlayback();
            }

            // 统计事件
            StatisticUtils.onEvent(this, PageType.News, mNewsId, mChannelId, "weMediaRead", null);

            // Must come after mNews is set, because loadTopic reads its id, url and title.
            loadTopic();
        }
    }

    /**
     * 刷新标题
     */
    private void refreshTitle() {
        // Skipped while the share flag is set, so showShareTitle's text survives. Otherwise the
        // loaded news's category name is preferred over the one from the intent.
        if(!mShowSahreDialog) {
            mShare.setVisibility(View.VISIBLE);
            if(mNews != null) {
                mTitle.setText(mNews.getCategoryname());
            } else {
                mTitle.setText(mCategoryName);
            }
        }
    }

    /**
     * 加载话题
     */
    private void loadTopic() {
        // Blocks paging and pull-to-refresh until message 515 or 61955 arrives.
        mLoading = true;
        mCyan.loadTopic(mNews.getNewsid(), mNews.getUrl(), mNews.getTitle(), PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * 加载话题完成
     * @param resp
     */
    private void onLoadTopic(TopicLoadResp resp) {
        // A fresh topic load replaces the whole list and restarts paging at page 1.
        mPullToRefreshListView.onRefreshComplete();
        mLoading = false;
        mPageNo = 1;
        mTopicId = resp.topic_id;
        mAllComments = resp.comments;
        mAllAdapter.setComments(mAllComments);
        // Any non-empty first page counts as "more". For example, 12 comments still let the footer
        // request page 2, while a later page is judged by its size against PAGE_SIZE.
        mHaveMore = resp.comments != null && !resp.comments.isEmpty();
        updateAdatper();
    }

    /**
     * 加载更多话题完成
     * @param resp
     */
    private void onLoadMoreTopic(TopicCommentsResp resp) {
        mLoading = false;
        // INVISIBLE, not GONE, keeps the footer's space until onScroll decides again.
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.INVISIBLE);
        // For example, 30 returned comments means another page may exist; 29 means it was the
        // last, and the next onScroll hides the footer with GONE.
        mHaveMore = resp.comments.size() >= PAGE_SIZE;
        mAllAdapter.addComments(resp.comments);
    }

    /**
     * 刷新适配器
     */
    private void updateAdatper() {
        // Called after every list change so the tab filter is applied to the new data.
        mAllAdapter.setOnlyMedia(mCurrentIndex == 0);
    }

    /**
     * 选择下方对话框
     * @param comment              要操作的列表项
     */
    private void showHandlerInteractItemDialog(final Comment comment) {
        // Menu for a tapped comment. Each button dismisses the dialog first. Reply opens the edit
        // dialog with this comment as its parent; copy puts the text on the clipboard.
        final Dialog dialog = new CommonDialog(this, R.style.Nomal_dialog, R.layout.dialog_handler_interact_item);
        View cancel = dialog.findViewById(R.id.btn_cancel);
        View repay = dialog.findViewById(R.id.lilay_interact_huifu);
        View copy = dialog.findViewById(R.id.lilay_interact_fuzhi);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.lilay_interact_huifu:
                        mCyan.showMyEditCommentDialog(InteractActivity.this, comment, InteractActivity.this);
                        break;
                    case R.id.lilay_interact_fuzhi:
                        String content = comment.content;
                        // onEditDone adds this prefix for media users; for example, "[自媒体]:hello"
                        // is copied as "hello".
                        if(content.startsWith("[自媒体]:")) {
                            content = content.substring("[自媒体]:".length());
                        }
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Uses the app name as the clip label.
                        ClipData mClipData = ClipData.newPlainText(getString(R.string.app_name), content);
                        clipboardManager.setPrimaryClip(mClipData);
                        showMessage(getString(R.string.txt_interact_copy_success));
                        break;
                }
            }
        };
        cancel.setOnClickListener(listener);
        repay.setOnClickListener(listener);
        copy.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * 评论成功
     * @param msg
     */
    private void commentSuccess(Message msg) {
        // Closes the progress dialog shown by onEditDone or sendImage, then requests the comment
        // score before inserting the new comment.
        mSkin.dissProgress();
        CommonUtils.getUser();
        requestSocre(ScoreRequest.TaskType.COMMENT);

        Comment comment = (Comment) msg.obj;
        // A topic that loaded with no comments leaves the list null, so the first comment starts
        // a new one.
        if(mAllComments == null) {
            mAllComments = new ArrayList<Comment>();
        }
        mAllComments.add(0, comment);
        // The new comment goes first, and the list is set again so the adapter and the tab filter
        // see it.
        mAllAdapter.setComments(mAllComments);
        updateAdatper();
        // 统计事件
        StatisticUtils.onEvent(this, PageType.News, "weMediaComment", mChannelId, "weMediaCommentClick", null);
    }

    /**
     * 点赞请求
     */
    private void diggRequest()  {
        // Without loaded news there is no like state to flip, so only a message is shown.
        if(mNews == null) {
            showMessage(getString(R.string.txt_network_unuse));
        } else {
            mSkin.showProgress(getString(mNews.getDiggstate() == 0 ? R.string.txt_loading_digg
                    : R.string.txt_loading_undigg));
            // Sends 1 to like when the state is 0, and 0 otherwise; success comes back as message
            // 10 or 11.
            DiggNewsRequest request = new DiggNewsRequest(mNewsId, mNews.getDiggstate() == 0 ? 1 : 0);
            sendRequest(request);
        }
    }

    /**
     * 点赞/取消点赞结果
     *
     * @param digg
     */
    private void diggSuccess(boolean digg) {
        // Updates the local count and state instead of fetching the news again. For example, count
        // 7 with state 0 becomes 8 with state 1 after message 10.
        mSkin.dissProgress();
        if(digg) {
            mSkin.showMessage(getString(R.string.txt_digg_success), false, null);
            mNews.setDiggcount(mNews.getDiggcount() + 1);
            mNews.setDiggstate(1);
        } else {
            mSkin.showMessage(getString(R.string.txt_undigg_success), false, null);
            mNews.setDiggcount(mNews.getDiggcount() - 1);
            mNews.setDiggstate(0);
        }

        if (mNews.getDiggstate() == 0) {
            mTvZhan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.wenzhanye_dianzantubiao_h), null, null, null);
        } else {
            mTvZhan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.wenzhanye_dianzantubiao_l), null, null, null);
        }
        mTvZhan.setText(" " + mNews.getDiggcount());
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        // Posting a picture needs a logged-in user; otherwise only a message is shown.
        if(!CommonUtils.isLogin()) {
            showMessage(getString(R.string.txt_interact_upload_img_need_login));
        } else {
            final CommonDialog dialog = new CommonDialog(this, R.style.Nomal_dialog, R.layout.dialog_set_headimg);
            View local = dialog.findViewById(R.id.phote_choice_local_tv);
            ((TextView) dialog.findViewById(R.id.phote_choice_title_tv)).setText(R.string.txt_title_select_img);
            View camera = dialog.findViewById(R.id.phote_choice_camera_tv);
            View cancel = dialog.findViewById(R.id.phote_choice_cancel_bt);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intentFromGallery = new Intent();
                    // 设置文件类型
                    intentFromGallery.setType("image/*");
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    // Gallery pick; handled as request 4099 in onActivityResult, and only when
                    // data carries a uri.
                    startActivityForResult(intentFromGallery, 4099);
                }
            });
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed DCIM/faceImage.jpg, so each capture replaces
                    // the last one.
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(path, "faceImage.jpg");
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // Stored before launch because the 4100 result does not read the returned
                    // intent; sendImage uses this path.
                    mImagePath = file.getPath();
                    startActivityForResult(intentFromCapture, 4100);
                }
            });
            dialog.show();
        }
    }

    /**
     * 发送图片
     */
    private void sendImage() {
        // The progress dialog opened here is closed by message 61958 on failure, or by the
        // comment-success or comment-failure message after upload.
        mSkin.showProgress(getString(R.string.txt_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Scaling and cropping to width 500 runs off the UI thread; the upload is then
                    // posted back to the handler thread. On failure the upload failure message is
                    // sent, which closes the progress dialog.
                    mUploadImage = BitmapUtils.cropBitmapWithWidth(mImagePath, 500);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The upload result comes back as message 518 carrying the image url,
                            // which handleMessage passes to sendImageComment.
                            mCyan.attachUpload(new File(mUploadImage.path), InteractActivity.this, mChannelId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(61958);
                }
            }
        }).start();
    }

    /**
     * 发送图片评论
     */
    private void sendImageComment(String imageUrl) {
        //发表评论
        String content = (isMediaUser() ? "[自媒体]:" : "") + "[图片]";
        // The comment text is "[图片]", with the media prefix for media users, and the size from the
        // cropped image. A CyanException is only printed to the log.
        try {
            mCyan.pinglunfabiao(mNewsId, mChannelId, mTopicId, content, null, this, imageUrl, mUploadImage.width, mUploadImage.height);
        } catch (CyanException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the share choices. Each supported package that is installed is added,
     * "com.tencent.mm" is followed right away by "wechatfriend", and "copyurl" always comes last.
     * For example, with only that package installed the list is [com.tencent.mm, wechatfriend,
     * copyurl].
     */
    private void goShare() {
        if(mNews == null) {
            showMessage(getString(R.string.txt_network_unuse));
        } else {
            // Switches the title bar to the share title; refreshTitle in onResume restores it
            // unless the share flag is set.
            showShareTitle();
            Intent intent = new Intent(InteractActivity.this, SelectShareActivity.class);

            ArrayList<String> shares = new ArrayList<String>();
            for(String name : ShareUtils.thirdShareSupportList) {
                if(ShareUtils.isApkInstalled(InteractActivity.this, name)) {
                    shares.add(name);
                    // 当安装微信时，显示朋友圈
                    if("com.tencent.mm".equals(name)) {
                        // 添加朋友圈
                        shares.add("wechatfriend");
                    }
                }
            }
            // 添加复制链接
            shares.add("copyurl");

            intent.putStringArrayListExtra("shares", shares);
            intent.putExtra("newsid", mNewsId);
            // The news url is sent with "&nat=0" appended; the result comes back as request 4102.
            intent.putExtra("newsurl", mNews.getUrl() + "&nat=0");
            startActivityForResult(intent, 4102);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 4102) {
            switch (resultCode) {
                case 2:
                    // The share text is the abstract, or the title when the abstract is empty.
                    ShareUtils.shareNews(this, mNews, TextUtils.isEmpty(mNews.getAbs())?mNews.getTitle():mNews.getAbs(), data.getStringExtra("sharename"), new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The score request runs through runOnUiThread because these listener
                            // methods may be called off the main thread.
                            DataCountUtils.countEevent(InteractActivity.this, DataCountUtils.Type.ShareNews);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestSocre(ScoreRequest.TaskType.SHARE);
                                }
                            });
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Only code 65521 shows a failure message; other error codes are
                            // ignored.
                            if(i == 65521) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage(getString(R.string.txt_third_login_fail));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            if(i == 65521) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage(getString(R.string.txt_third_login_cancel));
                                    }
                                });
                            }
                        }
                    });
                    // Puts the normal title back after the share picker, since mShowSahreDialog is
                    // not set on this path.
                    refreshTitle();
                    break;
            }
        } else if(requestCode == 4106) {
            if (resultCode == Activity.RESULT_OK) {
                // The shared text is the "editString" extra from the editing screen, not the
                // abstract or the title.
                ShareUtils.shareNews(this, mNews, data.getStringExtra("editString"), data.getStringExtra("sharename"), new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        DataCountUtils.countEevent(InteractActivity.this, DataCountUtils.Type.ShareNews);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestSocre(ScoreRequest.TaskType.SHARE);
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if(i == 65521) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(getString(R.string.txt_third_login_fail));
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        if(i == 65521) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(getString(R.string.txt_third_login_cancel));
                                }
                            });
                        }
                    }
                });
            }
            // Cleared whatever the result was, so a cancelled edit also restores the title.
            mShowSahreDialog = false;
            refreshTitle();
        } else if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4099:
                    if(data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        mImagePath = MediaUtils.uriToFilePath(this, uri);
                        sendImage();
                    }
                    break;
                case 4100:
                    sendImage();
                    break;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first, then the cases below act on the codes this
        // screen uses; unlisted codes are left to the base class only.
        super.handleMessage(msg);
        switch (msg.what) {
            // Upload finished; msg.obj is the image url for the picture comment.
            case 518:            // 上传完图片
                sendImageComment((String) msg.obj);
                break;
            // Sent by sendImage's worker thread when cropping fails.
            case 61958:
                mSkin.dissProgress();
                showMessage(getString(R.string.txt_interact_upload_img_faild));
                break;
            case 2:
                mSkin.dissProgress();
                DataCountUtils.countEevent(this, DataCountUtils.Type.ViewNews);
                // The news detail request returned; refreshNews goes on to load the topic.
                refreshNews((NewsDetail) msg.obj);
                break;
            case 10:
                diggSuccess(true);
                break;
            case 11:
                diggSuccess(false);
                break;
            case 515:
                onLoadTopic((TopicLoadResp) msg.obj);
                break;
            case 516:
                commentSuccess(msg);
                break;
            case 61956:
                mSkin.dissProgress();
                showMessage(getString(R.string.txt_comment_fail));
                break;
            case 517:
                onLoadMoreTopic((TopicCommentsResp) msg.obj);
                break;
            case 61955:
                // Clears both loading paths, pull-to-refresh and the footer, so a later pull or
                // scroll can try again.
                mLoading = false;
                mPullToRefreshListView.onRefreshComplete();
                mLoadingView.clearAnimation();
                mLoadingView.setVisibility(View.INVISIBLE);
                break;
            // Only closes the progress dialog, with no message.
            case 61442:
                mSkin.dissProgress();
                break;
            case 61450:
                mSkin.dissProgress();
                showMessage(getString(R.string.txt_error_request_later_retry));
                break;
            case 61451:
                mSkin.dissProgress();
                showMessage(getString(R.string.txt_error_request_later_retry));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_interact_dianzan:
                diggRequest();
                break;
            case R.id.iv_send_picture:
                selectPicture();
                break;
            case R.id.iv_interact_comment:
                // Commenting needs a topic id, so taps before onLoadTopic are ignored.
                if(mTopicId != 0) {
                    mCyan.showMyEditCommentDialog(this, null, this);
                }
                break;
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.title_bar_right_img:
                goShare();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned bar stays hidden while position 0, the header, is at the top. At position 1
        // it appears once the second visible child's top is at or above the header tab's height;
        // for example, a height of 48 and a top of 40 show it, a top of 60 hides it. Past position
        // 1 it is always shown.
        if(firstVisibleItem == 0) {
            mTabMain.setVisibility(View.INVISIBLE);
        } else if(firstVisibleItem == 1) {
            if(visibleItemCount > 1) {
                View firstView = view.getChildAt(1);
                int top = firstView.getTop();
                mTabMain.setVisibility(top <= mTabHeader.getHeight() ? View.VISIBLE : View.INVISIBLE);
            } else {
                mTabMain.setVisibility(View.INVISIBLE);
            }
        } else if(firstVisibleItem > 1) {
            mTabMain.setVisibility(View.VISIBLE);
        }

        if(mHaveMore) {
            // Requests the next page only when the footer has just come on screen and no load is
            // running; mLoading stays true until message 517 or 61955.
            if(loadingOutWindow && mLoadingView.getParent() != null && !mLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mIvLoading.clearAnimation();
                mIvLoading.startAnimation(mLoadingAnim);
                mLoading = true;
                mPageNo ++;
                mCyan.getTopicComments(mTopicId, PAGE_SIZE, mPageNo);
            }
            // Recorded after the check, so the next callback compares against this one.
            loadingOutWindow = mLoadingView.getParent() == null;
        } else {
            // With no more pages the footer is removed from the layout with GONE.
            mLoadingView.setVisibility(View.GONE);
        }

        // 滚动时隐藏视频控制栏
        if(mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.hideMediaController();
        }
    }

    @Override
    public void onSelectTab(SelectAnimationTabView view, int index, String tabName) {
        // Both tab views report here; the equality check ignores repeats, including any echo from
        // the setCurrentIndex calls below, because mCurrentIndex is already updated.
        if(index != mCurrentIndex) {
            mCurrentIndex = index;
            updateAdatper();
            // Jumps to position 2, placed 5 units above the header tab's height, so the first row
            // sits just under the pinned bar.
            mPullToRefreshListView.getRefreshableView().setSelectionFromTop(2, mTabHeader.getHeight() - 5);
            mTabMain.setVisibility(View.VISIBLE);
            // Moves the other tab view to the same index with animation, so both bars match.
            if(mTabMain != view) {
                mTabMain.setCurrentIndex(index,true);
            }
            if(mTabHeader != view) {
                mTabHeader.setCurrentIndex(index,true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list wraps the adapter in a HeaderViewListAdapter because of the header and footer,
        // so position includes the header. Header and footer rows yield non-Comment items, and
        // only Comment items open the menu.
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent.getAdapter();
        Object item = headerViewListAdapter.getItem(position);
        if(item != null && item instanceof Comment) {
            Comment comment = (Comment) item;
            showHandlerInteractItemDialog(comment);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // After 500 ms the list is put back at the same spot a tab change uses.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.getRefreshableView().setSelectionFromTop(2, mTabHeader.getHeight() - 5);
            }
        }, 500);
        // A load already running ends the pull at once; otherwise the topic is reloaded from page
        // 1.
        if(mLoading) {
            mPullToRefreshListView.onRefreshComplete();
        } else {
            loadTopic();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onEditDone(Comment comment, String content) {
        // Empty text skips the length checks. Text of 1 to 4 characters or over 500 is rejected;
        // for example, "good" (4) is too short and "great" (5) passes. The media prefix is added
        // after the check, so it does not count.
        if(!TextUtils.isEmpty(content)) {
            if(content.length() > 500) {
                showMessage("您的评论内容过长");
                return;
            } else if(content.length() < 5) {
                showMessage("您的评论内容过短");
                return;
            }
        }
        try {
            mSkin.showProgress(getString(R.string.txt_loading));
            String s = isMediaUser() ? "[自媒体]:" + content : content;
            // Comment is null for a new top-level comment and the parent for a reply; success
            // arrives as message 516 and failure as 61956.
            mCyan.pinglunfabiao(mNewsId, mChannelId, mTopicId, s, comment, this);
        } catch (CyanException e) {
            e.printStackTrace();
            mSkin.showMessage(getString(R.string.txt_comment_fail), false, null);
        }
    }

    /**
     * Returns false when logged out or before the news has loaded, since mMediaIdArray is then
     * null.
     */
    protected boolean isMediaUser() {
        if(CommonUtils.isLogin()) {
            String uid = CommonUtils.getUId();
            if(mMediaIdArray != null && mMediaIdArray.length > 0) {
                for(String id : mMediaIdArray) {
                    if(id.equals(uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Context getContext() {
        // Gives InteractChatAdapter a Context through its delegate.
        return this;
    }

    @Override
    public void showImage(final String url) {
        // Full-screen black overlay added over the window content; a tap anywhere on it removes it
        // from its parent.
        final RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        getWindow().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup vg = (ViewGroup) layout.getParent();
                if (vg != null) {
                    vg.removeView(layout);
                }
            }
        });

        final ImageView imageView = new ImageView(this);
        layout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoaderUtils.loadLocal(url, imageView, true);
        // Hidden until the 300 ms scale animation starts, which grows it from half size around its
        // centre.
        imageView.setVisibility(View.GONE);
        Animation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animation);

        ImageView download = new ImageView(this);
        // 10 dp turned into pixels; for example, density 3 gives 30 px of padding on each side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        download.setPadding(padding, padding, padding, padding);
        download.setImageResource(R.drawable.media_download);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(download, rlp);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the shown url, reporting through mHandler.
                ImageLoaderUtils.downloadImage(InteractActivity.this, url, mHandler);
            }
        });
    }

    /**
     * Share title shown while choosing a platform; refreshTitle restores the normal one.
     */
    private void showShareTitle() {
        mTitle.setText(getString(R.string.txt_share));
        mShare.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the flag first so refreshTitle keeps the share title while the dialog is open. Needs
     * mNews loaded, because its abstract or title is passed as the text.
     */
    public void showShareDialog(String name) {
        mShowSahreDialog = true;
        ShareUtils.showShareDialog(InteractActivity.this, name, TextUtils.isEmpty(mNews.getAbs()) ? mNews.getTitle() : mNews.getAbs());
    }
}
