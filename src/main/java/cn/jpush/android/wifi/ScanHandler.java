package cn.jpush.android.wifi;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

final class ScanHandler extends Handler {
    private JSONArray bestResult;
    private float bestScore;
    WifiScanManager manager;
    private static final String[] wifiScanManager_strings;
    static {
        String[] obfuscationCharacters = new String[6];
        String strings = "";
        int i = -1;
        int i2 = 0;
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
                                chars[key] = (char) (ch ^ 83);
                                break;
                            }
                            case 1: {
                                chars[key] = (char) (ch ^ 69);
                                break;
                            }
                            case 2: {
                                chars[key] = (char) (ch ^ 17);
                                break;
                            }
                            case 3: {
                                chars[key] = (char) (ch ^ 29);
                                break;
                            }
                            default: {
                                chars[key] = (char) (ch ^ 3);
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
                            obfuscationCharacters[i2] = decoded;
                            i2 = 2;
                            strings = "";
                            i = 1;
                            continue outer;
                        }
                        case 1: {
                            obfuscationCharacters[i2] = decoded;
                            i2 = 3;
                            strings = "";
                            i = 2;
                            continue outer;
                        }
                        case 2: {
                            obfuscationCharacters[i2] = decoded;
                            i2 = 4;
                            strings = "";
                            i = 3;
                            continue outer;
                        }
                        case 3: {
                            obfuscationCharacters[i2] = decoded;
                            i2 = 5;
                            strings = "";
                            i = 4;
                            continue outer;
                        }
                        case 4: {
                            obfuscationCharacters[i2] = decoded;
                            wifiScanManager_strings = obfuscationCharacters;
                            break outer;
                        }
                        default: {
                            obfuscationCharacters[i2] = decoded;
                            i = 0;
                            i2 = 1;
                            strings = "";
                            continue outer;
                        }
                    }
                }
                hasContent = true;
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        if (manager.handler != this) {
            return;
        }
        int what = message.what;
        int flag = 1;
        JSONArray[] results;
        if (what != 1) {
            switch (what) {
                case 2:
                    break;
                case 5:
                    if (manager.phase == 2) {
                        removeMessages(2);
                        removeMessages(10);
                        manager.setState(3);
                        if (manager.matcher.hasIds()) {
                            manager.matcher.getIds();
                        }
                        manager.matcher.getCount();
                        results = new JSONArray[2];
                        results[0] = bestResult;
                        if (manager.scanner.isEnabled()) {
                            results[flag] = manager.scanner.getResults();
                        }
                        if (bestResult != null) {
                            new StringBuilder(wifiScanManager_strings[3])
                                    .append(bestResult.toString()).toString();
                            Logger.debug();
                            manager.saveMatchResult(bestResult);
                        }
                        if (results[flag] != null) {
                            new StringBuilder(wifiScanManager_strings[5])
                                    .append(results[flag].toString()).toString();
                            Logger.debug();
                            manager.saveScanResult(results[flag]);
                        }
                        manager.report(wifiScanManager_strings[0]);
                        return;
                    } else {
                        return;
                    }
                case 10:
                    if (manager.phase == flag && !manager.finished) {
                        if (!manager.matcher.hasIds()) {
                            int equals = manager.lastCount == manager.matcher.getCount() ? flag : 0;
                            if (equals == 0) {
                                sendEmptyMessageDelayed(10,
                                        WifiScanManager.retryDelay);
                                return;
                            }
                        } else if (manager.referenceIds == null ||
                                manager.referenceIds.length == 0) {
                            return;
                        } else {
                            int[] currentIds = manager.matcher.getIds();
                            if (currentIds != null && currentIds.length != 0) {
                                if (manager.referenceIds[0] != currentIds[0]) {
                                    manager.report(wifiScanManager_strings[2]);
                                } else {
                                    List referenceList =
                                            new ArrayList(
                                                    manager.referenceIds.length / 2);
                                    List currentList = new ArrayList(currentIds.length / 2);
                                    int refLength = manager.referenceIds.length;
                                    for (int i4 = 0; i4 < refLength; i4 += 2) {
                                        referenceList.add(Integer
                                                .valueOf(manager.referenceIds[i4]));
                                    }
                                    for (int i3 = 0; i3 < currentIds.length; i3 += 2) {
                                        currentList.add(Integer.valueOf(currentIds[i3]));
                                    }
                                    int common = 0;
                                    Iterator it = referenceList.iterator();
                                    while (it.hasNext()) {
                                        if (currentList.contains(
                                                (Integer) it.next())) {
                                            common = common + 1;
                                        }
                                    }
                                    int differs = 0;
                                    int onlyReference = referenceList.size() - common;

                                    int onlyCurrent = currentList.size() - common;
                                    if (onlyReference + onlyCurrent > common) {
                                        differs = flag;
                                    }
                                    if (differs != 0) {
                                        StringBuilder builder =
                                                new StringBuilder().append(onlyReference).append(
                                                        wifiScanManager_strings[1]);
                                        builder.append(onlyCurrent).append(
                                                wifiScanManager_strings[4]);
                                        builder.append(common);
                                        manager.report(builder.toString());
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                        manager.startNextRound();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            bestResult = null;
            bestScore = Float.MIN_VALUE;
        }
        if (manager.phase == 2) {
            JSONArray current = manager.matcher.getResult();
            manager.matcher.refresh();
            if (current != null && current.length() > bestScore) {
                bestResult = current;
                bestScore = current.length();
            }
            sendEmptyMessageDelayed(2, 600L);
        }
    }
}
