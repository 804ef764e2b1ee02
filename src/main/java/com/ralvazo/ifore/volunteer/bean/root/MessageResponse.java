/*
 * Response holding a list of volunteer messages in a static nested result; getMessages() returns
 * the list, while getData() always returns null.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.VolMessage;

import java.util.List;

public class MessageResponse extends BaseBean {

    public static class VolMsgFeedbackResult extends BaseResult<VolMessage> {

        List<VolMessage> data;

        public List<VolMessage> getMessages() {
            return data;
        }

        @Override
        public VolMessage getData() {
            return null;
        }
    }

    /**
     * Callers must null-check getResult() before calling getMessages().
     */
    VolMsgFeedbackResult result;

    @Override
    public VolMsgFeedbackResult getResult() {
        return result;
    }

}
