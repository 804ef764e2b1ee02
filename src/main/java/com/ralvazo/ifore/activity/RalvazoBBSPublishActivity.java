/*
 * Lets a logged-in user write and submit a new bulletin with a title, a body and images. It is
 * launched through startMe with a plate id and a numeric id; the numeric id is sent with the
 * publish request and returned to the caller on success. Login is checked on the first resume and
 * checked again on every later resume. sumbit validates the input, publish sends the request, and
 * handleMessage shows the outcome, finishing with result code 4117 on success.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.fragment.AddImageGridFragment;
import com.ralvazo.ifore.net.enorthbbs.PublishBulletinRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.MessageWhats;

public class RalvazoBBSPublishActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Key for the int id passed by startMe; the same key is written into the result intent.
	 */
	public final static String EXTRA_ID = "enorthid";
	final static private String TAG_IMAGEFRAGMENT = "AddImageGridFragment";
	final static private String EXTRA_PLATE_ID = "plate_id";
	private EditText mEtPublishTitle;
	private EditText mEtPublishContent;

	public static void startMe(Context context, String plateId, int id) {
		Intent intent = new Intent(context, RalvazoBBSPublishActivity.class);
		intent.putExtra(EXTRA_PLATE_ID, plateId);
		intent.putExtra(EXTRA_ID, id);
		context.startActivity(intent);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ralvazo_bbs_publish;
	}

	@Override
	protected void initView() {
	}

	/**
	 * True only until the first onResume, which runs the full login check; later resumes just
	 * finish the screen when no user is logged in.
	 */
	private boolean mCheckLogin = true;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Only a fresh start adds the image grid. After recreation the fragment manager restores
		// it under TAG_IMAGEFRAGMENT, which is the tag getImageFragment looks up.
		if (savedInstanceState == null) {
			final Fragment mImageFragment = AddImageGridFragment
					.newInstance(1);
			// Writes straight into the bundle returned by getArguments, so newInstance must
			// already have created one.
			mImageFragment.getArguments().putInt("from_which_activity", 1);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fralay_images, mImageFragment,TAG_IMAGEFRAGMENT).commit();
		}
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		TextView tvRight = (TextView) findViewById(R.id.title_bar_right_tv);
		mEtPublishTitle = (EditText) findViewById(R.id.et_publish_ttile);
		mEtPublishContent = (EditText) findViewById(R.id.et_content);

		tvTitle.setText(R.string.txt_ralvazo_bbs_title_publish);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.txt_sumbit);

		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		tvRight.setOnClickListener(this);
		// On touch-down the parent is told not to intercept, so drags scroll the text inside the
		// field rather than the surrounding layout; up or cancel hands interception back.
		// Returning false lets the EditText handle the event normally.
		mEtPublishContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	@Override
	protected void loadLocalData() {
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	    if (mCheckLogin) {
	    	mCheckLogin = false;
	    	CommonUtils.checkLogin(this, false);
	    }else {
        // E.g. coming back to this screen while still logged out closes it.
        if (!CommonUtils.isLogin()) {
            finish();
        }
	    }
    }

	/**
	 * Returns null when no fragment carries the tag or when the tagged fragment is of another
	 * type.
	 */
	public AddImageGridFragment getImageFragment() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_IMAGEFRAGMENT);
		return f instanceof AddImageGridFragment ? (AddImageGridFragment) f
				: null;
	}

	/**
	 * 提交发帖
	 */
	public void sumbit() {
        // Checks run in order (login, network, title, then content), and the first failure shows
        // its message and stops; an empty error string means the field passed.
        UIKit.hideSoftInputFromWindow(this);
		if (!RalvazoBBSUtils.checkLogin(this)) {
			return;
		}
		if (!CommonUtils.isConnnected(this)) {
			showMessage(getString(R.string.txt_network_not_conncation));
			return;
		}
		String title = mEtPublishTitle.getText().toString();
		String content = mEtPublishContent.getText().toString();
		String error = RalvazoBBSUtils.checkPublishTitle(this, title);
		if (!TextUtils.isEmpty(error)) {
			showMessage(error);
			return;
		}
		error = RalvazoBBSUtils.checkPublishContent(this, content);
		if (TextUtils.isEmpty(error)) {
			publish();
		} else {
			showMessage(error);
		}
	}

	/**
	 * 发布帖子
	 */
	private void publish() {
		// Reads both fields again instead of taking the values from sumbit.
		String title = mEtPublishTitle.getText().toString();
		String content = mEtPublishContent.getText().toString();
		AddImageGridFragment fra = getImageFragment();
		// The int extra (default 0) is sent as text, e.g. 7 becomes "7"; images are null when the
		// grid fragment is missing.
		PublishBulletinRequest request = new PublishBulletinRequest(
				String.valueOf(getIntent().getIntExtra(EXTRA_ID, 0)), title,
				content, fra == null ? null : fra.getSelectImages());
		// The progress dialog appears only if sendRequest accepted the request; REQUEST_FINISH
		// dismisses it.
		if (sendRequest(request)) {
			mSkin.showProgress(getString(R.string.txt_loading));
		}
	}

	private void uploadImage() {
		publish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			onBackPressed();
			break;
		case R.id.title_bar_right_tv:
			sumbit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ID, getIntent().getIntExtra(EXTRA_ID, 0));
		setResult(Activity.RESULT_CANCELED);
		
        // Closes the soft keyboard attached to this window before the activity finishes.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
		super.onBackPressed();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1542:
			// For message 1542, arg1 0 means success: dismissing the confirmation sets result 4117
			// with the id and finishes the activity.
			if (msg.arg1 == 0) {
				showMessage("提交成功", true, new OnDismissListener() {
					@Override
					public void onDismiss(View v) {
						Intent intent = new Intent();
						intent.putExtra(RalvazoBBSPublishActivity.EXTRA_ID, getIntent().getIntExtra(EXTRA_ID, 0));
						setResult(4117, intent);
						finish();
					}
				});
			} else if (msg.arg1 == -4) {
				// arg1 -4 opens the activation screen with the string from obj, the user's name
				// and the password saved under the enorthbbspsw preference key; other arg1 values
				// do nothing here.
				RalvazoBBSActivateActivity.startMe(this, (String) msg.obj, CommonUtils.getUser().getRalvazoUname(),
						SharedPreferenceUtil.getString("enorthbbspsw"));
			}
			break;
		case MessageWhats.REQUEST_FINISH:
			getSkin().dissProgress();
			break;
		case 62982:
			// Message 62982 shows the text carried in obj.
			showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

}
