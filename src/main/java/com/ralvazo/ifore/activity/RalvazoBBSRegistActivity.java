/*
 * Collects a forum user name, email and password, checks them locally and registers through a
 * chain of server requests. Leaving the user name field, or tapping confirm once every local check
 * passes, sends a user name check. The handler for what 1546 sends the email check only when email
 * is non-empty, and what 1547 with arg1 1 sends the registration built from the stored fields.
 * checkUserName makes the confirm button unclickable before the chain starts, and the failure
 * handlers make it clickable again. On success, result code 4109 returns the name, password and
 * activation URL to the caller.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.enorthbbs.BaseBean;
import com.ralvazo.ifore.bean.enorthbbs.CheckUserNameBean;
import com.ralvazo.ifore.bean.enorthbbs.RalvazoUserBean;
import com.ralvazo.ifore.net.enorthbbs.CheckUserEmail;
import com.ralvazo.ifore.net.enorthbbs.CheckUserNameRequest;
import com.ralvazo.ifore.net.enorthbbs.RegistRalvazoBBSUserStep2Request;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;

import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class RalvazoBBSRegistActivity extends BaseActivity implements View.OnClickListener {
    
    private AutoCompleteTextView editUserName;
    private EditText editMail;
    private EditText editPassWord;
    private EditText editConfirmPassword;
    
    private Button btnConfirm;
    
    private ImageView mBtnDelUsername;
    
    /**
     * These four fields are a snapshot taken by checkUserName (userName and email also by the
     * focus handler); registRequest and handleMessage read them later, not the live field text.
     */
    private String userName;
    private String email;
    private String password;
    private String confirmPassword;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_ralvazo_bbs_register;
    }
    
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("注册论坛账号");
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        editUserName = (AutoCompleteTextView) findViewById(R.id.et_ralvazo_bbs_username);
        editMail = (EditText) findViewById(R.id.et_ralvazo_bbs_email);
        editPassWord = (EditText) findViewById(R.id.et_ralvazo_bbs_password);
        editConfirmPassword = (EditText) findViewById(R.id.et_ralvazo_bbs_confirm_password);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        
        mBtnDelUsername = (ImageView) findViewById(R.id.iv_del_username);
        UIKit.linkEditAndDel(editUserName, mBtnDelUsername);
        UIKit.linkEditAndDel(editMail, findViewById(R.id.iv_del_email));
        UIKit.linkEditAndDel(editPassWord, findViewById(R.id.iv_del_password));
        UIKit.linkEditAndDel(editConfirmPassword,
            findViewById(R.id.iv_del_confirm_password));
        
        editUserName.setOnClickListener(this);
        editUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text.
                mBtnDelUsername.setVisibility(hasFocus
                    && editUserName.getText().length() > 0 ? View.VISIBLE
                    : View.INVISIBLE);
                if (!hasFocus) {
                    Logger.d("change", "====================");
                    // On focus loss the name goes through the same first three rules as
                    // checkUserName, and a name that passes is checked with the server at once.
                    userName = editUserName.getText().toString().trim();
                    String message = null;
                    if (TextUtils.isEmpty(userName)) {
                        message = "用户名不能输入空";
                    } else if (userName.length() < 3 || userName.length() > 15) {
                        message = "用户名长度应为3-15个字符";
                    } else if (isStringJustNumber(userName)) {
                        message = "用户名不能输入纯数字";
                    }
                    if (message == null) {
                        // Blanking email makes the 1546 handler skip checkEmail, so a check
                        // started by focus loss stops at the user name and never reaches
                        // registration.
                        email = "";
                        CheckUserNameRequest checkUserNameRequest = new CheckUserNameRequest(
                            userName);
                        sendRequest(checkUserNameRequest);
                    }else{
                        showMessage(message);
                    }
                }
            }
        });
    }

    /**
     * The heading is inserted at index 0 of the caller's own list, so the list passed in is
     * changed.
     */
    private void showSuggestUserName(List<String> names){
        names.add(0, "您可以使用以下用户名");
        
        editUserName.setAdapter(new ArrayAdapter<String>(this,
            R.layout.item_auto_complete_textview,names){
            // While flag is true, getItem returns null for the heading row so it is not offered as
            // a completion; getView clears the flag around the super call so the heading still
            // renders as the first row.
            boolean flag = true;
            @Override
            public String getItem(int position) {
                return (flag && position == 0) ? null
                    : super.getItem(position);
            }
            @Override
            public View getView(int position, View convertView,
                    ViewGroup parent) {
                flag = false;
                View view = super.getView(position, convertView, parent);
                flag = true;
                return view;
            }
        });
        // Opens the drop-down at once instead of waiting for typing to filter it.
        editUserName.showDropDown();
    }
    
    @Override
    protected void loadLocalData() {
        
    }
    
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1538: {
            Logger.d(TAG, "注册成功");
            final RalvazoUserBean bean = (RalvazoUserBean) msg.obj;
            if (bean != null) {
                // The result is set and the activity finished only after the user dismisses the
                // success message.
                showMessage(bean.getMessage(), true, new OnDismissListener() {
                    
                    @Override
                    public void onDismiss(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("username", editUserName.getText()
                            .toString().trim());
                        intent.putExtra("password", editPassWord.getText()
                            .toString().trim());
                        intent.putExtra("activeUrl", bean.getActiveUrl());
                        // Callers receive 4109 as the result code; the password sent back is the
                        // trimmed field text, matching what was registered.
                        setResult(4109, intent);
                        finish();
                    }
                });
            }
        }
            break;
        case 62978: {
            showMessage((String) msg.obj);
            Logger.d(TAG, "注册失败");
            changeConfirmButton(true);
        }
            break;
        case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
            showMessage(getString(R.string.txt_network_not_conncation));
            changeConfirmButton(true);
            break;
        case 62986: {
            if (msg.obj != null){
                showMessage(((BaseBean)msg.obj).getMessage());
                // Suggestions appear only when arg1 is -3 and the name has at most 9 characters;
                // obj is then cast to CheckUserNameBean, so replies with that arg1 must carry one.
                if(msg.arg1 == -3 && userName.length()<=9){
                    CheckUserNameBean checkUserNameBean = (CheckUserNameBean)msg.obj;
                    List<String> name = checkUserNameBean.getResult().getData();
                    for(String i : name){
                        Logger.d(TAG, i);
                    }
                    if(!name.isEmpty()){
                        showSuggestUserName(name);
                    }
                }
            }
            // Runs whether or not obj is null, so confirm can be tapped again after any user name
            // error.
            changeConfirmButton(true);
        }
            break;
        case 62987: {
            showMessage(((BaseBean) msg.obj).getMessage());
            changeConfirmButton(true);
            Logger.d(TAG, "邮箱检查错误");
        }
            break;
        case 1546: {
            // Email is empty only when the check came from focus loss, since checkUserName rejects
            // an empty email before sending.
            if (!TextUtils.isEmpty(email)) {
                checkEmail();
            }
        }
            break;
        case 1547: {
            // Only arg1 1 continues to registration; -4, -5 and -6 make confirm clickable again,
            // and other values change nothing.
            switch (msg.arg1) {
            case 1:
                registRequest();
                break;
            case -4:
                changeConfirmButton(true);
                break;
            case -5:
                changeConfirmButton(true);
                break;
            case -6:
                changeConfirmButton(true);
                break;
            }
        }
            break;
        }
    }
    
    private void checkEmail() {
        CheckUserEmail checkUserEmail = new CheckUserEmail(email);
        sendRequest(checkUserEmail);
    }
    
    private void registRequest() {
        RegistRalvazoBBSUserStep2Request registRalvazoBBSUserRequest = new RegistRalvazoBBSUserStep2Request(
            userName, email, password);
        sendRequest(registRalvazoBBSUserRequest);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // 输入框验证
            checkUserName();
            break;
        case R.id.title_bar_left_img:
            finish();
            break;
        }
    }
    
    /**
     * Uses clickable rather than enabled, so the button keeps its normal look while a request is
     * pending.
     */
    private void changeConfirmButton(boolean state) {
        btnConfirm.setClickable(state);
    }
    
    /**
     * Rules run in order and only the first failure is shown; for example, password "abc12" passes
     * the digits-only test and then fails the 6-21 length rule.
     */
    private void checkUserName() {
        userName = editUserName.getText().toString().trim();
        email = editMail.getText().toString().trim();
        password = editPassWord.getText().toString().trim();
        confirmPassword = editConfirmPassword.getText().toString().trim();
        
        // 用户名验证
        if (TextUtils.isEmpty(userName)) {
            showMessage("用户名不能输入空");
        } else if (userName.length() < 3 || userName.length() > 15) {
            showMessage("用户名长度应为3-15个字符");
        } else if (isStringJustNumber(userName)) {
            showMessage("用户名不能输入纯数字");
        } else if (TextUtils.isEmpty(email)) {
            showMessage("邮箱不能为空");
        } else if (!CommonUtils.isEmail(email)) {
            showMessage("请输入正确的邮箱地址");
        } else if (TextUtils.isEmpty(password)) {
            showMessage("密码不能为空");
        } else if (isStringJustNumber(password)) {
            showMessage("密码由数字和小写字母组成");
        } else if (password.length() < 6 || password.length() > 21) {
            showMessage("密码长度应为6-21个字符");
        } else if (!isStringAndNumber(password)) {
            showMessage("密码由数字和小写字母组成");
        } else if (!isStringIncludeSymble(password)) {
            showMessage("密码由数字和小写字母组成");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            showMessage("请确认密码");
        } else if (!TextUtils.equals(password, confirmPassword)) {
            showMessage("确认密码和密码不一致");
        } else {
            // Made unclickable before sending so repeated taps cannot start a second chain.
            changeConfirmButton(false);
            Logger.d(TAG, "sendRequest(checkUserNameRequest)");
            CheckUserNameRequest checkUserNameRequest = new CheckUserNameRequest(
                userName);
            sendRequest(checkUserNameRequest);
        }
    }
    
    /**
     * Scans from the end and stops at the first non-digit: "12a3" gives false, "123" true, and an
     * empty string true, which callers avoid by testing emptiness first.
     */
    private boolean isStringJustNumber(String strText) {
        int k = strText.length();
        while (--k >= 0) {
            int cc = strText.charAt(k);
            if (cc < '0' || cc > '9') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true only when every character is a lowercase letter a-z or a digit (48 to 57 are
     * '0' to '9'); "abc123" passes, "Abc123" fails on 'A'.
     */
    private boolean isStringIncludeSymble(String strText) {
        int k = strText.length();
        while (--k >= 0) {
            int cc = strText.charAt(k);
            if ((cc < 'a' || cc > 'z') && (cc < 48 || cc > 57)) {
                return false;
            }
        }
        return true;
    }
    
    private boolean isStringAndNumber(String strText) {
        boolean isKey = false;
        boolean isKing = false;
        
        int k = strText.length();
        while (--k >= 0) {
            int cc = strText.charAt(k);
            if (cc < 'a' || cc > 'z') {
                isKey = true;
            }
            if (cc > 48 || cc < 57) {
                isKing = true;
            }
            if (isKey && isKing) {
                return true;
            }
        }
        return false;
    }
}
