/*
 * Shows the news list of one category in a HomeCategoryNewsFragment and lets the user subscribe to
 * or unsubscribe from it through the title bar's right icon. The icon is drawn from
 * ChannelManager's subscription state on start, after each subscribe result and in handleReceive.
 * subscribe sends a SubscribeRequest asking for the opposite of the current state and disables the
 * icon until that request finishes. subscribeSuccess announces the outcome with a broadcast.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.homepage.HomeCategoryNewsFragment;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.utils.MessageWhats;

public class CategoryNewsActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_CATEGORY_NAME = "categoryname";
	public static final String KEY_CATEGORY_ID = "categoryid";
	public static final String KEY_CATEGORY_ICON = "categoryicon";
	public static final String KEY_CATEGORY_BACKGROUD = "categorybg";
	public static final String KEY_CATEGORY_ABS = "categoryabs";
	
	public static final String KEY_CATEGORY_TYPE = "categorytype";

	private String mCategoryName;

	private String mCategoryId;

	private ImageView mRightImg;

	/**
	 * Only the name and id extras are set here; the icon, background, abstract and type keys are
	 * not filled by this launcher.
	 */
	public static void startMe(Context c, String categoryId, String categoryName) {
		Intent i = new Intent(c, CategoryNewsActivity.class);
		i.putExtra(KEY_CATEGORY_NAME, categoryName);
		i.putExtra(KEY_CATEGORY_ID, categoryId);
		c.startActivity(i);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_category_news;
	}

	@Override
	protected void initView() {
		mCategoryName = getIntent().getStringExtra(KEY_CATEGORY_NAME);
		mCategoryId = getIntent().getStringExtra(KEY_CATEGORY_ID);
		
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
		mRightImg = (ImageView) findViewById(R.id.title_bar_right_img);
		title.setText(mCategoryName);
		
		mRightImg.setOnClickListener(this);
		

		Fragment f = HomeCategoryNewsFragment.newInstance(HomeCategoryNewsFragment.class,
				"HomeCategoryNewsFragment", mCategoryId, false);
		getSupportFragmentManager().beginTransaction().replace(R.id.fralay_content, f).commit();
		
		//频道收藏的状态设置
		updateSubscribeStat();
		
		// Registers for the add, remove and image refresh actions; handleReceive redraws the icon
		// for any of them, so a change made elsewhere shows here too.
		registerReceiver("com.ralvazo.ifore.ACTION_ADDSUB_OK", "com.ralvazo.ifore.ACTION_REMOVESUB_OK",
				           "com.ralvazo.ifore.ACTION_REFRESH_SUBIMG");
		
		StatisticUtils.onEvent(this, PageType.Channel, "categoryList", mCategoryId, "channelListEnter",  null);
	}

	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		
		updateSubscribeStat();
	}

	@Override
	protected void loadLocalData() {
	}
	
	
	////////////////////////////频道收藏的状态设置///////////////////////////
	
	
	private void updateSubscribeStat() {
		mRightImg.setImageResource(ChannelManager.getInstance().isSub(mCategoryId)
				? R.drawable.zimeiti_yidingyue : R.drawable.zimeiti_dingyue);
	}
	
	
	/**
	 * Disabling the icon stops a second tap from sending another request while one is pending; it
	 * is enabled again when a REQUEST_FINISH message carries a SubscribeRequest. The flag is true
	 * when the category is not yet subscribed, so a tap on a subscribed category asks for removal.
	 */
	private void subscribe() {
		mRightImg.setEnabled(false);
		
		// 如果当前是已经订阅，表示 “取消订阅”
		// 否则（未订阅状态），表示要“添加订阅”
	    SubscribeRequest request = new SubscribeRequest(mCategoryId, 
	    		!ChannelManager.getInstance().isSub(mCategoryId));
	    
        sendRequest(request);
	}
	
	/**
	 * stat 0 takes the removal branch and any other value the add branch. The icon is redrawn from
	 * ChannelManager's state, not from stat.
	 */
	private void subscribeSuccess(int stat ) {
		// 更新收藏按钮
		updateSubscribeStat();
		if (stat == 0) {
			// 取消订阅成功
			showMessage(getString(R.string.txt_remove_subscribe_success));
			

			// 发送广播
			sendBroadcast("com.ralvazo.ifore.ACTION_REMOVESUB_OK");
			
			
		} else {
			// 订阅成功
			showMessage(getString(R.string.txt_subscribe_success));
			
			
			// 发送广播
			sendBroadcast("com.ralvazo.ifore.ACTION_ADDSUB_OK");
		}
	}
	
	
	
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Code 5 is handled as an add (stat 1) and 6 as a removal (stat 0); 61445 closes progress
		// and shows the subscribe failure text, while 61446 only closes progress.
		switch (msg.what) {
		case 5:
			subscribeSuccess(1);
			break;
		case 6:
			subscribeSuccess(0);
			break;
		case MessageWhats.REQUEST_FINISH:
			if (msg.obj instanceof SubscribeRequest) {
				mRightImg.setEnabled(true);
			}
			break;

		case 61445:
			mSkin.dissProgress();
			showMessage(getString(R.string.txt_subscribe_fail));
			break;
		case 61446:
			mSkin.dissProgress();
			break;

		default:
			break;
		}
	}
	
	
	///////////////////////////频道收藏的状态设置/////////////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;

			case R.id.title_bar_right_img: {
				// 收藏
				subscribe();
				break;
			}
		}
	}

}
