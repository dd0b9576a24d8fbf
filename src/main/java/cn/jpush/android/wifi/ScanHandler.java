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
    private static final String[] stringTable;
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
                            stringTable = obfuscationCharacters;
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
                            results[1] = manager.scanner.getResults();
                        }
                        if (bestResult != null) {
                            new StringBuilder(stringTable[3])
                                    .append(bestResult.toString()).toString();
                            Logger.debug();
                            manager.saveMatchResult(bestResult);
                        }
                        if (results[1] != null) {
                            new StringBuilder(stringTable[5])
                                    .append(results[1].toString()).toString();
                            Logger.debug();
                            manager.saveScanResult(results[1]);
                        }
                        manager.report(stringTable[0]);
                        return;
                    } else {
                        return;
                    }
                case 10:
                    if (manager.phase == 1 && !manager.finished) {
                        if (!manager.matcher.hasIds()) {
                            if (manager.lastCount != manager.matcher.getCount()) {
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
                                    manager.report(stringTable[2]);
                                } else {
                                    List<Integer> referenceList =
                                            new ArrayList<>(
                                                    manager.referenceIds.length / 2);
                                    List<Integer> currentList = new ArrayList<>(currentIds.length / 2);
                                    int refLength = manager.referenceIds.length;
                                    for (int i = 0; i < refLength; i += 2) {
                                        referenceList.add(manager.referenceIds[i]);
                                    }
                                    for (int i = 0; i < currentIds.length; i += 2) {
                                        currentList.add(currentIds[i]);
                                    }
                                    int common = 0;
                                    Iterator<Integer> it = referenceList.iterator();
                                    while (it.hasNext()) {
                                        if (currentList.contains(it.next())) {
                                            common = common + 1;
                                        }
                                    }
                                    int onlyReference = referenceList.size() - common;

                                    int onlyCurrent = currentList.size() - common;
                                    if (onlyReference + onlyCurrent > common) {
                                        StringBuilder builder =
                                                new StringBuilder().append(onlyReference).append(
                                                        stringTable[1]);
                                        builder.append(onlyCurrent).append(
                                                stringTable[4]);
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
