/*
 * Subscription browsing screen that shows the categories of the selected tab in a grid through
 * SubCategoryAdapter, with title-bar buttons to close it or open the already-subscribed screen.
 * Before it leaves for another screen, the mRefreshGird flag is set. onResume then rebuilds the
 * grid when that flag is set, so changes made elsewhere show on return. Request results come back
 * as messages in handleMessage: a plain grid redraw, subscribe or unsubscribe success (redraw plus
 * a broadcast), or a failure toast.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.SubCategoryAdapter;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.net.cms.GetSubListRequest;
import com.ralvazo.ifore.utils.channel.ChannelManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener, SubCategoryAdapter.SubCategoryCallback {

	private LinearLayout mTabLayout;
	private GridView mGvCategory;
	private SubCategoryAdapter mAdapter;
	private List<CategoryListResultBean> mCategoryList;
	/**
	 * Index of the selected tab, used for both mCategoryList and mTabLines, so each must hold at
	 * least mCurrentIndex + 1 entries when refreshGrid runs.
	 */
	private int mCurrentIndex;
	private CategoryListResultBean mCurCategory;
	private View[] mTabLines;
	private Set<String> requestingList = new HashSet<>();

	/**
	 * Set before starting another activity and cleared only by a successful refreshGrid, so the
	 * grid is rebuilt once on the next onResume.
	 */
	private boolean mRefreshGird;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_subscribe;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mRefreshGird) {
			refreshGrid();
		}
	}

	@Override
	protected void loadLocalData() {
	}
	
	private void requestSub() {
		GetSubListRequest request = new GetSubListRequest();
		sendRequest(request);
	}

	private void refreshTab() {
	}


	/**
	 * On an empty category list nothing happens and mRefreshGird stays set, so the next onResume
	 * tries again; otherwise the flag is cleared first.
	 */
	private void refreshGrid() {
		if (!mCategoryList.isEmpty()) {
			mRefreshGird = false;
			mCurCategory = mCategoryList.get(mCurrentIndex);
			mTabLines[mCurrentIndex].setVisibility(View.VISIBLE);
			// A new adapter is built for the current category rather than notifying the old one,
			// so a changed mCurrentIndex takes effect.
			mAdapter = new SubCategoryAdapter(this, mCurCategory);
			mGvCategory.setAdapter(mAdapter);
		}
	}

	private void goSubscribed() {
		mRefreshGird = true;
		startActivity(new Intent(this, SubscribeAlreadyActivity.class));
	}

	@Override
	public void openCategoryNews(String categoryName, ICategory bean) {
		// Flagged before leaving so the grid is rebuilt when the user comes back from the category
		// news screen.
		mRefreshGird = true;
		ChannelManager.showCategoryNews(this, bean.getCategoryName(), bean.getCategoryId());
	}

	@Override
	public void subscribe(ICategory bean, ImageView statImg) {
	}

	private void addSub() {
		// Uses mAdapter directly, so this must only run after refreshGrid has created an adapter.
		mSkin.showMessage(getString(R.string.txt_subscribe_success), false, null);
		mAdapter.notifyDataSetChanged();
		// Other receivers listening for this action learn that a subscription was added; remvoeSub
		// sends the matching remove action.
		sendBroadcast("com.ralvazo.ifore.ACTION_ADDSUB_OK");
	}

	private void remvoeSub() {
		mAdapter.notifyDataSetChanged();
		sendBroadcast("com.ralvazo.ifore.ACTION_REMOVESUB_OK");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;
		case R.id.title_bar_right_img:
			goSubscribed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			// The adapter exists only after refreshGrid has run once, so a redraw message arriving
			// earlier is ignored.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 5:
			addSub();
			break;
		case 6:
			remvoeSub();
			break;
		case 61445:
			showMessage(getString(R.string.txt_subscribe_fail));
			break;

		case 61446:
			showMessage(getString(R.string.txt_remove_subscribe_fail));
			break;
		}
	}

}
