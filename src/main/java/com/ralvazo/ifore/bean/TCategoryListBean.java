/*
 * Extends BaseBean with a list of CategoryListResultBean entries.
 */
package com.ralvazo.ifore.bean;

import java.util.List;

/**
 * 网络请求返回的栏目结构
 */

public class TCategoryListBean extends BaseBean {
    /**
     * The field has package access and starts null, so code outside the package reaches it only
     * through the accessors.
     */
    List<CategoryListResultBean> result = null;

    public List<CategoryListResultBean> getResult() {
        return result;
    }

    public void setResult(List<CategoryListResultBean> result) {
        this.result = result;
    }
}
