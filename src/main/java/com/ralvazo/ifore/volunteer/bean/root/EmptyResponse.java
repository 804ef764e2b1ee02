/*
 * Response with no payload; its nested result declares no fields and getData() always returns
 * null.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

public class EmptyResponse extends BaseBean {
    
    Result result;

    @Override
    public Result getResult() {
        return result;}

    class Result extends BaseResult {

        @Override
        public Object getData() {
            return null;
        }
    }
}
