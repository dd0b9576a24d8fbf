/*
 * Reports a message's status code: builds a ReportEntry for it and logs it.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.data.ReportEntry;

public final class ServiceInterface {
	private static final String TAG = "ServiceInterface";

	public static void reportStatus(String msgId, int code, Context context) {
		reportStatus(msgId, code, "", context);
	}

	public static void reportStatus(String msgId, int code, String detail, Context context) {
		ReportEntry entry = new ReportEntry(code, detail, msgId, context.getPackageName(), "");
		Log.i(TAG, "report " + code + " " + msgId + ": " + entry);
	}
}
