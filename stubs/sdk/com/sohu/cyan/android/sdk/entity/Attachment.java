// Stand-in for Changyan's Attachment (a file added to a comment; type 1 is an image).
package com.sohu.cyan.android.sdk.entity;

public class Attachment {

    public int type;
    public String url;
}
