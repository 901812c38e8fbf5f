/*
 * Draws one or more quadratic Bézier curves in light gray over a white, bordered background.
 * setData replaces the stored list with six-value entries and sets hasSetData, and onDraw renders
 * no curves until that flag is set. Neither setData overload calls invalidate, so the caller must
 * trigger a redraw to show new data.
 */
package com.fenrito.mobile.hb_yddc.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线图
 * 
 */
public class CurveView extends View {
	private final int COLOR_BORDER = Color.rgb(220, 220, 220);// 边框

	private GradientDrawable gd;
	private boolean hasSetData;// 是否设置数据
	/** 画曲线 */
	private Paint paintCurve;
	private Path path;

	/** 数据列表 */
	private List<int[]> listData;

	public CurveView(Context context) {
		super(context);
		init();
	}

	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		path = new Path();
		paintCurve = new Paint();
		paintCurve.setColor(Color.rgb(220, 220, 220));
		paintCurve.setAntiAlias(true);
		paintCurve.setStyle(Paint.Style.STROKE);
		paintCurve.setStrokeWidth(3f);

		gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setStroke(2, COLOR_BORDER);
		setBackground(gd);
	}

	public void setData(int startX, int startY, int controlX, int controlY,
			int endX, int endY) {
		// Both branches leave an empty list, so each call replaces the curves rather than
		// appending to them.
		if (listData == null || listData.size() == 0) {
			listData = new ArrayList<int[]>();
		} else {
			listData.clear();
		}
		listData.add(new int[] { startX, startY, controlX, controlY, endX, endY });

		hasSetData = true;
	}

	/**
	 * 设置数据
	 * 
	 * @param listData
	 *            每项为 {起点X, 起点Y, 控制点X, 控制点Y, 终点X, 终点Y}
	 */
	public void setData(List<int[]> listData) {
		if (this.listData == null || this.listData.size() == 0) {
			this.listData = new ArrayList<int[]>();
		} else {
			this.listData.clear();
		}
		// Copies the list's entries but not the arrays themselves, so later edits to those arrays
		// show up at the next draw.
		this.listData.addAll(listData);

		hasSetData = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any exception thrown while drawing is swallowed, leaving only the background.
		try {
			if (canvas != null && hasSetData) {
				canvas.drawColor(0);
				drawLine(canvas);
			}
		} catch (Exception e) {
		}
	}

	private void drawLine(Canvas canvas) {
		for (int i = 0; i < listData.size(); i++) {
			int[] temp = listData.get(i);
			// Entries with fewer than six values are skipped and extra values are ignored. For
			// {0,100, 50,0, 100,100} the curve runs from (0,100) to (100,100), pulled up toward
			// (50,0).
			if (temp.length > 5) {
				// The single Path is reset for each entry so each curve is drawn on its own.
				path.reset();
				path.moveTo(temp[0], temp[1]);
				path.quadTo(temp[2], temp[3], temp[4], temp[5]);
				canvas.drawPath(path, paintCurve);
			}
		}
	}

	/**
	 * 设置边框
	 * 
	 * @param width
	 * @param color
	 */
	public void setStroke(int width, int color) {
		gd.setStroke(width, color);
	}
}
