/*
 * The push code's log calls carry no message, so each line names the place that logged it.
 */
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "JPush";

	private static String caller() {
		// Frame 0 is caller itself, 1 the public Logger method and 2 the code that called it, so
		// caller must be called straight from those methods; an extra wrapper would name the wrong
		// place.
		StackTraceElement e = new Throwable().getStackTrace()[2];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	public static void verbose() { Log.v(TAG, caller()); }
	public static void debug() { Log.d(TAG, caller()); }
	public static void info() { Log.i(TAG, caller()); }
	public static void warn() { Log.w(TAG, caller()); }
	public static void error() { Log.e(TAG, caller()); }
	/**
	 * None of these takes the exception, so only the catch site is logged, never the stack trace.
	 */
	public static void errorCaught() { Log.e(TAG, "caught at " + caller()); }
	public static void warnCaught() { Log.w(TAG, "caught at " + caller()); }
	public static void logException() { Log.e(TAG, "exception at " + caller()); }
	public static void logIoException() { Log.e(TAG, "I/O exception at " + caller()); }
	public static void logDownloadException() { Log.e(TAG, "download exception at " + caller()); }
}
