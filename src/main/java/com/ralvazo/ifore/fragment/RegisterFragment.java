/*
 * Runs a registration form with phone number, SMS code, password and an optional invite code.
 * Tapping send-code validates the number, sends a CheckMobileExistRequest and starts a 60-second
 * countdown. Server replies arrive in handleMessage, which chains the next request and moves
 * mVerifyState: once it is WAITE_EDIT, leaving the code field sends the code for checking, and a
 * match sets COMPLATE and locks both fields. checkOkEnable enables the register button only when
 * the number is non-empty, the state is COMPLATE and the password has 6 to 20 characters.
 * Registering sends FirstSettingRequestBase; its success branch logs statistics, sends a
 * ScoreRequest and closes the screen.
 */
package com.ralvazo.ifore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.AgreementActivity;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.activity.RegisterActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.net.user.CheckMobileExistRequest;
import com.ralvazo.ifore.net.user.CheckSMSCodeRequest;
import com.ralvazo.ifore.net.user.FirstSettingRequestBase;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.net.user.SendSMSCodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterFragment extends BaseFragment implements View.OnClickListener{

    private EditText mEtMobile;
    private EditText mEtPassword;
    private EditText mEtInvet;
    private EditText mEtSMSCode;
    private TextView mSendCode;
    private View mOk;
    private View  mCodeVerifyError;
    
    private ImageView mEyes;
    private boolean mShowPassword; 
    /**
     * The number that passed local validation and whose existence request was accepted; the code
     * check and registration use it, not a fresh read of the field.
     */
    private String mCurrentMobile;
    private UserInfo mUser;
    
    /**
     * NONE at start, WAITE_EDIT after message 258 or a failed check, VERFIYING while a check is in
     * flight, COMPLATE after a matching check.
     */
    private VerfiyState mVerifyState = VerfiyState.NONE;
    
    enum VerfiyState {
        NONE,
        WAITE_EDIT,
        VERFIYING,
        COMPLATE,
    }
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_register, container, false);
        TextView agreement=(TextView)view.findViewById(R.id.agreement);
        mEtMobile = (EditText)view.findViewById(R.id.register_phone_edit);
        mEtPassword=(EditText)view.findViewById(R.id.setting_info_password_edit);
        mEtInvet = (EditText)view.findViewById(R.id.setting_info_invent_code_edit);
        mEtSMSCode=(EditText)view.findViewById(R.id.register_pass_smscode_et);
        mSendCode=(TextView)view.findViewById(R.id.register_send_pass_sendsms_tv);
        mEyes=(ImageView)view.findViewById(R.id.img_eyes);
        mOk =(View)view.findViewById(R.id.register_ok_button);
        mCodeVerifyError = (View) view.findViewById(R.id.tv_register_code_ceheck_fiald);
        final View delSmsCode = (View) view.findViewById(R.id.del_smscode);
        mSendCode.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mEyes.setOnClickListener(this);
        
        UIKit.linkEditAndDel(mEtMobile,view.findViewById(R.id.del_phone));
        UIKit.linkEditAndDel(mEtPassword,view.findViewById(R.id.del_password));
        UIKit.linkEditAndDel(mEtInvet,view.findViewById(R.id.del_invent));
        UIKit.linkEditAndDel(mEtSMSCode,view.findViewById(R.id.del_smscode));
        
        String agreementStr = getString(R.string.txt_register_agreement);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight keeps a colored box from flashing on tap.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString ss = new SpannableString(agreementStr);
        // All but the last four characters are grey and those four are the link: for a
        // 20-character string, 0 to 15 are grey and 16 to 19 are clickable.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 0, agreementStr.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new Clickable(), agreementStr.length() - 4, agreementStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(ss);
        
        // The state is still NONE here, so this leaves the button disabled.
        checkOkEnable();
        
        mEtSMSCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text.
                delSmsCode.setVisibility(hasFocus&&mEtSMSCode.getText().length()>0 ? View.VISIBLE : View.INVISIBLE);
                if(!hasFocus && mVerifyState == VerfiyState.WAITE_EDIT){//验证码编辑完成，发起验证codeRequest
                    String code = mEtSMSCode.getText().toString().trim();
                    // A check starts only when focus leaves while the state is WAITE_EDIT and the
                    // trimmed code has at least four characters; shorter codes do nothing.
                    if(code.length()>3){
                        requestCheckSMSCode(code);
                    }    
                }
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                checkOkEnable();
            }
        });
        return view;
    };
    
    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setTitle(getString(R.string.txt_register));
        // The invite code is pre-filled from the "qrRusult" argument when it is non-empty; this
        // runs on every resume.
        Bundle bundle = getArguments();
        if(bundle!=null){
            String invitecode = bundle.getString("qrRusult");
            if(!TextUtils.isEmpty(invitecode)){
                mEtInvet.setText(invitecode);
            }
         }
        
    }
    @Override
    public void onDestroy() {
        // Cancelling stops later ticks from writing to the views after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }
    
    private void checkOkEnable(){
        Logger.d(TAG,"checkOkEnable");
        // Disabled first, then enabled only if every check passes. Trimmed password lengths 5 and
        // 21 keep it off; 6 and 20 turn it on.
        mOk.setEnabled(false);
        String mobile = mEtMobile.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            Logger.d(TAG,"手机号为空");
        }else if(mVerifyState!=VerfiyState.COMPLATE){
            Logger.d(TAG,"验证码错误 "+mVerifyState.name());
        }else{
            String password = mEtPassword.getText().toString().trim();
            if(password.length()>20 || password.length()<6){
                Logger.d(TAG,"密码位数不对");
            }else{
                mOk.setEnabled(true);
            }
        }
    }
    
    private void sendCode() {
        String mobile =mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            showMessage(getString(R.string.txt_mobile_empty));
        }else if(!CommonUtils.isMobileNO(mobile)){
            showMessage(getString(R.string.txt_mobile_invalid));
        }else{
            // The button is locked and the countdown started only when the existence request was
            // accepted by sendRequest.
            if(requestIsPhoneRegisted(mobile)){
                mSendCode.setEnabled(false);
                timer.start();
            }
        }
    }


    private void setPasswordMoth(){
        // The flag holds the state before the tap: true switches to masked input and false to
        // plain text, then it flips. The cursor is moved back to the end after each input-type
        // change.
        if(mShowPassword){
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEyes.setImageResource(R.drawable.zhuce_xianshi);
            Selection.setSelection(mEtPassword.getText(), mEtPassword.getText().length());
        }else{
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            mEyes.setImageResource(R.drawable.zhuce_buxianshi);
            Selection.setSelection(mEtPassword.getText(), mEtPassword.getText().length());
        }
        mShowPassword=!mShowPassword;
    }
    
//  获取验证码倒数
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // Runs 60,000 ms with 1,000 ms ticks; integer division shows whole seconds, so 45,300 ms
        // left shows 45.
        @Override
        public void onTick(long millisUntilFinished) {
        mSendCode.setText(getString(R.string.login_code_sendagain, (millisUntilFinished / 1000)));
        }
        @Override
        public void onFinish() {
            mSendCode.setText(R.string.txt_get_sms_code);
            mSendCode.setEnabled(true);
        }
    };

    /**
     * Draws the agreement link grey and underlined; a tap opens AgreementActivity with a title and
     * a page address as extras.
     */
    class Clickable extends ClickableSpan {
        public Clickable() {
            
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.gray));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AgreementActivity.class);
            intent.putExtra("title", getString(R.string.txt_ifore_agreement));
            intent.putExtra("url", "http://www.portal.example/information/registration_protocol.html");
            startActivity(intent);
        }
    }
    /**
     * Resets the countdown and the button so the user can ask again; an empty message shows
     * nothing.
     */
    private void sendCodeFail(String msg){
        dissProgress();
        if(!TextUtils.isEmpty(msg))showMessage(msg);
        timer.cancel();
        mSendCode.setEnabled(true);
        mSendCode.setText(R.string.txt_get_sms_code);
    }
    
    private boolean requestIsPhoneRegisted(String phoneNumber) { 
        CheckMobileExistRequest request = new CheckMobileExistRequest(phoneNumber);
        // mCurrentMobile is recorded only when sendRequest accepts the request.
        if (sendRequest(request)) {     
            mCurrentMobile = phoneNumber;
            return true;
        }
        return false;
        
    }
    
    private void requestSMSCode(){
        SendSMSCodeRequest request = new SendSMSCodeRequest(mEtMobile.getText().toString().trim());
        sendRequest(request);
    }
    
    private void requestCheckSMSCode(String smsCode){
        // Skipped entirely, leaving the state unchanged, if the number was edited after the code
        // was sent.
        if(TextUtils.equals(mEtMobile.getText().toString().trim(), mCurrentMobile)){
            mVerifyState = VerfiyState.VERFIYING;
            CheckSMSCodeRequest request = new CheckSMSCodeRequest(mCurrentMobile, smsCode);
            sendRequest(request);
        }
    }
    private void checkSmsCodeComplate(String mobile, String code){
        // The reply carries the number and the code; they are applied only if the field still
        // holds that number. Turning focus off both fields locks them, and the send button is
        // stopped, disabled and restyled as checked.
        if(TextUtils.equals(mEtMobile.getText().toString().trim(), mobile)){
            mEtSMSCode.setText(code);
            mVerifyState = VerfiyState.COMPLATE;
            mCodeVerifyError.setVisibility(View.GONE);
            mEtMobile.setFocusable(false);
            mEtSMSCode.setFocusable(false);
            timer.cancel();
            mSendCode.setEnabled(false);
            mSendCode.setTextColor(getResources().getColor(R.color.green));
            mSendCode.setBackgroundResource(R.drawable.corner_view_green);
            mSendCode.setText(getString(R.string.txt_smscode_checked));
            checkOkEnable();
        }
    }
    
    private void checkSmsCodeFaild(){
        // Returns to WAITE_EDIT so that the next time focus leaves the code field the check is
        // tried again.
        mCodeVerifyError.setVisibility(View.VISIBLE);
        mVerifyState = VerfiyState.WAITE_EDIT;
    }
    
    private void register(){
        String password = mEtPassword.getText().toString().trim();
        String invet = mEtInvet.getText().toString().trim();
        String trueName = null;
        try {
            // The display name is a fixed prefix plus the last four digits of mCurrentMobile,
            // URL-encoded as UTF-8: a number ending in 5678 gives prefix + "5678". If encoding
            // throws, trueName stays null.
            trueName = URLEncoder.encode("前沿网友"+mCurrentMobile.substring(mCurrentMobile.length()-4, mCurrentMobile.length()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showProgress(getString(R.string.txt_loading));
        // The invite code is sent as typed, and may be an empty string.
        FirstSettingRequestBase request = new FirstSettingRequestBase(mCurrentMobile, trueName, password, null,invet);
        sendRequest(request);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.register_send_pass_sendsms_tv:
                sendCode();
                break;
                case R.id.img_eyes:
                    setPasswordMoth();
                    break;
                case R.id.register_ok_button:
                    register();
                    break;
    
        }
        
    }
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 257 goes on to request the SMS code; 258 unlocks code entry; 259 carries String[]
        // {mobile, code}; 61699 marks the code wrong; 267, 61697 and 61698 reset the send button
        // with a message.
        switch (msg.what) {
            case 257:
                requestSMSCode();
                break;
            case 258:
                dissProgress();
                showMessage(getString(R.string.txt_send_smscode_success));
                mVerifyState = VerfiyState.WAITE_EDIT;
                break;
            case 259:
                String[] strings = (String[]) msg.obj;
                checkSmsCodeComplate(strings[0], strings[1]);
                break;
            case 61699:
                checkSmsCodeFaild();
                break;
            case 267:
                sendCodeFail(getString(R.string.txt_mobile_exist));
                break;
            case 61697:
            case 61698:
                sendCodeFail(getString(R.string.txt_err_request_retry));
                break;
            case 61700:
                dissProgress();
                // Only arg1 -100030 gets the invite-code message; any other value shows the
                // generic retry text.
                if(msg.arg1==-100030){
                    showMessage(getString(R.string.txt_error_invite_code_not_exist));
                }else{
                    showMessage(getString(R.string.txt_err_request_retry));
                } 
                break;
            case 260:
                StatisticUtils.onEvent(getActivity(),PageType.Other,"userRegist","","newRegistSuccess",null);
                dissProgress();
                // Result code 2 is what the calling screen receives.
                getActivity().setResult(2);
                DataCountUtils.countEevent(getActivity(), DataCountUtils.Type.Regist);
                ScoreRequest request = new ScoreRequest(ScoreRequest.TaskType.LOGIN);
                sendRequest(request);
                showMessage(getString(R.string.txt_regist_success),true, new OnDismissListener() {
                
                @Override
                public void onDismiss(View v) {
                    // A RegisterActivity host finishes through registerSuccess; any other host is
                    // sent back and then finished.
                    if(getActivity() instanceof RegisterActivity){
                        ((RegisterActivity)getActivity()).registerSuccess();
                    }else{
                        getActivity().onBackPressed();
                        getActivity().finish();
                    }
                }
                });
                break;
        }
        
    }
}
