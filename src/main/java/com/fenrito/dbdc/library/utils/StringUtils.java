/*
 * Converts any object to display text, turning null into the empty string.
 */
package com.fenrito.dbdc.library.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 对象的字符串形式，null 得到 ""
	 */
	public static String tranToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
