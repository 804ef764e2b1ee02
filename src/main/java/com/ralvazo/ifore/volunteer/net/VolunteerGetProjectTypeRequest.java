/*
 * Fetches the list of project types from projectTypeList.action with no parameters and
 * ralvazoSessionId as the checksum key. Success posts message 1805 with getTypeList(), and failure
 * posts 63245 with the error text or a default.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerPorjectTypeListBean;

import java.util.Map;

/**
 * 获取项目类型列表
 * 无需传参
 */
public class VolunteerGetProjectTypeRequest extends VolunteerBaseRequest<VolunteerPorjectTypeListBean> {


    public VolunteerGetProjectTypeRequest() {
        super(VolunteerPorjectTypeListBean.class);
    }

    @Override
    protected String getApiAction() {
        return "projectTypeList.action";
    }

    /**
     * No request fields, so params is left untouched.
     */
    @Override
    protected void initParams(Map<String, String> params) {
    }

    /**
     * The list is read from the bean directly via getTypeList().
     */
    @Override
    protected void onResponse(VolunteerPorjectTypeListBean mResult) {
        //成功的话，将返回列表
        Message.obtain(mHandler, 1805, mResult.getCode(),0 , mResult.getTypeList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // A null message becomes "请求错误"; an empty one stays empty.
        if(errorMsg == null){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63245, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }
}
