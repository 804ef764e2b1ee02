/*
 * Custom event record of type "customEvent", carrying the page type, file id, channel id and event
 * id given to the constructor.
 */
package cn.com.ralvazo.analytics.model;

/**
 * 自定义事件的实体类
 */
public class CustomEvent extends BaseEvent{

    @JsonField(name = "fileId")
    protected String fileId = "";
    @JsonField(name="channelId")
    protected String channelId = "";

    @JsonField(name = "pageType")
    protected String pageType;

    @JsonField(name = "eventId")
    protected String eventId;


    public CustomEvent(long timestamp, String pageType, String fileId,String channelId, String eventId) {
        super("customEvent", timestamp);
        this.pageType = pageType;
        // The constructor overwrites the empty-string defaults, so a null argument is stored as
        // null.
        this.fileId = fileId;
        this.channelId = channelId;
        this.eventId = eventId;
    }
}
