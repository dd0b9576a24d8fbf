/*
 * Checks a downloaded file against the MD5 the message gives.
 */
package cn.jpush.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileVerifier {
	/**
	 * An empty expected value passes; otherwise the file's MD5 in hex must match it.
	 */
	public static boolean verify(String expected, File file) {
		if (StringUtils.isEmpty(expected)) {
			return true;
		}
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				md5.update(buf, 0, len);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equalsIgnoreCase(expected);
		} catch (IOException | NoSuchAlgorithmException e) {
			Logger.logException();
			return false;
		}
	}
}
