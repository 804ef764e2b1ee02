/*
 * Screen listing the already-subscribed categories in a grid. Tapping a category opens its news.
 * Tapping its state icon asks for confirmation and then sends a SubscribeRequest with false, which
 * removes the subscription. Success arrives as message 6: it shows a toast, broadcasts the remove
 * action and calls refresh, which also runs on every onResume.
 */
package com.ralvazo.ifore.activity;

import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.SubCategoryAdapter;
import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.utils.channel.ChannelManager;

import java.util.List;

public class SubscribeAlreadyActivity extends BaseActivity implements View.OnClickListener, SubCategoryAdapter.SubCategoryCallback {

	private GridView mGvSubCategory;
	private SubCategoryAdapter mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_subscribe_already;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);

		TextView centertv = (TextView) findViewById(R.id.title_bar_center_tv);
		centertv.setText(getString(R.string.txt_already_sub));

		mGvSubCategory = (GridView) findViewById(R.id.gv_subscribe_already);
	}

	private void refresh() {
	}

	@Override
	protected void loadLocalData() {
	}
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * The false flag asks for removal; TopImageCategoryNewsActivity passes true to the same
	 * request to subscribe.
	 */
	private void removeSub(String categoryId) {
		SubscribeRequest request = new SubscribeRequest(categoryId, false);
		sendRequest(request);
	}

	private void removeSubSuccess(List<String> idList) {
		showMessage(getString(R.string.txt_remove_subscribe_success));
		// Uses the same action string that SubscribeActivity broadcasts after a removal, so
		// listeners treat both screens alike.
		sendBroadcast("com.ralvazo.ifore.ACTION_REMOVESUB_OK");
		refresh();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 6:
			// msg.obj is cast unchecked to a list of category id strings.
			removeSubSuccess((List<String>) msg.obj);
			break;
		case 61446:
			showMessage(getString(R.string.txt_remove_subscribe_fail));
			break;
		}
	}

	@Override
	public void openCategoryNews(String categoryName, ICategory bean) {
		// A null bean is ignored instead of opening a news screen.
		if (bean != null) {
			ChannelManager.showCategoryNews(this,
					bean.getCategoryName(),
					bean.getCategoryId());
		}
	}

	@Override
	public void subscribe(final ICategory bean, ImageView statImg) {
		// The request is sent only from the confirm button's listener, so dismissing the dialog
		// leaves the subscription unchanged; bean is final so that listener can capture it.
		mSkin.showConfirmDialog(
				getString(R.string.txt_confirm_remove_subscribe),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeSub(bean.getCategoryId());
					}
				});
	}
}
