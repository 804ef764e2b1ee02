package com.ralvazo.ifore.utils.channel;

import android.text.TextUtils;

/**
 * A channel shown as a tab of the home page: its name, its category id and its type (0 news
 * list, ChannelManager.CHANNEL_TYPE_URL for a web page, ...).
 */
public class ChannelVo {

    private String name;
    private String id;
    private int type;

    public ChannelVo(String name, String id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Two channels are the same when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelVo && TextUtils.equals(id, ((ChannelVo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
