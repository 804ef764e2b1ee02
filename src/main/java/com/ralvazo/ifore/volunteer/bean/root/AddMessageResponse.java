/*
 * Response carrying posted content plus a nested result whose data holds an integer state.
 * getState() walks result then data and falls back to 0 when either is missing.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

public class AddMessageResponse extends BaseBean {

    String content;
    Result result;

    public int getState() {
        // A null result gives 0, the same value as a reported state of 0.
        return result == null ? 0 : result.getState();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    class Result extends BaseResult {

        Data data;

        int getState() {
            return data == null ? 0 : data.state;
        }

        @Override
        public Object getData() {
            return null;
        }
    }

    class Data {

        int state;
    }
}
