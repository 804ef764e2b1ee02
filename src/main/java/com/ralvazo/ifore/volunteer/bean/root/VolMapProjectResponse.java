/*
 * Response listing map projects; the nested result is typed by element, so getData() returns null
 * and getProjects() reads the list field directly.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolMapProject;

import java.util.List;

public class VolMapProjectResponse extends BaseBean {

    class Result extends BaseResult<VolMapProject> {

        List<VolMapProject> data;

        @Override
        public VolMapProject getData() {
            return null;
        }
    }

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    public List<VolMapProject> getProjects() {
        // Null when result is absent; the list itself may also be null.
        return result == null ? null : result.data;
    }
}
