/*
 * Device facts for CountlyQueue's rows: the device and OS text, the device id, memory figures
 * and recent logcat output, and the escaping that keeps a value inside one column of one row.
 */
package yl.util.countly;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Manufacturer, model, OS release and API level, as four columns.
     */
    public static String getDeviceInfo(Context context) {
        return delimiterReplace(Build.MANUFACTURER) + Countly.COL_DELIMITER + delimiterReplace(Build.MODEL)
                + Countly.COL_DELIMITER + delimiterReplace(Build.VERSION.RELEASE) + Countly.COL_DELIMITER + Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : delimiterReplace(id);
    }

    /**
     * Writes the row and column delimiters as the escapes \n and \t.
     */
    public static String delimiterReplace(String value) {
        if (value == null) {
            return "";
        }
        return value.replace(String.valueOf(Countly.ROW_DELIMITER), "\\n").replace(String.valueOf(Countly.COL_DELIMITER), "\\t");
    }

    public static JSONObject getMemInfo() throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        JSONObject mem = new JSONObject();
        mem.put("max", runtime.maxMemory());
        mem.put("total", runtime.totalMemory());
        mem.put("free", runtime.freeMemory());
        mem.put("native", Debug.getNativeHeapAllocatedSize());
        return mem;
    }

    /**
     * Runs logcat with the given arguments, limited to this process when ownProcess is set, and
     * returns what it printed; empty text where logcat can't run.
     */
    public static String getLogCatInfo(boolean ownProcess, String[] args) {
        List<String> command = new ArrayList<>();
        command.add("logcat");
        command.addAll(Arrays.asList(args));
        if (ownProcess) {
            command.add("--pid=" + Process.myPid());
        }
        try {
            java.lang.Process logcat = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = logcat.getInputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            logcat.waitFor();
            return out.toString("UTF-8");
        } catch (Exception exce) {
            return "";
        }
    }
}
