/*
 * Fetches a whole resource into memory with GET, trying again after a wait when it fails.
 */
package cn.jpush.android.util;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpDownloader {
	/**
	 * Makes up to retries attempts, delayMs apart, each with a connect and read timeout of
	 * timeoutSeconds. Returns the body of a 200 answer, or null when every attempt failed; a URL
	 * that can't be parsed isn't tried again.
	 */
	public static byte[] download(String url, int retries, long delayMs, int timeoutSeconds) {
		for (int attempt = 1; attempt <= retries; attempt++) {
			try {
				byte[] data = fetch(url, timeoutSeconds * 1000);
				if (data != null) {
					return data;
				}
			} catch (MalformedURLException e) {
				Logger.logException();
				return null;
			} catch (IOException e) {
				Logger.logIoException();
			}
			if (attempt < retries) {
				SystemClock.sleep(delayMs);
			}
		}
		return null;
	}

	private static byte[] fetch(String url, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.warn();
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
