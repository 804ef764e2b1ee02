/*
 * Uploads one file to a fixed URL through an UploadFileRequest and routes the reply into the
 * inherited CmsRecordRequest parsing, typed as MessageBean. createRequest builds the request with
 * four pieces: a success listener that forwards the UTF-8 body to handleRespose, an error listener
 * that logs and calls handleError, the file extension as a header, and a single-attempt retry
 * policy.
 */
package com.ralvazo.ifore.net.cmsrecord;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvazo.ifore.bean.cmsrecord.MessageBean;
import com.ralvazo.ifore.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import request.UploadFileRequest;

public class UploadReuest extends CmsRecordRequest<MessageBean> {
	public File mFile;

	public UploadReuest(File file) {
		super(MessageBean.class);
		mFile = file;
	}


	@Override
	protected Request createRequest() {
		Request request = new UploadFileRequest(getMethod(), getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.d(TAG, "response:" + response);
				UploadReuest.this.handleRespose(response);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// When the failure carries no network response, such as a timeout,
					// networkResponse is null and the resulting exception is only caught and
					// printed.
					Logger.d(TAG, "onErrorResponse " + new String(error.networkResponse.data,
							HttpHeaderParser.parseCharset(error.networkResponse.headers)));
				} catch (Exception e) {

					e.printStackTrace();
				}
				error.printStackTrace();
				UploadReuest.this.handleError();
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					// The body is decoded as UTF-8 whatever charset the server declares; the
					// platform default charset is the fallback.
					parsed = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();

				// the file extension is sent as a header
				String[] strs = mFile.getName().split("\\.");
				Logger.d(TAG, "kuozhanming:" + strs[strs.length-1]);

				// The last dot-separated segment is sent, e.g. "photo.final.jpg" gives "jpg"; a
				// name with no dot sends the whole name.
				params.put("extension", strs[strs.length-1]);
				return params;
			}

			@Override
			public File getUploadFile() {
				return mFile;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;Charset:UTF-8";
			}
		};
		// 5000 ms timeout, zero retries and a backoff multiplier of 1.0, so each upload is
		// attempted once.
		request.setRetryPolicy(new DefaultRetryPolicy(
				5 * 1000,
				0,
				1.0F));
		return request;
	}

	@Override
	protected void onResponse(MessageBean resltBean) {

	}

	@Override
	protected void onError(int code, String msg) {

	}

	@Override
	public String getUrl() {
		return "https://upload-host.example/developer/jsapi/permanent/upload";
	}

	@Override
	protected Map<String, String> getParams() {
		return null;
	}
}
