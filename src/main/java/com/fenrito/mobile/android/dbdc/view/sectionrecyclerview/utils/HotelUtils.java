/*
 * A collection check that treats null the same as a collection with no elements.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.utils;

import java.util.Collection;

/**
 * 分组菜单数据工具
 */
public class HotelUtils {

	/**
	 * 集合为null或没有元素
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
