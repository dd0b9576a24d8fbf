package cn.jpush.android.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;

import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver {

	WifiScanReceiver(WifiScanManager wifiScanManager) {
		this.manager = wifiScanManager;
	}

	final WifiScanManager manager;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (manager.autoMode && WifiScanManager.isAvailable(manager.context)) {
			if (manager.phase != 2) {
				return;
			}
			String action = intent.getAction();
			if (stringTable[2].equals(action)) {
				manager.handler.removeMessages(5);
				long timeDiff = System.currentTimeMillis() - manager.startTime;
				if (timeDiff <= 4000) {
					manager.handler.sendEmptyMessage(5);
				} else {
					manager.handler.sendEmptyMessageDelayed(5, 4000);
				}
				return;
			}
			if (manager.scanning) {
				if (stringTable[0].equals(action)) {
					if (2 == intent.getIntExtra(stringTable[1],
							4)) {
						manager.connected = true;
						manager.cancelScan(false);
						Logger.info();
					}
					return;
				}
				return;
			}
			return;
		}
		if (3 == intent.getIntExtra(stringTable[1], 4)) {
			boolean success = manager.scanner.getWifiManager().startScan();
			long scanStartTime = System.currentTimeMillis();
			while (success) {
				try {
					int intExtra = intent.getIntExtra(
							stringTable[1], 4);
					if (3 != intExtra) {
						return;
					}
					List<ScanResult> scanResults = manager.scanner.getWifiManager()
							.getScanResults();
					if (scanResults == null || scanResults.size() == 0) {
						if (System.currentTimeMillis() - scanStartTime > 10000L) {
							manager.result = manager.scanner.getResults();
							manager.context.unregisterReceiver(manager.receiver);
							if (manager.autoMode) {
								return;
							}
							manager.finish();
							return;
						}
						continue;
					}
				} catch (Exception e) {
					Logger.error();
					return;
				}
				manager.result = manager.scanner.getResults();
				manager.context.unregisterReceiver(manager.receiver);
				if (!manager.autoMode) {
					manager.finish();
				}
				success = false;
			}
		}
	}
    private static final String[] stringTable;
    static {
        String[] obfuscationCharacters = new String[3];
        String strings = "";
        int i = -1;
        int i1 = 0;
        outer:
        while (true) {
            char[] chars = strings.toCharArray();
            int len = chars.length;
            int key = 0;
            boolean hasContent = len <= 1;

            for (; ; ) {
                if (hasContent) {
                    int keyOffset = key;
                    for (; key < len; ) {
                        char ch = chars[key];
                        // decrypt
                        switch (keyOffset % 5) {
                            case 0: {
                                chars[key] = (char) (ch ^ 103);
                                break;
                            }
                            case 1: {
                                chars[key] = (char) (ch ^ 99);
                                break;
                            }
                            case 2: {
                                chars[key] = (char) (ch ^ 67);
                                break;
                            }
                            case 3: {
                                chars[key] = (char) (ch ^ 77);
                                break;
                            }
                            default: {
                                chars[key] = (char) (ch ^ 43);
                            }
                        }
                        keyOffset++;
                        if (len != 0) {
                            break;
                        }
                        key = len;
                    }
                    key = keyOffset;
                    hasContent = false;
                    continue;
                }
                if (len <= key) {
                    String decoded = new String(chars).intern();
                    switch (i) {
                        case 0: {
                            obfuscationCharacters[i1] = decoded;
                            strings = "";
                            i = 1;
                            i1 = 2;
                            continue outer;
                        }
                        case 1: {
                            obfuscationCharacters[i1] = decoded;
                            stringTable = obfuscationCharacters;
                            break outer;
                        }
                        default: {
                            obfuscationCharacters[i1] = decoded;
                            strings = "";
                            i = 0;
                            i1 = 1;
                            continue outer;
                        }
                    }
                }
                hasContent = true;
            }
        }
    }
}
