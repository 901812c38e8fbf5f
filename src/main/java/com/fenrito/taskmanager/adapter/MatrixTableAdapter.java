/*
 * Feeds a fixed-header table from a 2D array: array row 0 and column 0 serve as the header row and
 * header column, which the table requests with index -1. Cells recycle their views, and the header
 * row gets its own view type so its background stays off body cells. Widths come from the screen
 * width less margin and side padding, with the header column half as wide as a body column. Text
 * needing about two cell widths or more opens in an AlertDialog when tapped.
 */
package com.fenrito.taskmanager.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.tablefixheaders.BaseTableAdapter;

/**
 * 表格adapter
 *
 * @param <T>
 */
public class MatrixTableAdapter<T> extends BaseTableAdapter {

	private static final int HEIGHT_DIP = 30;
	private static final int WIDTH_DIP = 5;

	private final Context context;
	private T[][] table;

	private final int width;
	/**
	 * Extra horizontal space, in pixels, taken off the screen width before columns are sized.
	 */
	private float margin;

	private int width1;
	private int width0;
	private int height;

	public MatrixTableAdapter(Context context) {
		// Leaves the table null, so setInformation must be called before the table asks for rows,
		// columns or widths.
		this(context, null, 0);
	}

	public MatrixTableAdapter(Context context, T[][] t, float margin) {
		this.context = context;
		final Resources r = context.getResources();
		this.margin = margin;
		width = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, WIDTH_DIP, r.getDisplayMetrics()));
		if (t != null) {
			width1 = (int) ((r.getDisplayMetrics().widthPixels - width * 2 - (2 * margin))
					/ t[0].length);
		}
		height = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DIP, r.getDisplayMetrics()));
		setInformation(t);

	}

	public void setInformation(T[][] t) {
		table = t;
	}

	@Override
	public int getRowCount() {
		return table.length - 1;
	}

	@Override
	public int getColumnCount() {
		// Array column 0 is excluded here because it is shown as header column -1.
		return table[0].length - 1;
	}

	@Override
	public View getView(final int row, final int column, View converView,
			ViewGroup parent) {
		TextView textView = null;
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(
					R.layout.table_view, parent, false);
		}
		textView = (TextView) converView.findViewById(R.id.table_item);

		// Only header cells get the drawable and only body cells get black text. getItemViewType
		// keeps the two kinds from swapping recycled views.
		if (row == -1) {
			textView.setBackground(context.getResources().getDrawable(
					R.drawable.table_recf));
		} else {
			textView.setTextColor(Color.BLACK);
		}
		// Rows shorter than the header row show an empty string for the missing columns instead of
		// failing with an index error.
		final String content = column + 1 < table[row + 1].length
				? table[row + 1][column + 1].toString() : "";
		textView.setText(content);

		// 内容超出单元格宽度时，单击弹框显示完整内容
		if (content == null || content.length() == 0
				|| content.length() * textView.getTextSize() / (float) width1 < 2) {
			// Clearing the listener matters because a recycled view may still carry one from a
			// long cell.
			textView.setOnClickListener(null);
		} else {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView textView = new TextView(context);
					textView.setText(content);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					new AlertDialog.Builder(context).setView(textView).show();
				}
			});
		}
		return converView;
	}

	@Override
	public int getHeight(int row) {
		return height;
	}

	@Override
	public int getWidth(int column) {
		// 表头列宽度取普通列的一半
		if (column == -1) {
			// Example: a 1080px screen at 3x density, margin 0 and 5 array columns give (1080 -
			// 30) / 5 = 210, halved to 105 for the header column.
			width0 = (int) ((context.getResources().getDisplayMetrics().widthPixels
					- margin - width * 2) / table[0].length) / 2;
			return width0;
		} else {
			// Continuing the example, each body column gets (1050 - 105) / 4 = 236. This uses
			// width0, so it holds only after getWidth(-1) has run; before that, width0 is 0.
			width1 = (int) ((context.getResources().getDisplayMetrics().widthPixels
					- margin - width * 2 - width0) / (table[0].length - 1));
			return width1;
		}
	}

	@Override
	public int getItemViewType(int row, int column) {
		return row == -1 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
