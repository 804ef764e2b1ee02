/*
 * Runs the home screen: a ViewPager of per-channel news fragments kept in step with a channel
 * navigation strip, plus a top menu fragment. initView builds the pager through updateChannel and
 * sets up push, the comment account and broadcast receivers. Swiping a page updates mCurCategory
 * and the strip, and tapping the strip moves the pager through onSelectChannel. After each adapter
 * rebuild, mNavigationIsReset stops onPageSelected from moving the strip until the next global
 * layout reselects mCurCategory. Notification intents and the static waitNews field open news
 * items, and activity results pick a channel, jump to the fourth page or open scan follow-up
 * screens.
 */
package com.ralvazo.ifore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.ralvazo.analytics.PageType;
import cn.jpush.android.api.JPushInterface;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.fragment.TopMenuFragment;
import com.ralvazo.ifore.fragment.homepage.HomeBaseFragment;
import com.ralvazo.ifore.fragment.homepage.HomeRalvazoBBSFragment;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.VersionManager;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.channel.ChannelVo;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.view.HomeChannelNavigation;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		HomeChannelNavigation.HomeChannelDelegate, TopMenuFragment.MenuDelegate {
	/**
	 * Set in initView and cleared in onDestroy, so it holds the live instance or null.
	 */
	public static HomeCActivity homeActivity;
	private HomeChannelNavigation mNavigation;
	private ViewPager mVpNews;
	private HomeAdapter mAdapter;
	/**
	 * Kept across updateChannel so the same channel stays selected after the channel list is
	 * rebuilt.
	 */
	private ChannelVo mCurCategory;
	
	private TopMenuFragment mTopMenuFragment;
	
	/**
	 * True from updateChannel until the navigation's next global layout; while it is set,
	 * onPageSelected leaves the strip alone.
	 */
	private boolean mNavigationIsReset;
	
	
	private CyanCommentTools mCyan;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_home_c;
	}

	@Override
	protected void initView() {
		homeActivity = this;
		mNavigation = (HomeChannelNavigation) findViewById(R.id.nav_home);
		mTopMenuFragment = (TopMenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_menu);
		mVpNews = (ViewPager) findViewById(R.id.vp_home);
		findViewById(R.id.iv_show_channel).setOnClickListener(this);
		findViewById(R.id.iv_show_top_menu).setOnClickListener(this);
		mVpNews.addOnPageChangeListener(this);
		mNavigation.setChannelDelegate(this);
		updateChannel();
		// Keeps one page on each side of the current one alive.
		mVpNews.setOffscreenPageLimit(1);
		
		UmengUpdateAgent.update(this);
		if (AppConfig.OpenPush) {
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
		}
		mCyan = new CyanCommentTools(this,mHandler);
		// Logged-in users get their own comment account, and the login score task is requested;
		// anyone else gets an anonymous comment account.
		if (CommonUtils.isLogin()) {
			UserInfo user = CommonUtils.getUser();
			mCyan.setAccountInfo(user.getUserId(), user.getTruename(),user.getHeadimg());
			VolunteerKit.requestCheckIsVolunteer();
			todayFirstLogin();
		} else {
			mCyan.getAnonymousUserInfo();
		}
		
		if(CommonUtils.isLogin()){
			StatisticUtils.onEvent(this, PageType.Other, "normalLoginIn", null, "normalLoginIn", null);
			StatisticUtils.onProfileSignIn(this, CommonUtils.getUser().getThirdpartId(), CommonUtils.getUId(), null);
		}

		// Paired with the unregisterReceiver call in onDestroy.
		IntentFilter intentFrilter = new IntentFilter();
		intentFrilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, intentFrilter);
		
		// These four actions are handled in handleReceive below.
		registerReceiver("com.ralvazo.ifore.ACTION_LOGIN_OK", "com.ralvazo.ifore.ACTION_LOGOUT_OK",
				"com.ralvazo.ifore.CATEGORIES_ORDER_CHANGE", "com.ralvazo.ifore.SUBSCRIBE_CHANGE");
		
		checkNotification(getIntent());
		// Fires on every layout but acts once per updateChannel, because it clears the flag before
		// reselecting with animation.
		mNavigation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(mNavigationIsReset) {
					mNavigationIsReset = false;
					mNavigation.selectChannel(mCurCategory, true);
				}
			}
		});
	}

	@Override
	protected void loadLocalData() {

	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Only on first creation, so a restored activity does not show the daily dialog or run the
		// update check again.
		if(savedInstanceState==null) {
			CommonUtils.showDaily(this,getSupportFragmentManager());
			VersionManager.checkAutoUpdate(this, getSupportFragmentManager());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkNotification(intent);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		if(CommonUtils.isLogin()){
			VolunteerKit.requestCheckIsVolunteer();
		}if(waitNews!=null) {
			NewsUtils.enterNewsActivity(this, waitNews);
			waitNews = null;
		}
	}

	public static NewsInfo waitNews;
	

	@Override
	protected void onPause() {
		mTopMenuFragment.checkIsClose();
		JPushInterface.onPause(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		homeActivity = null;
		unregisterReceiver(mConnectionReceiver);
		super.onDestroy();
	}
	
	
	/**
	 * On every connectivity change the wifi flag is refreshed, and when connected the comment
	 * account (user or anonymous) is set again.
	 */
	private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			AppConfig.isWifi = CommonUtils.isConnnectedInWifi(getApplicationContext());
			if(CommonUtils.isConnnected(getApplicationContext())){
				if (CommonUtils.isLogin()) {
					UserInfo user = CommonUtils.getUser();
					mCyan.setAccountInfo(user.getUserId(), user.getTruename(),
							user.getHeadimg());
				} else {
					mCyan.getAnonymousUserInfo();
				}
			}
		}
	};
	
	/**
	 * Looks the menu up by tag, whereas initView finds it by id; returns null if no fragment
	 * carries that tag.
	 */
	protected TopMenuFragment getTopMenu() {
		return (TopMenuFragment) getSupportFragmentManager().findFragmentByTag("TopMenuFragment");
	}
	
	private void todayFirstLogin() {
		requestSocre(ScoreRequest.TaskType.LOGIN);
	}
	

	/**
	 * Rebuilds the adapter and keeps the current channel where it can. With list [A,B,C] and
	 * mCurCategory B, indexOf gives 1, so the pager moves to page 1 and mCurCategory becomes the
	 * list's own B. If B was removed, indexOf gives -1, which is clamped to 0. If mCurCategory is
	 * null, page 0 is used and the first channel is selected on the strip without animation.
	 */
	private void updateChannel() {
		List<ChannelVo> channelList = ChannelManager.getInstance().getAllShowChannels();
		mAdapter = new HomeAdapter(getSupportFragmentManager(), channelList);
		mVpNews.setAdapter(mAdapter);
		mNavigation.setChannelList(mAdapter.getChannels());
		if(channelList!=null&&!channelList.isEmpty()) {
			int curIndex = Math.max(0, channelList.indexOf(mCurCategory));
			if(mCurCategory != null)
				mCurCategory = channelList.get(curIndex);
			mVpNews.setCurrentItem(curIndex, false);
		}
		mNavigationIsReset = true;
		if(mCurCategory == null&&channelList!=null&&!channelList.isEmpty()) {
			mCurCategory = channelList.get(0);
			mNavigation.selectChannel(mCurCategory, false);
		}
	}

	/**
	 * Copies the given channels into its own list, so a null list yields an empty adapter.
	 */
	class HomeAdapter extends FragmentPagerAdapter {
		List<ChannelVo> channels = new ArrayList<ChannelVo>();
		/**
		 * Maps a channel id to the item id it was first given, so a channel keeps the same item id
		 * for as long as this adapter lives.
		 */
		Map<String, Long> itemIdPools = new HashMap<String, Long>();

		public HomeAdapter(FragmentManager fm,List<ChannelVo> channels) {
			super(fm);
			if(channels!=null)
				this.channels.addAll(channels);
		}
		
		public List<ChannelVo> getChannels() {
			return channels;
		}

		@Override
		public Fragment getItem(int position) {
			ChannelVo channel = channels.get(position);
			return HomeBaseFragment.createInstance(channel);
		}

		/**
		 * FragmentPagerAdapter uses this id to find a page's existing fragment, so each channel
		 * needs a distinct id. If "y" hashes to 5 and 5 is already taken by another channel, then
		 * 6 is tried, and so on until a free value is found. Positions outside the list return 0.
		 */
		@Override
		public long getItemId(int position) {
			long id = 0l;
			
			if (channels != null && position < channels.size()) {
				ChannelVo channel = channels.get(position);

				if (itemIdPools.containsKey(channel.getId())) {
					id = itemIdPools.get(channel.getId());
				} else {
					// stable id per channel, bumped until it collides with no other channel's id
					id = channel.getId().hashCode();
					while (itemIdPools.containsValue(id)) {
						id++;
					}
					itemIdPools.put(channel.getId(), id);
				}
			}
			return id;
		}

		@Override
		public int getCount() {
			return channels == null ? 0 : channels.size();
		}
		
		/**
		 * Updated whenever the pager sets its primary page; change() reads it.
		 */
		private Fragment currentFragment;
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			currentFragment  = (Fragment) object;
			super.setPrimaryItem(container, position, object);
		}
	}

	private void showChennelMenu(){
		// Passes the strip's current channel id, or null when nothing is selected.
		ChannelManager.openChannelMenu(this, mNavigation.getCurItem()==null?null:mNavigation.getCurItem().getId());
	}

	private void showTopMenu() {
		mTopMenuFragment.popupMenu();
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (R.id.iv_show_channel == id) {
			showChennelMenu();
		} else if (R.id.iv_show_top_menu == id) {
			showTopMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a channel id was handed back for selection
		if (4116 ==requestCode&& 4096==resultCode) {
			final String channelId = data.getStringExtra("select");
			// Runs on a later turn of the message loop; if no channel matches the returned id,
			// nothing changes.
			mVpNews.post(new Runnable() {
				public void run() {
					List<ChannelVo> channels = mAdapter.getChannels();
					if(channels!=null){
						final int len = channels.size();
						for (int i = 0; i < len; i++) {
							ChannelVo channelVo = channels.get(i);
							if(TextUtils.equals(channelVo.getId(), channelId)){
								mAdapter.notifyDataSetChanged();
								mVpNews.setCurrentItem(i);
								mNavigation.selectChannel(channelVo, false);
								break;
							}
						}
					}
					
				}
			});
		}
		
		// Any non-zero result for request 4117 jumps to the forum page; a missing extra gives id
		// -1.
		if(4117==requestCode&&resultCode!=0){
			int id = data.getIntExtra("enorthid", -1);
			change( id);
		}
		
		// These two branches check the result code alone, for any request code.
		if(resultCode==MipcaCaptureActivity.REQUEST_CODE_REGIST){
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("scan", "registe");
			intent.putExtra("qrRusult", data.getStringExtra("qrRusult"));
			startActivity(intent);
		}else if(resultCode==MipcaCaptureActivity.REQUEST_CODE_SCORE){
			Intent intent=new Intent();
			intent.setClass(this, MyScoreActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Jumps to the fourth page and passes the id to it if it is the BBS page. The id is passed in a
	 * posted step, after setPrimaryItem has run for the new page.
	 */
	public void change(int id) {

		mVpNews.setCurrentItem(3);
		final int plateId = id;
		mVpNews.post(new Runnable() {
			public void run() {
				if(mAdapter.currentFragment instanceof HomeRalvazoBBSFragment){
					((HomeRalvazoBBSFragment)mAdapter.currentFragment).setmCurrentPlate(plateId);
				}
			}
		});
	
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		// An order or subscription change rebuilds the pager, while login and logout return to the
		// first page, and logout also switches to an anonymous comment account.
		if (TextUtils.equals("com.ralvazo.ifore.CATEGORIES_ORDER_CHANGE", intent.getAction())||TextUtils.equals("com.ralvazo.ifore.SUBSCRIBE_CHANGE", intent.getAction())) {
			updateChannel();
		} else if (TextUtils.equals("com.ralvazo.ifore.ACTION_LOGIN_OK", intent.getAction())) {
			mVpNews.setCurrentItem(0, false);
		} else if (TextUtils.equals("com.ralvazo.ifore.ACTION_LOGOUT_OK", intent.getAction())) {
			mCyan.getAnonymousUserInfo();
			mVpNews.setCurrentItem(0, false);
		}
	}
	

	@Override
	public void onChangeNoImage() {
	}

	@Override
	public void changeNight() {
	}
	
	@Override
	public void onBackPressed() {
		if (mTopMenuFragment.isShow()) {
			mTopMenuFragment.dissmissMenu();
		}
		else {
			long curruntTime = System.currentTimeMillis();
			// With mClickBackTime at 0, a press at t=10000 stores 10000 and shows the toast. A
			// press at 11500 differs by 1500, which is under 2000, so the app exits. A press at
			// 13000 would instead store a new time and show the toast again.
			if(curruntTime>mClickBackTime){
				// a second back press within 2 seconds exits the app
				if (curruntTime - mClickBackTime < 2000) {
					// Finishes the activity, records the kill, then ends the process.
					finish();
					DataCountUtils.onkillProcess(this);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else {
					mClickBackTime = curruntTime;
					mSkin.showToast(getString(R.string.txt_again_click_exit));
				}
			}
		}
	}
	
	/**
	 * Time of the last back press that showed the toast; 0 before the first press.
	 */
	private long mClickBackTime;

	/**
	 * Acts only on intents whose "setting" extra is "news" and that carry a "json" extra. Missing
	 * JSON fields become empty strings through optString, and malformed JSON is printed and
	 * ignored.
	 */
	private void checkNotification(Intent intent){
		if(intent!=null&&"news".equals(intent.getStringExtra("setting"))){
			String jsonStr = intent.getStringExtra("json");
			if(jsonStr!=null){
				try {
					JSONObject obj = new JSONObject(jsonStr);
					String newsId = obj.optString("newsid");
					String newsType = obj.optString("type");
					
					NewsInfo news = new NewsInfo();
					news.newsid = newsId;
					news.newstype = newsType;
					NewsUtils.enterNewsActivity(this, news);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// While the reset flag is set, only mCurCategory changes; the layout listener moves the
		// strip later.
		List<ChannelVo> channels = mAdapter.getChannels();
		if(channels!=null){
			mCurCategory = channels.get(index);
			if(!mNavigationIsReset)
			mNavigation.selectChannel(mCurCategory, true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Returns true only when the channel is in the adapter's list; the resulting page change then
	 * reaches onPageSelected.
	 */
	@Override
	public boolean onSelectChannel(ChannelVo channel) {
		List<ChannelVo> channels = mAdapter.getChannels();
		if(channel!=null){
			int index = channels.indexOf(channel);
			if(index>=0){
				mVpNews.setCurrentItem(index);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
		
	}
}
