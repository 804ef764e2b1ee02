/*
 * Decides what the launch screen shows before opening HomeCActivity. If that home screen already
 * exists it opens it at once. Otherwise it shows the guide pager for a new version, or else arms a
 * 3-second fallback to home. It also requests start-page data, whose reply (message 3844) reaches
 * onLoadAd. onLoadAd reuses or downloads a cached ad image and then calls showAdImage, directly or
 * through message 3851. A shown ad cancels the fallback, and mCooddownRunnable counts down to home
 * unless the user skips or taps the ad.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.StartPage;
import com.ralvazo.ifore.net.GetStartPageRequest;
import com.ralvazo.ifore.net.user.GetSginInfoRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DownloadUtils;
import com.ralvazo.ifore.utils.FileUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.ralvazo.ifore.viewpagerindicator.PageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class LuncherActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * These type strings are compared with StartPage.getNewsType() in the ad click handler to pick
	 * what a tap opens.
	 */
	private final String IMAGE_TYPE_AD = "Ad";

	private final String IMAGE_TYPE_NORMAL = "NewsTypeNormal";

	private final String IMAGE_TYPE_DONLOAD="Newstypedownload";

	/**
	 * Delay before mEmptyRunnable opens home when no guide is shown and no ad replaces it.
	 */
	private static int TIME_TO_WAITE = 3000;

	private View mEnterView;

	private StartPage mStartPage;
	private ViewPager mViewPager;

	private PageIndicator mIndicator;

	private ImageView ivAd;
	private TextView mJumpTxt;

	/**
	 * Guide pages in display order; the enter view appears once the last one is reached.
	 */
	static final int GUIDE_IMGS[] = { R.drawable.guiid1, R.drawable.guiid2,
			R.drawable.guiid3, R.drawable.guiid4, R.drawable.guiid5, };

	private int[] getGuideImgs;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_luncher;
	}

	@Override
	protected void initView() {
        // When HomeCActivity.homeActivity is set, no launch views are bound and no requests are
        // sent.
        if(HomeCActivity.homeActivity != null){
            openHome();  
        }else{
        	mIndicator = (PageIndicator) findViewById(R.id.guideView_indicator);
		    mViewPager = (ViewPager) findViewById(R.id.guideView);
		
		    mEnterView = findViewById(R.id.relay_luncher_enter);
		    mJumpTxt = (TextView) findViewById(R.id.tv_luncher_jump);
		
		    ivAd = (ImageView) findViewById(R.id.iv_luncher_ad);
		    View mEnterBtn = findViewById(R.id.ib_luncher_enter);
		    mEnterBtn.setOnClickListener(this);
		    mEnterView.setOnClickListener(this);
		    mJumpTxt.setOnClickListener(this);
		
		    if (!checkShowGuide()) {
			    // Only without the guide: the guide has no timer and stays until the user taps
			    // enter or skip.
			    mHandler.postDelayed(mEmptyRunnable, TIME_TO_WAITE);
		    }
			sendRequest(new GetStartPageRequest());
            // 是否显示小日期
            if (AppConfig.isShowDaily()) {
                sendRequest(new GetSginInfoRequest());
            }
        }
	}

	@Override
	protected void loadLocalData() {

	}

	@Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

	@Override
	protected void onDestroy() {
		// The view drops the bitmap before it is recycled, so it never draws a recycled bitmap.
		if (ivAd != null) {
			ivAd.setImageBitmap(null);
		}
		if (mAdBm != null) {
			mAdBm.recycle();
		}
		super.onDestroy();
	}
    /**
     * Wall-clock deadline in ms at which the countdown opens home, set when the fade-in starts.
     */
    private long mTime;
	//广告图片存在时间
	private int mWaiteTime;
	private Bitmap mAdBm;
	private boolean showAdImage() {
		// Returns false while the guide pager has an adapter or before a start page has arrived,
		// so the guide takes precedence over the ad.
		if (mViewPager.getAdapter() == null && mStartPage != null) {
			try {
				// Same file name that onLoadAd checks and downloads to.
				File downloadFile = new File(FileUtils.getImageDir(),"ifore_start_img.jpg");
				//图片停留时间
				mWaiteTime = 3000;
				//图片下载完成
				if (downloadFile.exists()) {
					mJumpTxt.setVisibility(View.VISIBLE);
					try {
						mAdBm = BitmapFactory.decodeFile(downloadFile
								.getAbsolutePath());
						ivAd.setImageBitmap(mAdBm);
					} catch (Exception e) {
					}
					//需要停留的时间
					mWaiteTime = Math.min(
							Integer.valueOf(mStartPage.getTime().replace("s",
									"")) * 1000, 5000);
					// The wait computed above comes from the start page's time. For example, "3s"
					// gives 3 × 1000 = 3000 ms, while "8s" gives 8000, capped at 5000, so the
					// label shows 3 or 5. A non-numeric time throws and is caught below.
					mJumpTxt.setText(getString(R.string.txt_luncher_jump_ad,
							mWaiteTime / 1000));
					// Hidden until the fade-in's onAnimationStart makes it visible again.
					ivAd.setVisibility(View.GONE);
					mJumpTxt.setOnClickListener(this);
					// Each branch needs a non-empty image URL and stops the countdown; an unknown
					// news type does nothing and the countdown runs on.
					ivAd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 处理点击逻辑
							if (!TextUtils.isEmpty(mStartPage.getImgUrl())) {
								// 如果是广告图片
								if (TextUtils.equals(mStartPage.getNewsType(),IMAGE_TYPE_AD)) {
									mHandler.removeCallbacks(mCooddownRunnable);
									// 直接打开广告页面
									Intent intent = new Intent(LuncherActivity.this,AdWebActivity.class);
									intent.putExtra("url",mStartPage.getImgUrl());
									startActivity(intent);
									finish();
								} else if (TextUtils.equals(
										mStartPage.getNewsType(),
										IMAGE_TYPE_NORMAL)) {
									// Home is started before the detail screen so it sits beneath
									// it in the task.
									mHandler.removeCallbacks(mCooddownRunnable);
									// 如果是正常跳转，打开对应的新闻详情
									startActivity(new Intent(LuncherActivity.this,HomeCActivity.class));
									//调转新闻详情
									Intent intent=new Intent(LuncherActivity.this,NewsDetailActivity.class);
									intent.putExtra("newstype",mStartPage.getNewsType());
									intent.putExtra("newsid",mStartPage.getNewsId());
									startActivity(intent);
									finish();
								} else if (TextUtils.equals(
										mStartPage.getNewsType(),
										IMAGE_TYPE_DONLOAD)) {
									mHandler.removeCallbacks(mCooddownRunnable);
									// 如果是下载，打开下载的网页
									//首页打开
									openHome();
									//打开默认浏览器，下载地址
									Intent intent = new Intent();
							    	// Home has already been opened and this activity finished
							    	// before ACTION_VIEW hands the image URL to whichever app
							    	// handles it.
							    	intent.setAction("android.intent.action.VIEW");
							    	Uri content_uri = Uri.parse(mStartPage.getImgUrl()); 
							    	intent.setData(content_uri);
							    	startActivity(intent);
								}
							}
						}
					});
					//显示广告页
					ivAd.post(new Runnable() {
						@Override
						public void run() {
							// The fade-in is queued twice on ivAd, so it runs on a later pass of
							// the main thread's message queue than this method.
							ivAd.post(new Runnable() {
								@Override
								public void run() {
									AlphaAnimation animationIn = new AlphaAnimation(
											0, 1);
									animationIn.setDuration(2000);
									animationIn.setFillAfter(true);
									animationIn
											.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationStart(
														Animation animation) {
													ivAd.setVisibility(View.VISIBLE);
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {

												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
												}
											});
									ivAd.startAnimation(animationIn);
									// 设置启动倒计时
									mTime = System.currentTimeMillis()+ mWaiteTime;
									mHandler.post(mCooddownRunnable);
								}
							});
						}
					});
					// True tells the caller to cancel mEmptyRunnable, so only the countdown opens
					// home.
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Also reached when the image file is missing or anything above throws, leaving the
		// fallback timer in charge.
		return false;
	}

	private void showGuide() {
		mViewPager.setAdapter(new GuideAdapter());
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(LuncherActivity.this);
	}

	private boolean checkShowGuide() {
		// Example: a stored 0, or a stored 5 with version code 6, shows the guide. A stored 6 with
		// code 6 returns false.
		int lastVersion = SharedPreferenceUtil.getLastShowGuideVersion();
		//如果上次展示的版本号==0，展示引导页
		if (lastVersion == 0) {
			getGuideImgs = GUIDE_IMGS;
		} else if (lastVersion < CommonUtils.getVersionCode()) {
			//如果当前版本号>0且大于上次版本号展示引导页
			getGuideImgs = GUIDE_IMGS;
		}else{
			return false;
		}
		showGuide();
		return true;
	}

	/**
	 * Builds every page view up front and reuses the same ImageView objects, so instantiateItem
	 * only attaches them.
	 */
	class GuideAdapter extends PagerAdapter {
		List<ImageView> mViewList = new ArrayList<ImageView>();

		public GuideAdapter() {
			for (int resId : getGuideImgs) {
				ImageView iv = new ImageView(LuncherActivity.this);
				iv.setImageResource(resId);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mViewList.add(iv);
			}
		}

		@Override
		public int getCount() {
			// Same length as getGuideImgs, which checkShowGuide sets to GUIDE_IMGS before this
			// adapter is created.
			return GUIDE_IMGS.length;
		}

		@Override
	    public boolean isViewFromObject(View view, Object object) {
	        // instantiateItem returns the view itself as the page key, so an identity check
	        // matches them.
	        return view == object;
	    }

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View iv = mViewList.get(position);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
	}

	protected void onLoadAd(StartPage result) {
		if (result != null) {
			mStartPage=result;
			try {
				File downloadDir = FileUtils.getImageDir();
				//如果图片已经下载过，直接显示不需要下载了
				String lastUrl=SharedPreferenceUtil.getString("lastUrl");
				String url=result.getAndroid();
				Logger.w("mylog","lastUrl==>"+lastUrl);
				Logger.w("mylog","url==>"+url);
				if(TextUtils.equals(lastUrl,url)){
					File downloadFile = new File(downloadDir,"ifore_start_img.jpg");
					if (downloadFile.exists()) {
						if(showAdImage()){
							mHandler.removeCallbacks(mEmptyRunnable);
						}
						// Returns early only when the cached file exists; a matching URL with a
						// missing file falls through and downloads again.
						return;
					}
				}else{
					//不一致
					File downloadFile = new File(downloadDir,"ifore_start_img.jpg");
					if (downloadFile.exists()){
						downloadFile.delete();
					}
				}
				DownloadUtils.downloadFile(url,downloadDir.getAbsolutePath(),"ifore_start_img.jpg",
						new DownloadUtils.OnDownloadListener() {
							@Override
							public void onProgress(int progress) {

							}

							@Override
							public void onDownloadError() {
							}

							@Override
							public void onDownloadDone(File file) {
                                // Saved only on success, so a failed download is retried on the
                                // next launch.
                                SharedPreferenceUtil.saveString("lastUrl",url);
								// handleMessage retries showAdImage now that the file is present.
								mHandler.sendEmptyMessage(3851);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// Every message except these two first goes to the base handler.
		if (msg.what != MessageWhats.REQUEST_FINISH && msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION) {
			super.handleMessage(msg);
		}
		switch (msg.what) {
		case 3844:
			onLoadAd((StartPage) msg.obj);
			break;
		case 3851:
			if (showAdImage()) {
				mHandler.removeCallbacks(mEmptyRunnable);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With five guide images this is position 4; once shown, the enter view stays visible.
		if (position == getGuideImgs.length - 1) {
			mEnterView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private Runnable mEmptyRunnable = new Runnable() {
		@Override
		public void run() {
			openHome();
		}
	};

	private Runnable mCooddownRunnable = new Runnable() {
		@Override
		public void run() {
			// 倒计时显示时额外加200 ms
			int time_diff = (int) (mTime - System.currentTimeMillis());
			if (time_diff <= 0) {
				openHome();
			} else {
				// Example with a 3000 ms wait: remaining 3000 gives 3 − (3200 − 3000)/1000 = 3,
				// remaining 2200 gives 2, and remaining 1200 gives 1. The last 200 ms show 0.
				mJumpTxt.setText(getString(R.string.txt_luncher_jump_ad,
						mWaiteTime / 1000 - (mWaiteTime + 200 - time_diff)
								/ 1000));
				// Rechecks every 10 ms until the deadline passes; removeCallbacks in the click
				// paths stops this loop.
				mHandler.postDelayed(mCooddownRunnable, 10);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_luncher_enter:// 点击进入
			// No break: entering from the guide saves the version so later launches skip it, then
			// falls into the skip case to open home.
			SharedPreferenceUtil.saveVersion();
		case R.id.tv_luncher_jump:// 点击跳过
			mHandler.removeCallbacks(mCooddownRunnable);
			openHome();
			break;
		}
	}

	private void openHome() {
		startActivity(new Intent(this, HomeCActivity.class));
		// finish removes the launch screen, so back from home does not return to it.
		finish();
	}
}
