/*
 * Records telemetry rows for lifecycle, key, network, script-error and crash events by forwarding
 * them to a CountlyQueue, which formats, stores and sends them in the background. One shared
 * instance comes from sharedInstance. init must run first, because every recording method does
 * nothing while countlyQueue_ is null. init also starts a timer thread that calls onTimer every
 * PUSH_DELAY milliseconds. Every entry point is synchronized on the instance, so timer ticks never
 * interleave with event calls. Configuration sits in static fields that CountlyQueue and
 * CountlyStore read directly.
 */
package yl.util.countly;

import android.content.Context;
import android.view.KeyEvent;

import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Countly {
    public final static String TAG = "countly";
    public final static char ROW_DELIMITER = '\n';
    public final static char COL_DELIMITER = '\t';
    
    /**
     * Length in characters that the pending row text may reach before CountlyStore drops new rows;
     * the default is 262144.
     */
    public static int SIZE_LIMIT = 256 * 1024;
    /**
     * The same kind of character cap, applied to the pending list of dump file paths.
     */
    public static int FILE_LIMIT = 1024;
    
    /**
     * Milliseconds between timer ticks. It is read only when the timer is scheduled, so a change
     * takes effect through setPushDelay or the first init.
     */
    public static int PUSH_DELAY = 5000;
    
    /**
     * Number of rows one run of a repeated key may write before CountlyQueue stops recording each
     * press and keeps only a count.
     */
    public static int KEYDOWN_LIMIT = 3;
    
    public static String REPORT_URL;
    public static String UPLOAD_URL;
    
    public static boolean ENABLE_LOGGING = true;
    
    /**
     * Network state stamped into every row CountlyQueue writes; onNetStateChange and setNetState
     * update it.
     */
    public static int NET_STATE = 0;
    
    private ExceptionHandler exceptionHandler_;
    private CountlyQueue countlyQueue_;
    private ScheduledExecutorService timerService_;
    
    /**
     * These setters write static fields through this, so each value is shared by every reader of
     * Countly's configuration rather than held per instance.
     */
    public synchronized void setEnable(boolean enable) {
        this.ENABLE_LOGGING = enable;
    }
    
    public synchronized void setReportUrl(String url) {
        this.REPORT_URL = url;
    }
    
    public synchronized void setUploadUrl(String url) {
    	this.UPLOAD_URL = url;
    }
    
    /**
     * Delays of 100 or less are ignored. Before init creates the timer, timerService_ is null and
     * the shutdown call throws. The exception is caught, but PUSH_DELAY is already stored, and
     * init will then use it.
     */
    public synchronized void setPushDelay(int delay) {
        if (delay > 100) {
            try {
                this.PUSH_DELAY = delay;
                this.timerService_.shutdownNow();
                // a shut-down executor rejects new tasks, so start a fresh one
                this.timerService_ = Executors.newSingleThreadScheduledExecutor();
                this.timerService_.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        Countly.this.onTimer();
                    }
                }, this.PUSH_DELAY, this.PUSH_DELAY, TimeUnit.MILLISECONDS);
            } catch (Exception exce) {
                exce.printStackTrace();
            }
        }
    }
    
    public synchronized void setSizeLimit(int limit) {
        // A limit at or above 4 MiB is ignored and the old value stays.
        if (limit < 4 * 1024 * 1024) {
            this.SIZE_LIMIT = limit;
        }
    }
    
    public synchronized void setFileLimit(int limit) {
        if (limit < 4 * 1024 * 1024) {
            this.FILE_LIMIT = limit;
        }
    }

    /**
     * Unlike the recording methods, clearing does not depend on ENABLE_LOGGING.
     */
    public synchronized void clearData() {
        if (this.countlyQueue_ != null) {
            this.countlyQueue_.clearData();
        }
    }

    public synchronized void step(String partial) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.step(partial);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void info(String partial) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.info(partial);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    /**
     * Writes the same row as info, but pushes it at once instead of waiting for the next timer
     * tick.
     */
    public synchronized void warn(String partial) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.info(partial);
                this.countlyQueue_.push();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void scriptError(String luaTraceback, String luaCodeTraceback) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.scriptError(luaTraceback, luaCodeTraceback);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void nativeCrash(String dumpPathFilename, String luaStackTrace) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.nativeCrash(dumpPathFilename, luaStackTrace);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void javaCrash(String exceptionMessage, String stackTrace) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.javaCrash(exceptionMessage, stackTrace);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onCreate() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onCreate();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onStart() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onStart();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onPause() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onPause();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onResume() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onResume();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onStop() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onStop();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onDestroy() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onDestroy();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onKeyDown(keyCode, event);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    public synchronized void onNetStateChange(int state) {
        try {
        	// The state is stored first, even when logging is off, so later rows carry it, and the
        	// row for this change already shows the new value.
        	NET_STATE = state;
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onNetStateChange(state);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread; because it is synchronized, it waits for any event call in
     * progress.
     */
    private synchronized void onTimer() {
        try {
            if (this.ENABLE_LOGGING && this.countlyQueue_ != null) {
                this.countlyQueue_.onTimer();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }
    
    /**
     * Returns with no effect when context or appKey is missing. It may be called again: the URLs
     * and the queue are set only the first time, but the queue's init runs on every call and
     * rebuilds its store and fixed row header.
     */
    public synchronized void init(Context context, String appKey, int appVer, String reportUrl, String uploadUrl) {
        try {
        	if (context == null || appKey == null || appKey.length() == 0) {
        		return;
        	}
        	
        	// A URL set earlier through setReportUrl takes precedence over the argument.
        	if (this.REPORT_URL == null) {
        		this.REPORT_URL = reportUrl;
        	}
        	
        	if (this.UPLOAD_URL == null) {
            	if (uploadUrl != null && !uploadUrl.equals("")) {
            		this.UPLOAD_URL = uploadUrl;
            	} else if (reportUrl != null && !reportUrl.equals("")) {
            		// A malformed reportUrl throws here, and the catch below then skips the rest
            		// of init, so no queue is created and recording stays off.
            		URL url = new URL(reportUrl);
            		String host = url.getHost();
            		// Only the host name is kept, without scheme, port or path, so a report URL on
            		// host h gives h/upload.
            		this.UPLOAD_URL = host + "/upload";
            	}
        	}

            if (this.exceptionHandler_ == null) {
            	this.exceptionHandler_ = new ExceptionHandler();
            }

            // The queue and the timer are created together and only once; the first tick comes
            // PUSH_DELAY milliseconds after this call.
            if (this.countlyQueue_ == null) {
            	this.countlyQueue_ = new CountlyQueue(appKey, appVer);
                
                this.timerService_ = Executors.newSingleThreadScheduledExecutor();
                this.timerService_.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        Countly.this.onTimer();
                    }
                }, this.PUSH_DELAY, this.PUSH_DELAY, TimeUnit.MILLISECONDS);
            }

            if (this.countlyQueue_ != null) {
                this.countlyQueue_.init(context);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    /**
     * Whole seconds since the Unix epoch, cast to int.
     */
    public static int currentTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * The holder class is loaded, and the instance built, on the first call; class initialization
     * guarantees this happens once even across threads.
     */
    public static
    Countly sharedInstance() {
        return SingletonHolder.instance;
    }
    
    public void setNetState(int state){
    	NET_STATE = state;
    }

    private static
    class SingletonHolder{
        static final Countly instance = new Countly();
    }
}
