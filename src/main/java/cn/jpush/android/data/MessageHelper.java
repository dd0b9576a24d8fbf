/*
 * Checks on a push message's URLs and JSON.
 */
package cn.jpush.android.data;

import android.content.Context;

import cn.jpush.android.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class MessageHelper {
	/**
	 * An http or https URL with a host.
	 */
	public static boolean isValidUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URL parsed = new URL(url);
			return ("http".equals(parsed.getProtocol()) || "https".equals(parsed.getProtocol())) && parsed.getHost().length() > 0;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * The JSON object under key, or null when there is none.
	 */
	public static JSONObject getContentJson(Context context, String msgId, JSONObject json, String key) {
		JSONObject body = json.optJSONObject(key);
		if (body == null) {
			Logger.warn();
		}
		return body;
	}
}
