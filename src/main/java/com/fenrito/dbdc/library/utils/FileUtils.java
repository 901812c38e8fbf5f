/*
 * Static helper that takes the extension from a path string.
 */
package com.fenrito.dbdc.library.utils;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 文件扩展名（最后一个点之后，不含点），没有扩展名时为 ""
	 */
	public static String getFileSuffix(String path) {
		int index = path.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so "a.b/c" gives "".
		if (index == -1 || index < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(index + 1);
	}
}
