/*
 * Payment-order parameters read out of a JSONObject in the constructor and exposed through getters
 * only. The code field is inherited from BaseBean and set here along with the rest.
 */
package com.ralvazo.ifore.bean.rootbean;

import org.json.JSONObject;

public class WechatPayBean extends BaseBean {

    private String appid;
    private String mch_id;
    private String prepay_id;
    private String timestamp;
    private String sign;
    private String nonce_str;
    private String packageValue;

    /**
     * optInt yields 0 and optString yields an empty string for absent keys, so missing entries
     * never throw. A null argument throws NullPointerException.
     */
    public WechatPayBean(JSONObject jsonString) {
        code = jsonString.optInt("code");
        appid = jsonString.optString("appid");
        mch_id = jsonString.optString("mch_id");
        prepay_id = jsonString.optString("prepay_id");
        timestamp = jsonString.optString("timestamp");
        sign = jsonString.optString("sign");
        nonce_str = jsonString.optString("nonce_str");
        // The "package" key is stored as packageValue because package is a Java keyword.
        packageValue = jsonString.optString("package");

    }

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
