/*
 * Response carrying one volunteer request detail; getResult() exposes the nested result, and
 * getDetail() unwraps it to the detail object or null.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolunteerReqDetail;

public class VolunteerReqDetailResponse extends BaseBean {

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    class Result extends BaseResult<VolunteerReqDetail> {

        VolunteerReqDetail data;

        @Override
        public VolunteerReqDetail getData() {
            return data;
        }
    }

    public VolunteerReqDetail getDetail() {
        // Null when result is absent; otherwise whatever data holds, possibly null.
        return result == null ? null : result.getData();
    }
}
