/*
 * Normalizes objects to strings, treating null and the literal text "null" as empty; the
 * two-argument form also treats "" as empty and returns the caller's default instead.
 */
package com.fenrito.mobile.hb_yddc.main.util;

public class TranTextUtil {

	private static final String NULL_STRING = "null";
	private static final String EMPTY_STRING = "";

	/**
	 * 将 obj 转换为 String
	 * 
	 * @param object
	 * @return
	 */
	public static String tranToString(Object object) {
		// Non-String objects always go through toString, and "" is returned unchanged.
		return object == null ? "" : object instanceof String ? NULL_STRING
				.equals(object) ? "" : object.toString() : object.toString();
	}

	/**
	 * 将 obj 转换为 String，为空时返回默认值
	 * 
	 * @param obj
	 * @param str 默认值
	 * @return
	 */
	public static String tranToString(Object obj, String str) {
		if (obj != null) {
			if (obj instanceof String) {
				if (!(NULL_STRING.equals(obj) || EMPTY_STRING.equals(obj))) {
					str = obj.toString();
				}
			} else {
				str = obj.toString();
			}
		}
		return str;
	}

	public static boolean isEmpty(Object obj) {
		// Only null, "" and the String "null" count as empty; any other object, even one whose
		// toString is blank, does not.
		if (obj != null) {
			if (obj instanceof String) {
				return NULL_STRING.equals(obj) || EMPTY_STRING.equals(obj) ? true
						: false;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}
}
