/*
 * Response listing map teams; getData() of the nested result returns null, so getTeams() reads the
 * list field directly.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolMapTeam;

import java.util.List;

public class VolMapTeamResponse extends BaseBean {

    class Result extends BaseResult<VolMapTeam> {

        List<VolMapTeam> data;

        @Override
        public VolMapTeam getData() {
            return null;
        }
    }

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    public List<VolMapTeam> getTeams() {
        // Returns null without a result; the list may itself be null.
        return result == null ? null : result.data;
    }
}
