/*
 * Response with no data payload: its static nested result is typed Void, and getResult() narrows
 * the return to that type.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

public class LeaveMessageResponse extends BaseBean {
    public static class Result extends BaseResult<Void> {
        @Override
        public Void getData() {
            return null;
        }
    }

    Result result;

    @Override
    public Result getResult() {
        return result;
    }
}
