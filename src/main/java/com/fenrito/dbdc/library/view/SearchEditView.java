package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * One-line {@link SearchEditText} for layouts, whose keyboard action key is "search"
 * (EditorInfo.IME_ACTION_SEARCH, delivered to setOnEditorActionListener).
 */
public class SearchEditView extends SearchEditText {

	public SearchEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
