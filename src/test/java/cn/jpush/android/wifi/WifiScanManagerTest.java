/*
 * Drives WifiScanManager under Robolectric's shadow WifiManager, seeded with two scan results, and
 * checks its public state: phase, finished, autoMode, result, matchResult and matcher. With Wi-Fi
 * on, start() leaves the manager in phase 2, and 11 seconds of main-looper time bring it to phase
 * 3 with both networks reported. With Wi-Fi off, the same time passes with no result, and the scan
 * finishes only once the receiver is handed a Wi-Fi state change.
 */
package cn.jpush.android.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class WifiScanManagerTest {
	private Context context;
	/**
	 * The shadow holds the scan results that every manager in these tests reads.
	 */
	private ShadowWifiManager wifi;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		wifi = Shadows.shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
		// List order matters: "home" at -40 comes first, and the asserts expect it at index 0 of
		// result.
		wifi.setScanResults(Arrays.asList(network("home", "00:11:22:33:44:55", -40), network("cafe", "66:77:88:99:aa:bb", -70)));
	}

	@SuppressWarnings("deprecation")
	private static ScanResult network(String ssid, String bssid, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.level = level;
		return result;
	}

	@Test
	public void startedScanReportsTheNetworks() {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		WifiScanManager manager = new WifiScanManager(context);
		manager.start();
		assertEquals(2, manager.phase);
		// Advances the main looper's clock and runs the tasks that fall due, including the
		// manager's delayed steps.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(manager.finished);
		assertEquals(3, manager.phase);
		assertEquals(2, manager.result.length());
		assertEquals("home", manager.result.optJSONObject(0).optString("ssid"));
		assertEquals(2, manager.matchResult.length());
		// The asserts pin index 0 to String.hashCode() of the "home" BSSID, and index 3 to the
		// "cafe" level of -70.
		int[] ids = manager.matcher.getIds();
		assertEquals("00:11:22:33:44:55".hashCode(), ids[0]);
		assertEquals(-70, ids[3]);
	}

	// The receiver's extra name is hidden (""); a real broadcast carries it under another name,
	// so this one holds the state under "".
	@Test
	public void scanWithWifiOffWaitsForWifi() {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		WifiScanManager manager = new WifiScanManager(context);
		manager.start();
		assertFalse(manager.autoMode);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// The same 11 seconds that finish a scan with Wi-Fi on leave this one unfinished, with
		// result still null.
		assertFalse(manager.finished);
		assertNull(manager.result);
		// Calls the receiver directly instead of sending a broadcast. The value 3 is
		// WifiManager.WIFI_STATE_ENABLED, and the scan then finishes without any further looper
		// time.
		manager.receiver.onReceive(context, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra("", 3));
		assertTrue(manager.finished);
		assertEquals(2, manager.result.length());
	}
}
