package com.ralvazo.ifore.bean;

/**
 * The start page (splash ad) description served as a small JSON file: the image to download for
 * Android, how long it stays (e.g. "3s"), what a tap opens (imgUrl) and how (newsType: "Ad",
 * "NewsTypeNormal" or "Newstypedownload"), and the news id for "NewsTypeNormal".
 */
public class StartPage {

    private String android;
    private String time;
    private String imgUrl;
    private String newsType;
    private String newsId;

    public String getAndroid() {
        return android;
    }

    public String getTime() {
        return time;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getNewsId() {
        return newsId;
    }
}
