package com.ralvazo.ifore.pay.Wechat;

import android.content.Context;
import android.content.Intent;

import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.utils.Logger;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat payment. pay() hands the order to the WeChat client, which answers through
 * wxapi.WXPayEntryActivity; that activity passes the answer to onResp, which gives it to the
 * handler set by the paying screen.
 */
public class WechatPay {

    static final String TAG = "WechatPay";

    private static WechatPay sInstance;

    private final Context mContext;
    private final IWXAPI mApi;
    private IWXAPIEventHandler mHandler;

    private WechatPay(Context context) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(context, null);
    }

    /** One instance per application. */
    public static synchronized WechatPay getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new WechatPay(app);
        }
        return sInstance;
    }

    /** The handler that gets the next payment's answer. */
    public void setHandler(IWXAPIEventHandler handler) {
        mHandler = handler;
    }

    public boolean isPaySupported() {
        return mApi.isWXAppInstalled();
    }

    /** Passes the WeChat client's answer carried by intent to handler. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mApi.handleIntent(intent, handler);
    }

    public void pay(WechatPayBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getMch_id();
        req.prepayId = bean.getPrepay_id();
        req.nonceStr = bean.getNonce_str();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPackageValue();
        req.sign = bean.getSign();
        if (!mApi.sendReq(req)) {
            Logger.e(TAG, "pay request not sent, prepay id " + req.prepayId);
        }
    }

    /** The answer to a payment, from WXPayEntryActivity. */
    public void onResp(BaseResp resp) {
        if (mHandler != null) {
            mHandler.onResp(resp);
        }
    }
}
