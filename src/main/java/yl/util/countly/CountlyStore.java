/*
 * Keeps unsent telemetry rows and dump file paths in one private SharedPreferences file so they
 * survive restarts. Each kind has two newline-separated strings: a pending one that appends grow,
 * and a push batch. Fetch fills the batch from pending only when the batch is empty, so a batch
 * that was fetched but not cleared comes back again before any newer rows. Every method is
 * synchronized on the instance, so the caller thread and the sending thread see consistent values.
 */
package yl.util.countly;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class CountlyStore {

    private final static String PREFERENCES = "COUNTLY_STORE";

    private final static String FILE_PEND = "FILE_PEND";
    private final static String FILE_PUSH = "FILE_PUSH";
    private final static String INFO_PEND = "INFO_PEND";
    private final static String INFO_PUSH = "INFO_PUSH";

    private final SharedPreferences preferences_;

    public synchronized void appendInfo(String info) {
        // Null or empty rows are ignored.
        if (info != null && info.length()  > 0) {
            String pendInfo = this.preferences_.getString(CountlyStore.INFO_PEND, "");
            // The size is checked before appending, so pending text can pass SIZE_LIMIT by one
            // row. With the default 262144, pending text of 262000 plus a 500-character row is
            // stored as 262501, and the next row is dropped.
            if (pendInfo.length() >= Countly.SIZE_LIMIT) {
                Log.e(Countly.TAG, "pend size limited " + pendInfo.length());
            } else {
                String newInfo = pendInfo + info + Countly.ROW_DELIMITER;
                // commit writes synchronously, so the row is on disk before the method returns.
                this.preferences_.edit().putString(CountlyStore.INFO_PEND, newInfo).commit();
            }
        }
    }

    public synchronized String fetchInfo() {
        String result = this.preferences_.getString(CountlyStore.INFO_PUSH, "");
        // A non-empty push batch is returned unchanged; pending rows stay put until that batch is
        // cleared.
        if (result.length() == 0) {
            String pendInfo = this.preferences_.getString(CountlyStore.INFO_PEND, "");
            if (pendInfo.length() > 0) {
                result += pendInfo;
                this.preferences_.edit().putString(CountlyStore.INFO_PEND, "").commit();
            }
        }
        this.preferences_.edit().putString(CountlyStore.INFO_PUSH, result).commit();
        return result;
    }

    /**
     * Drops only the fetched batch; pending rows remain for the next fetch.
     */
    public synchronized void clearInfo() {
        this.preferences_.edit().putString(CountlyStore.INFO_PUSH, "").commit();
    }

    public synchronized void appendFile(String file){
        if (file != null && file.length()  > 0) {
            Log.e(Countly.TAG, "pend file " + file);
            String pendInfo = this.preferences_.getString(CountlyStore.FILE_PEND, "");
            // Follows the same one-entry overshoot rule as appendInfo, measured against
            // FILE_LIMIT.
            if (pendInfo.length() >= Countly.FILE_LIMIT) {
                Log.e(Countly.TAG, "pend file limited " + pendInfo.length());
            } else {
                String newInfo = pendInfo + file + Countly.ROW_DELIMITER;
                this.preferences_.edit().putString(CountlyStore.FILE_PEND, newInfo).commit();
            }
        }
    }

    public synchronized String fetchFile(){
        String result = this.preferences_.getString(CountlyStore.FILE_PUSH, "");
        if (result.length() == 0) {
            String pendInfo = this.preferences_.getString(CountlyStore.FILE_PEND, "");
            if (pendInfo.length() > 0) {
                result += pendInfo;
                this.preferences_.edit().putString(CountlyStore.FILE_PEND, "").commit();
            }
        }
        this.preferences_.edit().putString(CountlyStore.FILE_PUSH, result).commit();
        return result;
    }

    public synchronized void clearFile(){
        this.preferences_.edit().putString(CountlyStore.FILE_PUSH, "").commit();
    }

    /**
     * The file lists are read and their files deleted before the keys are emptied; otherwise the
     * paths would be gone and the dump files left on disk.
     */
    public synchronized void clearAll(){
        this.preferences_.edit().putString(CountlyStore.INFO_PEND, "").commit();
        this.preferences_.edit().putString(CountlyStore.INFO_PUSH, "").commit();
        String[] files = this.preferences_.getString(CountlyStore.FILE_PUSH, "").split(String.valueOf(Countly.ROW_DELIMITER));
        for (String file : files) {
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
        }
        files = this.preferences_.getString(CountlyStore.FILE_PEND, "").split(String.valueOf(Countly.ROW_DELIMITER));
        for (String file : files) {
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
        }
        this.preferences_.edit().putString(CountlyStore.FILE_PEND, "").commit();
        this.preferences_.edit().putString(CountlyStore.FILE_PUSH, "").commit();
    }

    /**
     * Both sizes are character counts of the two strings; CountlyQueue.push tests them for zero.
     */
    public synchronized int fileSize(){
        return this.preferences_.getString(CountlyStore.FILE_PUSH, "").length() + this.preferences_.getString(CountlyStore.FILE_PEND, "").length();
    }

    public synchronized int infoSize(){
        return this.preferences_.getString(CountlyStore.INFO_PUSH, "").length() + this.preferences_.getString(CountlyStore.INFO_PEND, "").length();
    }

    CountlyStore(Context context){
        this.preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
