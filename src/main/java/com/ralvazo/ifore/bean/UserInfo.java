package com.ralvazo.ifore.bean;

/**
 * The signed-in user as the user system sends it and as it is kept on the device (Gson JSON, so
 * the field names are the JSON keys).
 */
public class UserInfo {

    private String userId;
    private String username;
    /**
     * Sent URL-encoded by the server; AccountManager stores it decoded.
     */
    private String truename;
    private String headimg;
    private String mobile;
    /**
     * "1" male, "0" female, "-1" not set.
     */
    private String gender;
    private long userBirthDay;
    /**
     * How the user signed in: empty for phone login, or qq, weixin, weibo, ralvazoFourm.
     */
    private String loginMode;
    private String inviteCode;
    private int score;
    /**
     * 1 when the user has signed in today.
     */
    private int isSignin;
    private int ralvazoUid;
    private String ralvazoUname;
    private String thirdpartId;
    private String livePubUrl;
    private int canLive;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The gender as shown to the user; empty when it is not set.
     */
    public String getGenderStr() {
        if ("1".equals(gender)) {
            return "男";
        } else if ("0".equals(gender)) {
            return "女";
        }
        return "";
    }

    public long getUserBirthDay() {
        return userBirthDay;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getScore() {
        return score;
    }

    public int getIsSignin() {
        return isSignin;
    }

    public void setIsSignin(int isSignin) {
        this.isSignin = isSignin;
    }

    public int getRalvazoUid() {
        return ralvazoUid;
    }

    public String getRalvazoUname() {
        return ralvazoUname;
    }

    public String getThirdpartId() {
        return thirdpartId;
    }

    public String getLivePubUrl() {
        return livePubUrl;
    }

    public int getCanLive() {
        return canLive;
    }

}
