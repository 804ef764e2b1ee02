// Stand-in for Changyan's Comment.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment. For a reply, comments holds the comments it answers, nearest first; it is empty
 * for a comment that answers none. create_time is in milliseconds.
 */
public class Comment {

    public long comment_id;
    public String content;
    public long create_time;
    public int support_count;
    public String metadata;
    public Passport passport;
    public List<Comment> comments = new ArrayList<Comment>();
    public List<Attachment> attachments = new ArrayList<Attachment>();
}
