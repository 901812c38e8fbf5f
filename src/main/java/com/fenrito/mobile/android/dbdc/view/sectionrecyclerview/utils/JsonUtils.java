/*
 * Reads menu JSON, either a saved string or an assets file named with .json, into a HotelEntity
 * with Gson. A saved string that is empty, unparseable or parses to null falls back to the assets
 * file. A missing or empty assets file yields a new empty HotelEntity rather than null.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 菜单json（assets下的菜单文件或服务端保存的菜单）解析为{@link HotelEntity}
 */
public class JsonUtils {

	private static final String TAG = "JsonUtils";

	/** assets中菜单文件的扩展名，文件名为“名称.json” */
	private static final String SUFFIX = ".json";

	/**
	 * 解析assets下的菜单文件，如“dboa”读取assets/dboa.json
	 */
	public static HotelEntity analysisJsonFile(Context context, String fileName) {
		return parse(readAsset(context, fileName + SUFFIX));
	}

	/**
	 * 解析保存的菜单json；为空或无法解析时改用assets下的菜单文件fileName
	 */
	public static HotelEntity analysisJsonFile(Context context, String fileName, String json) {
		// A non-empty string is tried first. A JsonParseException is logged, and a null result
		// also falls through to the assets file named by fileName.
		if (!TextUtils.isEmpty(json)) {
			try {
				HotelEntity entity = new Gson().fromJson(json, HotelEntity.class);
				if (entity != null) {
					return entity;
				}
			} catch (JsonParseException e) {
				Log.e(TAG, "菜单解析失败，使用默认菜单" + fileName, e);
			}
		}
		return analysisJsonFile(context, fileName);
	}

	private static HotelEntity parse(String json) {
		// A null from readAsset, an empty text or a null parse result all end in an empty
		// HotelEntity, so callers get an object in every one of these cases.
		HotelEntity entity = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, HotelEntity.class);
		return entity == null ? new HotelEntity() : entity;
	}

	/**
	 * Copies the asset in 4096-byte chunks and decodes the whole thing as UTF-8. The stream is
	 * closed by try-with-resources. An IOException is logged and returns null.
	 */
	private static String readAsset(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "读取菜单文件失败：" + name, e);
			return null;
		}
	}
}
