/*
 * Where push messages keep their files: folders under the app's files dir, each path ending in
 * the separator.
 */
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

public final class PathResolver {
	private static String dir(Context context, String sub) {
		return new File(context.getFilesDir(), "push" + File.separator + sub).getAbsolutePath() + File.separator;
	}

	public static String getPrimaryDir(Context context, String msgId) {
		return dir(context, msgId);
	}

	public static String getSecondaryDir(Context context, String msgId) {
		return dir(context, msgId + File.separator + "res");
	}

	public static String getPopupDir(Context context) {
		return dir(context, "popup");
	}

	public static String getBannerDir(Context context) {
		return dir(context, "banner");
	}

	public static String getTriggeredDir(Context context, String msgId) {
		return dir(context, "triggered" + File.separator + msgId);
	}
}
