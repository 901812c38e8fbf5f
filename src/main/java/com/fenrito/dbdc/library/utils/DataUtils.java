/*
 * Static helpers for new record ids, digit-only checks and readable byte sizes.
 */
package com.fenrito.dbdc.library.utils;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 数据工具类
 */
public class DataUtils {

	/**
	 * 生成 32 位不含连字符的唯一编号，用作新记录的 XH / APPBH
	 */
	public static String generate() {
		// A random UUID's 36-character text minus its four hyphens leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 是否全部由数字组成
	 */
	public static boolean isNumeric(String str) {
		// matches requires the whole string to be digits, so "" is false and null throws
		// NullPointerException.
		return str.matches("[0-9]+");
	}

	/**
	 * 字节数转为带单位的文字，保留两位小数，如 1536 得到 1.50KB
	 */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int index = 0;
		// Example: 1536 divides once to 1.5 at index 1, giving "1.50KB". Division stops at TB.
		while (size >= 1024 && index < units.length - 1) {
			size /= 1024;
			index++;
		}
		if (index == 0) {
			// Values under 1024 are truncated to whole bytes, so 500.7 gives "500B".
			return (long) size + units[0];
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[index];
	}
}
