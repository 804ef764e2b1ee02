/*
 * Abstract base for requests sent under "Api/" instead of the default path; subclasses supply
 * everything else.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.BaseBean;

public abstract class VolunteerTopicRequest<T extends BaseBean> extends VolunteerBaseRequest<T> {
    public VolunteerTopicRequest(Class<T> cls) {
        super(cls);
    }

    @Override
    protected String getApiPath() {
        return "Api/";
    }
}
