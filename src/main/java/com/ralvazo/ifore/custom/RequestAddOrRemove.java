/*
 * Sends an add or remove style POST request and reports its outcome to a Handler as a message code
 * chosen by the request type. The type and bundle given to request() are kept in fields and read
 * again when the asynchronous callback arrives. The response is parsed with Gson and its code is
 * mapped in handleRequestBack. Then either a success message carrying the bundle or an empty
 * failure message is sent.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvazo.ifore.bean.TAddOrRemoveBean;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class RequestAddOrRemove {
	private static final String TAG = "RequestAddOrRemove";

	private Handler mHandler;
	private Context mContext;

	private TAddOrRemoveBean mTAddOrRemoveBean;

	private String mType;
	private Bundle mBundle;

	public RequestAddOrRemove(Handler handler,Context context) {

		this.mHandler = handler;
		this.mContext = context;
	}

	public void request(String request_URL,final RequestParams params,final String type,final Bundle bundle) {
		this.mType = type;
		// A null bundle keeps the one from an earlier request on this instance; mType is always
		// replaced, so overlapping requests on one instance share the latest type.
		if (bundle != null) {
			this.mBundle = bundle;
		}
		
		params.setContentType("application/x-www-form-urlencoded");
		CommonUtils.get_post(request_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.d(TAG, mType + " === " + responseInfo.result);
						Gson gson = new Gson();
						try {
							mTAddOrRemoveBean = gson.fromJson(
									responseInfo.result,
									TAddOrRemoveBean.class);
						} catch (Exception e) {
							mTAddOrRemoveBean = null;
							Log.d(TAG, mType + " =Exception== "
									+ responseInfo.result);
						} finally {
							// In finally, so the handler hears back even when parsing throws; the
							// null bean then gives status 0 and the failure path.
							handleRequestBack(mTAddOrRemoveBean);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(TAG, error.getExceptionCode() + ":" + msg);

						returnFailureInfo();
					}
				});
	}

	/**
	 * Status 0 stands for no bean; only code 1 counts as success, and every other code, listed or
	 * not, ends in returnFailureInfo().
	 */
	public void handleRequestBack(TAddOrRemoveBean TAddOrRemoveBean) {
		Log.d(TAG, "handleRequestBack");
		int status = 0;
		if (TAddOrRemoveBean != null) {
			status = TAddOrRemoveBean.getCode();
		}
		switch (status) {
		case 1: // 正常返回
			Log.d(TAG, "handleRequestBack 正常返回");
			
			Message msg = new Message();
			msg.obj = mBundle;

			// Each success code is odd and its failure code in returnFailureInfo() is one higher,
			// e.g. addSub 17 and 18, favNews 59 and 60; an unlisted type sends what 0.
			if (mType.equals("addSub")) {
				msg.what = 17;
			}else if(mType.equals("removeSub")){
				msg.what = 19;
			}else if(mType.equals("addTag")){
				msg.what = 21;
			}else if(mType.equals("diggNews")){
				msg.what = 55;
			}else if(mType.equals("rediggNews")){
				msg.what = 57;
			}else if(mType.equals("supplyNewsBaoliao")){
				msg.what = 51;
			}else if(mType.equals("supplyNewsCreate")){
				msg.what = 53;
			}else if(mType.equals("favNews")){
				msg.what = 59;
			}else if(mType.equals("refavNews")){
				msg.what = 61;
			}
			// 发送处理结果
			mHandler.sendMessage(msg);
			break;

		case -100000: // 必要参数为空
		case -100010: // 新闻不存在
		case -100020: // 分类不存在
		case -100030: // 标签超长
		case -500000: // 服务器错误;
			// The five listed codes share one path and differ only in the log line.
			if (status == -500000) {
				Log.d(TAG, "服务器错误");
			}else if (status == -100000) {
				Log.d(TAG, "请求缺少参数");
			}else if (status == -100010) {
				Log.d(TAG, "新闻不存在");
			}else if (status == -100020) {
				Log.d(TAG, "分类不存在");
			}else if (status == -100030) {
				Log.d(TAG, "标签超长");
			}
			returnFailureInfo();
			break;

		default: // 错误消息，服务器返回的其他错误
			Log.d(TAG, "返回数据格式不合法！");
			returnFailureInfo();
			break;
		}
	}

	/**
	 * mType must not be null; an unlisted type sends no message at all.
	 */
	private void returnFailureInfo() {
		if (mType.equals("addSub")) {
			mHandler.sendEmptyMessage(18);
		}else if(mType.equals("removeSub")){
			mHandler.sendEmptyMessage(20);
		}else if(mType.equals("addTag")){
			mHandler.sendEmptyMessage(22);
		}else if(mType.equals("supplyNewsBaoliao")){
			mHandler.sendEmptyMessage(52);
		}else if(mType.equals("supplyNewsCreate")){
			mHandler.sendEmptyMessage(54);
		}else if(mType.equals("diggNews")){
			mHandler.sendEmptyMessage(56);
		}else if(mType.equals("rediggNews")){
			mHandler.sendEmptyMessage(58);
		}else if(mType.equals("favNews")){
			mHandler.sendEmptyMessage(60);
		}else if(mType.equals("refavNews")){
			mHandler.sendEmptyMessage(62);
		}
		
	}
}
