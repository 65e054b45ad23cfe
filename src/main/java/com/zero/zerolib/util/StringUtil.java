/*
 * Null-safe string checks; checkNumber accepts only ASCII digits, so "-1" and "1.5" fail.
 */
package com.zero.zerolib.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否全为数字
	 */
	public static boolean checkNumber(String str) {
		return !isEmpty(str) && str.matches("[0-9]+");
	}
}
