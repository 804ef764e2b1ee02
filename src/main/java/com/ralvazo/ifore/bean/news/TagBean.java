package com.ralvazo.ifore.bean.news;

/**
 * A tag of a news item; state is 1 when the user follows the tag, 0 when not.
 */
public class TagBean {

    private String text;
    private int state;

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
