/*
 * Decodes a response string with Gson into the bean class given to the constructor, then
 * dispatches on the bean's code to onResponse or onError. A Volley send failure becomes onError
 * with code -1 and a fixed message.
 */
package com.ralvazo.ifore.net;

import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.ralvazo.ifore.bean.rootbean.ErrorBean;
import com.google.gson.Gson;

/**
 * Same parsing and dispatch rules as AbsRalvazoRequest: only code 1 is success, and ErrorBean is
 * tried only when the main parse throws.
 */
public abstract class BeanResultRequest<T extends BaseBean> extends AppRequset implements ParamKeys {

    protected Class<T> mResultClass;
    protected T mResult;
    protected ErrorBean mError;
    protected int mResultCode;

    public BeanResultRequest(Class<T> cls) {
        mResultClass = cls;
    }

    @Override
    protected void handleRespose(String response) {
        Gson gson = new Gson();
        try {
            // Gson returns null for an empty body without throwing, so an empty response skips the
            // ErrorBean parse and leaves both beans null.
            mResult = gson.fromJson(response, mResultClass);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mError = gson.fromJson(response, ErrorBean.class);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }

        // If neither bean is set, mResultCode keeps its previous value, which is 0 on a new
        // object, so dispatch goes to onError with an empty message.
        if (mResult != null) {
            mResultCode = mResult.getCode();
        } else if (mError != null) {
            mResultCode = mError.getCode();
        }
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
