/*
 * Collects a new password twice for the mobile number passed in the fragment's arguments, checks
 * it locally and sends it with a BackPasskwordRequest. A click on the confirm button runs
 * resetPassword, which either shows a validation message and stops or shows progress and sends the
 * request. The reply arrives later as a Message in handleMessage: success finishes the host
 * activity with RESULT_OK, and any other code except request-finished shows an error.
 */
package com.ralvazo.ifore.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.net.user.BackPasskwordRequest;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.MessageWhats;

public class ResetPasswordFragment  extends BaseFragment implements View.OnClickListener{
	public static final String KEY_MOBILE = "mobile";
	private TextView mTvErr,mTvAccount;
    private EditText mEtPasswod,mEtConfirmPwd;
    private ImageView mShowPsw, mShowComfirmPsw;
    private String mMobile;
    

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reset_password, container, false);
		mEtPasswod = (EditText)v.findViewById(R.id.bp_newpwd_input);
		mEtConfirmPwd = (EditText)v.findViewById(R.id.bp_newpwd_sure);
		mShowPsw = (ImageView) v.findViewById(R.id.iv_reset_showpsw);
		mShowComfirmPsw = (ImageView) v.findViewById(R.id.iv_reset_showpsw2);
		UIKit.linkEditAndDel(mEtPasswod, v.findViewById(R.id.iv_reset_del_psw));
		UIKit.linkEditAndDel(mEtConfirmPwd, v.findViewById(R.id.iv_reset_del_psw2));
		
		mTvErr = (TextView)v.findViewById(R.id.tv_reset_password_err);
		mTvAccount = (TextView)v.findViewById(R.id.bp_newpwd_count);
		View ok = v.findViewById(R.id.bp_newpwd_sure_bt);
		ok.setOnClickListener(this);
		//获取手机号
		Bundle args = getArguments();
		// Requires an arguments Bundle carrying KEY_MOBILE; the value is kept in mMobile,
		// displayed as the account and later sent with the new password.
		mMobile = args.getString(KEY_MOBILE);
		
		//显示手机号
		mTvAccount.setText(mMobile);
		
		mEtPasswod.setTag(true);
		mShowComfirmPsw.setTag(true);
		UIKit.initShowPasswordBtn(mEtPasswod, mShowPsw);
		UIKit.initShowPasswordBtn(mEtConfirmPwd, mShowComfirmPsw);
		
		return v;
	}
	
    private void resetPassword(){
    	// Both entries are trimmed before any check, so surrounding spaces neither count toward
    	// the length nor make the two entries differ.
    	String password = mEtPasswod.getText().toString().trim();
    	String confirm = mEtConfirmPwd.getText().toString().trim();
    	mTvErr.setText("");
    	if (TextUtils.isEmpty(password)) {
    		showMessage(getString(R.string.txt_password_empty));
    		return;
		}
    	
    	// Length is checked after trimming and the range is inclusive: 6 and 20 characters pass,
    	// while 5 or 21 show the password hint.
    	if (!(password.length() >= 6 && password.length() <= 20)) {
    		showMessage(getString(R.string.txt_hint_regist_password));
    		return;
    	}
    	
    	if (!password.equals(confirm)) {
    		showMessage(getString(R.string.txt_password_not_same));
    		return;
		}
    	// Progress is shown only once every check has passed; each early return leaves it hidden.
    	showProgress(getString(R.string.txt_loading));
    	BackPasskwordRequest request = new BackPasskwordRequest(mMobile, password);
    	sendRequest(request);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bp_newpwd_sure_bt:
			resetPassword();
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Only message 265 means success; apart from 4097 (request finished), every other message
		// closes the progress and shows an error.
		case 265:
			dissProgress();
			// The caller of the host activity receives RESULT_OK, then the activity closes, ending
			// the reset flow.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		case MessageWhats.REQUEST_FINISH: // request finished; the base class has closed the progress
			break;
		default:
			dissProgress();
			// arg1 carries the failure detail; only -100010 picks the mobile-not-exist text, and
			// every other value picks the generic reset failure.
			if(msg.arg1 == -100010){
				showMessage(getString(R.string.txt_reset_psw_mobile_not_exist));
			} else {
				showMessage(getString(R.string.txt_reset_password_fail));
			}
			break;
		}
		
	}

}
