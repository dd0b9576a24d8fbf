/*
 * Runs one Wi-Fi scan. start registers WifiScanReceiver for the WifiManager broadcasts. With
 * Wi-Fi on, it starts the scan in phase 2: ScanHandler gathers the visible networks every 600 ms
 * until the receiver, or the deadline armed here, sends it message 5, which saves the result and
 * reports it. With Wi-Fi off, the receiver scans once Wi-Fi is turned on.
 */
package cn.jpush.android.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.json.JSONArray;

public final class WifiScanManager {
	private static final String TAG = "WifiScanManager";
	private static final long SCAN_DEADLINE = 10000L;
	static long retryDelay = 30000L;

	final ScanHandler handler = new ScanHandler();
	final WifiScanReceiver receiver = new WifiScanReceiver(this);
	final Context context;
	final WifiScanner scanner;
	final WifiMatcher matcher;
	int phase;
	boolean finished;
	int lastCount;
	int[] referenceIds;
	boolean autoMode;
	long startTime;
	boolean scanning;
	boolean connected;
	JSONArray result;
	JSONArray matchResult;

	/**
	 * Must be made on a thread with a looper, which runs the handler.
	 */
	public WifiScanManager(Context context) {
		this.context = context;
		this.scanner = new WifiScanner(context);
		this.matcher = new WifiMatcher(scanner);
		handler.manager = this;
	}

	static boolean isAvailable(Context context) {
		return new WifiScanner(context).isEnabled();
	}

	public void start() {
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		context.registerReceiver(receiver, filter);
		finished = false;
		autoMode = isAvailable(context);
		if (autoMode) {
			startNextRound();
		}
	}

	void startNextRound() {
		startTime = System.currentTimeMillis();
		scanning = scanner.getWifiManager().startScan();
		setState(2);
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessageDelayed(5, SCAN_DEADLINE);
	}

	void setState(int state) {
		phase = state;
	}

	void saveMatchResult(JSONArray networks) {
		matchResult = networks;
	}

	void saveScanResult(JSONArray networks) {
		result = networks;
	}

	void report(String reason) {
		Log.i(TAG, "report " + reason + " networks " + result + " matched " + matchResult);
		finish();
	}

	void cancelScan(boolean restart) {
		scanning = false;
		handler.removeCallbacksAndMessages(null);
		if (restart) {
			startNextRound();
		}
	}

	/**
	 * Ends the scan. Outside auto mode the receiver has already unregistered itself.
	 */
	void finish() {
		handler.removeCallbacksAndMessages(null);
		if (autoMode && !finished) {
			context.unregisterReceiver(receiver);
		}
		finished = true;
		scanning = false;
		Log.i(TAG, "finished with " + result);
	}
}
