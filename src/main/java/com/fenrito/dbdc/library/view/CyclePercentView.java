package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring chart of a percentage: a grey ring, a blue arc from the top clockwise for the percent, and
 * the value such as "45%" in the middle.
 */
public class CyclePercentView extends View {

	private static final int RING_COLOR = 0xffdddddd;
	private static final int ARC_COLOR = 0xff0091dd;
	private static final int TEXT_COLOR = 0xff333333;

	private int mPercent = 0;
	private int mCircleLineStrokeWidth;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	/**
	 * Running animation, or null. Each step adds 1 and reposts itself until the target is reached.
	 */
	private Runnable mAnimStep;

	public CyclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCircleLineStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows the given percent (0 to 100) at once.
	 */
	public void setPercent(int percent) {
		if (mAnimStep != null) {
			removeCallbacks(mAnimStep);
			mAnimStep = null;
		}
		mPercent = clamp(percent);
		invalidate();
	}

	/**
	 * Counts up from 0 to percent, one percent every space milliseconds.
	 */
	public void setPercentAnim(final int percent, final int space) {
		setPercent(0);
		final int target = clamp(percent);
		mAnimStep = new Runnable() {
			@Override
			public void run() {
				if (mPercent < target) {
					mPercent++;
					invalidate();
					postDelayed(this, space);
				} else {
					mAnimStep = null;
				}
			}
		};
		postDelayed(mAnimStep, space);
	}

	/**
	 * Ring thickness in pixels.
	 */
	public void setmCircleLineStrokeWidth(int width) {
		this.mCircleLineStrokeWidth = width;
		invalidate();
	}

	private int clamp(int percent) {
		return Math.max(0, Math.min(100, percent));
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimStep != null) {
			removeCallbacks(mAnimStep);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		float half = mCircleLineStrokeWidth / 2f;
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		mOval.set(left + half, top + half, left + size - half, top + size - half);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleLineStrokeWidth);
		mPaint.setColor(RING_COLOR);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(ARC_COLOR);
		canvas.drawArc(mOval, -90, 360f * mPercent / 100, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(TEXT_COLOR);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baseline = mOval.centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(mPercent + "%", mOval.centerX(), baseline, mPaint);
	}
}
