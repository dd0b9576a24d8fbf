/*
 * Turns events into tab-separated text rows, appends them to a CountlyStore and starts background
 * sends through CountlyProcessor. Each row starts with the current time in seconds, a duration,
 * Countly.NET_STATE and the fixed header built in init. The caller's partial text follows, and
 * each caller begins it with a fixed number such as 10001. init must run before anything is
 * stored: until then store_ is null, so step and info drop rows and push returns early.
 */
package yl.util.countly;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class CountlyQueue {

    private Context context_;

    private String appKey_;
    private String fixedHead_;

    private CountlyStore store_;
    private ExecutorService executor_;
    private Future<?> executorFuture_;

    private int startCount_ = 0;
    private int pkgVer_ = 0;
    
    private int lastStepTime_ = 0;
    
    /**
     * lastKeyCode_, keyRepeat_ and keyLimit_ track the current run of presses of one key; a
     * lastKeyCode_ of 0 means no run is open.
     */
    private int lastKeyCode_ = 0;
    private int keyRepeat_ = 0;
    private int keyLimit_ = 0;
    
    CountlyQueue(String appKey, int appVer) {
        this.appKey_ = appKey;
        this.pkgVer_ = appVer;
    }

    /**
     * Only the first call in this object's life also writes the step row with device info. Because
     * store_ is read directly, a call before init throws, and Countly's wrapper catches it.
     */
    public void onCreate() {
        Log.i(Countly.TAG, "start size " + store_.infoSize());
        if (this.startCount_ == 0) {
            this.step("20" + Countly.COL_DELIMITER + DeviceInfo.getDeviceInfo(this.context_));
        }
        this.startCount_ += 1;
        this.info("10001");
        this.push();
    }
    
    public void onResume() {
    	this.info("10004");
    }

    public void onStart() {
    	this.info("10002");
    }
    
    public void onPause() {
        this.info("10003");
        this.push();
    }
    
    public void onStop() {
    	this.info("10005");
    }

    public void onDestroy() {
        Log.i(Countly.TAG, "destroy size " + store_.infoSize());
        this.info("10006");
    }
    
    /**
     * Trace with KEYDOWN_LIMIT 3 and five presses of key 4. Presses one to three each write a row
     * with counts 1, 2 and 3. Presses four and five only raise the counters to 5 and return. When
     * a different key arrives, or onTimer runs first, one summary row with count 5 is written for
     * key 4.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == this.lastKeyCode_) {
    		this.keyRepeat_ += 1;
    		this.keyLimit_ += 1;
    		if (this.keyLimit_ > Countly.KEYDOWN_LIMIT) return;
    	} else {
    		// 一波结束
    		if (this.lastKeyCode_ != 0 && this.keyLimit_ > Countly.KEYDOWN_LIMIT) {
    			this.info("10007" + Countly.COL_DELIMITER + this.lastKeyCode_  + Countly.COL_DELIMITER + this.keyRepeat_);
    		}
    		// A new run resets both counters to 1, so the first press of the new key is recorded.
    		this.lastKeyCode_ = keyCode;
    		this.keyRepeat_ = 1;
    		this.keyLimit_ = 1;
    	}
    	this.info("10007" + Countly.COL_DELIMITER + keyCode + Countly.COL_DELIMITER + this.keyRepeat_);
        this.push();
    }
    
    public void onNetStateChange(int state) {
        this.info("10008" + Countly.COL_DELIMITER + state);
        this.push();
    }
    
    /**
     * Closes an over-limit run so its summary is kept even if no other key follows. Resetting
     * lastKeyCode_ to 0 makes the next press of the same key start a fresh run. The push then
     * starts sending what was queued since the last tick.
     */
    public void onTimer() {
    	if (this.lastKeyCode_ != 0 && this.keyLimit_ > Countly.KEYDOWN_LIMIT) {
			this.info("10007" + Countly.COL_DELIMITER + this.lastKeyCode_  + Countly.COL_DELIMITER + this.keyRepeat_);
    		this.lastKeyCode_ = 0;
    		this.keyRepeat_ = 0;
    		this.keyLimit_ = 0;
		}
    	this.push();
    }

    public void init(Context context) {
        if (this.appKey_ == null) {
        	return;
        }
        this.context_ = context;
        // fixedHead_ starts and ends with a tab, so it fits between NET_STATE and the partial
        // text. It holds the app key, version, device id and the time init ran.
        this.store_ = new CountlyStore(context);
        this.fixedHead_ = "\t" + this.appKey_ + "\t" + this.pkgVer_ + "\t" + DeviceInfo.getDeviceId(context) + "\t" + Countly.currentTimestamp() + "\t";
    }

    /**
     * duration is the number of seconds since the previous step, or 0 for the first: steps at 1000
     * and 1007 give 7. Step rows push at once, while info rows wait for a push from elsewhere.
     */
    void step(String partial) {
        if (this.store_ != null) {
        	int curTime = Countly.currentTimestamp();
        	int duration = 0;
        	if (this.lastStepTime_ != 0) {
        		duration = curTime - this.lastStepTime_;
        	}
        	this.lastStepTime_ = curTime;
            this.store_.appendInfo(curTime + "\t" + duration + "\t" + Countly.NET_STATE + fixedHead_ + partial);
            this.push();
        }
    }

    void info(String partial) {
        if (this.store_ != null) {
            int timestamp = Countly.currentTimestamp();
            // Info rows always carry 0 as their duration.
            this.store_.appendInfo(timestamp + "\t0\t" + Countly.NET_STATE + fixedHead_ + partial);
        }
    }

    void scriptError(String message, String stackTrace) throws JSONException {
        String uuid = UUID.randomUUID().toString();
        // The message and stack trace go through DeviceInfo.delimiterReplace before they enter the row.
        this.info("10010" + Countly.COL_DELIMITER + uuid + Countly.COL_DELIMITER + DeviceInfo.delimiterReplace(message) + Countly.COL_DELIMITER + DeviceInfo.delimiterReplace(stackTrace));
        this.push();
    }

    void nativeCrash(String dumpPathFilename, String luaStackTrace) throws JSONException {
        // This default path is 41 characters, the shortest length the substring below accepts;
        // shorter inputs fall back to it.
        String baseFilename = "/000000000000000000000000000000000000.dmp";
        if (dumpPathFilename.length() >= baseFilename.length()) {
        	baseFilename = dumpPathFilename;
        }
        // Takes the 36 characters before the last 4, so for a path ending in a 36-character name
        // plus .dmp, the id is that name.
        String uuid = baseFilename.substring(baseFilename.length() - 40, baseFilename.length() - 4);

        JSONObject obj = new JSONObject();
        obj.put("mem", DeviceInfo.getMemInfo());
        obj.put("logcat", DeviceInfo.getLogCatInfo(true, new String[] { "-t", "100" }));
        obj.put("dump_file", baseFilename);
        obj.put("lua_stack", luaStackTrace);
        this.info("10011" + Countly.COL_DELIMITER + uuid + Countly.COL_DELIMITER + DeviceInfo.delimiterReplace(obj.toString()));
        // The dump path also goes into the store's file list, which push counts as data to send.
        this.store_.appendFile(baseFilename);
        this.push();
    }

    void javaCrash(String exceptionMessage, String stackTrace) throws JSONException {
        // Unlike nativeCrash, the id here is random rather than taken from a file name.
        String uuid = UUID.randomUUID().toString();
        JSONObject obj = new JSONObject();
        obj.put("mem", DeviceInfo.getMemInfo());
        obj.put("logcat", DeviceInfo.getLogCatInfo(true, new String[] { "-t", "100" }));
        obj.put("stack", stackTrace);
        this.info("10012" + Countly.COL_DELIMITER + uuid + Countly.COL_DELIMITER + DeviceInfo.delimiterReplace(obj.toString()));
        this.push();
    }

    void clearData() {
        if (this.store_ != null) {
            this.store_.clearAll();
        }
    }

    /**
     * Returns without work when there is no report URL or nothing is stored. At most one
     * CountlyProcessor runs at a time: while one is unfinished, this call submits nothing and the
     * rows wait for a later push. The URLs are read at submit time.
     */
    void push() {
        if (Countly.REPORT_URL == null
                        || Countly.REPORT_URL.length() <= 0
                        || this.store_ == null
                        || (this.store_.infoSize() <= 0 && this.store_.fileSize() <= 0)) {
            return;
        }

        if (this.executorFuture_ == null || this.executorFuture_.isDone()) {
            if (this.executor_ == null) {
                // The single-thread executor is created on the first push that has data to send.
                this.executor_ = Executors.newSingleThreadExecutor();
            }
            this.executorFuture_ = this.executor_.submit(new CountlyProcessor(this.store_, Countly.REPORT_URL, Countly.UPLOAD_URL));
        }
    }
}
