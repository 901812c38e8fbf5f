/*
 * Static check for an optionally negative decimal integer; "+5", "1.0", and "" all return false.
 */
package com.fenrito.dbdc.library.utils;

/**
 * 数字工具类
 */
public class NumberUtils {

	/**
	 * 是否为整数文本，可带负号，如 "12"、"-3"
	 */
	public static boolean isInteger(String str) {
		return str.matches("-?[0-9]+");
	}
}
