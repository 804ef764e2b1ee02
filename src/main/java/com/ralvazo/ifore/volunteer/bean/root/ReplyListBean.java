/*
 * Response holding a list of BBBReply items in its nested result; getList() returns that list, or
 * null when result is absent.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BBBReply;
import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;

import java.util.List;

public class ReplyListBean extends BaseBean {

    Result result;

    public List<BBBReply> getList() {
        return result == null ? null : result.getData();
    }

    class Result extends BaseResult<List<BBBReply>> {

        List<BBBReply> data;

        @Override
        public List<BBBReply> getData() {
            return data;
        }
    }
}
