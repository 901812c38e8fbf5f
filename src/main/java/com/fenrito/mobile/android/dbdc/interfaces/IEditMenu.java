/*
 * One-method callback whose implementer opens the menu editor when the edit entry is used.
 */
package com.fenrito.mobile.android.dbdc.interfaces;

/**
 * 首页常用菜单的“编辑”入口，由宿主打开菜单编辑界面
 */
public interface IEditMenu {
	void startActivity();
}
