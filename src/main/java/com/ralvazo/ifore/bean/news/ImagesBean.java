package com.ralvazo.ifore.bean.news;

/**
 * One picture of an image news item, with its own title and caption.
 */
public class ImagesBean {

    private String title;
    private String abs;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getAbs() {
        return abs;
    }

    public String getUrl() {
        return url;
    }

}
