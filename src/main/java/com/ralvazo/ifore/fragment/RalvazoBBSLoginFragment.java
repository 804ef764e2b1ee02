/*
 * Login form with username and password. It sends RalvazoBBSLoginRequest and reacts to the reply
 * in handleMessage. A 1537 reply is branched on msg.arg1. Status 2 sets RESULT_OK and finishes the
 * activity after the message is dismissed. Status 1 replaces this fragment with
 * RalvazoBBSBindIforeFragment, passing the returned uid and the typed password. The other listed
 * statuses only show the server message. The title and the register link go through the host
 * activity's LoginDelegate, and the arguments from newInstance decide whether the register link is
 * visible.
 */
package com.ralvazo.ifore.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.enorthbbs.BaseBean;
import com.ralvazo.ifore.bean.enorthbbs.RalvazoLoginBean;
import com.ralvazo.ifore.net.enorthbbs.RalvazoBBSLoginRequest;
import com.ralvazo.ifore.utils.UIKit;

public class RalvazoBBSLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private argument keys, set only by newInstance here.
     */
    static final String ARGUMENT_BUTTON = "button";
    static final String ARGUMENT_REGIST_ENBALE = "canregist";

    private LoginDelegate mLoginDelegate;
    private EditText      mEtUsername, mEtPassword;
    private Button        mBtn;

    public static RalvazoBBSLoginFragment newInstance(String title, String button, boolean canRegist) {
        RalvazoBBSLoginFragment loginFragment = newInstance(RalvazoBBSLoginFragment.class, title);
        loginFragment.getArguments().putString(ARGUMENT_BUTTON, button);
        loginFragment.getArguments().putBoolean(ARGUMENT_REGIST_ENBALE, canRegist);
        return loginFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a LoginDelegate host, the title update and the register link do nothing.
        if (context instanceof LoginDelegate) {
            mLoginDelegate = (LoginDelegate) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String button = getArguments().getString(ARGUMENT_BUTTON);
        View view = inflater.inflate(R.layout.fragment_ralvazo_bbs_login, container, false);
        mEtUsername = (EditText) view.findViewById(R.id.et_ralvazo_bbs_username);
        mEtPassword = (EditText) view.findViewById(R.id.et_ralvazo_bbs_password);
        mBtn = (Button) view.findViewById(R.id.btn_confirm);
        View foreRegist = view.findViewById(R.id.tv_regist);
        UIKit.linkEditAndDel(mEtUsername, view.findViewById(R.id.iv_del_username));
        UIKit.linkEditAndDel(mEtPassword, view.findViewById(R.id.iv_del_password));
        UIKit.initShowPasswordBtn(mEtPassword, (ImageView) view.findViewById(R.id.iv_login_showpsw));
        // When registration is disabled the link is GONE, so its click listener can never fire.
        foreRegist.setVisibility(getArguments().getBoolean(ARGUMENT_REGIST_ENBALE) ? View.VISIBLE : View.GONE);
        mBtn.setOnClickListener(this);
        foreRegist.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mLoginDelegate != null) {
            mLoginDelegate.setTitle(getName());
        }
    }

    private void login() {
        String username = mEtUsername.getText().toString();
        String password = mEtPassword.getText().toString();
        // Only emptiness is checked; the password is not trimmed, so leading or trailing spaces
        // are sent as typed.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showMessage("用户名/密码不能为空");
            return;
        }
        showProgress(getString(R.string.txt_loading));
        RalvazoBBSLoginRequest loginRequest = new RalvazoBBSLoginRequest(username, password);
        sendRequest(loginRequest);
    }

    /**
     * 跳转注册页面
     */
    private void goRegist() {
        if (mLoginDelegate != null) {
            mLoginDelegate.goRegist();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                login();
                break;
            case R.id.tv_regist:
                goRegist();
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1537:  //论坛登录结果
                RalvazoLoginBean loginBean = (RalvazoLoginBean) msg.obj;
                // The -1, 0, -4, -3 and -2 statuses only show the message. Any arg1 value not
                // listed is ignored silently.
                switch (msg.arg1) {
                    case -1:
                        showMessage(loginBean.getMessage());
                        break;
                    case 0:
                        showMessage(loginBean.getMessage());
                        break;
                    case 2: //登录成功
                        // The result is set before the message so it is already in place when
                        // finish() runs on dismiss.
                        getActivity().setResult(Activity.RESULT_OK);
                        showMessage(loginBean.getMessage(), true, new OnDismissListener() {
                            @Override
                            public void onDismiss(View v) {
                                getActivity().finish();
                            }
                        });
                        break;
                    case -4:
                        showMessage(loginBean.getMessage());
                        break;
                    case -3:
                        showMessage(loginBean.getMessage());
                        break;
                    case -2:
                         showMessage(loginBean.getMessage());
                        break;
                    case 1: //需要绑定手机号
                        showMessage(loginBean.getMessage());
                        // The password handed on is whatever the field holds when the reply
                        // arrives, not a copy saved at send time.
                        String uid = loginBean.getResult().getUid();
                        RalvazoBBSBindIforeFragment registFragment = RalvazoBBSBindIforeFragment.newInstance("绑定手机号", uid, mEtPassword.getText().toString());
                       // Replaces R.id.content without adding to the back stack, so Back does not
                       // return to this login form.
                       getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, registFragment).commit();
                        break;
                }
                break;
            case 62977:    //登录失败
                // A null payload gets a generic message, and the method returns before the cast to
                // BaseBean.
                if(msg.obj == null){
                    showMessage("操作失败");
                    return;
                }
                showMessage(((BaseBean)msg.obj).getMessage());
                break;
        }
    }

    private void onLogin() {
        if (mLoginDelegate != null) {
            mLoginDelegate.onLogin();
        }
    }

    /**
     * Implemented by the activity that hosts the login and bind fragments; both fragments call
     * setTitle on it, and this one also calls goRegist.
     */
    public interface LoginDelegate {
        void onLogin();

        void setTitle(String title);

        void goRegist();
    }
}
