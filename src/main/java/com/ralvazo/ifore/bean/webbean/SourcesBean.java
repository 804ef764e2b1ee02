package com.ralvazo.ifore.bean.webbean;

/**
 * One media source a web page hands over through showMediaSource: its url and an optional title.
 */
public class SourcesBean {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
