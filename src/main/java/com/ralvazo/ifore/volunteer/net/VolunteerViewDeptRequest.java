/*
 * Lists the child departments under a parent id for one department type and posts them to the
 * handler. The response's list is wrapped with the parent id so the handler knows which level it
 * belongs to. Any failure is reported only by a message code.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.VolunteerDept;
import com.ralvazo.ifore.volunteer.bean.root.VolunteerDeptResponse;

import java.util.Map;

// 浏览部门
public class VolunteerViewDeptRequest extends VolunteerBaseRequest<VolunteerDeptResponse> {
	private long parentId;
	private String deptType;
	/**
	 * Type values defined for the constructor's type argument; the argument is sent as-is, so any
	 * string is accepted.
	 */
	public static final String TYPE_SHEQU = "1"; // 社区
    public static final String TYPE_QINGNIAN = "2"; // 青年
    public static final String TYPE_XITONGGONGWEI = "3"; // 系统共为
	public VolunteerViewDeptRequest(long parentId, String type) {
		super(VolunteerDeptResponse.class);
		this.parentId = parentId;
		this.deptType=type;
	}

	@Override
	protected String getApiAction() {
		return "depts.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_PARENT_ID, String.valueOf(parentId));
		params.put(KEY_DEPT_TYPE, deptType);
	}

	@Override
	protected void onResponse(VolunteerDeptResponse mResult) {
		// The list is wrapped with the parent id it was requested for.
		VolunteerDept dept = new VolunteerDept(parentId, null, mResult.getDepts());
		mHandler.obtainMessage(1803, dept).sendToTarget();
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		// Both the code and the text are dropped; the handler gets only the message code.
		mHandler.sendEmptyMessage(63243);
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] { KEY_DEPT_TYPE };
	}
}
