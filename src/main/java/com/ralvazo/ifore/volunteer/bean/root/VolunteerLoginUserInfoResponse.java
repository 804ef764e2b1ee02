/*
 * Response for the logged-in user's info: volunteerType, idNumber and trueName sit in the nested
 * result's data, and each getter walks result then data.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

public class VolunteerLoginUserInfoResponse extends BaseBean {

    class UserInfo {

        int volunteerType;
        String idNumber;
        String trueName;
    }

    class Result extends BaseResult<UserInfo> {

        UserInfo data;

        @Override
        public UserInfo getData() {
            return data;
        }
    }

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    public int getVolunteerType() {
        // A missing result or data gives 0 for the type.
        return result == null || result.data == null ? 0 : result.data.volunteerType;
    }

    public String getIdNumber() {
        // The string fields fall back to null in the same missing cases.
        return result == null || result.data == null ? null : result.data.idNumber;
    }

    public String getTrueName() {
        return result == null || result.data == null ? null : result.data.trueName;
    }
}
