// Stand-in for Changyan's Passport (who wrote a comment).
package com.sohu.cyan.android.sdk.entity;

public class Passport {

    public String nickname;
    public String img_url;
}
