/*
 * Extends BaseBean with one NewsNormalResultBean result; it has the same shape as TNewsBean but a
 * different result type.
 */
package com.ralvazo.ifore.bean;

public class TNewsNormalBean extends BaseBean {

    public NewsNormalResultBean result;

    public NewsNormalResultBean getResult() {
        return result;
    }

    public void setResult(NewsNormalResultBean result) {
        this.result = result;
    }
}
