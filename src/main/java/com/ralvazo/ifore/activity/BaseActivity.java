/*
 * Common base for the app's activities. onCreate builds the skin helper and request handler, then
 * runs the subclass hooks getContentLayout, initView and loadLocalData in that order, and can wrap
 * the layout under a custom action bar. Network replies and internal events arrive as Messages on
 * MyHandler. They are handled here first and then passed to every registered IforeMessageListener;
 * subclasses override handleMessage and call super. Score rewards tie together login results,
 * daily sign-in and task completion: requestSocre sends a ScoreRequest, and a score reply reaches
 * onGetScore.
 */
package com.ralvazo.ifore.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.application.SkinPackage;
import com.ralvazo.ifore.application.SkinPackageFactry;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.fragment.DailyDialog;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.net.RequestHandler;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.net.user.ScoreRequest.TaskType;
import com.ralvazo.ifore.utils.AppReceiverManager;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.CoverUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.IforeActionBar;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralvazo.ifore.utils.MessageWhats;

public abstract class BaseActivity extends FragmentActivity implements BaseFragment.FragmentDelegate,
		DailyDialog.SginDelegate {
	/**
	 * Built from the runtime class, so each subclass logs under its own name.
	 */
	protected String TAG = getClass().getSimpleName();
	/**
	 * Created in the constructor, not in onCreate, so it exists before any hook runs. It stops
	 * dispatching once onDestroy calls its onDestory.
	 */
	protected MyHandler mHandler;

	private RequestHandler mRequest;

	protected SkinPackage mSkin;

	/**
	 * A HashSet, so registering the same listener twice has no effect, and the order in which
	 * listeners are notified is unspecified.
	 */
	protected Set<IforeMessageListener> mIforeListeners;

	protected CoverUtils mCover;

	/**
	 * Created lazily by registerReceiver(String...) and unregistered in onDestroy; it stays null
	 * if that method is never called.
	 */
	protected BroadcastReceiver mAsynNotifyReceiver;
	private OnLoginActivityFinishListener mLoginFinishListener;

	public BaseActivity() {
		super();
		mHandler = new MyHandler();
		mIforeListeners = new HashSet<IforeMessageListener>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSkin = SkinPackageFactry.newSkinPackage(this);
		mRequest = new RequestHandler(this);
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		// Goes through the setContentView override below, so the layout may be wrapped with the
		// action bar before initView looks up its views.
		setContentView(getContentLayout());
		initView(savedInstanceState);
		// Runs after initView, so subclasses can fill views that already exist.
		loadLocalData();
		// Created last; onResume calls mCover.dayOrNight() and depends on it being set.
		mCover = new CoverUtils(this);
	}

	
	/**
	 * Hook for subclasses. Returning a non-null view makes setContentView place the layout below
	 * an IforeActionBar holding that view.
	 */
	protected View createActionBar() {
		return null;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		View abContent = createActionBar();
		if (abContent == null) {
			super.setContentView(layoutResID);
		} else {
			IforeActionBar actionBar = new IforeActionBar(this);
			actionBar.setBackgroundColor(ContextCompat.getColor(this , R.color.white));
			actionBar.setContentView(abContent);
			// The fixed id lets the content and the divider be laid out BELOW the action bar.
			actionBar.setId(R.id.ifore_actionbar);
			RelativeLayout root = new RelativeLayout(this);
			root.addView(actionBar , new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			
			// Inflated with a null parent, so the layout's own root layout params are dropped and
			// replaced by lp.
			View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.BELOW, R.id.ifore_actionbar);
			root.addView(contentView , lp);
			
			// The layout's background is moved to the root so it spans the whole window, and is
			// cleared on the content so it is not drawn again there.
			root.setBackground(contentView.getBackground());
			contentView.setBackground(null);
			
			super.setContentView(root);
			
			// divider line below the action bar
			View line = new View(this);
			line.setBackgroundColor(ContextCompat.getColor(this , R.color.gray_bg_line));
			// The divider is added after the content, so it draws over the content's top edge just
			// below the action bar.
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIKit.getDisplaySize(.5f));
			lp.addRule(RelativeLayout.BELOW, R.id.ifore_actionbar);
			root.addView(line , lp);
		}
	}

	/**
	 * Handles in-app push intents. Both the "json" and "message" extras must be non-empty. The
	 * JSON gives newsid and type, which become a NewsInfo opened when the dialog's confirm button
	 * is tapped. Missing keys give empty strings through optString, and malformed JSON is only
	 * printed.
	 */
	protected BroadcastReceiver mNotificationReceiver =  new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.ralvazo.ifore.ACTOIN_PUSH_NOTIFCATION".equals(intent.getAction())){
				String extraStr = intent.getStringExtra("json");
				String message = intent.getStringExtra("message");
				if(!TextUtils.isEmpty(extraStr) && !TextUtils.isEmpty(message)){
					try {
						JSONObject obj = new JSONObject(extraStr);
						final String newsId = obj.optString("newsid");
						final String newsType = obj.optString("type");
						Dialog dialog=mSkin.showConfirmDialog(message, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								NewsInfo news = new NewsInfo();
								news.newsid = newsId;
								news.newstype = newsType;
								
								NewsUtils.enterNewsActivity(context,news);
							}
						});
						
						// These views are restyled after showConfirmDialog returns, so the skin's
						// dialog layout must contain these three ids.
						final Button btnHandle = (Button) dialog.findViewById(R.id.dialog_normal_btn_handle);
						final Button btnCancel = (Button) dialog.findViewById(R.id.dialog_normal_btn_cancel);
						final TextView txtMsg = (TextView) dialog.findViewById(R.id.dialog_normal_tv_info);
						
						btnHandle.setText(getString(R.string.txt_view_news));
						btnCancel.setText(getString(R.string.txt_iggore));
						
						btnHandle.setTextColor(getResources().getColor(R.color.black));
						btnCancel.setTextColor(getResources().getColor(R.color.black_444444));
						txtMsg.setTextColor(getResources().getColor(R.color.black_444444));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		DataCountUtils.onResume(this);
		mCover.dayOrNight();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralvazo.ifore.ACTOIN_PUSH_NOTIFCATION");
		// Registered here and unregistered in onPause, so pushes only produce a dialog while this
		// activity is in the foreground.
		registerReceiver(mNotificationReceiver, intentFilter);
		// Android delivers onActivityResult before onResume. A pending sign-in flag therefore
		// survives the login round-trip and is cleared only after that result has been handled.
		nextDaily = false;
	}
	
	@Override
	protected void onPause() {
		DataCountUtils.onPause(this);
		unregisterReceiver(mNotificationReceiver);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSkin.onStart();
	}
	
	@Override
	protected void onStop() {
		mSkin.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Only unregistered if registerReceiver(String...) created it; that receiver lives in
		// AppReceiverManager, not with the system.
		if (mAsynNotifyReceiver != null) {
			AppReceiverManager.getInstance().unregisterReceiver(
					mAsynNotifyReceiver);
		}

		mSkin.onDestory();
		mRequest.stop();
		// Stops MyHandler from dispatching, so replies that arrive after destruction are dropped.
		mHandler.onDestory();
		super.onDestroy();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Sets the window's transition animation to RightToLeftAnim right after launching;
		// startActivityForResult below does the same.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.RightToLeftAnim;
		getWindow().setAttributes(lp);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.RightToLeftAnim;
		getWindow().setAttributes(lp);
	}

	protected abstract int getContentLayout();

	/**
	 * Subclasses may override this variant to read saved state. The default ignores the bundle.
	 */
	protected void initView(Bundle savedInstanceState){
		initView();
	}
	protected abstract void initView();

	protected abstract void loadLocalData();

	/**
	 * Handles shared message codes, then passes every message to all listeners, whether or not a
	 * case matched.
	 */
	protected void handleMessage(Message msg) {
		Logger.d(TAG, "handleMessage " + msg.what);
		switch (msg.what) {
		case 4099: // request error
			if (msg.obj != null)
				showMessage((String) msg.obj);
			break;

		case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION: // network not connected
			showMessage(getString(R.string.txt_network_not_conncation));
			break;
		case 266: // score received
			// arg1 carries the task type code, obj the server text and arg2 the score, which
			// onGetScore receives.
			onGetScore(TaskType.valueOf(msg.arg1), (String) msg.obj, msg.arg2);
			break;
		case 2:
			// Code 2 triggers a score request for a READ task.
			requestSocre(TaskType.READ);
			break;

		case MessageWhats.REQUEST_FINISH: // hide progress
			mSkin.dissProgress();
			break;
		default:
			break;
		}
		for (IforeMessageListener l : mIforeListeners) {
			l.handleMessage(msg);
		}
	}

	class MyHandler extends Handler {
		/**
		 * Cleared by onDestory. Messages still queued after that are consumed without reaching the
		 * activity.
		 */
		boolean runnding = true;

		public void onDestory() {
			this.runnding = false;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (runnding) {
				BaseActivity.this.handleMessage(msg);
			}

		}
	}

	@Override
	public boolean sendRequest(AppRequset req, Handler handler) {
        if (handler == null)
            handler = mHandler;
        if (!CommonUtils.isConnnected(this)) {
            handler.obtainMessage(MessageWhats.REQUEST_FINISH, req).sendToTarget();
            handler.obtainMessage(MessageWhats.REQUEST_NETKORK_NOT_CONNCATION, req)
                    .sendToTarget();
            return false;
        }
        mRequest.sendRequest(req, handler == null ? mHandler : handler);
        return true;
	}

	public boolean sendRequest(AppRequset req) {
		return sendRequest(req, mHandler);
	}

	@Override
	public SkinPackage getSkin() {
		return mSkin;
	}

	public void setWindowToLight() {
		UIKit.setWindowToLight(getWindow());
	}

	public void setWindowToDark() {
		UIKit.setWindowToDark(getWindow());
	}
	
	protected void hideSoftInput(){
		InputMethodManager imm  = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method reports itself active.
		if (imm.isActive()) { 
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	
	/**
	 * Only the first call registers anything. Actions passed in later calls are ignored while the
	 * receiver exists.
	 */
	protected void registerReceiver(String... actions) {
		if (mAsynNotifyReceiver == null) {
			mAsynNotifyReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					handleReceive(context, intent);
				}
			};

			AppReceiverManager.getInstance().registerReceiver(
					mAsynNotifyReceiver, actions);
		}
	}

	protected void handleReceive(Context context, Intent intent) {
		Logger.d(TAG, "handleReceive:" + intent.getAction());
		for (IforeMessageListener l : mIforeListeners) {
			l.handleReceive(context, intent);
		}
	}

	protected void registerIforeListener(IforeMessageListener l) {
		mIforeListeners.add(l);
	}

	protected void unRegisterIforeListener(IforeMessageListener l) {
		mIforeListeners.remove(l);
	}
	
	protected void showMessage(final String msg) {
		mSkin.showMessage(msg, false, null);
	}
	
	protected void showMessage(final String msg , boolean lockWindow , OnDismissListener dismissListener) {
		mSkin.showMessage(msg, lockWindow , dismissListener);
	}
	
	protected void showScoreDialog(String msg, int score) {
		mSkin.showScoreDialog(msg, score);
	}


	/**
	 * Goes through AppReceiverManager, so receivers set up by registerReceiver(String...) can
	 * receive it.
	 */
	public void sendBroadcast(String... actions) {
		AppReceiverManager.getInstance().sendBroadcast(actions);
	}

	protected void requestSocre(TaskType type) {
		// Only COMMENT and SHARE show a confirmation text. The score request is sent only when
		// logged in, so a logged-out user still sees the text but earns nothing.
		switch (type) {
		case COMMENT:
			showMessage(getString(R.string.txt_comment_success));
			break;

		case SHARE:
			showMessage(getString(R.string.txt_complete_share));
			break;
		}
		if (CommonUtils.isLogin()) {
			ScoreRequest request = new ScoreRequest(type);
			sendRequest(request);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult " + requestCode + "," +resultCode);
		switch (requestCode) {
		// Result code 1 earns the LOGIN score. Code 2 earns REGIST and then LOGIN. Any other code
		// returns early, so neither the pending sign-in nor the login listener runs.
		case 4105: // login request
			switch (resultCode) {
			case 1:
				requestSocre(TaskType.LOGIN);
				break;
			case 2:
				requestSocre(TaskType.REGIST);
				requestSocre(TaskType.LOGIN);
				break;
			default:
				return;
			}

			// Completes a daily sign-in that sginGetScore deferred because the user was not logged
			// in.
			if (nextDaily) {
				nextDaily = false;
				requestSocre(TaskType.DAILY_SGIN);
			}
			if(mLoginFinishListener!=null){
				mLoginFinishListener.onLoginOk();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Set when a sign-in is requested while logged out. Cleared when it is consumed after login,
	 * or on the next onResume.
	 */
	protected boolean nextDaily;
	@Override
	public void sginGetScore() {
		if (CommonUtils.checkLogin(this, false)) {
			requestSocre(TaskType.DAILY_SGIN);
		} else {
			nextDaily = true;
		}
	}
	
	/**
	 * Every score reply broadcasts ACTION_GET_SCORE, and DAILY_SGIN also marks the daily prompt as
	 * shown. LOGIN and REGIST never show a dialog. Other types show one only when the score is
	 * non-zero and alreadyDoneScoreActionTody returns true for the type name. For example, SHARE
	 * with score 5 and a true check shows the dialog.
	 */
	public void onGetScore(TaskType type, String msg, int score) {
		Logger.d(TAG, "REQUEST_SCORE_TASK_OK " + msg);
		sendBroadcast("com.ralvazo.ifore.ACTION_GET_SCORE");
		if (type == TaskType.DAILY_SGIN)
			CommonUtils.dailyShowed();
		switch (type) {
		case LOGIN:
		case REGIST:
			break;
		default:
			if (score != 0)
				if (CommonUtils.alreadyDoneScoreActionTody(type.toString()))
					showScoreDialog(msg, score);
			break;
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard before closing, whatever path calls finish.
		UIKit.hideSoftInputFromWindow(this);
		super.finish();
	}

	/**
	 * The listener is invoked from onActivityResult after a login result of 1 or 2.
	 */
	public void setLoginFinishListener(OnLoginActivityFinishListener listener) {
		mLoginFinishListener = listener;
	}
}
