/*
 * Background job UploadManager.init queues on first launch to run one upload check.
 */
package cn.com.ralvazo.analytics.tracker;

class InitialUploadTask implements Runnable {
	final UploadManager manager;

	InitialUploadTask(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.checkUpload();
	}
}
