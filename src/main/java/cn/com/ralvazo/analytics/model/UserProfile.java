/*
 * User profile record with an id, a scope and a remark map, built either directly or from a JSON
 * object.
 */
package cn.com.ralvazo.analytics.model;

import cn.com.ralvazo.analytics.util.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户画像的实体类
 */
public class UserProfile implements Record{
    @JsonField(name = "userId")
    private String userId;
    @JsonField(name = "userScope")
    private String userScope;
    @JsonField(name = "remark")
    private Map remark;

    public UserProfile(String userId, String userScope, Map remark) {
        this.userId = userId;
        this.userScope = userScope;
        this.remark = remark;
    }

    /**
     * optString turns a missing userId or userScope into an empty string, while a missing or
     * non-object remark reaches JsonUtil.toMap as null.
     */
    public UserProfile(JSONObject object) {
        this(object.optString("userId"), object.optString("userScope"),
                JsonUtil.toMap(object.optJSONObject("remark")));
    }

    public String getUserId() {
        return userId;
    }

    public String getUserScope() {
        return userScope;
    }

}
