/*
 * Draws a 3x3 grid of circles in a square view and records, in order, which circles the finger
 * passes over. Each touch event hit-tests the finger against the circles and appends newly reached
 * node indices to mSelected. onDraw colours the selected nodes and joins consecutive ones with
 * lines. When the finger lifts, the sequence is joined into a digit string and handed to the
 * listener. The selection stays drawn until the next ACTION_DOWN or a call to clear().
 */
package com.fenrito.dbdc.library.password.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势输入：手指依次划过的点（0-8，从左上起按行编号）连成手势，抬起时回调。
 */
public class GestureLockView extends View {

	/** 选中的点与连线为蓝色，其余点为灰色 */
	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int NODE_COLOR = 0xFFCCCCCC;

	/** 手势画完的回调，gesture 为依次经过的点号，如 "01258" */
	public interface OnGestureFinishListener {
		void onGestureFinish(String gesture);
	}

	private Paint mNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Indices in the order they were reached; each node appears at most once.
	 */
	private List<Integer> mSelected = new ArrayList<>();
	private float mTouchX, mTouchY;
	private OnGestureFinishListener mListener;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(SELECTED_COLOR);
		mLinePaint.setStrokeWidth(8);
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		mListener = listener;
	}

	/** 清除已画的手势 */
	public void clear() {
		mSelected.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// Height is forced equal to the width so the cells are square; every position below is
		// derived from getWidth() alone.
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return getWidth() / 3f;
	}

	private float centerX(int node) {
		// Column is node % 3 and row is node / 3; for example, node 5 in a 300 px view is column
		// 2, row 1, centred at (250, 150).
		return (node % 3 + 0.5f) * cellSize();
	}

	private float centerY(int node) {
		return (node / 3 + 0.5f) * cellSize();
	}

	/** 点 (x, y) 落在哪个点的圆内，不在任何点内为 -1 */
	private int nodeAt(float x, float y) {
		// Hit radius is a quarter cell, 25 px in a 300 px view, so touches in the gaps between
		// circles return -1.
		float radius = cellSize() / 4;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// No break here: DOWN falls through into MOVE so the first touch point can already
				// select a node.
				mSelected.clear();
			case MotionEvent.ACTION_MOVE:
				int node = nodeAt(mTouchX, mTouchY);
				// Revisiting an already selected node adds nothing, so "0120" cannot occur.
				if (node >= 0 && !mSelected.contains(node)) {
					mSelected.add(node);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A lift that touched no node produces no callback.
				if (!mSelected.isEmpty() && mListener != null) {
					StringBuilder gesture = new StringBuilder();
					for (int n : mSelected) {
						gesture.append(n);
					}
					mListener.onGestureFinish(gesture.toString());
				}
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cellSize() / 4;
		for (int i = 0; i < 9; i++) {
			mNodePaint.setColor(mSelected.contains(i) ? SELECTED_COLOR : NODE_COLOR);
			canvas.drawCircle(centerX(i), centerY(i), radius, mNodePaint);
		}
		// Starts at 1 so each line joins the previous node to the current one; a single node draws
		// no line.
		for (int i = 1; i < mSelected.size(); i++) {
			canvas.drawLine(centerX(mSelected.get(i - 1)), centerY(mSelected.get(i - 1)),
					centerX(mSelected.get(i)), centerY(mSelected.get(i)), mLinePaint);
		}
	}
}
