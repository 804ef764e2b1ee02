/*
 * Response for a real-name check; the nested result's data holds an integer valid flag, and
 * getValid() reads it through result and data.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

/**
 * <p>校验真实姓名响应</p>
 */
public class CheckRealnameResponse extends BaseBean {

    Result result;

    @Override
    public Result getResult() {
        return result;
    }

    class Result extends BaseResult<Data> {

        Data data;

        @Override
        public Data getData() {
            return data;
        }
    }

    class Data {

        int valid;
    }

    public int getValid() {
        // Returns 0 when result or its data is null.
        return result == null || result.data == null ? 0 : result.data.valid;
    }
}
