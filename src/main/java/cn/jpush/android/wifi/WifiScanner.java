/*
 * Reads Android's WifiManager for WifiScanManager: whether Wi-Fi is on and the visible networks.
 */
package cn.jpush.android.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WifiScanner {
	private final WifiManager wifiManager;

	WifiScanner(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	WifiManager getWifiManager() {
		return wifiManager;
	}

	boolean isEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	/**
	 * One object per visible network, with its ssid, bssid and signal level.
	 */
	JSONArray getResults() {
		JSONArray networks = new JSONArray();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				try {
					networks.put(new JSONObject().put("ssid", result.SSID).put("bssid", result.BSSID).put("level", result.level));
				} catch (JSONException e) {
					// the values are plain strings and numbers
				}
			}
		}
		return networks;
	}
}
