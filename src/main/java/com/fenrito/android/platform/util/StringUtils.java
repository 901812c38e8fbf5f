/*
 * Small string helpers: joining list items with a separator, mapping items to titles through a
 * strategy, and taking the last segment of a file path.
 */
package com.fenrito.android.platform.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 用分隔符连接各项的字符串形式，如 [a, b] 与 "," 得到 "a,b"
	 */
	public static String joinStringItem(List<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		// An empty list gives "", and a single item gets no separator.
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// String.valueOf writes a null item as "null" rather than throwing.
			sb.append(String.valueOf(items.get(i)));
		}
		return sb.toString();
	}

	/**
	 * 按提取策略取出每一项的标题，顺序与原列表一致
	 */
	public static <T> List<String> distillItemsTitle(List<T> items, DistillStrategy<T> strategy) {
		List<String> titles = new ArrayList<String>();
		for (T item : items) {
			titles.add(strategy.getTitle(item));
		}
		return titles;
	}

	/**
	 * 取路径最后一个分隔符之后的文件名（含扩展名），如 /a/b/abc.png 得到 abc.png
	 */
	public static String parseFileName(String filePath) {
		// Takes the later of the platform separator and '/', so either form of path works. With
		// neither present the index is -1 and the whole string comes back, e.g. "abc.png" stays
		// "abc.png".
		int index = Math.max(filePath.lastIndexOf(File.separatorChar), filePath.lastIndexOf('/'));
		return filePath.substring(index + 1);
	}
}
