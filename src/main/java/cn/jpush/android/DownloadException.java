/*
 * A download that must not be retried: cancelled, or an answer that can't be used.
 */
package cn.jpush.android;

public class DownloadException extends Exception {
	public DownloadException(String message) {
		super(message);
	}
}
