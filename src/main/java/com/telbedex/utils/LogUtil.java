/*
 * Sends every message to Bugtags.log, whatever the level, so the output does not tell levels
 * apart.
 */
package com.telbedex.utils;

import com.bugtags.library.Bugtags;

public class LogUtil {
	public static final boolean DEBUG = false;
	private static final String TAG = "xyl";

	public static void i(String msg) {
		Bugtags.log(msg);
	}

	public static void d(String msg) {
		Bugtags.log(msg);
	}

	public static void w(String msg) {
		Bugtags.log(msg);
	}

	public static void e(String msg) {
		Bugtags.log(msg);
	}

	/**
	 * The tag overloads behave exactly like the one-argument ones, passing on only the message.
	 */
	public static void i(String tag, String msg) {
		Bugtags.log(msg);
	}

	public static void d(String tag, String msg) {
		Bugtags.log(msg);
	}

	public static void w(String tag, String msg) {
		Bugtags.log(msg);
	}

	public static void e(String tag, String msg) {
		Bugtags.log(msg);
	}

}
