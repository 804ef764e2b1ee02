/*
 * Contract for a channel tree: each channel exposes children of any Channel subtype, plus name,
 * id, icon, type and subscribe state.
 */
package com.ralvazo.ifore.bean.news;

import java.util.List;

public interface Channel {
	public List<? extends Channel> getChilds();
	public String getChannelName();
	public String getChannelId();
	public int getType();
	public int getSubscribeState();
	public String getChannelIcon();
}
