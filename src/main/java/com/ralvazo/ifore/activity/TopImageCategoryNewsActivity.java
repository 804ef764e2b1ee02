/*
 * News list for one category, whose id comes from an intent extra, with an animated header over a
 * pull-to-refresh list and a subscribe toggle icon. initView builds a header layout, attaches the
 * adapter and listeners, paints the icon, and posts startRefreshing so the first load runs through
 * onRefresh. When startLineId is "1" a response replaces the data and pulls out the quick-access
 * item; later responses are appended. Scroll events feed the first child's top to the animated
 * header. Subscription toggles through SubscribeRequest, and the icon is repainted from
 * ChannelManager when the request finishes.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.HomeNewsSmallAdapter;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.view.news.AnimCategoryHeaderView;
import com.ralvazo.ifore.view.news.CategoryHeaderView;
import com.ralvazo.ifore.view.news.QuickEnterNewsView;
import com.ralvazo.ifore.view.pullrefreshlistview.OnRefreshListListener;
import com.ralvazo.ifore.view.pullrefreshlistview.PullRefreshListView;
import com.ralvazo.ifore.view.pullrefreshlistview.RoteLoadingLayout;

import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class TopImageCategoryNewsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, OnRefreshListListener {

  /**
   * Number of items asked for in each list request.
   */
  static final int PAGE_SIZE = 15;
  static final String EXTRA_CATEGORY_ID = "categoryid";
  private AnimCategoryHeaderView mAnimHedaer;
  private PullRefreshListView mListView;
  /**
   * Paging cursor: "1" means the first page; afterwards it holds the line id of the last item
   * loaded.
   */
  private String startLineId = "1";
  private HomeNewsSmallAdapter mAdapter;
  private CategoryHeaderView mCategoryHeaderView;
  private QuickEnterNewsView mQuckEnterView;
  private LinearLayout mHeader;
  private ImageView mIvSub;
  /**
   * Set when a subscribe request is accepted for sending and cleared when that request's finish
   * message arrives.
   */
  private boolean isSubscribing = false;
  private String mCategoryId;
  private View mTitleRoot;

  /**
   * Launches this screen for the given category id, which initView reads back from
   * EXTRA_CATEGORY_ID.
   */
  public static void startMe(Context context, String categoryid) {
    Intent intent = new Intent(context, TopImageCategoryNewsActivity.class);
    intent.putExtra(EXTRA_CATEGORY_ID, categoryid);
    context.startActivity(intent);
  }

  @Override protected int getContentLayout() {
    return R.layout.activity_top_image_category_news;
  }

  @Override protected void initView() {

    mCategoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
    mListView = (PullRefreshListView) findViewById(R.id.pullLv);
    mIvSub = (ImageView) findViewById(R.id.iv_sub);
    mAnimHedaer = (AnimCategoryHeaderView) findViewById(R.id.anim_header);
    mTitleRoot = findViewById(R.id.relay_title);
    mCategoryHeaderView = new CategoryHeaderView(this);
    mQuckEnterView = new QuickEnterNewsView(this);
    // The category header is INVISIBLE, so it still takes its space, while the quick-enter view is
    // GONE and takes none until updateHeader finds a quick-access item.
    mCategoryHeaderView.setVisibility(View.INVISIBLE);
    mQuckEnterView.setVisibility(View.GONE);

    mHeader = new LinearLayout(this);
    mHeader.setOrientation(LinearLayout.VERTICAL);
    mHeader.addView(mCategoryHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    mHeader.addView(mQuckEnterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    // The looked-up category is handed only to the animated header; the list requests use
    // mCategoryId alone.
    CategoryListResultBean category = ChannelManager.getInstance().getCategoryById(mCategoryId);

    mAdapter = new HomeNewsSmallAdapter(this, false);
    mListView.setAdapter(mAdapter);
    mAnimHedaer.setCategory(category);
    mListView.setOnScrollListener(this);
    mListView.setAnimHeader(mHeader);
    mListView.setOnRefreshListListener(this);
    mListView.setLoadMoreLayout(RoteLoadingLayout.createDefaultLoadMoreLayout(this));
    ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
    // With a multiply of 0 and an add of 0xFF on each color channel, every pixel of the back icon
    // becomes white while its alpha is kept; updateSubState uses the same filter for the
    // unsubscribed icon.
    ColorFilter cf = new LightingColorFilter(0xFF000000, 0xFFFFFFFF);
    ivBack.setColorFilter(cf);
    ivBack.setOnClickListener(this);
    mIvSub.setOnClickListener(this);
    updateSubState();
    mAnimHedaer.reset();
    // Posted so that refreshing starts after the list is attached, which calls onRefresh and sends
    // the first request.
    mListView.post(new Runnable() {
      @Override
      public void run() {
        mListView.startRefreshing();
      }
    });
  }

  /**
   * Takes the first quick-access item out of the list so the adapter does not show it as a normal
   * row, then gives it the node type of the next row. For example, [Q, B, C] leaves [B, C] and Q
   * gets B's node type. A null list or one with no match hides the quick-enter view.
   */
  protected void updateHeader(List<CategoryNewsListResultBean> list) {
    CategoryNewsListResultBean quick = null;
    if (list != null) {
      for (CategoryNewsListResultBean bean : list) {
        // node type of the quick access entry
        if (4000000L == bean.getNodetype()) {
          quick = bean;
          break;
        }
      }
      list.remove(quick);
    }

    if (quick != null) {
      if (!list.isEmpty()) {
        quick.setNextNoedeType(list.get(0).nodetype);
      }
      mQuckEnterView.setVisibility(View.VISIBLE);
      mQuckEnterView.setCategoryNewsListResultBean(quick);
    } else {
      mQuckEnterView.setVisibility(View.GONE);
    }
  }

  @Override protected void loadLocalData() {

  }

  @Override
  protected void handleMessage(Message msg) {
    // 4098 is handled here only, without the base handler
    if (MessageWhats.REQUEST_NETKORK_NOT_CONNCATION != msg.what) {
      super.handleMessage(msg);
    }
    switch (msg.what) {
      case 3:
        onLoadNews((List<CategoryNewsListResultBean>) msg.obj);
        break;
      // errorMsg is shown only for failed news requests; its text was chosen by onRefresh or
      // loadMore, so it says whether a reload or a load-more failed.
      case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION: {
        if (msg.obj instanceof GetCategoryNewsListRequest) {
          if (errorMsg != null) {
            showMessage(errorMsg);
          }
        }
        break;
      }
      case (61443): {
        if (msg.obj instanceof GetCategoryNewsListRequest) {
          if (errorMsg != null) {
            showMessage(errorMsg);
          }
        }
        break;
      }
      // A finished news request stops the list spinner; a finished subscribe request clears the
      // flag and repaints the icon from ChannelManager's current state.
      case MessageWhats.REQUEST_FINISH: {
        if (msg.obj instanceof GetCategoryNewsListRequest) {
          mListView.onRefreshComplate();
        } else if (msg.obj instanceof SubscribeRequest) {
          isSubscribing = false;
          updateSubState();
        }
        break;
      }
      case 61445: {
        // Unlike the success branches, this failure toast uses a literal string instead of a
        // resource.
        showMessage("订阅失败");
        break;
      }
      case 5: {
        showMessage(getString(R.string.txt_subscribe_success));
        break;
      }
      case 6: {
        showMessage(getString(R.string.txt_remove_subscribe_success));
        break;
      }
    }
  }

  /**
   * When the first row is scrolled off or the list is empty, Integer.MIN_VALUE is passed as the
   * offset. Otherwise the first child's top is passed, for example -120 after scrolling 120 pixels
   * up.
   */
  void updateTitleLayout() {
    int firstPosition = mListView.getFirstVisiblePosition();
    if (firstPosition > 0 || mListView.getChildCount() == 0) {
      mAnimHedaer.setNewsListOffset(Integer.MIN_VALUE);
    } else {
      View view = mListView.getChildAt(0);
      int headerY = view.getTop();
      mAnimHedaer.setNewsListOffset(headerY);
    }
  }

  void onLoadNews(List<CategoryNewsListResultBean> list) {
    // The cursor is checked before it is updated below, so the first page's response replaces the
    // data and runs updateHeader.
    if ("1".equals(startLineId)) {
      updateHeader(list);
      mAdapter.setData(list);
      mListView.setAdapter(mAdapter);
    } else {
      mAdapter.addData(list);
    }
    // A null or empty response leaves the cursor unchanged, so the next load-more asks for the
    // same page again.
    if (list != null && !list.isEmpty()) {
      startLineId = list.get(list.size() - 1).getLineid();
    }
  }

  void requestNews() {
    GetCategoryNewsListRequest request = new GetCategoryNewsListRequest(mCategoryId, startLineId, PAGE_SIZE);
    sendRequest(request);
  }

  void clickSub() {
    if (!CommonUtils.isConnnected(this)) {
      showMessage(getString(R.string.txt_network_not_conncation));
    } else if (sendRequest(new SubscribeRequest(mCategoryId, !ChannelManager.getInstance().isSub(mCategoryId)))) {
      isSubscribing = true;
    }
  }

  void updateSubState() {
    // Subscribed shows the selected, unfiltered icon; unsubscribed shows the unselected icon
    // tinted white.
    if (ChannelManager.getInstance().isSub(mCategoryId)) {
      mIvSub.setSelected(true);
      mIvSub.clearColorFilter();
    } else {
      ColorFilter cf = new LightingColorFilter(0xFF000000, 0xFFFFFFFF);
      mIvSub.setSelected(false);
      mIvSub.setColorFilter(cf);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Called on every scroll event, so the header offset follows the list continuously.
    updateTitleLayout();
  }

  /**
   * Failure text for the current list request, replaced before each reload or load-more.
   */
  String errorMsg;

  @Override public void onRefresh(PullRefreshListView listView) {
    errorMsg = "获取数据失败";
    // The cursor is reset before the request so it asks for the first page and onLoadNews replaces
    // the list.
    startLineId = "1";
    requestNews();
  }

  @Override public void loadMore(PullRefreshListView listView) {
    // Keeps the current cursor, so the response is appended after the loaded items.
    errorMsg = "加载更多数据失败";
    requestNews();
  }


  @Override
  public void onClick(View v) {

    int id = v.getId();
    if (R.id.iv_back == id) {
      onBackPressed();
    } else if (R.id.iv_sub == id) {
      clickSub();
    }
  }
}
