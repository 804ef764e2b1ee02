// Stand-in for Changyan's TopicLoadResp (a topic with its first page of comments and its hot comments).
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class TopicLoadResp {

    public long topic_id;
    /** How many comments the topic holds. */
    public int cmt_sum;
    /** Newest first. */
    public ArrayList<Comment> comments;
    /** Most liked first. */
    public List<Comment> hots;
}
