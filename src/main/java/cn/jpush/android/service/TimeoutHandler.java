/*
 * The watchdog that a ResourceDownloader arms on start: it ticks every 2 s while the download
 * runs, and cancels it when a whole tick passes with no byte received. The downloader then stops
 * and tells its listener itself.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.util.Logger;

final class TimeoutHandler extends Handler {
	private static final long TICK = 2000;
	private final ResourceDownloader downloader;
	private long lastBytes = -1;

	TimeoutHandler(ResourceDownloader downloader, Looper looper, DownloadListener listener) {
		super(looper);
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message message) {
		if (downloader.cancelled) {
			return;
		}
		if (downloader.downloadedBytes == lastBytes) {
			Logger.warn();
			downloader.cancelled = true;
			return;
		}
		lastBytes = downloader.downloadedBytes;
		Logger.verbose();
		sendEmptyMessageDelayed(0, TICK);
	}
}
