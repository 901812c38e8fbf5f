/*
 * Collects file-picker settings through chained calls and, on start, launches FileBroweActivity
 * for a result. Only the activity, request code, multi-select flag and start path are stored; the
 * other setters return the builder without keeping their values. withActivity must be called
 * before start, which uses that activity both to build the intent and to launch it.
 */
package com.fenrito.dbdc.library;

import android.app.Activity;
import android.content.Intent;

import com.fenrito.dbdc.library.adapter.common.FileListAdapter;

/**
 * 文件选择的构建器：按设置启动{@link FileBroweActivity}（单选/多选、初始路径），
 * 结果由其以FILE、FILENAME回传给withActivity指定的Activity（requestCode为withRequestCode的值）<br>
 * 其余设置（标题、图标样式、数量、过滤等）不起作用，文件浏览界面列出全部文件
 */
public class LFilePicker {

	/**
	 * Required before start, because it builds the intent and receives the result.
	 */
	private Activity mActivity;
	/**
	 * Stays 0 when withRequestCode is never called.
	 */
	private int mRequestCode;
	/**
	 * Defaults to multi-select.
	 */
	private boolean mMutilyMode = true;
	private String mStartPath;

	public LFilePicker withActivity(Activity activity) {
		this.mActivity = activity;
		return this;
	}

	public LFilePicker withRequestCode(int requestCode) {
		this.mRequestCode = requestCode;
		return this;
	}

	public LFilePicker withTitle(String title) {
		return this;
	}

	public LFilePicker withIconStyle(int iconStyle) {
		return this;
	}

	/** true多选（FILE、FILENAME为数组），false单选 */
	public LFilePicker withMutilyMode(boolean mutilyMode) {
		this.mMutilyMode = mutilyMode;
		return this;
	}

	public LFilePicker withMaxNum(int maxNum) {
		return this;
	}

	/** 初始路径，文件浏览界面打开其所在的目录 */
	public LFilePicker withStartPath(String startPath) {
		this.mStartPath = startPath;
		return this;
	}

	public LFilePicker withNotFoundBooks(String notFoundFiles) {
		return this;
	}

	public LFilePicker withIsGreater(boolean isGreater) {
		return this;
	}

	public LFilePicker withFileSize(long fileSize) {
		return this;
	}

	public LFilePicker withChooseMode(boolean chooseMode) {
		return this;
	}

	public LFilePicker withFileFilter(String[] fileFilter) {
		return this;
	}

	/**
	 * 启动文件浏览界面
	 */
	public void start() {
		Intent intent = new Intent(mActivity, FileBroweActivity.class);
		// Maps the flag onto the adapter's type constants: true sends MULTI_TYPE and false sends
		// SIGNLE_TYPE.
		intent.putExtra("TYPE", mMutilyMode ? FileListAdapter.MULTI_TYPE : FileListAdapter.SIGNLE_TYPE);
		// Left out of the intent when unset, rather than sent as null.
		if (mStartPath != null) {
			intent.putExtra(FileBroweActivity.PATH, mStartPath);
		}
		mActivity.startActivityForResult(intent, mRequestCode);
	}
}
