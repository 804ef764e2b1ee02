// Stand-in for Changyan's TopicCommentsResp (one page of a topic's comments, newest first).
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {

    public ArrayList<Comment> comments;
}
