/*
 * Clips the normal ImageView drawing to a circle centred in the view, with a radius of half the
 * shorter side.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The path is rebuilt on every draw, so size changes are picked up while one Path object
		// is reused.
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore limit the clip to super.onDraw, so later drawing on this canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
