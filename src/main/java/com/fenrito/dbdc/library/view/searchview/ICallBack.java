package com.fenrito.dbdc.library.view.searchview;

/**
 * Search callback of {@link SearchView}.
 */
public interface ICallBack {
	/**
	 * @param string the text in the search box when the search was started
	 */
	void SearchAciton(String string);
}
