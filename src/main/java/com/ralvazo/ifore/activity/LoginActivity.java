/*
 * Runs the login and registration screens in one content container behind a shared title bar. On
 * first creation it adds a RegisterFragment when the "scan" extra equals "registe", and otherwise
 * a LoginFragment. Before adding the login fragment it shows a success message if the
 * reset-password flag is present. Hosted fragments call setTitle for the bar text and openFragment
 * to swap screens. A successful result for request 0x100c returns RESULT_CODE_LOGIN to the caller
 * and closes this screen.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.LoginFragment;
import com.ralvazo.ifore.fragment.RegisterFragment;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_FLAG = "flag";
	public static final String FLAG_SETTING_PSW = "settingpsw";//通过找回密码进入登陆页面
    public static final String INTENT_CODE = "isFromVolPage";//是否从志愿者页面进入
	private TextView mTvTitle;
	//标识登陆还是注册
	public static final int RESULT_CODE_LOGIN=1;
	public static final int RESULT_CODE_REGIST=2;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		View backBtn = findViewById(R.id.title_bar_left_img);
		backBtn.setOnClickListener(this);
		// A recreated screen already holds its restored fragment, so none is added over it.
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}
		Intent intent = getIntent();
		String mark = intent.getStringExtra("scan");
		boolean isFromReset = intent != null&& TextUtils.equals(FLAG_SETTING_PSW, intent.getStringExtra(KEY_FLAG));
		//重置密码完成
		if (isFromReset) {
			// No return follows, so the login fragment below is still added after the message.
			showMessage(getString(R.string.txt_setting_psw_success));
			//调用注册界面
		} else if (!TextUtils.isEmpty(mark) && TextUtils.equals("registe", mark)) {
			RegisterFragment fragment = new RegisterFragment();
			Bundle extras = new Bundle();
			// The scanned value is forwarded under the same "qrRusult" key for the register
			// fragment to read.
			extras.putString("qrRusult", intent.getStringExtra("qrRusult"));
			fragment.setArguments(extras);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, fragment).commit();
			return;
		}
		// 调用登陆界面
		LoginFragment fragment = new LoginFragment();
		Bundle extras = new Bundle();
        // Passes on whether the caller came from the volunteer page, false when the extra is
        // absent.
        extras.putBoolean(INTENT_CODE,intent.getBooleanExtra(INTENT_CODE, false));
		fragment.setArguments(extras);
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

	@Override
	protected void loadLocalData() {
	}
	//设置标题
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
	}
	//切换到目标Fragment
	public void openFragment(Fragment current, Fragment target) {
		// addToBackStack lets back undo the replace instead of closing the activity. On that pop
		// the last two animations play, so the previous fragment slides back in.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fragment_transition_enter_right,
						R.anim.fragment_transition_exit_left,
						R.anim.fragment_transition_enter_left,
						R.anim.fragment_transition_exit_right).addToBackStack(null)
				.replace(R.id.content, target).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			//重置密码成功时
			if (requestCode== 0x1007){
				showMessage(getString(R.string.txt_reset_password_success));
				//注册成功以及登陆成功时
			}else if(requestCode==0x100c){
				setResult(RESULT_CODE_LOGIN);//代表登陆
				finish();
			}
		}
	}
}
