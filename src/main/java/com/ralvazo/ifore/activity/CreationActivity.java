/*
 * Collects a creative submission: text and images from an embedded EditImageNewsFragment, the
 * author's name and mobile, and an optional video. sumbit validates the input, including a
 * 200-character minimum, then either uploads the video on a worker thread or calls uploadContent
 * directly. handleMessage stores the returned video URL in mVideoUrl and continues to
 * uploadContent, and it closes the progress dialog on the final success or on a failure. Requests
 * are sent with type CHUANGZUO.
 */
package com.ralvazo.ifore.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.fragment.EditImageNewsFragment;
import com.ralvazo.ifore.net.cms.BaseUploadWordImageRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.SSPUploadRequest;

/**
 * 创作源
 */
public class CreationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both to add the edit fragment and to look it up in getEditFragment, so both uses must
	 * match.
	 */
	private static final String TAG_EDITFRAGMENT = "EditImageNewsFragment";

	private EditText mEtYourName, mEtYourMobile;
	
	/**
	 * Set from the video upload result and read by uploadContent to choose the request with or
	 * without a video.
	 */
	private String mVideoUrl;//上传到服务器是，得到的视频URL

	@Override
	protected int getContentLayout() {
		return R.layout.activity_creation;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void loadLocalData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// Added only on a fresh start; after recreation the fragment manager restores the fragment
		// under this tag, and replacing it again would drop the restored instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_creation_edit,
							EditImageNewsFragment.newInstance(2000, 8, 
									getString(R.string.txt_create_edit_hint)),
							TAG_EDITFRAGMENT)
							.commit();
		}

		View back = findViewById(R.id.title_bar_left_img);
		TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
		TextView right = (TextView) findViewById(R.id.title_bar_right_tv);
		mEtYourName = (EditText) findViewById(R.id.et_create_name);
		mEtYourMobile = (EditText) findViewById(R.id.et_create_mobile);

		findViewById(R.id.ll_root_background_activity_creation).setOnClickListener(this);
		findViewById(R.id.rl_creation_tips).setOnClickListener(this);

		title.setText(getString(R.string.txt_chuangzuo));
		right.setText(getString(R.string.txt_sumbit));
		right.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * Returns null when nothing is registered under the tag or the fragment found is of another
	 * type, so callers must check for null.
	 */
	public EditImageNewsFragment getEditFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_EDITFRAGMENT);
		fragment = fragment instanceof EditImageNewsFragment ? (EditImageNewsFragment) fragment : null;
		return (EditImageNewsFragment) fragment;
	}

	public void sumbit() {
		EditImageNewsFragment mEditFragment = getEditFragment();
		if (mEditFragment == null) {
			Logger.e(TAG, "sumbit mEditFragment is null");
			return;
		}

		String content = mEditFragment.getEditContent();
		String name = mEtYourName.getText().toString().trim();
		String mobile = mEtYourMobile.getText().toString().trim();

		// Checks stop at the first failure, in this order: empty content, empty name, content
		// under 200 characters, mobile format. A 199-character text fails with 200 filled into the
		// message, and exactly 200 passes.
		if (TextUtils.isEmpty(content)) {
			showMessage(getString(R.string.txt_create_content_empty));
			return;
		}

		if (TextUtils.isEmpty(name)) {
			showMessage(getString(R.string.txt_create_name_empty));
			return;
		}

		if (content.length() < 200) {
			showMessage(getString(R.string.txt_create_content_to_short, 200));
			return;
		}

		if (!CommonUtils.isMobileNO(mobile)) {
			showMessage(getString(R.string.txt_volunteer_invalid_mobile));
			return;
		}
		
		hideSoftInput();
		
		String vedeoPath = mEditFragment.getVedioPath();
		
		// Clearing mVideoUrl keeps a URL from an earlier attempt out of a text-only submission.
		if (TextUtils.isEmpty(vedeoPath)) { //视频地址为空
			mVideoUrl = null;
			uploadContent();
		} else {//有视频选择
			uploadVedio(vedeoPath);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_root_background_activity_creation:
			case R.id.rl_creation_tips:{
				inputDismiss();
				break;
			}
			case R.id.title_bar_left_img: {
				finish();
				break;
			}

			case R.id.title_bar_right_tv: {
				sumbit();
				break;
			}
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Code 3849 carries the video URL in msg.obj and continues with the content upload. Code 9
		// closes progress and shows the success dialog. Codes 61449 and 65289 close progress and
		// show the general or the video upload failure text.
		switch (msg.what) {
			case 9: {
				mSkin.dissProgress();
				uploadSuccess();
				break;
			}
			case 61449: {
				mSkin.dissProgress();
				showMessage(getString(R.string.common_upload_fail));
				break;
			}
			case 3849: {
                mVideoUrl = (String) msg.obj;
                uploadContent();
				break;
			}
			case 65289: {
				mSkin.dissProgress();
				showMessage(getString(R.string.text_error_video_upload));
				break;
			}
		}
	}

	
	/**
	 * Returns before any progress dialog is shown when offline, so none is left open. The upload
	 * runs on a new thread and is handed mHandler, through which its outcome is expected back in
	 * handleMessage.
	 */
	private void uploadVedio(final String videoPath) {
		if (!CommonUtils.isConnnected(this)) {
			mSkin.showMessage(getString(R.string.txt_network_not_conncation), false, null);
			return;
		}

		mSkin.showProgress(getString(R.string.txt_sumbit_loading));
		new Thread(new Runnable() { // 需放在子线程中，视频相关功能，在紫线程中做。
			@Override
			public void run() {
				SSPUploadRequest request = new SSPUploadRequest(videoPath);
				request.request(getApplicationContext(), mHandler);
			}
		}).start();
		
	}
	
	/**
	 * Reads the fields from the views again because after a video upload this runs later from
	 * handleMessage, with no access to the values sumbit read.
	 */
	private void uploadContent() {

		EditImageNewsFragment mEditFragment = getEditFragment();
		if (mEditFragment == null) {
			Logger.e(TAG, "sumbit mEditFragment is null");
			return;
		}
		String content = mEditFragment.getEditContent();
		String name = mEtYourName.getText().toString().trim();
		String mobile = mEtYourMobile.getText().toString().trim();

		mSkin.showProgress(getString(R.string.txt_sumbit_loading));

		BaseUploadWordImageRequest request;
		
		// The video URL is passed as the extra last argument only when the video upload returned
		// one.
		if (TextUtils.isEmpty(mVideoUrl)) {
			request = new BaseUploadWordImageRequest(name, mobile, content,
					BaseUploadWordImageRequest.Type.CHUANGZUO, mEditFragment.getSelectImages());
		} else {
			request = new BaseUploadWordImageRequest(name, mobile, content,
					BaseUploadWordImageRequest.Type.CHUANGZUO, mEditFragment.getSelectImages(), mVideoUrl);
		}
		
		sendRequest(request);
	}


	/**
	 * The screen closes only once the user dismisses the success dialog.
	 */
	private void uploadSuccess() {
		showMessage(getString(R.string.common_upload_success), true, new OnDismissListener() {
			@Override
			public void onDismiss(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever field has focus;
	 * runs when the background or the tips area is tapped.
	 */
	private void inputDismiss() {
		InputMethodManager imm = (InputMethodManager)  
                getSystemService(INPUT_METHOD_SERVICE); 
		
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
	                .getWindowToken(), 0);
		}
	}
	
	
}
