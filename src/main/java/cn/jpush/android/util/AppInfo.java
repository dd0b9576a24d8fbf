/*
 * App and network facts for push reports and page URLs.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("deprecation")
public final class AppInfo {
	/**
	 * The URL that failed and the kind of network the device was on.
	 */
	public static String buildReportDetail(Context context, String url) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		return url + " " + (network == null ? "none" : network.getTypeName());
	}

	public static String getQueryValue(Context context) {
		return context.getPackageName();
	}
}
