/*
 * Response holding a list of volunteer requests; the nested result is typed by element, so
 * getData() returns null and the list is reached through getReqList() instead.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolunteerReqItem;

import java.util.List;

public class ListReqResponse extends BaseBean {

    private Result result;

    @Override
    public Result getResult() {
        return result;
    }

    class Result extends BaseResult<VolunteerReqItem> {

        List<VolunteerReqItem> data;

        public List<VolunteerReqItem> getReqList() {
            return data;
        }

        @Override
        public VolunteerReqItem getData() {
            return null;
        }
    }

    public List<VolunteerReqItem> getReqList() {
        // Null when no result is present; otherwise the list, which may itself be null.
        return result == null ? null : result.getReqList();
    }
}
