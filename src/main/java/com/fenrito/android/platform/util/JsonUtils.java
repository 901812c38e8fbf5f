package com.fenrito.android.platform.util;

import com.fenrito.dbdc.library.utils.OAUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具类。数组、对象到 Map 的解析由 {@link OAUtils} 完成，值均为字符串。
 */
public class JsonUtils {

	/**
	 * JSONArray 中的每个对象解析为一个 Map
	 */
	public static List<Map<String, Object>> parseJsonArrToMapList(JSONArray arr) {
		return OAUtils.parserJsonArrToMapList(arr);
	}

	/**
	 * JSONObject 解析为 Map，null 得到空 Map
	 */
	public static Map<String, Object> parseJsonToMap(JSONObject json) {
		return OAUtils.parserJsonToMap(json);
	}

	/**
	 * 解析 JSON 文本为 Map。文本是数组时取第一个对象，空数组得到空 Map；无法解析时返回 null。
	 */
	public static Map<String, Object> parseJsonToMap(String json) {
		try {
			String text = json.trim();
			if (text.startsWith("[")) {
				return OAUtils.parserJsonToMap(new JSONArray(text).optJSONObject(0));
			}
			return OAUtils.parserJsonToMap(new JSONObject(text));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析为 JSONArray，无法解析时返回 null
	 */
	public static JSONArray parseJsonArray(String json) {
		try {
			return new JSONArray(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解析为 JSONObject，无法解析时返回 null
	 */
	public static JSONObject parseJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Map 转为 JSONObject，值原样放入（字符串仍是字符串）
	 */
	public static JSONObject parseMapToJSONObject(Map<String, ?> map) {
		return new JSONObject(map);
	}

	/**
	 * 每个 Map 转为一个 JSONObject，组成 JSONArray
	 */
	public static JSONArray parseListToJSONArray(List<? extends Map<String, ?>> list) {
		JSONArray array = new JSONArray();
		for (Map<String, ?> map : list) {
			array.put(parseMapToJSONObject(map));
		}
		return array;
	}

	/**
	 * 向 JSONObject 写入键值，失败时只打印异常
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
