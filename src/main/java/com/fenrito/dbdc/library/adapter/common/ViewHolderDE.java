/*
 * Package-private holder whose three view fields are read and written directly.
 */
package com.fenrito.dbdc.library.adapter.common;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 选择列表行的视图缓存：分组字母、内容与勾选框
 */
class ViewHolderDE {
	TextView content;
	CheckBox checkBox;
	TextView tvLetter;
}
