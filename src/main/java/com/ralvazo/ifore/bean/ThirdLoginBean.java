/*
 * Holds a user's third-party login profile and turns it into a JSON string. Missing string fields
 * become empty strings, and the works, educations and rawData keys are always sent empty.
 */
package com.ralvazo.ifore.bean;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginBean {
	public String platformType;// ThirdLoginData的对象
	public String uid;

	public String token;
	public String expired;

	public String nickname;// 昵称
	public String icon;// 头像
	public int gender;// gender

	public String url;// 这是和用户相关的个人页面，具体含义要根据平台而定
	public String aboutMe;// aboutMe

	public int verifyType;// verifyType
	public String verifyReason;// verifyReason

	public Date birthday;// birthday

	public int followerCount;
	public int friendCount;
	public int shareCount;// 这是用户在平台上发布的内容数

	public int Level;// 代表用户级别  Integer

	// works、educations、rawData 三项在平台数据中是集合，这里都以空字符串提交

	public String getJsonStr() throws JSONException {
		JSONObject obj = new JSONObject();
		putValue(obj, "platformType", platformType);
		putValue(obj, "uid", uid);
		putValue(obj, "token", token);
		putValue(obj, "expired", expired);

		putValue(obj, "nickname", nickname);
		putValue(obj, "icon", icon);
		obj.put("gender", gender);

		putValue(obj, "url", url);
		putValue(obj, "aboutMe", aboutMe);

		obj.put("verifyType", verifyType);
		putValue(obj, "verifyReason", verifyReason);

		// birthday is put as is, with no empty-string substitution; with Android's JSONObject a
		// null value removes the key, so a null birthday leaves it out.
		obj.put("birthday", birthday);

		obj.put("followerCount", followerCount);
		obj.put("friendCount", friendCount);
		obj.put("shareCount", shareCount);
		obj.put("Level", Level);
		obj.put("works", "");
		obj.put("educations", "");
		obj.put("rawData", "");
		return obj.toString();
	}

	/**
	 * Maps null to "", so each string key passed through here is always present in the JSON.
	 */
	public void putValue(JSONObject obj, String key, String vaule) throws JSONException {
		obj.put(key, vaule == null?"":vaule);
	}
}
