/*
 * Phone-binding step shown when the login needs a mobile number. The user enters a phone number,
 * requests an SMS code and confirms. Confirm first validates the input and sends
 * CheckSMSCodeRequest. Only the 259 reply then sends CheckUserMobileRequest with the phone, the
 * code and the uid passed in by newInstance. Replies come back through handleMessage keyed by
 * msg.what; the 1545 reply sets RESULT_OK and finishes the activity once its message is dismissed.
 * A 60-second CountDownTimer keeps the send-code link disabled between requests.
 */
package com.ralvazo.ifore.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.enorthbbs.BaseBean;
import com.ralvazo.ifore.net.enorthbbs.CheckUserMobileRequest;
import com.ralvazo.ifore.net.user.CheckSMSCodeRequest;
import com.ralvazo.ifore.net.user.SendSMSCodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;

public class RalvazoBBSBindIforeFragment extends BaseFragment implements View.OnClickListener {

    private static final String UID      = "uid";
    private static final String PASSWORD = "password";

    private String                       ralvazoUid;
    private String                       password;
    private RalvazoBBSLoginFragment.LoginDelegate mLoginDelegate;
    private EditText                             mEdiPhoneNumber, mEdiSMSCode;
    private TextView                             mTVSendSMSCode;
    private Button                               mBtnConfirm;

    /**
     * Expects the base factory to have created the arguments bundle with the title; the uid and
     * password are added to that same bundle.
     */
    public static RalvazoBBSBindIforeFragment newInstance(String title, String enothUid, String password){
        RalvazoBBSBindIforeFragment fragment = newInstance(RalvazoBBSBindIforeFragment.class, title);
        fragment.getArguments().putString(UID, enothUid);
        fragment.getArguments().putString(PASSWORD, password);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read on each view creation, so the fields are filled again after the
        // view is recreated.
        ralvazoUid = getArguments().getString(UID);
        password = getArguments().getString(PASSWORD);
        View view = inflater.inflate(R.layout.fragment_ralvazo_bbs_bind_ifore, container, false);

        mEdiPhoneNumber = (EditText)view.findViewById(R.id.edi_bind_ifore_phone_number);
        mEdiSMSCode = (EditText)view.findViewById(R.id.edi_bind_ifore_pass_smscode);
        UIKit.linkEditAndDel(mEdiPhoneNumber, view.findViewById(R.id.del_bind_ifore_phone_password));
        UIKit.linkEditAndDel(mEdiSMSCode, view.findViewById(R.id.del_smscode));

        mTVSendSMSCode = (TextView)view.findViewById(R.id.tv_bind_ifore_send_pass_sendsms);
        mTVSendSMSCode.setOnClickListener(this);

        mBtnConfirm = (Button)view.findViewById(R.id.btn_bind_ifore_confirm);
        mBtnConfirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title in onActivityCreated is only pushed when the host activity implements
        // LoginDelegate.
        if (context instanceof RalvazoBBSLoginFragment.LoginDelegate) {
            mLoginDelegate = (RalvazoBBSLoginFragment.LoginDelegate) context;
        }
    }

    /**
     * A single instance is reused; start() restarts it from 60 s. Ticks come about once per
     * second, and integer division truncates, so 42700 ms shows 42. onFinish restores the label
     * and re-enables the link.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTVSendSMSCode.setText(getString(R.string.login_code_sendagain, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTVSendSMSCode.setText(R.string.txt_get_sms_code);
            mTVSendSMSCode.setEnabled(true);
        }
    };

    @Override
    public void onDetach() {
        // Stops the ticks when the fragment detaches, because onTick calls getString, which needs
        // an attached fragment.
        timer.cancel();
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mLoginDelegate != null) {
            mLoginDelegate.setTitle(getName());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first; the cases below only add screen-specific
        // feedback.
        super.handleMessage(msg);
        switch (msg.what){
            case 258:   //手机验证码发送成功
                // This only confirms the send; the countdown was already started in sendSMSCode.
                showMessage("验证码将会发送到您的手机上，请注意查收");
                break;
            case 259:    //手机验证码验证成功，可进行下一步
                // The code check passed, so the second request, which binds the phone to the uid,
                // is sent now.
                checkPhoneNumber();
                break;
            case 1545:                 //注册成功
                // The result and finish happen only when the shown message is dismissed, not when
                // the reply arrives.
                showMessage("注册成功", true, new OnDismissListener() {
                    @Override
                    public void onDismiss(View v) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
                break;
            case 61698:                //获取验证码问题
                showMessage("获取验证码失败");
                break;
            case 61699:       //验证码错误
                showMessage(getString(R.string.txt_err_check_smscode));
                break;
            case 62985:
                // Expects msg.obj to be a BaseBean and shows the server's message text.
                showMessage(((BaseBean)msg.obj).getMessage());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_bind_ifore_send_pass_sendsms:      //获取验证码
                 sendSMSCode();
                break;
            case R.id.btn_bind_ifore_confirm:
                // 检查验证码
                checkCode();
                break;
        }
    }

    /**
     * 校验手机号
     */
    private void checkPhoneNumber(){
        // Reads the fields again rather than reusing the values checked in checkCode, so an edit
        // made while the code check was pending is what gets sent. The phone number is not
        // trimmed, but the code is.
        String number = mEdiPhoneNumber.getText().toString();
        String code = mEdiSMSCode.getText().toString().trim();
        CheckUserMobileRequest request = new CheckUserMobileRequest(number, code, ralvazoUid);
        sendRequest(request);
    }

    private void checkCode(){
        String number = mEdiPhoneNumber.getText().toString();
        String code = mEdiSMSCode.getText().toString().trim();
        // Emptiness is checked before format. A phone of a single space passes the empty check and
        // is then judged by CommonUtils.isMobileNO.
        if(TextUtils.isEmpty(number) || TextUtils.isEmpty(code)){
            showMessage("手机号/验证码不能为空");
        }else if(!CommonUtils.isMobileNO(number)){
            showMessage("请输入正确的手机号码");
        }
        else{
            checkSMSCode(number, code);
        }
    }

    //检查验证码
    private void checkSMSCode(String mobile, String code) {
        // Its reply, 259 or 61699, decides whether checkPhoneNumber runs.
        CheckSMSCodeRequest request = new CheckSMSCodeRequest(mobile, code);
        sendRequest(request);
    }

    private void sendSMSCode() {
        // 校验
        String phoneNumber = mEdiPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showMessage("手机号不可为空");
            return;
        }
        if (!CommonUtils.isMobileNO(phoneNumber)) {
            showMessage("请输入正确的手机号码");
            return;
        }
        // The timer starts and the link is disabled before any reply, so resending stays locked
        // for 60 s whatever the outcome of the request.
        timer.start();
        SendSMSCodeRequest request = new SendSMSCodeRequest(phoneNumber);
        sendRequest(request);
        mTVSendSMSCode.setEnabled(false);
    }
}
