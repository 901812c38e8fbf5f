/*
 * Starts the system camera, video recorder or sound recorder with startActivityForResult. It can
 * also turn the Uri in a returned Intent into a local file path. The caller's onActivityResult
 * hands the result Intent to getFileFromUri.
 */
package com.fenrito.dbdc.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用系统功能：拍照、录像、录音，以及把返回的 Uri 转为文件路径
 */
public class SystemFunctionHelper {

	/**
	 * 启动系统相机拍照，照片保存到 path（其目录不存在时先创建）
	 */
	public static void startupCameraWithPath(Activity activity, int requestCode, String path) {
		File file = new File(path);
		// path must have a directory part, since getParentFile returns null for a bare file name.
		file.getParentFile().mkdirs();
		ProviderUtils.setOpenPermission();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动系统录像。quality 取 0 到 1，四舍五入为 EXTRA_VIDEO_QUALITY 的 0（低）或 1（高）
	 */
	public static void startupVideo(Activity activity, int requestCode, float quality) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Math.round maps 0.4 to 0 and 0.5 to 1.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, Math.round(quality));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动系统录音机
	 */
	public static void startupRecordSound(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 把返回结果中的 Uri 转为本地文件路径：file:// 直接取路径，content:// 从媒体库查询 _data 列
	 */
	public static String getFileFromUri(Context context, Intent data) {
		// data must be non-null and carry a Uri.
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// For content Uris, asks the provider for the _data column only. path stays null when the
		// cursor is null or has no rows.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Index 0 is the _data column, the only one requested.
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
