/*
 * Response carrying an integer isVolunteer flag in the nested result's data; getIsVolunteer()
 * reads the field directly because getData() returns null.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

public class IsVolunteerResponse extends BaseBean {

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    class Result extends BaseResult<Data> {

        Data data;

        @Override
        public Data getData() {
            return null;
        }
    }

    class Data {

        int isVolunteer;
    }

    public int getIsVolunteer() {
        // Yields 0 when result or data is null.
        return result == null || result.data == null ? 0 : result.data.isVolunteer;
    }
}
