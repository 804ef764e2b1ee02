package com.ralvazo.ifore.volunteer;

/**
 * onChecking gets CODE_NEED_REQUEST_VOL (1) before the check request is sent. It gets
 * CODE_REQUEST_VOL_DONE (2) once the request ends, but only if this listener is still the pending
 * one.
 */
public interface OnVolunteerCheckFinishListener {
	public static final int CODE_NEED_REQUEST_VOL = 1;
	public static final int CODE_REQUEST_VOL_DONE = 2;
	
	/**检验成功
	 * 
	 */
	void onCheckFinish();
	
	/**正在检验
	 * @param type 1---开始请求是否是志愿者 2---请求结束
	 */
	void onChecking(int type);
}
