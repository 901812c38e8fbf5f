package com.fenrito.mobile.android.dbdc.interfaces;

import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;

import java.util.List;

/**
 * 菜单编辑界面，接收{@link LoadApplyInterface}加载的菜单
 */
public interface ApplyView {

	/**
	 * 我已添加的常用应用
	 */
	void returnMineApply(List<HotelEntity.TagsEntity.TagInfo> headTables);

	/**
	 * 全部应用：分组名一行（startName为null）后接该组的应用；state为1可添加，0已添加
	 */
	void returnMoreNewsApply(List<HotelEntity.TagsEntity.TagInfo> allTables);
}
