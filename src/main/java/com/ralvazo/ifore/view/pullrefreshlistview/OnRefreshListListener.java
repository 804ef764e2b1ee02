/*
 * Two callbacks, each given the PullRefreshListView that triggered it.
 */
package com.ralvazo.ifore.view.pullrefreshlistview;

public interface OnRefreshListListener {
	void onRefresh(PullRefreshListView refreshView);

	void loadMore(PullRefreshListView refreshView);
}
