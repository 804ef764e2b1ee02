// Stand-in for Changyan's answer to a new comment: the comment as the service keeps it.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

public class SubmitResp {

    public Comment comment;
}
