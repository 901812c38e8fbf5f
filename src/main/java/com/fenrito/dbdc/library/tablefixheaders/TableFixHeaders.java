/*
 * Table view whose first row and first column stay fixed while the content scrolls. setAdapter
 * registers an observer, and rebuild creates one child per cell, tagged with its Cell. onMeasure
 * sizes each child from the adapter's widths and heights. onLayout sums those sizes into start
 * offsets and shifts content cells by the header size minus the scroll. drawChild clips children
 * so scrolled content and headers stay out of the header areas. Dragging past the touch slop is
 * intercepted; onTouchEvent adds the finger movement to the scroll and requests a layout, where
 * clampScroll bounds it.
 */
package com.fenrito.dbdc.library.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首行、首列固定的表格<br>
 * 单元格由{@link TableAdapter}提供：行、列为-1的是表头（(-1,-1)为左上角），其余为内容；
 * 内容可拖动滚动，表头随之在一个方向上滚动，左上角不动。
 */
public class TableFixHeaders extends ViewGroup {

	private TableAdapter adapter;
	/**
	 * Both callbacks rebuild every cell.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	/** 单元格视图及其所在的行列 */
	private final List<Cell> cells = new ArrayList<Cell>();

	private int scrollX;
	private int scrollY;
	private float lastX;
	private float lastY;
	private boolean dragging;
	private final int touchSlop;

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public TableAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置表格的数据，表格按其重建
	 */
	public void setAdapter(TableAdapter adapter) {
		// Unregistering first stops the previous adapter's notifications from rebuilding this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter always starts at the top-left.
		scrollX = 0;
		scrollY = 0;
		rebuild();
	}

	/**
	 * 按适配器重新生成所有单元格：先内容，再表头行、表头列，最后左上角，使表头绘制在内容之上
	 */
	private void rebuild() {
		// Children are recreated on each rebuild; getView always receives null as its convert
		// view, so no view is reused.
		removeAllViews();
		cells.clear();
		if (adapter != null) {
			int rows = adapter.getRowCount();
			int cols = adapter.getColumnCount();
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					addCell(r, c);
				}
			}
			for (int c = 0; c < cols; c++) {
				addCell(-1, c);
			}
			for (int r = 0; r < rows; r++) {
				addCell(r, -1);
			}
			// Add order is draw order, so the headers and finally the corner are drawn above the
			// content.
			addCell(-1, -1);
		}
		requestLayout();
		invalidate();
	}

	private void addCell(int row, int column) {
		View view = adapter.getView(row, column, null, this);
		// When the adapter returns null, that cell is left out.
		if (view == null) {
			return;
		}
		Cell cell = new Cell(row, column, view);
		// The tag lets drawChild recover the row and column of any child.
		view.setTag(com.fenrito.dbdc.library.R.id.table_fix_headers_cell, cell);
		cells.add(cell);
		addView(view, new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
	}

	/** 各内容列（不含表头列）的起点，最后一项为内容总宽 */
	private int[] columnStarts() {
		// Example: column widths 100, 80 and 120 give {0, 100, 180, 300}, where the last entry is
		// the total width 300.
		int count = adapter == null ? 0 : adapter.getColumnCount();
		int[] starts = new int[count + 1];
		for (int c = 0; c < count; c++) {
			starts[c + 1] = starts[c] + adapter.getWidth(c);
		}
		return starts;
	}

	/** 各内容行（不含表头行）的起点，最后一项为内容总高 */
	private int[] rowStarts() {
		int count = adapter == null ? 0 : adapter.getRowCount();
		int[] starts = new int[count + 1];
		for (int r = 0; r < count; r++) {
			starts[r + 1] = starts[r] + adapter.getHeight(r);
		}
		return starts;
	}

	private int headerWidth() {
		return adapter == null ? 0 : adapter.getWidth(-1);
	}

	private int headerHeight() {
		return adapter == null ? 0 : adapter.getHeight(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (Cell cell : cells) {
			cell.view.measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(cell.column), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(adapter.getHeight(cell.row), MeasureSpec.EXACTLY));
		}
		int[] columns = columnStarts();
		int[] rows = rowStarts();
		// The desired size is the header plus all content; resolveSize fits it to the parent's
		// spec.
		int width = headerWidth() + columns[columns.length - 1];
		int height = headerHeight() + rows[rows.length - 1];
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The starts are summed once per layout, which runs on every drag step.
		int[] columns = columnStarts();
		int[] rows = rowStarts();
		int headerW = headerWidth();
		int headerH = headerHeight();
		// Clamping happens before positioning so a drag or data change never places content beyond
		// its edges.
		clampScroll(headerW + columns[columns.length - 1], headerH + rows[rows.length - 1]);
		for (Cell cell : cells) {
			// Header-column cells stay at x 0. Other cells shift left by scrollX; for example, a
			// header width of 60, a column start of 100 and a scrollX of 30 give a left edge of
			// 130. Rows work the same way vertically.
			int left = cell.column == -1 ? 0 : headerW + columns[cell.column] - scrollX;
			int top = cell.row == -1 ? 0 : headerH + rows[cell.row] - scrollY;
			cell.view.layout(left, top, left + adapter.getWidth(cell.column), top + adapter.getHeight(cell.row));
		}
	}

	/** 滚动量限制在内容（总宽 width、总高 height）超出可见区域的范围内 */
	private void clampScroll(int width, int height) {
		// Example: content 360 wide in a 300 px view allows scrollX from 0 to 60. Content narrower
		// than the view gives a maximum of 0, so there is no horizontal scroll.
		int maxX = Math.max(0, width - getWidth());
		int maxY = Math.max(0, height - getHeight());
		scrollX = Math.max(0, Math.min(scrollX, maxX));
		scrollY = Math.max(0, Math.min(scrollY, maxY));
	}

	/**
	 * 内容只绘制在表头右下方的区域，表头行只绘制在左上角右侧，表头列只绘制在左上角下方
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		Object tag = child.getTag(com.fenrito.dbdc.library.R.id.table_fix_headers_cell);
		if (!(tag instanceof Cell)) {
			return super.drawChild(canvas, child, drawingTime);
		}
		Cell cell = (Cell) tag;
		// The corner is not clipped. Header-row cells are clipped left of headerWidth so they
		// slide under the corner, and content cells are clipped on both sides.
		int clipLeft = cell.column == -1 ? 0 : headerWidth();
		int clipTop = cell.row == -1 ? 0 : headerHeight();
		canvas.save();
		canvas.clipRect(clipLeft, clipTop, getWidth(), getHeight());
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Interception starts only once movement on either axis exceeds the touch slop, so
			// taps still reach the cells.
			if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		// Once true, the rest of the gesture is delivered to onTouchEvent instead of the children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Returning true on down keeps the gesture here when no child consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left makes lastX - x positive, which raises scrollX and moves the
			// content left. The int cast drops the fractional part on each step.
			scrollX += (int) (lastX - event.getX());
			scrollY += (int) (lastY - event.getY());
			lastX = event.getX();
			lastY = event.getY();
			// Positions are applied only in onLayout, so a scroll change needs a new layout.
			requestLayout();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private static class Cell {
		final int row;
		final int column;
		final View view;

		Cell(int row, int column, View view) {
			this.row = row;
			this.column = column;
			this.view = view;
		}
	}
}
