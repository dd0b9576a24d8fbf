/*
 * Holds the messages waiting for their content to download.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.PushMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadService {
	public static final List<PushMessage> pending = new CopyOnWriteArrayList<>();
}
