/*
 * Delayed job posted after an upload error; it re-runs the manager's tryUpload checks, which may
 * start a new request.
 */
package cn.com.ralvazo.analytics.tracker;

class UploadRetryTask implements Runnable {
	final UploadResponseHandler callback;

	UploadRetryTask(UploadResponseHandler callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.manager.tryUpload();
	}
}
