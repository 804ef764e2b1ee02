/*
 * Common fields of every tracked event. Fields marked with JsonField are written under the given
 * JSON key, while extraInfo carries no such annotation.
 */
package cn.com.ralvazo.analytics.model;

import java.util.Map;

public abstract class BaseEvent implements Record {

    @JsonField(name = "timestamp")
    protected long timestamp;

    @JsonField(name = "type")
    protected String type;

    @JsonField(name = "netStatus")
    protected String netStatus;

    /**
     * Latitude and longitude stay 0.0 until setLocation is called.
     */
    @JsonField(name = "latitude")
    protected double latitude;

    @JsonField(name = "longitude")
    protected double longitude;

    @JsonField(name = "remark")
    protected Map remark;

    protected String extraInfo;

    /**
     * Subclasses pass a fixed type string, such as "customEvent" or "startApp", along with the
     * event time.
     */
    protected BaseEvent(String type,
                        long timestamp){
        this.type = type;
        this.timestamp = timestamp;
    }

    public void setLocation(double lat,
                             double lng){
        this.latitude = lat;
        this.longitude = lng;
    }

    public void setRemark(Map remark) {
        this.remark = remark;
    }

    public void setNetStatus(String netStatus){
        this.netStatus = netStatus;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
