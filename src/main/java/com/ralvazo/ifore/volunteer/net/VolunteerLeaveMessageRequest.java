/*
 * Submits a message from a named sender to a receiver id through liveMessage.action, sending name,
 * id number, phone, receiver and content. Unlike most requests, the checksum key is idNumber,
 * which initParams fills from the constructor's idNumber argument. Success sends empty message
 * 1797, and failure posts 63237 with the error text or "发送失败".
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.LeaveMessageResponse;

import java.util.Map;

public class VolunteerLeaveMessageRequest extends VolunteerBaseRequest<LeaveMessageResponse> {

    /**
     * 留言人姓名
     */
    private String trueName;
    /**
     * 留言人身份证号
     */
    private String mIdNumber;

    /**
     * 联系人电话
     */
    private String phone;
    /**
     * 接收者ID
     */
    private long receiver;

    /**
     * 留言内容
     */
    private String content;




    public VolunteerLeaveMessageRequest(String trueName, String idNumber, String phone, long receiver, String content) {
        super(LeaveMessageResponse.class);
        this.trueName = trueName;
        this.mIdNumber = idNumber;
        this.phone = phone;
        this.receiver = receiver;
        this.content = content;
    }

    @Override
    protected String getApiAction() {
        return "liveMessage.action";
    }

    @Override
    protected String[] getCheckSumKeys() {
        // "idNumber" matches the key used in initParams, so the checksum is taken over the
        // caller's id number.
        return new String[]{"idNumber"};
    }

    /**
     * String fields are put in as given; only receiver, a long, is converted, e.g. 42 becomes
     * "42".
     */
    @Override
    protected void initParams(Map<String, String> params) {
        params.put("trueName",trueName);
        params.put("idNumber", mIdNumber);
        params.put("phone",phone);
        params.put("receiver",String.valueOf(receiver));
        params.put("content",content);
    }

    @Override
    protected void onResponse(LeaveMessageResponse mResult) {
        // The response content is not passed on; the handler only learns that the send succeeded.
        mHandler.sendEmptyMessage(1797);
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // obtainMessage(what, obj) leaves arg1 at 0, so the result code is dropped and only the
        // text, defaulted when null, reaches the handler.
        mHandler.obtainMessage(63237,errorMsg==null ? "发送失败" : errorMsg).sendToTarget();
    }
}
