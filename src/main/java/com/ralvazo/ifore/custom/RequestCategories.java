/*
 * Fetches the category list with a GET request and passes the outcome to a Handler: what 1 with
 * the result list on success, an empty what 2 on any failure. The response is parsed first as a
 * list bean and, if that throws, as an error bean. handleCategoryListRequestBack takes its status
 * from whichever of the two is present.
 */
package com.ralvazo.ifore.custom;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvazo.ifore.bean.CategoryListResultBean;
import com.ralvazo.ifore.bean.ErrorBean;
import com.ralvazo.ifore.bean.TCategoryListBean;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class RequestCategories {
	private static final String TAG = "RequestCategories";

	private final String URL_getCategories ="https://api.newsportal.example/mobile/app/api/ApiAction!getCategories.do";

	private Handler mHandler;

	private TCategoryListBean mTCategoryListBean_list = null;
	private ErrorBean mErrorBean=null;

	/**
	 * Replaced by the parsed result on success; that same list object is what the handler receives
	 * in msg.obj.
	 */
	private List<CategoryListResultBean> mCategoryListResultBean_list = new ArrayList<CategoryListResultBean>();

	public RequestCategories(Handler handler) {

		this.mHandler = handler;
	}

	/**
	 * @param params
	 *            请求的相关参数
	 */
	public void request(RequestParams params) {
		CommonUtils.get_get(URL_getCategories, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {

						Log.d(TAG, "请求分类列表结果："+responseInfo.result);
						
						Gson gson = new Gson();
						try {
							mTCategoryListBean_list = gson.fromJson(
									responseInfo.result,
									TCategoryListBean.class);
						} catch (Exception e) {
							try {
								mErrorBean = gson
										.fromJson(responseInfo.result, ErrorBean.class);
							} catch (Exception e1) {
								mErrorBean = null;
							}
						} finally {

							// Runs in finally, so a response that neither parser accepts still
							// reaches the status check, and with no bean present it ends as what
							// 2.
							handleCategoryListRequestBack(mTCategoryListBean_list,mErrorBean);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(TAG, error.getExceptionCode() + ":" + msg);

						// Network failures use the same what 2 as server errors, so the handler
						// cannot tell them apart.
						mHandler.sendEmptyMessage(2);
					}
				});
	}

	private void handleCategoryListRequestBack(TCategoryListBean tCategoryListBean,ErrorBean tErrorBean) {
		Log.d(TAG, "handleCategoryListRequestBack");

		// A list bean wins over an error bean; with neither, status stays 0 and falls to default.
		int status = 0;
		if(tCategoryListBean!=null){
			status = tCategoryListBean.getCode();
		}
		else if(tErrorBean!=null){
			status = tErrorBean.getCode();
		}
		switch (status) {
		case 1: // 正常返回
			mCategoryListResultBean_list = tCategoryListBean.getResult();
			
			// A null result list is treated as a failure rather than an empty success.
			if(mCategoryListResultBean_list!=null){
				Message msg = new Message();
				msg.obj = mCategoryListResultBean_list;
				msg.what = 1;

				// 发送处理结果
				mHandler.sendMessage(msg);
			}else{
				// 无数据，也是走错误响应，不是返回数据格式不合法
				mHandler.sendEmptyMessage(2);
			}
			break;

		// The listed error codes all send what 2 and differ only in the log line.
		case -100000: // 缺少参数
		case -100010: // 新闻不存在
		case -100020: // 分类不存在
		case -100030: // 标签超长
		case -500000: // 服务器错误;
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
			mHandler.sendEmptyMessage(2);
			break;

		default: // 错误消息，服务器返回的其他错误
			Log.d(TAG, "返回数据格式不合法！");
			mHandler.sendEmptyMessage(2);
			break;
		}
	}
}
