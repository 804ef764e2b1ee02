/*
 * Fetches one page of questions for a department and state with action list. Every value is passed
 * through as a string, and the bean's question list is sent to mHandler with what 1283.
 */
package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.QuestionListBean;

import java.util.Map;

public class GovernmentGetQuestionListRequest extends GovernmentRequest<QuestionListBean> implements GoverKeys {

	private String mDeptId;
	private String mState;
	private String mCurrentPage;
	private String mRows;

	/**
	 * Paging values arrive as strings, so the caller converts page and row numbers. Each value is
	 * sent under its own key whatever the argument order.
	 */
	public GovernmentGetQuestionListRequest(String dept_id, String curpage, String rows, String state) {
		super(QuestionListBean.class);
		this.mDeptId = dept_id;
		this.mCurrentPage = curpage;
		this.mRows = rows;
		this.mState = state;
	}

	@Override
	protected void initParams(Map params) {
		params.put(GoverKeys.KEY_DEPT_ID, mDeptId);
		params.put(GoverKeys.KEY_CURPAGE, mCurrentPage);
		params.put(GoverKeys.KEY_ROWS, mRows);
		params.put(GoverKeys.KEY_STATE, mState);
		params.put(GoverKeys.KEY_ACTION, "list");
	}

	@Override
	protected void onResponse(QuestionListBean resultBean) {
		QuestionListBean questionListBean = resultBean;
		Message msg = Message.obtain(mHandler);
		msg.what = 1283;
		msg.obj = questionListBean.getQuestionBeanList();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		
	}

}
