/*
 * Collects a volunteer-service request (name, mobile, title, content, department, and images from
 * an embedded image grid fragment created with a limit of two) and submits it after an image
 * verification code and an SMS code. initView fetches the verification image through a
 * VerifyImageGetter. That getter's session is then attached to both the SMS request and the final
 * submission, so the getter must exist before either is sent. The department comes from a grid
 * backed by the static VolunteerRequestBase.deptList, and the choice is kept in mSelectDept. Every
 * network result arrives as a Message in handleMessage, which updates the verification image,
 * resets the SMS countdown or reports the upload outcome.
 */
package com.ralvazo.ifore.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.AddImageGridFragment;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.net.VolunteerRequestBase;
import com.ralvazo.ifore.net.VolunteerSendSmsRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;

import java.util.Random;

/**
 * 志愿服务需求平台
 *
 */
public class VolunteerActivity extends BaseActivity implements View.OnClickListener{

	private EditText mEtName;
	private EditText mEtMobile;
	private EditText mEtTitle;
	private EditText mEtContent;
	private EditText mEtVerify;
	private ImageView mImgVerify;
	private View mSelectDeptView;
	private TextView mTvSelectDept;
	private TextView mTvShowDept;
	private EditText mEtSmsCode;
	private TextView mTvSendSms;
	private View mSumbit;

	private DeptAdapter mDeptAdapter;
	private VerifyImageGetter mImageGetter;
	private Uri mUri;
	private VolunteerRequestBase.DeptId mSelectDept;
	/**
	 * Guards getVerify against starting a second image request while one is in flight. It is set
	 * when a request is sent and cleared in both image result branches of handleMessage.
	 */
	private boolean mVerifyLoading;
	private View mErrLoadVerify;
	/**
	 * A two-minute countdown ticking each second, restarted on every SMS send. onTick shows whole
	 * seconds left, so 45300 ms remaining displays 45, and onFinish restores the label and
	 * re-enables the button. It is cancelled when the SMS request fails and in onDestroy, so ticks
	 * stop updating the view once the screen is gone.
	 */
	private CountDownTimer timer = new CountDownTimer(120000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mTvSendSms.setText(getString(R.string.login_code_sendagain, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			mTvSendSms.setText(R.string.txt_get_sms_code);
			mTvSendSms.setEnabled(true);
		}
	};

	@Override
	protected int getContentLayout() {
		return R.layout.activity_volunteer;
	}

	public static final String TAG_ADDIMAGE_FRAGMENT = "AddImageGridFragment";
	/**
	 * Passed to AddImageGridFragment.newInstance as its image limit.
	 */
	public static final int MAX_IAMGE_COUNT = 2;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// After recreation the fragment manager restores the existing fragment under the same tag,
		// so adding it only on a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			AddImageGridFragment mImageFragment = AddImageGridFragment.newInstance(MAX_IAMGE_COUNT);
			Bundle bundle = mImageFragment.getArguments();
			// The extra flag is stored in the fragment's own argument bundle before the
			// transaction is committed.
			bundle.putInt("from_which_activity", 1);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_img_gridview, mImageFragment, TAG_ADDIMAGE_FRAGMENT).commit();
		}
		super.initView(savedInstanceState);
	}

	@Override
	protected void initView() {
		View back = findViewById(R.id.title_bar_left_img);
		TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
		title.setTextSize(20);
		title.setText("天津志愿服务需求平台");
		back.setOnClickListener(this);
		ImageView topImg = (ImageView) findViewById(R.id.img_top);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtMobile = (EditText) findViewById(R.id.et_phone);
		mEtTitle = (EditText) findViewById(R.id.et_help_title);
		mEtContent = (EditText) findViewById(R.id.et_help_content);
		mEtVerify = (EditText) findViewById(R.id.et_verify);
		mImgVerify = (ImageView) findViewById(R.id.img_verify);
		mSelectDeptView = findViewById(R.id.ll_dept_select);
		mTvSelectDept =  (TextView) findViewById(R.id.tv_dept_select);
		mTvShowDept =  (TextView) findViewById(R.id.tv_dept);
		mEtSmsCode = (EditText) findViewById(R.id.et_cms_code);
		mTvSendSms =  (TextView) findViewById(R.id.tv_send_sms_code);
		mSumbit = findViewById(R.id.ok);
		GridView deptGrid = (GridView) findViewById(R.id.gv_dept);
		mErrLoadVerify = findViewById(R.id.err_verify);
		ImageLoaderUtils.layoutView(topImg, 0.533f, 0);
		// Fetched first so that mImageGetter exists before sendSmsCode or submit read its session.
		getVerify();
		mDeptAdapter = new DeptAdapter();
		deptGrid.setAdapter(mDeptAdapter);
		//选择单位
		deptGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mSelectDept = mDeptAdapter.getItem(i);
				mTvSelectDept.setText(mSelectDept.getDeptName());
				mTvShowDept.setText(mSelectDept.getDeptName());
				mTvSelectDept.setTextColor(getResources().getColor(R.color.black));
				mTvShowDept.setTextColor(getResources().getColor(R.color.black));
				mSelectDeptView.setVisibility(View.GONE);
				// Redraws the grid so the adapter's reference check highlights the newly chosen
				// department.
				mDeptAdapter.notifyDataSetChanged();
			}
		});
		mSumbit.setOnClickListener(this);
		mImgVerify.setOnClickListener(this);
		mTvSendSms.setOnClickListener(this);
		StatisticUtils.onEvent(this, PageType.Other,null,null,"serviceDetailVolunterEnter",null);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void loadLocalData() {
	}

	/**
	 * 获得图片数据fragment
	 */
	private AddImageGridFragment getImageFragment(){
		// Returns null when no fragment has this tag or it is of another type; submit then sends a
		// null image list.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				VolunteerActivity.TAG_ADDIMAGE_FRAGMENT);
		if (fragment instanceof AddImageGridFragment) {
			fragment = (AddImageGridFragment) fragment;
		} else {
			fragment = null;
		}
		return (AddImageGridFragment) fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_verify:
				getVerify();
				break;
			case R.id.tv_send_sms_code:
				sendSmsCode();
				break;
			case R.id.ok://提交
				submit();
				break;
			case R.id.title_bar_left_img:
				finish();
				break;
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode() {
		String mobile = mEtMobile.getText().toString().trim();
		String verifyCode = mEtVerify.getText().toString().trim();
		// Checks run in order and only the first failing one is reported: empty mobile, then
		// invalid mobile, then empty verification code.
		if (TextUtils.isEmpty(mobile)) {
			showMessage(getString(R.string.txt_volunteer_hint_phone));
		} else if (!CommonUtils.isMobileNO(mobile)) {
			showMessage(getString(R.string.txt_volunteer_invalid_mobile));
		} else if (TextUtils.isEmpty(verifyCode)) {
			showMessage(getString(R.string.txt_volunteer_hint_verify));
		} else {
			// The button is disabled and the countdown restarted before the request goes out.
			// Further taps therefore do nothing until onFinish or the failure branch re-enables
			// it.
			mTvSendSms.setEnabled(false);
			timer.cancel();
			timer.start();
			VolunteerSendSmsRequest request = new VolunteerSendSmsRequest(mobile, verifyCode);
			// Carries the same session as the verification image request.
			request.setSession(mImageGetter.getSession());
			sendRequest(request);
		}
	}

	/**
	 * 显示单位选择
	 */
	public void showSelectDept(View view) {
		// Hides the keyboard so it does not cover the department grid.
		hideSoftInput();
		mSelectDeptView.setVisibility(View.VISIBLE);
	}

	public void closeSelectDept(View view) {
		mSelectDeptView.setVisibility(View.GONE);
	}
	/**
	 * 提交
	 */
	private void submit() {
		String verifyCode = mEtVerify.getText().toString().trim();
		String name = mEtName.getText().toString().trim();
		String tel = mEtMobile.getText().toString().trim();
		String title = mEtTitle.getText().toString().trim();
		String content = mEtContent.getText().toString().trim();
		String smsCode = mEtSmsCode.getText().toString().trim();
		// Fields are validated one at a time in this order, and only the first missing or invalid
		// one is shown. The department must be picked before title and content are checked.
		if (TextUtils.isEmpty(name)) {
			showMessage(getString(R.string.txt_volunteer_hint_name));
		} else if (TextUtils.isEmpty(tel)) {
			showMessage(getString(R.string.txt_volunteer_hint_phone));
		} else if (!CommonUtils.isMobileNO(tel)) {
			showMessage(getString(R.string.txt_volunteer_invalid_mobile));
		} else if (TextUtils.isEmpty(verifyCode)) {
			showMessage(getString(R.string.txt_volunteer_hint_verify));
		} else if (TextUtils.isEmpty(smsCode)) {
			showMessage(getString(R.string.txt_government_sms_code_empty));
		} else if (mSelectDept == null) {
			showMessage(getString(R.string.txt_volunteer_hint_local));
		} else if (TextUtils.isEmpty(title)) {
			showMessage(getString(R.string.txt_volunteer_hint_title));
		} else if (TextUtils.isEmpty(content)) {
			showMessage(getString(R.string.txt_volunteer_hint_content));
		} else {
			// The progress indicator stays up until one of the upload result branches in
			// handleMessage dismisses it.
			mSkin.showProgress(getString(R.string.txt_loading));
			AddImageGridFragment imageGridFragment = getImageFragment();
			VolunteerRequestBase requestBase = new VolunteerRequestBase(
					name, tel, title, content, verifyCode, mSelectDept, smsCode);
			requestBase.setImageList(imageGridFragment == null ? null : imageGridFragment.getSelectImages());
			requestBase.setSession(mImageGetter.getSession());
			sendRequest(requestBase);
		}
	}

	/**
	 * 获得验证码图片
	 */
	public void getVerify() {
		// The getter is built only once, so the random 0-99 number in its query stays the same for
		// every later refresh. Its session likewise stays shared with the SMS and submit requests.
		if (mImageGetter == null) {
			mImageGetter = new VerifyImageGetter("http://volunteer.example/entry/identifyingCode?a="+ new Random().nextInt(100));
		}
		//如果没有在加载验证图片
		if (!mVerifyLoading) {
			mErrLoadVerify.setVisibility(View.GONE);
			mVerifyLoading = true;
			// While loading, the image shows a spinning placeholder; the result branches clear the
			// animation and switch the scale type.
			mImgVerify.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImgVerify.setImageResource(R.drawable.loading);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, R.anim.loading_animation);
			mImgVerify.startAnimation(hyperspaceJumpAnimation);
			sendRequest(mImageGetter);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 3842://获得验证码图片成功
				mVerifyLoading = false;
				mImgVerify.setAnimation(null);
				mImgVerify.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mImgVerify.setImageBitmap((Bitmap) msg.obj);
				break;
			case 65282://获得验证码图片失败
				mVerifyLoading = false;
				mErrLoadVerify.setVisibility(View.VISIBLE);
				mImgVerify.setAnimation(null);
				mImgVerify.setImageBitmap(null);
				break;
			case 65292://验证码发送失败
				String errMsg = (String) msg.obj;
				// Falls back to a default message when the failure carries no text. It then stops
				// the countdown and re-enables the SMS button so the user can retry at once.
				if (errMsg == null) {
					errMsg = "获取短信验证码失败";
				}
				showMessage(errMsg);
				timer.cancel();
				mTvSendSms.setText(R.string.txt_get_sms_code);
				mTvSendSms.setEnabled(true);
				break;
			case 3843://发送成功
				mSkin.dissProgress();
				uploadSuccess();
				break;
			case 3847://发送失败
				mSkin.dissProgress();
				showMessage((String)msg.obj);
				break;
			case 65283://上传失败
				mSkin.dissProgress();
				showMessage(getString(R.string.common_upload_fail));
				break;
		}
	}

	/**
	 * 提交成功
	 */
	private void uploadSuccess() {
		// The confirm dialog is reduced to a single button by hiding cancel and its divider, and
		// any dismissal finishes the activity.
		Dialog dialog = mSkin.showConfirmDialog(getString(R.string.common_upload_success), null);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_normal_btn_cancel);
		btnCancel.setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_normal_btn_line).setVisibility(View.GONE);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				finish();
			}
		});
	}

	/**
	 * 单位选择适配器
	 */
	class DeptAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Items come straight from the static VolunteerRequestBase.deptList, and the position
			// doubles as the item id.
			return VolunteerRequestBase.deptList.size();
		}

		@Override
		public VolunteerRequestBase.DeptId getItem(int i) {
			return VolunteerRequestBase.deptList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			TextView textView;
			// New TextViews are built only when there is no recycled view. Reused ones keep their
			// padding and size and only get text and colors below.
			if (convertView == null) {
				textView = new TextView(VolunteerActivity.this);
				// Text size scales with screen width in dp against a 320 dp base: 1080 px at
				// density 3 is 360 dp, giving 14*360/320 = 15.75. Padding is 5 dp converted to
				// pixels.
				float scalefactor = getResources().getDisplayMetrics().density;
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				screenWidth = (int) (screenWidth / scalefactor);
				textView.setPadding(0, (int) (5 * scalefactor), 0, (int) (5 * scalefactor));
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(14f * screenWidth / 320f);
				textView.setSingleLine();
				convertView = textView;
			} else {
				textView = (TextView) convertView;
			}
			VolunteerRequestBase.DeptId deptId = getItem(i);
			textView.setText(deptId.getDeptName());
			// Selection is matched by reference against mSelectDept, so only the exact object
			// picked from deptList is highlighted.
			if (deptId == mSelectDept) {
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.drawable.button_view);
			} else {
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setBackgroundResource(R.drawable.button_view_unenable);
			}
			return convertView;
		}
	}
}
