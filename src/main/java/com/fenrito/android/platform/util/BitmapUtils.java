/*
 * Draws a small right-pointing chevron into a new ARGB bitmap whose size and stroke are converted
 * from dp values.
 */
package com.fenrito.android.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 位图工具类
 */
public class BitmapUtils {

	/**
	 * 绘制列表项右侧的“下一级”箭头（灰色 &gt;），宽 8dp、高 14dp
	 */
	public static Bitmap drawItemNextIndicator(Context context) {
		int width = DimensionUtils.dip2Px(context, 8);
		int height = DimensionUtils.dip2Px(context, 14);
		float stroke = DimensionUtils.dip2Px(context, 2);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// Insetting each point by half the stroke keeps the rounded line ends inside the bitmap.
		// Example: at density 2, width 16, height 28 and stroke 4 give the points (2,2), (14,14)
		// and (2,26).
		float half = stroke / 2;
		Path path = new Path();
		path.moveTo(half, half);
		path.lineTo(width - half, height / 2f);
		path.lineTo(half, height - half);
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
