/*
 * File helpers for opening, deleting and saving files, plus a base comparator that orders names by
 * locale. openFile and startViewer work together: openFile builds a view intent or returns null,
 * and startViewer launches it and shows a toast when no app can handle it.
 */
package com.fenrito.android.platform.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrito.dbdc.library.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 生成用系统应用查看该文件的 Intent。MIME 类型由 {@link FileHelper#fileType} 决定，
	 * 文件不存在或类型不支持时返回 null。
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		// A missing file and an unmapped extension both give null, so callers must check before
		// calling startViewer.
		if (!file.exists()) {
			return null;
		}
		String type = FileHelper.fileType(file.getName());
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/**
	 * 启动查看文件的 Intent；没有已安装的应用能打开时，改为提示 failure
	 */
	public static void startViewer(Context context, Intent intent, String failure) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, failure, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 删除文件；是目录时连同其中的内容一起删除
	 */
	public static void deleteFiles(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// Deletion is depth-first, with children removed before their parent, because a non-empty
		// directory cannot be deleted. listFiles returns null for plain files and missing paths,
		// which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 取路径中的文件名（含扩展名）
	 */
	public static String parseFileName(String filePath) {
		return StringUtils.parseFileName(filePath);
	}

	/**
	 * 以 PNG 格式把图片保存为 dir 下的 fileName，目录不存在时先创建
	 */
	public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// mkdirs also creates any missing parent directories.
			folder.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按名称的字母（中文按拼音）顺序排序的比较器，子类在 compare 中调用 compareName
	 */
	public static abstract class LetterOrder<T> implements Comparator<T> {

		/**
		 * The Chinese-locale Collator is created per comparator instance, so each subclass
		 * instance has its own collator.
		 */
		private final Collator collator = Collator.getInstance(Locale.CHINA);

		protected int compareName(String lhs, String rhs) {
			return collator.compare(lhs, rhs);
		}
	}
}
