/*
 * Stores and reads values in the app's default SharedPreferences. The runtime class of the value,
 * or of the default, picks the typed put or get. SharedPreferences keeps one type per key, so a
 * key must be read with a default of the type it was written with.
 */
package com.fenrito.dbdc.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences 的读写。值的类型由传入的值（或默认值）决定：
 * String、Integer、Boolean、Float、Long。
 */
public class SPUtils {

	/**
	 * 保存键值
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, including Double and null, is stored as its string form. A null
			// value becomes the text "null".
			editor.putString(key, String.valueOf(object));
		}
		// apply updates the in-memory values at once and writes to disk in the background, without
		// reporting failure.
		editor.apply();
	}

	/**
	 * 读取键值，没有保存过时返回 defaultObject；按 defaultObject 的类型读取
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Reached for String and null defaults. Any other default type, such as Double, throws
		// ClassCastException at the cast.
		return sp.getString(key, (String) defaultObject);
	}
}
