package com.ralvazo.ifore.bean.news;

/**
 * A picture of a news item in a list; pictype (1, 2 or 3) tells which layout it is meant for.
 */
public class PicBean {

    private String picurl;
    private int pictype;

    public String getPicurl() {
        return picurl;
    }

    public int getPictype() {
        return pictype;
    }

}
