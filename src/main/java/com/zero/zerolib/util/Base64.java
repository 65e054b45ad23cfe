package com.zero.zerolib.util;

public class Base64 {

	/**
	 * Standard Base64 with no line breaks, since the result goes into a file name.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
