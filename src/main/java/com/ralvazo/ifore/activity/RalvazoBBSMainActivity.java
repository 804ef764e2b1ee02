/*
 * Shows the BBS home list by embedding a HomeRalvazoBBSFragment whose arguments carry
 * isBBSActivity set to true. It also sets a fixed title-bar text and closes the screen when the
 * title-bar back icon is tapped. initView does all the setup; the activity keeps no state of its
 * own at run time.
 */
package com.ralvazo.ifore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.enorthbbs.Bulletin;
import com.ralvazo.ifore.bean.enorthbbs.Plate;
import com.ralvazo.ifore.fragment.RalvazoBBSSelectPlateDialogFragment;
import com.ralvazo.ifore.fragment.homepage.HomeBaseFragment;
import com.ralvazo.ifore.fragment.homepage.HomeRalvazoBBSFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts HomeRalvazoBBSFragment in BBS mode; the other fields are not touched by the code shown.
 */
public class RalvazoBBSMainActivity extends BaseActivity implements
		View.OnClickListener {


	private TextView mTvPlateName;
	private ImageView mIvPlateIcon;
	private PullToRefreshListView mLvBulletin;
	private List<Bulletin> mBulletins = new ArrayList<Bulletin>();
	/** 所有板块 */
	private List<Plate> mPlates = new ArrayList<Plate>();
	private boolean isPlateLoading = false;
	/**当前加载页码，从0开始*/
	private int mPageIndex = 0;
	/**当前板块*/
	private Plate mCurrentPlate;
	private RalvazoBBSSelectPlateDialogFragment mSelectPlateDialog;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ralvazo_bbs_main;
	}

	@Override
	protected void initView() {
		HomeRalvazoBBSFragment fragment = HomeBaseFragment.newInstance(HomeRalvazoBBSFragment.class, "HomeRalvazoBBSFragment", "", false);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBBSActivity", true);
		fragment.setArguments(bundle);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace swaps out whatever fragment already sits in fralay_content, so the container
		// holds only this one instance.
		ft.replace(R.id.fralay_content, fragment);
		// commitAllowingStateLoss does not throw if the activity state was already saved, but such
		// a commit can then be lost when the state is restored.
		ft.commitAllowingStateLoss();
		
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		tvTitle.setText("志愿交流");
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
	}

	@Override
	protected void loadLocalData() {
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

}
