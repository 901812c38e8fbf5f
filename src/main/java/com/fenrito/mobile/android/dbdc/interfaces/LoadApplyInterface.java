package com.fenrito.mobile.android.dbdc.interfaces;

import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;

import java.util.ArrayList;

/**
 * 菜单编辑的数据加载
 */
public interface LoadApplyInterface {

	/**
	 * 加载常用应用和全部应用，结果交给{@link ApplyView}
	 */
	void lodeApplyRequest();

	/**
	 * 常用应用增删后调用，按常用应用重新标记全部应用的添加状态
	 */
	void onItemAddOrRemove(ArrayList<HotelEntity.TagsEntity.TagInfo> headTables, ArrayList<HotelEntity.TagsEntity.TagInfo> allTables);
}
