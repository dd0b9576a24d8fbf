/*
 * Null-safe string checks.
 */
package cn.jpush.android.util;

public final class StringUtils {
	public static boolean isEmpty(String value) {
		// Whitespace-only text is not empty.
		return value == null || value.length() == 0;
	}

	public static boolean equals(String a, String b) {
		// Two nulls are equal; null and "" are not.
		return a == null ? b == null : a.equals(b);
	}
}
