/*
 * Builds a horizontal search bar in code: a weighted SearchEditText followed by two text buttons.
 * The keyboard search action and the search button both call search(). It reads the box text at
 * that moment and passes it to the ICallBack if one is set. The filter button starts GONE, and
 * setOnClickChoice makes it visible; its clicks go to the cCallBack.
 */
package com.fenrito.dbdc.library.view.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.SearchEditText;
import com.fenrito.dbdc.library.view.BGAFlowLayout;

/**
 * Search bar: a search box, a "搜索" button and a "筛选" button. The keyboard search key or the
 * search button hands the box text to the {@link ICallBack}. The filter button is shown only once
 * a {@link cCallBack} is set.
 */
public class SearchView extends LinearLayout {

	private SearchEditText mSearchEdit;
	private TextView mChoiceBtn;
	private ICallBack mSearchCallBack;
	private cCallBack mChoiceCallBack;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = BGAFlowLayout.dp2px(getContext(), 8);
		// 8dp at the sides and half that at top and bottom. For example, density 2 gives 16px
		// sides and 8px top and bottom.
		setPadding(padding, padding / 2, padding, padding / 2);

		mSearchEdit = new SearchEditText(context);
		mSearchEdit.setSingleLine();
		mSearchEdit.setHint("请输入关键字");
		mSearchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME search action and also a hardware Enter key-down, which can
				// arrive with another action id. The matching key-up falls through and returns
				// false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		// Width 0 with weight 1 gives the box all the width the buttons leave.
		addView(mSearchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		TextView searchBtn = createButton("搜索");
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		addView(searchBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		mChoiceBtn = createButton("筛选");
		// Takes no space until a filter callback is set.
		mChoiceBtn.setVisibility(GONE);
		mChoiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChoiceCallBack != null) {
					mChoiceCallBack.ChoiceAciton();
				}
			}
		});
		addView(mChoiceBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private TextView createButton(String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTextColor(0xff0091dd);
		button.setGravity(Gravity.CENTER);
		// 10dp on the left separates the button from the box or from the previous button.
		button.setPadding(BGAFlowLayout.dp2px(getContext(), 10), 0, BGAFlowLayout.dp2px(getContext(), 4), 0);
		return button;
	}

	private void search() {
		if (mSearchCallBack != null) {
			// The text is passed as typed, possibly empty, without trimming.
			mSearchCallBack.SearchAciton(mSearchEdit.getText().toString());
		}
	}

	/**
	 * Empties the search box without starting a search.
	 */
	public void clearSearch() {
		// setText does not raise an editor action, so no search callback fires.
		mSearchEdit.setText("");
	}

	public void setOnClickSearch(ICallBack callBack) {
		this.mSearchCallBack = callBack;
	}

	/**
	 * Sets the filter callback and shows the filter button.
	 */
	public void setOnClickChoice(cCallBack callBack) {
		this.mChoiceCallBack = callBack;
		// Passing null still shows the button, whose clicks then do nothing.
		mChoiceBtn.setVisibility(VISIBLE);
	}
}
