/*
 * Response carrying one message detail; getResult() returns the static nested result, whose
 * getData() gives the VolMessageDetail, or null when the data field is unset.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolMessageDetail;

public class MsgDetailResponse extends BaseBean {

    public static class MsgDetailResult extends BaseResult<VolMessageDetail> {

        private VolMessageDetail data;

        @Override
        public VolMessageDetail getData() {
            return data;
        }
    }

    MsgDetailResult result;

    @Override
    public MsgDetailResult getResult() {
        return result;
    }
}
