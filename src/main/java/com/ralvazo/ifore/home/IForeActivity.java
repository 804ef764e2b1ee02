/*
 * Base activity that other screens extend. onCreate sets up a handler, a day/night helper and a
 * loading dialog, and the later helpers depend on all three. The AVOSCloud helpers cover SMS code
 * request and check, user update and file upload, and their background callbacks report back only
 * as Message objects with fixed what codes. Those messages go through sendOkMessage or
 * sendNgMessage to MyHandler, which forwards them to the overridable handleMessage, so subclasses
 * react on the thread that created the activity. A single BroadcastReceiver works the same way,
 * forwarding every registered action to onReceiveBroadcast.
 */
package com.ralvazo.ifore.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.custom.CoverUtils;
import com.ralvazo.ifore.custom.LoadingDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Activity基类，封装基本方法
 * 1、消息回调机制
 * 2、广播消息机制
 * 3、常用的用于界面的封装方法
 */
public class IForeActivity extends Activity {

    /**
     * getClass() is resolved at runtime, so log lines carry the concrete subclass name rather than
     * this base class.
     */
    protected final String TAG = getClass().getSimpleName();
    
    //消息机制
    protected MyHandler mHandler = null;
    
    //日夜间模式工具类
    protected CoverUtils coverUtils;
    
    //进度框
    protected LoadingDialog toastdialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the UI thread with Handler's default looper binding, so every message queued by
        // the background callbacks is handled back on this thread.
        mHandler = new MyHandler(this);
        coverUtils = new CoverUtils(this);
        // The day/night mode is applied here and again in every onResume.
        coverUtils.dayOrNight();
        // The dialog is shared by toastShow, isMobileNo and isSMSCode, so it must exist before any
        // of them is called.
        toastdialog = LoadingDialog.getInstance(this, null);
    }

    @Override
    protected void onResume() {
        coverUtils.dayOrNight();
        super.onResume();
    }

    /**
     * 消息回调机制，这个函数由子类重写实现
     */
    protected void handleMessage(Message msg) {}
    
    /**
     * 根据消息资源ID，Toast提示框
     */
    protected void toastShow(int strResId) {
        // Resolves the string resource and then takes the same path as the text overload.
        String msg = getString(strResId);
        toastShow(msg);
    }
    
    /**
     * 根据消息内容文本，Toast提示框
     */
    protected void toastShow(String msg) {
        // Text prompts go through the loading dialog in its "showText" mode rather than through a
        // Toast.
        toastdialog.show(msg, "showText");
    }
    
    /**
     * 请求短信验证码
     * @param mobilePhoneNumber
     */
    public void requestSMSCode(String mobilePhoneNumber) {
        // Success is reported to handleMessage as what 39, and failure as what 40 with the SDK
        // error code in the data bundle.
        AVOSCloud.requestSMSCodeInBackground(mobilePhoneNumber, null, "短信验证", 10, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.i(TAG, "Request smscode successed.");
                    sendOkMessage(39);
                } else {
                    Log.e(TAG, "Request smscode failed->" + e.getCode(), e);
                    sendNgMessage(40, e);
                }
            }
        });
    }
    
    /**
     * 根据短信验证码，验证改手机号合法性
     * @param smsCode
     * @param mobilePhoneNumber
     */
    public void verifySMSCode(String smsCode, String mobilePhoneNumber) {
        // Success is reported as what 34; failure is reported as what 35 with ERROR_CODE set.
        AVOSCloud.verifySMSCodeInBackground(smsCode, mobilePhoneNumber, new AVMobilePhoneVerifyCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.i(TAG, "Verify smscode successed.");
                    sendOkMessage(34);
                } else {
                    Log.e(TAG, "Verify smscode failed->" + e.getCode(), e);
                    sendNgMessage(35, e);
                }
            }
        });
    }
    
    /**
     * 根据键值对，更新AVUser
     * @param updateMap
     */
    public void updateUser(Map<String, String> updateMap) {
        // Every entry is applied to the cached current user first, and then a single save sends
        // them all together.
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            StringBuffer buff = new StringBuffer();
            for (Map.Entry<String, String> entry : updateMap.entrySet()) {
                String field = entry.getKey();
                String value = entry.getValue();
                // A comma is added only between names, so {nickname, email} logs as
                // "nickname,email", in the map's iteration order; the text is used only in log
                // lines.
                if (buff.length() > 0) {
                    buff.append(",");
                }
                buff.append(field);
                //参数分析并赋值
                setAVUser(currentUser, field, value);
            }
        
            final String fields = buff.toString();
            // Success is reported as what 27 and failure as what 33, the same codes the
            // single-field overload uses.
            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Log.i(TAG, "Update user[" + fields + "] successed.");
                        sendOkMessage(27);
                    } else {
                        Log.e(TAG, "Update user[" + fields + "] failed->" + e.getCode(), e);
                        sendNgMessage(33, e);
                    }
                }
            });
        } else {
            // No message is sent when nobody is logged in, so a subclass waiting for 27 or 33 gets
            // no reply at all.
            Log.w(TAG, "The user didn't log in, stop update.");
            return;
        }
    }
    
    /**
     * 根据字段及值，更新AVUser
     * @param field 字段名
     * @param value 字段数据
     */
    public void updateUser(final String field, String value) {
        // Single-field form of the map overload, with the same login check and the same what
        // codes.
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser == null) {
            Log.w(TAG, "The user didn't log in, stop update.");
            return;
        }
        //参数分析并赋值
        setAVUser(currentUser, field, value);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.i(TAG, "Update user[" + field + "] successed.");
                    sendOkMessage(27);
                } else {
                    Log.e(TAG, "Update user[" + field + "] failed->" + e.getCode(), e);
                    sendNgMessage(33, e);
                }
            }
        });
    }

    /**
     * 根据字段及值，为AVUser赋值
     * @param currentUser
     * @param field
     * @param value
     */
    private void setAVUser(AVUser currentUser, String field, String value) {
        // Four built-in user properties go through their dedicated setters; any other name is
        // stored as a custom attribute with put.
        if ("username".equals(field)) {
            currentUser.setUsername(value);
        } else if ("mobilePhoneNumber".equals(field)) {
            currentUser.setMobilePhoneNumber(value);
        } else if ("email".equals(field)) {
            currentUser.setEmail(value);
        } else if ("password".equals(field)) {
            currentUser.setPassword(value);
        } else {
            currentUser.put(field, value);
        }
    }
    
    /**
     * 通过储存在本地的路径将文件上传
     * @param dir
     */
    public AVFile uploadFile(String dir) {
        // Stays null if the path is empty or the file cannot be opened; in that case no message is
        // sent.
        AVFile file = null;
        if (!CommonUtils.isEmpty(dir)) {
            try {
                // Every upload is given the literal name "fileName", whatever the local file is
                // called.
                file = AVFile.withAbsoluteLocalPath("fileName", dir);
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                Log.d(TAG, e.getMessage(), e);
            }
            if (file != null) {
                // The upload runs in the background; its outcome arrives later as what 201 or what
                // 202.
                file.saveInBackground(new SaveCallback() {
    			    @Override
    			    public void done(AVException e) {
    				    if (e == null) {
    					    Log.i(TAG, "Upload file successed.");
    					    sendOkMessage(201);
    				    } else {
    					    Log.e(TAG, "Upload file failed->" + e.getCode(), e);
    					    sendNgMessage(202, e);
    				    }
    			    }
    		    });
            }
        }
        // The file is returned straight away, before the upload has finished.
        return file;
    }
    
    /**
     * 发送不带数据的正确消息
     * @param what
     */
    protected void sendOkMessage(int what) {
        // Shorthand for a success message that carries no data bundle.
        sendOkMessage(what, null);
    }

    /**
     * 发送传递指定数据消息，用于IO等正确消息的返回
     */
    protected void sendOkMessage(int what, Bundle b) {
        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;

        // When no bundle is given, the message carries only its what code.
        if (b != null)
            msg.setData(b);

        mHandler.sendMessage(msg);
    }

    /**
     * 封装数据失败的错误消息，用于IO等错误消息的返回
     */
    protected void sendNgMessage(int what, AVException e) {
        // Failure messages always carry the SDK error code under the key ERROR_CODE, which
        // subclasses can read back from msg.getData().
        Bundle b = new Bundle();
        // e must be non-null; every caller here passes it only from the branch where the SDK
        // reported an error.
        b.putInt("ERROR_CODE", e.getCode());
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(b);
        mHandler.sendMessage(msg);
    }
    
    /**
     * One receiver serves every registered action, and it hands each intent on to
     * onReceiveBroadcast.
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "Receive boradcast, action->" + action);
            onReceiveBroadcast(context, intent);
        }
    };
    
    protected void registerBoradcastReceiver(String... actions) {
        // Does nothing when no action is given, so no receiver is registered.
        if (actions == null || actions.length == 0)
            return;
        IntentFilter mIntentFilter = new IntentFilter();
        for (String action : actions)
            mIntentFilter.addAction(action);
        // A null permission and a null scheduler handler make onReceive run on the main thread.
        registerReceiver(mBroadcastReceiver, mIntentFilter, null, null);
    }

    /**
     * No-op by default; subclasses override it to react to the actions they registered.
     */
    protected void onReceiveBroadcast(Context context, Intent intent) {

    }
    
    //发送广播
    protected void sendBroadcast(String action) {
        // These overloads take an action string and build the Intent; the three-argument form adds
        // one string extra, and the Bundle form copies all of its extras.
        Intent mIntent = new Intent(action);
        sendBroadcast(mIntent);
    }

    protected void sendBroadcast(String action, String extName, String extValue) {
        Intent mIntent = new Intent(action);
        mIntent.putExtra(extName, extValue);
        sendBroadcast(mIntent);
    }

    protected void sendBroadcast(String action, Bundle data) {
        Intent mIntent = new Intent(action);
        mIntent.putExtras(data);
        sendBroadcast(mIntent);
    }

    /**
     * The class is static, so it holds no implicit reference to the activity; the weak reference
     * alone lets a destroyed activity be collected while messages are still queued.
     */
    public static class MyHandler extends Handler {

        //WeakReference 弱引用
        WeakReference<IForeActivity> myActivity;
        
        MyHandler(IForeActivity activity) {
            myActivity = new WeakReference<IForeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IForeActivity activity = myActivity.get();
            // Once the activity has been collected, pending messages are silently dropped.
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    
    /**
     * 隐藏虚拟键盘
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Hides the keyboard using the window token of the decor view, which belongs to the
        // activity's whole window rather than to a single focused field.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    
    /**
     * 判断是否是手机号码
     * @param mobileNo_et
     * 			EditText控件
     * @param root
     * 			最上层容器
     * @return
     * 			合法返回true，不合法返回false
     */
    public boolean isMobileNo(EditText mobileNo_et, ViewGroup root) {
    	boolean flag = false;
    	String mobileNo = mobileNo_et.getText().toString();
		// Empty or whitespace-only input gets a prompt to enter a number; any other value is
		// checked by CommonUtils.isMobileNO, and a prompt is shown when it is rejected.
		if (null == mobileNo || "".equals(mobileNo.trim())) {
			toastdialog.show("请输入您的手机号码", "showText");
		} else {
			if (CommonUtils.isMobileNO(mobileNo)) {
				flag = true;
			} else {
				toastdialog.show("无效的手机号码", "showText");
			}
		}
		return flag;
    	
    }
    
    /**
     * 验证码判断
     * @param smsCode_et
     * 			EditText控件
     * @param root
     * 			最上层容器
     * @return
     * 			合法返回true，不合法返回false
     */
    public boolean isSMSCode(EditText smsCode_et, ViewGroup root) {
    	boolean flag = false;
    	String smsCode = smsCode_et.getText().toString();
		// The format rule lives in CommonUtils.isSMSCode; when it rejects the input, the prompt
		// asks for a six-digit code.
		if (!CommonUtils.isSMSCode(smsCode)) {
			toastdialog.show("请输入6位数字验证码", "showText");
		} else {
			flag = true;
		}
		return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The day helper is applied only when the activity is actually finishing, not when it is
        // merely covered by another screen.
        if(isFinishing()) {
            coverUtils.day();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
