/*
 * Extends BaseBean with a private list of SubsResultBean entries that can be reached only through
 * getResult and setResult.
 */
package com.ralvazo.ifore.bean;

import java.util.List;

public class TSubsListBean extends BaseBean {
    private List<SubsResultBean> result;

    public List<SubsResultBean> getResult() {
        return result;
    }

    public void setResult(List<SubsResultBean> result) {
        this.result = result;
    }
}
