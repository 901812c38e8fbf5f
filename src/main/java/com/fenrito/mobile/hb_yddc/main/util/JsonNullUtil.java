/*
 * Replaces null values in server JSON with empty strings, in place, so they don't print as "null".
 */
package com.fenrito.mobile.hb_yddc.main.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务端返回数据中的 null 值替换为空字符串，以免界面上显示 "null"
 */
public class JsonNullUtil {

	/**
	 * 把 data 中值为 null 的字段原地改为 ""（嵌套对象同样处理）
	 */
	public static void nullToEmpty(JSONObject data) {
		if (data == null) {
			return;
		}
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = data.opt(key);
			try {
				// Both a Java null and JSONObject.NULL become "". Nested JSONObject values are
				// processed recursively, and every other value, arrays included, is left as it is.
				if (value == null || value == JSONObject.NULL) {
					data.put(key, "");
				} else if (value instanceof JSONObject) {
					nullToEmpty((JSONObject) value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
