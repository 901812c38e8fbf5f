package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search input with a magnifier drawn in front of the text. The icon takes the hint colour and
 * sits at the left padding, so moving the padding moves icon and text together.
 */
public class SearchEditText extends EditText {

	private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Icon size follows the text size.
	 */
	private int getIconSize() {
		return (int) getTextSize();
	}

	private int getIconGap() {
		return (int) (getTextSize() / 3);
	}

	@Override
	public int getCompoundPaddingLeft() {
		// Text starts after the icon and its gap.
		return super.getCompoundPaddingLeft() + getIconSize() + getIconGap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = getIconSize();
		float left = super.getCompoundPaddingLeft() + getScrollX();
		float top = getScrollY() + (getHeight() - size) / 2f;
		float stroke = Math.max(2f, size / 9f);
		float radius = size * 0.34f;
		float cx = left + radius + stroke;
		float cy = top + radius + stroke;

		mIconPaint.setColor(getCurrentHintTextColor());
		mIconPaint.setStyle(Paint.Style.STROKE);
		mIconPaint.setStrokeWidth(stroke);
		mIconPaint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawCircle(cx, cy, radius, mIconPaint);
		// Handle from the lower right of the lens to the corner of the icon box.
		float handleStart = (float) (radius / Math.sqrt(2));
		canvas.drawLine(cx + handleStart, cy + handleStart, left + size - stroke, top + size - stroke, mIconPaint);
	}
}
