/*
 * Registers a new user and stores the returned identity before telling the handler. The
 * constructor derives the sent user name and email from the given name, and initParams sends the
 * six fields under the user path. onResponse first writes the volunteer type, true name and id
 * number into VolunteerKit, then posts the whole response with its code in arg1.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.VolunteerType;
import com.ralvazo.ifore.volunteer.bean.root.VolunteerLoginUserInfoResponse;

import java.util.Map;

//注册
public class VolunteerRegistVolunteerRequest extends VolunteerBaseRequest<VolunteerLoginUserInfoResponse> {
    private String uname;
    private String password;
    private String trueName;
    private String idNumber;
    private String phone;
    private String email;

    /**
     * 增加注册
     *
     * @param uname      用户名
     * @param password   密码
     * @param trueName   真实姓名
     * @param idNumber   身份证件
     * @param phone      手机号码
     */
    public VolunteerRegistVolunteerRequest(String uname, String password, String trueName, String idNumber, String phone) {
        super(VolunteerLoginUserInfoResponse.class);
        // The sent user name is the given one with "qy" in front; for "abc" the server receives
        // "qyabc".
        this.uname = "qy"+uname;
        this.idNumber = idNumber;
        this.trueName = trueName;
        this.password = password;
        this.phone = phone;
        // 邮箱由未加前缀的用户名生成
        this.email = uname+"@mail.example";
    }

    @Override
    protected String getApiPath() {
        return "Api/User!";
    }

    @Override
    protected String getApiAction() {
        return "registUser.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put(KEY_UER_NAME, uname);
        params.put(KEY_PASSWORD, password);
        params.put(KEY_TRUENAME, trueName);
        params.put(KEY_ID_NUMBER, idNumber);
        params.put(KEY_PHONE, phone);
        params.put(KEY_EMAIL, email);
    }

    @Override
    protected void onResponse(VolunteerLoginUserInfoResponse mResult) {
        // The info is stored before the message is posted, so code handling the message already
        // sees the new user info in VolunteerKit.
        VolunteerKit.setUserInfo(VolunteerType.vauleOfType(mResult.getVolunteerType()), mResult.getTrueName(), mResult.getIdNumber());
        Message.obtain(mHandler, 1835, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String message) {
        Message.obtain(mHandler, 63275, mResultCode, 0, message).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId", KEY_ID_NUMBER};
    }
}
