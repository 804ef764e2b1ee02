/*
 * Loads the list of topic categories; it adds no parameters of its own and check-sums only the
 * session id key.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.CategoryListBean;

import java.util.Map;

public class TopicCategoryListRequest extends VolunteerTopicRequest<CategoryListBean> {
    public TopicCategoryListRequest() {
        super(CategoryListBean.class);
    }

    @Override
    protected String getApiAction() {
        return "Category!categoryList.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
    }

    @Override
    protected void onResponse(CategoryListBean mResult) {
        // Passes the response's data field, not the whole response, as the object of message 1830.
        mHandler.obtainMessage(1830, mResult.getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        mHandler.sendEmptyMessage(63270);
        // The server's message s is forwarded unchanged as the 4099 object, with no fallback text.
        mHandler.obtainMessage(4099, s).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] { "ralvazoSessionId" };
    }

}
