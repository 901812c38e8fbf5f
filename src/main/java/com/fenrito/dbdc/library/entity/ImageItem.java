/*
 * One gallery image with its id, thumbnail and original paths and a selection flag; it draws
 * itself into an ImageView through the global image loader and prints as its original path.
 */
package com.fenrito.dbdc.library.entity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrito.dbdc.library.graphic.BitmapEngine;

import java.io.File;

/**
 * 相册中的一张图片（来自MediaStore），带选中状态
 */
public class ImageItem {

	public String imageId;

	/** 缩略图路径，没有缩略图时为null */
	public String thumbnailPath;

	/** 原图路径 */
	public String imagePath;

	private boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	/**
	 * 把图片显示到imageView上：有缩略图时显示缩略图，否则显示原图
	 */
	public void syncImageView(Context context, ImageView imageView) {
		// A non-empty thumbnail path wins, otherwise the original is used; when both are empty the
		// view is cleared instead of loaded.
		String path = !TextUtils.isEmpty(thumbnailPath) ? thumbnailPath : imagePath;
		if (TextUtils.isEmpty(path)) {
			imageView.setImageDrawable(null);
			return;
		}
		// Relative paths become absolute; BitmapEngine.init must have run first, or getAdaptee is
		// still null.
		BitmapEngine.getAdaptee().load(imageView, new File(path).getAbsolutePath());
	}

	/**
	 * 以原图路径作为字符串形式，选择结果按此拼接
	 */
	@Override
	public String toString() {
		// Returns null when imagePath was never set.
		return imagePath;
	}
}
