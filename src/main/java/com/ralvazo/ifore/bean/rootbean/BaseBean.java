package com.ralvazo.ifore.bean.rootbean;

/**
 * Envelope shared by the app's API responses: {"code":1,"result":...}; code 1 means success.
 */
public class BaseBean {

    protected int code;

    public int getCode() {
        return code;
    }

}
