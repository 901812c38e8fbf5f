/*
 * Static bitmap helpers: Base64 text from PNG, EXIF rotation lookup, rotation, JPEG saving and
 * scaling into an ImageView.
 */
package com.fenrito.dbdc.library.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class ImageHelper {

	/**
	 * 以 PNG 编码后转为 Base64 文本（Base64.DEFAULT，每 76 个字符换行）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 读取图片 EXIF 中的旋转角度（0、90、180、270），读取失败时返回 -1
	 */
	public static int getBitmapRotate(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag defaults to normal. Flips and transposes also fall to the default and
			// give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// -1 means the EXIF data could not be read at all.
			return -1;
		}
	}

	/**
	 * 按角度顺时针旋转图片，返回新图片
	 */
	public static Bitmap rotateImage(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap fitted to the rotated bounds, so a 90-degree turn of 400x300 gives
		// 300x400. The true flag enables filtering.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 以 JPEG 格式和给定质量（0-100）写入 path，覆盖原文件
	 */
	public static void saveBitmap(Bitmap bitmap, String path, int quality) {
		// The stream is closed by try-with-resources. Failures are only printed, and the caller
		// gets no signal.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片缩放到 reqWidth x reqHeight 后显示在 imageView 中。bitmap 为 null 时从 path 解码。
	 */
	public static void loadBitmap(Resources res, String path, Bitmap bitmap, ImageView imageView,
			int reqWidth, int reqHeight) {
		// The path is decoded only when no bitmap is given.
		Bitmap source = bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
		// Scales to the exact size without keeping the aspect ratio, so 400x300 into 100x100 is
		// squashed.
		Bitmap scaled = Bitmap.createScaledBitmap(source, reqWidth, reqHeight, true);
		imageView.setImageDrawable(new BitmapDrawable(res, scaled));
	}
}
