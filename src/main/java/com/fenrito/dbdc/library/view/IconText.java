package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Editable text field shown with an icon; the icon is the field's compound drawable
 * (android:drawableLeft in the layout).
 */
public class IconText extends EditText {

	public IconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
