/*
 * Page stay event of type "pageDuration". The constructor takes the page type, the ids and the
 * seconds spent, and the referring page's type and id are set afterwards.
 */
package cn.com.ralvazo.analytics.model;

import cn.com.ralvazo.analytics.PageType;

/**
 * 页面停留事件
 */
public class PageDurationEvent extends BaseEvent {
    @JsonField(name = "fileId")
    protected String fileId = "";
    @JsonField(name="channelId")
    protected String channelId = "";

    @JsonField(name="pageType")
    protected String pageType;

    @JsonField(name = "seconds")
    protected long seconds;

    @JsonField(name = "refPageType")
    protected String refPageType;

    @JsonField(name = "refPageId")
    protected String refPageId;

    /**
     * seconds is stored as given; the caller computes the duration.
     */
    public PageDurationEvent(long timestamp,String pageType, String fileId,String channelId,
                             long seconds){
        super("pageDuration", timestamp);
        this.pageType = pageType;
        this.seconds = seconds;
        this.fileId = fileId;
        this.channelId = channelId;
    }

    /**
     * Stores the enum's string form, so PageType.News becomes "news"; null leaves no referrer
     * type.
     */
    public void setRefPageType(PageType refPageType) {
        this.refPageType = refPageType == null ? null : refPageType.getPageType();
    }

    public void setRefPageId(String refPageId) {
        this.refPageId = refPageId;
    }

}
