/*
 * Background job queued by AnalyticsTracker.trackPage that flushes the event tracker's pending
 * page events with the application context.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;

class PageTrackTask implements Runnable {
	final AnalyticsTracker tracker;
	final Context context;

	PageTrackTask(AnalyticsTracker tracker, Context context) {
		this.tracker = tracker;
		this.context = context;
	}

	@Override
	public void run() {
		tracker.pageTracker.flush(context.getApplicationContext());
	}

}
