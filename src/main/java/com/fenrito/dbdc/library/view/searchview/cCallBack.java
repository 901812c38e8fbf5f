package com.fenrito.dbdc.library.view.searchview;

/**
 * Callback of the filter ("筛选") button of {@link SearchView}.
 */
public interface cCallBack {
	void ChoiceAciton();
}
