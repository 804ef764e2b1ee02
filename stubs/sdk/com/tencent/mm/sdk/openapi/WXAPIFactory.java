// Stand-in for the WeChat SDK's WXAPIFactory. Payment is not rebuilt: a payment answers unpaid (errCode -1);
// only a test's own call (setPayResultForTest) makes the client pay, which WeChat pay's server
// (PAY_SERVER, the stand-in server's WechatPayService) then confirms for an open prepay order.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * The WeChat client counts as present when the package com.tencent.mm is installed. A complete
 * PayReq sent to it is answered the way the client answers: the app's
 * {package}.wxapi.WXPayEntryActivity is started with the result, which handleIntent then passes
 * to the handler. The result is unpaid (errCode -1) unless a test sets another with
 * setPayResultForTest; nothing in the app calls it. The client's result goes to WeChat pay's
 * server first, which answers what the app is told (-1 for an unknown or already paid order).
 */
public class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String EXTRA_TYPE = "_wxapi_resp_type";
    static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    static final String EXTRA_PREPAY_ID = "_wxapi_resp_prepayid";

    static final String PAY_SERVER = "http://pay.wechat.example/pay/confirm";

    private static int sPayErrCode = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context.getApplicationContext());
    }

    /** For tests only: the errCode the next payments answer with (0 = paid). */
    public static void setPayResultForTest(int errCode) {
        sPayErrCode = errCode;
    }

    private static class LocalWXAPI implements IWXAPI {

        private final Context mContext;

        LocalWXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(mContext.getPackageName(),
                    mContext.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            final String prepayId = ((PayReq) req).prepayId;
            final int clientResult = sPayErrCode;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    intent.putExtra(EXTRA_ERR_CODE, confirm(prepayId, clientResult));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mContext.startActivity(intent);
                        }
                    });
                }
            }).start();
            return true;
        }

        /** What WeChat pay's server makes of the client's result for the prepay order; -1 when unreachable. */
        private int confirm(String prepayId, int clientResult) {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(PAY_SERVER).openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(("prepayid=" + java.net.URLEncoder.encode(prepayId, "UTF-8")
                        + "&errcode=" + clientResult).getBytes("UTF-8"));
                java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
                return new org.json.JSONObject(in.hasNext() ? in.next() : "{}").optInt("errcode", -1);
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE_PAY) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
