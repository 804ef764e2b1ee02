/*
 * Callback UploadManager calls before uploading, so shared header data is saved first.
 */
package cn.com.ralvazo.analytics.tracker;

public interface CommonDataSaver {
	void saveCommonData();
}
