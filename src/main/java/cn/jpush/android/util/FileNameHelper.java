/*
 * File names taken from URLs, and writing downloaded data to a file.
 */
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileNameHelper {
	/**
	 * Creates the parent folders; false when the file can't be written.
	 */
	public static boolean writeFile(String path, byte[] data, Context context) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			Logger.logIoException();
			return false;
		}
	}

	/**
	 * The last path segment, without query or fragment.
	 */
	public static String getFileName(String url) {
		String name = url;
		int cut = name.indexOf('?');
		if (cut >= 0) {
			name = name.substring(0, cut);
		}
		cut = name.indexOf('#');
		if (cut >= 0) {
			name = name.substring(0, cut);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * The file name's extension with its dot, or "".
	 */
	public static String getSuffix(String url) {
		String name = getFileName(url);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
