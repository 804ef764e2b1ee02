// Stand-in for Changyan's CommentActionResp (the comment's like count after the action).
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {

    public int count;
}
