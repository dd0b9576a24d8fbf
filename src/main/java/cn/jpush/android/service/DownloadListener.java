/*
 * Told how a ResourceDownloader ends: onFailure with 1 cancelled, 2 failed, 3 not found, or
 * onDownloaded with the file's path and whether it was already there.
 */
package cn.jpush.android.service;

public interface DownloadListener {
	void onFailure(int code);

	void onDownloaded(String path, boolean alreadyThere);
}
