/*
 * Looks up a resource id by name and type in the app's own package through
 * Resources.getIdentifier.
 */
package com.fenrito.android.platform.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtils {

	public enum ResoureType {
		/**
		 * Each constant holds the resource type name that is passed to getIdentifier.
		 */
		DRAWABLE("drawable");

		private final String typeName;

		ResoureType(String typeName) {
			this.typeName = typeName;
		}
	}

	/**
	 * 查找应用包中指定类型与名称的资源 id，不存在时返回 0
	 */
	public static int getResourcesId(Context context, ResoureType type, String name) {
		return context.getResources().getIdentifier(name, type.typeName, context.getPackageName());
	}
}
