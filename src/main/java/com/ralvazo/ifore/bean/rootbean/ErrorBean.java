package com.ralvazo.ifore.bean.rootbean;

/**
 * Error reply, e.g. {"code":-100010,"result":"message"}: the result is the error text.
 */
public class ErrorBean extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }

}
