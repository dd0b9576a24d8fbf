/*
 * The networks of the last refresh, for comparing one scan with another: getIds gives pairs of
 * (bssid hash, level), strongest network first.
 */
package cn.jpush.android.wifi;

import org.json.JSONArray;
import org.json.JSONObject;

final class WifiMatcher {
	private final WifiScanner scanner;
	private JSONArray networks = new JSONArray();

	WifiMatcher(WifiScanner scanner) {
		this.scanner = scanner;
	}

	void refresh() {
		networks = scanner.isEnabled() ? scanner.getResults() : new JSONArray();
	}

	int getCount() {
		return networks.length();
	}

	boolean hasIds() {
		return networks.length() > 0;
	}

	int[] getIds() {
		int count = networks.length();
		int[] ids = new int[count * 2];
		for (int i = 0; i < count; i++) {
			JSONObject network = networks.optJSONObject(i);
			int at = i * 2;
			int level = network.optInt("level");
			// insertion by level, strongest first
			while (at > 0 && ids[at - 1] < level) {
				ids[at] = ids[at - 2];
				ids[at + 1] = ids[at - 1];
				at -= 2;
			}
			ids[at] = network.optString("bssid").hashCode();
			ids[at + 1] = level;
		}
		return ids;
	}

	/**
	 * The networks of the last refresh, or null when none was seen.
	 */
	JSONArray getResult() {
		return networks.length() > 0 ? networks : null;
	}
}
