/*
 * Notified with the new and old session ids whenever the session manager switches sessions.
 */
package cn.com.ralvazo.analytics.tracker;

public interface SessionListener {
	void onSessionChange(String newSessionId,String oldSessionId );
}
