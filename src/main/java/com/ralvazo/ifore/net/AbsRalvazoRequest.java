/*
 * Turns a raw response string into a typed bean with Gson and hands it to a subclass callback.
 * onResponse gets it when the derived code is 1, and onError gets everything else. If the main
 * parse throws, the body is tried again as an ErrorBean, whose code and result text go to onError.
 * Send failures become code -1.
 */
package com.ralvazo.ifore.net;

import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.ralvazo.ifore.bean.rootbean.ErrorBean;
import com.google.gson.Gson;

public abstract class AbsRalvazoRequest<T extends BaseBean> extends AppRequset implements ParamKeys {

    protected Class<T> mResultClass;
    protected T mResult;
    protected ErrorBean mError;
    protected int mResultCode;

    public AbsRalvazoRequest(Class<T> cls) {
        mResultClass = cls;
    }

    @Override
    protected void handleRespose(String response) {
        Gson gson = new Gson();
        try {
            mResult = gson.fromJson(response, mResultClass);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mError = gson.fromJson(response, ErrorBean.class);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }

        if (mResult != null) {
            mResultCode = mResult.getCode();
        } else if (mError != null) {
            mResultCode = mError.getCode();
        }
        // A result that parsed but carries a code other than 1 reaches onError with an empty
        // message, because mError is set only on the fallback path.
        if (mResultCode == 1) {
            onResponse(mResult);
        } else {
            onError(mResultCode, (mError == null) ? "" : mError.getResult());
        }
    }

    @Override
    protected void handleError() {
        onError(-1, "发送过程出错！");
    }

    protected abstract void onResponse(T response);

    protected abstract void onError(int code, String message);

}
