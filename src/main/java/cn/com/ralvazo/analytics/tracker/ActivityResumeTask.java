/*
 * Background job queued by AnalyticsTracker.onPause that flushes the page-time tracker's data
 * using the application context of the paused activity.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;

class ActivityResumeTask implements Runnable {
	final AnalyticsTracker tracker;
	final Context context;

	ActivityResumeTask(AnalyticsTracker tracker, Context context) {
		this.tracker = tracker;
		this.context = context;
	}

	@Override
	public void run() {
		tracker.activityTracker.flush(context
				.getApplicationContext());
	}

}
