/*
 * Runs the login screen, which offers three ways in: phone number and password, third-party
 * sign-in through ShareSDK (QQ, WeChat, Weibo), and a separate forum-account activity.
 * onCreateView binds the views and prefills the last phone number, and onResume fills the provider
 * grid from the apps actually installed. A grid tap either launches the forum login or calls
 * thirdLogin, and ShareSDK reports back through onComplete, onError and onCancel, which post their
 * UI work to mHandler. Both the password login and the third-party login send requests with
 * sendRequest, and their outcomes come back to handleMessage, keyed by msg.what.
 */
package com.ralvazo.ifore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.activity.LoginWithRalvazoBBSActivity;
import com.ralvazo.ifore.activity.ResetPasswordActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.ThirdLoginBean;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.net.user.LoginRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.view.ThirdShareItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as both the click listener for the screen's buttons and the ShareSDK action listener, so
 * provider results come back to this same instance.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {
    private EditText mEtMobile;
    private EditText mEtPassword;
    private View mDelMobile, mDelPassword;
    private ImageView mEyes;
    private LinearLayout mThirdLoginLayout1, mThirdLoginLayout2;
    private GridView mGridThird;
    private ThirdLoginAdapter mLoginAdapter;
    /**
     * Backing list of the provider grid: package names of installed supported apps, in
     * ShareUtils.thirdLoginSupportList order, followed by "enoth_bbs". It is rebuilt on every
     * resume.
     */
    private List<String> mThirdSupport = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        mEtMobile = (EditText) root.findViewById(R.id.login_mobiel_no_edit);
        mEtPassword = (EditText) root.findViewById(R.id.login_mobiel_pass_edit);
        mDelMobile = root.findViewById(R.id.del_mobile);
        mDelPassword = root.findViewById(R.id.del_password);
        mEyes = (ImageView) root.findViewById(R.id.iv_login_showpsw);
        mThirdLoginLayout1 = (LinearLayout) root.findViewById(R.id.lilay_third_login_1);
        mThirdLoginLayout2 = (LinearLayout) root.findViewById(R.id.lilay_third_login_2);
        mGridThird = (GridView) root.findViewById(R.id.grid_third_login);

        View register = root.findViewById(R.id.login_tv_register);
        View resetPwd = root.findViewById(R.id.login_tv_reset_password);
        View login = root.findViewById(R.id.login_enter_but);

        register.setOnClickListener(this);
        resetPwd.setOnClickListener(this);
        login.setOnClickListener(this);

        // Prefills the phone field from shared preferences so a returning user only needs to type
        // the password.
        mEtMobile.setText(SharedPreferenceUtil.getLastLoginPhone());
        UIKit.linkEditAndDel(mEtMobile, mDelMobile);
        UIKit.linkEditAndDel(mEtPassword, mDelPassword);
        UIKit.initShowPasswordBtn(mEtPassword, mEyes);

        // The adapter starts empty, and mThirdSupport is filled only in onResume through
        // initThirdLogin, so the grid shows nothing before the first resume.
        mLoginAdapter = new ThirdLoginAdapter();
        mGridThird.setAdapter(mLoginAdapter);

        // When the arguments carry isFromVolPage, the whole third-party block is hidden and a
        // single text entry is shown instead, which leads straight to the forum login.
        if (getArguments().getBoolean("isFromVolPage", false)) {
            root.findViewById(R.id.ll_third_part).setVisibility(View.GONE);
            TextView mTvVolLogin = (TextView) root.findViewById(R.id.tv_vol_login);
            mTvVolLogin.setVisibility(View.VISIBLE);
            mTvVolLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithRalvazoBBS();
                }
            });
        }
        return root;
    }

    /**
     * Clearing first keeps repeated resumes from stacking duplicates. Example: if the support list
     * is QQ, WeChat and Weibo and only WeChat is installed, the list becomes ["com.tencent.mm",
     * "enoth_bbs"].
     */
    private void initThirdLogin() {
        mThirdSupport.clear();
        for (String pagename : ShareUtils.thirdLoginSupportList) {
            if (ShareUtils.isApkInstalled(getActivity(), pagename)) {
                mThirdSupport.add(pagename);
            }
        }
        // The forum entry is added whatever is installed and always comes last, so the grid always
        // has at least one item.
        mThirdSupport.add("enoth_bbs");
        mLoginAdapter.notifyDataSetChanged();
    }

    private void addThirdLoginView(View view) {
        if (mThirdLoginLayout1.getChildCount() < 3) {
            mThirdLoginLayout1.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            mThirdLoginLayout2.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Maps an installed app's package name to its ShareSDK platform. Any other name, "enoth_bbs"
     * included, leaves platform null, so the call does nothing.
     */
    private void thirdLogin(String pagename) {
        Platform platform = null;
        if ("com.tencent.mobileqq".equals(pagename)) {//QQ
            String gettingStr = getString(R.string.txt_login_loading_qq);
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if ("com.tencent.mm".equals(pagename)) {//微信
            String gettingStr = getString(R.string.txt_login_loading_weixin);
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else if ("com.sina.weibo".equals(pagename)) {//sina
            String gettingStr = getString(R.string.txt_login_loading_weibo);
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        if (platform != null) {
            // The listener must be set before showUser, otherwise the authorization result would
            // not reach this fragment.
            platform.setPlatformActionListener(this);
            platform.SSOSetting(false);
            // Removing the stored account makes every tap go through a fresh authorization instead
            // of reusing an earlier one.
            platform.removeAccount(true);//清空授权
            platform.showUser(null);//进行获取用户资料的动作
        }
    }

    /**
     * Checks connectivity first and shows a message when offline. The activity is started from the
     * host activity with request code 4108, so the result reaches the activity's onActivityResult,
     * not this fragment's.
     */
    private void loginWithRalvazoBBS() {
        if (CommonUtils.isConnnected(getActivity())) {
            getActivity().startActivityForResult(new Intent(getActivity(), LoginWithRalvazoBBSActivity.class), 4108);
        } else {
            showMessage(getString(R.string.txt_network_not_conncation));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is LoginActivity; any other host would throw ClassCastException here.
        LoginActivity la = (LoginActivity) getActivity();
        la.setTitle(getString(R.string.gongneng_denglu));
        // Rebuilding the provider list on each resume picks up apps installed or removed while the
        // screen was away.
        initThirdLogin();
        if (!CommonUtils.isConnnected(getActivity())) {
            showMessage(getString(R.string.txt_network_not_conncation), false, null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_enter_but:
                login();
                break;
            case R.id.login_tv_register:
                LoginActivity la = (LoginActivity) getActivity();
                // Asks LoginActivity to swap this fragment for the registration screen.
                la.openFragment(LoginFragment.this, new RegisterFragment());
                break;
            case R.id.login_tv_reset_password:
                Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                // Started from the host activity with request code 4103, so the activity handles
                // the result.
                getActivity().startActivityForResult(intent, 4103);
                break;
        }
    }

    /**
     * Checks run in order (empty phone, phone format via CommonUtils.isMobileNO, empty password),
     * and the first failure shows its message and stops. Both fields are trimmed, so a password of
     * only spaces counts as empty.
     */
    private void login() {
        String mobile = mEtMobile.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (mobile.length() == 0) {
            showMessage(getActivity().getString(R.string.txt_mobile_empty));
        } else if (!CommonUtils.isMobileNO(mobile)) {
            showMessage(getActivity().getString(R.string.txt_mobile_invalid));
        } else if (password.length() == 0) {
            showMessage(getActivity().getString(R.string.txt_password_empty));
        } else {
            // The progress shown here is closed in handleMessage, on code 519 for success or 61701
            // for failure.
            showProgress(getString(R.string.txt_login_loading));
            LoginRequest.AppLoginRequset requset = new LoginRequest.AppLoginRequset(mobile, password);
            sendRequest(requset);
            DataCountUtils.countEevent(getContext(), DataCountUtils.Type.NewsCategoryClick);
        }
    }

    /**
     * Precondition: CommonUtils.getUser() must already return the logged-in user, because its
     * login mode and id feed the sign-in statistics.
     */
    private void loginSuccess() {
        StatisticUtils.onProfileSignIn(getActivity(), CommonUtils.getUser().getLoginMode(), CommonUtils.getUId(), new HashMap<String, String>());
        if (TextUtils.isEmpty(CommonUtils.getUser().getLoginMode())) {
            StatisticUtils.onEvent(getActivity(), PageType.Other, "thirdPartyLogin", "", "thirdPartyLoginIn", null);
        } else {
            StatisticUtils.onEvent(getActivity(), PageType.Other, "normalLogin", "", "normalLoginIn", null);
        }
        // The result code is set before the success message so that it is delivered when the
        // activity finishes after the message is dismissed.
        getActivity().setResult(1);
        showMessage(getString(R.string.txt_login_success), true, new OnDismissListener() {
            @Override
            public void onDismiss(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Turns a server error code into a message: -100010 and -100020 get their own texts, and any
     * other code, zero included, gets the generic login error.
     */
    private void loginFail(int errorcode) {
        switch (errorcode) {
            case -100010:
                showMessage(getActivity().getString(R.string.txt_username_unexist));
                break;
            case -100020:
                showMessage(getActivity().getString(R.string.txt_password_error));
                break;
            default:
                showMessage(getActivity().getString(R.string.txt_login_error));
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first; the cases below only add this screen's
        // reactions.
        super.handleMessage(msg);
        switch (msg.what) {
            case 519:
                dissProgress();
                loginSuccess();
                break;
            case 61701:
                dissProgress();
                // The failure reply carries the server error code in arg1, which loginFail turns
                // into a message.
                int errocode = msg.arg1;
                loginFail(errocode);
                break;
            case 61959:
                // Clears the local login state before showing the generic error.
                CommonUtils.logout();
                showMessage(getActivity().getString(R.string.txt_login_error));
                break;
            case 261:
                UserInfo user = CommonUtils.getUser();
                // Passes the user's id, display name and avatar to the comment component, and
                // hands over mHandler so that component's replies come back through this
                // handleMessage.
                CyanCommentTools cyanCommentTools = new CyanCommentTools(getContext(), mHandler);
                String name;
                if (TextUtils.equals("qq", user.getLoginMode())) {//QQ 登录的昵称取自 Truename
                    name = user.getTruename();
                } else {
                    name = user.getUserName();
                }
                cyanCommentTools.setAccountInfo(user.getUserId(), name, user.getHeadimg());
                break;
        }
    }

    /**
     * Runs the rest only while the fragment is still attached, since later steps use getActivity()
     * and getString(). It exports the platform's stored data as JSON, converts it to a
     * ThirdLoginBean and tags it with a type: "qq", "weixin" or "weibo", or "" for any other
     * platform.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Logger.d(TAG, "Platform onComplete " + platform.getName() + ", action " + action);
        if (isAttach()) {
            String strJson = platform.getDb().exportData();
            ThirdLoginBean bean = ShareUtils.jsonToThirdLoginBean(strJson, platform);
            String type = "";
            if (QQ.NAME.equals(platform.getName())) {
                type = "qq";
                StatisticUtils.onEvent(getActivity(), PageType.Other, "thirdPartyLogin", "", "thirdPartyLoginInQQ", null);
            } else if (Wechat.NAME.equals(platform.getName())) {
                type = "weixin";
                StatisticUtils.onEvent(getActivity(), PageType.Other, "thirdPartyLogin", "", "thirdPartyLoginInWeixin", null);
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                StatisticUtils.onEvent(getActivity(), PageType.Other, "thirdPartyLogin", "", "thirdPartyLoginInSina", null);
                type = "weibo";
            }
            try {
                final LoginRequest.ThirdLoginRequest request = new LoginRequest.ThirdLoginRequest(bean.getJsonStr(), type);
                // Showing progress and sending the request are posted to mHandler so that this UI
                // work runs on the handler's thread, not on the thread the SDK called back on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(getString(R.string.txt_login_loading));
                        sendRequest(request);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissProgress();
                    }
                });
            }
        }
    }

    /**
     * Like onComplete, does nothing once detached; otherwise posts a progress dismissal and a
     * failure message to the handler.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger.d(TAG, "Platform onError " + platform.getName() + ", action " + action);
        if (isAttach()) {
            throwable.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dissProgress();
                    showMessage(getString(R.string.txt_third_login_fail));
                }
            });
        }
    }

    /**
     * Same pattern as onError, but shows the cancel message, so backing out of the provider's
     * screen is reported to the user.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Logger.d(TAG, "Platform onCancel " + platform.getName() + ", action " + action);
        if (isAttach()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dissProgress();
                    showMessage(getString(R.string.txt_third_login_cancel));
                }
            });
        }
    }

    /**
     * Reads mThirdSupport directly, so every change to that list must be followed by
     * notifyDataSetChanged, as initThirdLogin does. Item ids are simply positions.
     */
    class ThirdLoginAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mThirdSupport.size();
        }

        @Override
        public String getItem(int position) {
            return mThirdSupport.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThirdShareItemView item;
            // Reuses convertView when the grid offers one; the cast relies on the grid recycling
            // only views this adapter created.
            if (convertView == null) {
                item = new ThirdShareItemView(getActivity());
                convertView = item;
            } else
                item = (ThirdShareItemView) convertView;
            // Final so the click listener below captures the entry bound at this position.
            final String item1 = getItem(position);
            if ("com.tencent.mobileqq".equals(item1)) {
                item.setName(getString(R.string.txt_login_qq));
                item.setIcon(R.drawable.wenzhangye_fengxiangtubiao_qq);
            } else if ("com.tencent.mm".equals(item1)) {
                item.setName(getString(R.string.txt_login_weixin));
                item.setIcon(R.drawable.wenzhangye_fengxiangtubiao_weixin);
            } else if ("com.sina.weibo".equals(item1)) {
                item.setName(getString(R.string.txt_login_weibo));
                item.setIcon(R.drawable.wenzhangye_fengxiangtubiao_weibo);
            } else if ("enoth_bbs".equals(item1)) {
                item.setName(getString(R.string.txt_login_ralvazo_bbs));
                item.setIcon(R.drawable.icon_logo_ralvazo);
            }

            // A new listener is set on each bind and replaces the old one, so a recycled view
            // always acts for the entry it now shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("enoth_bbs".equals(item1)) {
                        loginWithRalvazoBBS();
                    } else {
                        thirdLogin(item1);
                    }
                }
            });
            return convertView;
        }
    }
}
