/*
 * Extends BaseBean with one NewsResultBean in the field result, behind a plain getter and setter.
 */
package com.ralvazo.ifore.bean;

public class TNewsBean extends BaseBean {

    public NewsResultBean result;

    public NewsResultBean getResult() {
        return result;
    }

    public void setResult(NewsResultBean result) {
        this.result = result;
    }
}
