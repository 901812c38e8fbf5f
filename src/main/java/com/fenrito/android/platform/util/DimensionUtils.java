/*
 * Stateless helpers that read display metrics and configuration from the context's resources to
 * convert units and classify the screen.
 */
package com.fenrito.android.platform.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 尺寸与屏幕相关的工具类
 */
public class DimensionUtils {

	public static int dip2Px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 3dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * density + 0.5f);
	}

	public static int px2Dip(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 5px at density 1.5 is about 3.33, plus 0.5 truncates to 3.
		return (int) (px / density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕宽度的百分比，如 80 表示屏宽的 80%
	 */
	public static int getScreenWidth(Context context, int percent) {
		// Multiplying before dividing keeps precision in integer arithmetic: a width of 1080 at 80
		// percent gives 86400/100 = 864.
		return getScreenWidth(context) * percent / 100;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕高度的百分比，如 80 表示屏高的 80%
	 */
	public static int getScreenHeight(Context context, int percent) {
		return getScreenHeight(context) * percent / 100;
	}

	/**
	 * 屏幕尺寸为 large 及以上时视为平板
	 */
	public static boolean isTablet(Context context) {
		// The mask isolates the size bits from the screenLayout flags. Sizes compare as ordered
		// constants, so xlarge also counts as large here.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 屏幕尺寸为 xlarge 时视为大平板
	 */
	public static boolean isLargeTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * 是否竖屏
	 */
	public static boolean isScreenPortait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
