package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.UserInfo;

/**
 * User-system reply whose result is the user's data.
 */
public class RequestUserInfoBean extends BaseUserSystemBean {

    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }

}
