/*
 * Background job queued on a session change: saves the ended session under its id, then flushes
 * extra data, both with the tracker's stored context.
 */
package cn.com.ralvazo.analytics.tracker;

class SessionChangeTask implements Runnable {
	final AnalyticsTracker tracker;
	final String sessionId;

	SessionChangeTask(AnalyticsTracker tracker, String sessionId) {
		this.tracker = tracker;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		tracker.sessionManager.saveSession(tracker.appContext,
				sessionId);
		tracker.metaTracker.flush(tracker.appContext);
	}

}
