/*
 * Response listing volunteer departments; the nested result extends the raw BaseResult, its
 * getData() returns null, and getDepts() reads the list field instead.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolunteerDept;

import java.util.List;

public class VolunteerDeptResponse extends BaseBean {

    class Result extends BaseResult {

        List<VolunteerDept> data;

        @Override
        public Object getData() {
            return null;
        }
    }

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    public List<VolunteerDept> getDepts() {
        // Null when result is absent.
        return result == null ? null : result.data;
    }
}
