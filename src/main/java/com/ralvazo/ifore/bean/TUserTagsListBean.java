/*
 * Extends BaseBean with one private UserTagsResultBean result, reachable only through its getter
 * and setter.
 */
package com.ralvazo.ifore.bean;

public class TUserTagsListBean extends BaseBean {

    private UserTagsResultBean result;

    public UserTagsResultBean getResult() {
        return result;
    }

    public void setResult(UserTagsResultBean result) {
        this.result = result;
    }
}
