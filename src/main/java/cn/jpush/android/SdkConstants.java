/*
 * Values shared across the push code.
 */
package cn.jpush.android;

public final class SdkConstants {
	// content given to a required message that arrives without one
	public static final String DEFAULT_CONTENT = "default";
}
