package com.ralvazo.ifore.bean.government;

import java.util.List;

/**
 * Departments an appeal can be sent to: {"error_num":0,"data":[{"deptId":..,"deptName":..}]}.
 */
public class DeptListBean extends BaseBean {

    public static class Dept {
        String deptId;
        String deptName;

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }
    }

    /**
     * Null when the response has no data list.
     */
    List<Dept> data;

    public List<Dept> getData() {
        return data;
    }
}
