package com.ralvazo.ifore.bean.government;

import java.util.List;

/**
 * Report types of the uncivil-behaviour page. The server sends them as a bare array
 * [{"name":..,"value":..}], which the request wraps in this bean.
 */
public class BuWenMingTypeRusultBean extends BaseBean {

    public static class TypeRusult {
        String name;
        String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    List<TypeRusult> data;

    public List<TypeRusult> getData() {
        return data;
    }

    public void setData(List<TypeRusult> data) {
        this.data = data;
    }
}
