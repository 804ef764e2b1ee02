/*
 * Requests the user's favourite news from favNewslist.do. It adds no parameters and reuses the
 * base class's filtering and message 3.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

public class GetFavNewsListRequest extends GetNewslistRequest {

	

	public GetFavNewsListRequest() {
		super(GetNewslistRequest.getFavNewslist);

	}

	

	@Override
	protected String getApiUrl() {
			return "favNewslist.do";
	}

	
	@Override
	protected String[] getTokenKeys() {
		return new String[] {"appid",  "uid",
				"devid", "appversion" };
	}

}
