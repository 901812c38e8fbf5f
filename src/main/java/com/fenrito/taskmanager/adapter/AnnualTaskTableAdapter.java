/*
 * Feeds a fixed-header table from a 2D array: array row 0 holds the column headers and array
 * column 0 the row headers, which the table requests with index -1. Only the leading columns are
 * shown. In body rows, column 4 becomes an "编辑" button that opens AnnualTaskDialog with the whole
 * array row, hidden columns included. Text cells whose content would need about two cell widths or
 * more open an AlertDialog with the full text when tapped. Column widths come from the screen
 * width, not from the data.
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
import android.widget.Button;
import android.widget.TextView;

import com.fenrito.dbdc.library.tablefixheaders.BaseTableAdapter;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.dialog.AnnualTaskDialog;

public class AnnualTaskTableAdapter<T> extends BaseTableAdapter {
    private static final int HEIGHT_DIP = 30;
    /**
     * A 5dp side padding. Its pixel value, width, is subtracted twice from the screen width before
     * columns are sized.
     */
    private static final int WIDTH_DIP = 5;
    private final Context context;
    private T[][] table;
    private final int width;
    /**
     * Width of a wide column. getWidth updates it and getView reads it to decide whether a cell's
     * text is long enough to open in a dialog.
     */
    private int width1;
    private int width0;
    private int height;

    public AnnualTaskTableAdapter(Context context) {
        this(context, null);
    }

    public AnnualTaskTableAdapter(Context context, T[][] t) {
        this.context = context;
        final Resources r = context.getResources();
        width = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, WIDTH_DIP, r.getDisplayMetrics()));
        if (t != null) {
            // Initial estimate that spreads the screen evenly over all array columns; getWidth
            // overwrites it with a quarter of the usable width once the table lays out.
            width1 = (r.getDisplayMetrics().widthPixels - width * 2) / t[0].length;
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
        // Array row 0 is the header row, reported as -1, so a 10-row array gives 9 body rows. The
        // table must be set and non-empty before this is called.
        return table.length - 1;
    }

    // 要显示刷选出来的表，所以要减去几列
    @Override
    public int getColumnCount() {
        // A 10-column array reports 5 body columns, indexes 0 to 4, mapped to array columns 1 to
        // 5. The last four array columns are never drawn but still reach the dialog.
        return table[0].length - 5;
    }

    @Override
    public View getView(final int row, final int column, View converView,
                        ViewGroup parent) {

        final View view;
        // The header row keeps plain text at column 4; only body rows get the button. converView
        // is ignored and a fresh view is inflated every time, which is why a single view type is
        // enough.
        if (column == 4 && row != -1) {
            view = LayoutInflater.from(context).inflate(R.layout.table_view1,
                    parent, false);
            Button button = (Button) view.findViewById(R.id.table_item1);
            button.setText("编辑");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // row + 1 skips the array's header row, so the dialog gets the full data row
                    // of the tapped line.
                    AnnualTaskDialog dialog = new AnnualTaskDialog<>(context, table[row + 1]);
                    // -2 is WRAP_CONTENT, so the dialog is four fifths of the screen wide and as
                    // tall as its content.
                    dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, -2);
                    dialog.show();
                }
            });
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.table_view,
                    parent, false);
            final TextView textView = (TextView) view
                    .findViewById(R.id.table_item);
            textView.setTextColor(Color.BLACK);
            if (row == -1) {
                textView.setBackground(context.getResources().getDrawable(
                        R.drawable.table_recf));

            }
            // Adding 1 to row and column turns the table's -1 header index into array index 0.
            final String content = table[row + 1][column + 1].toString();
            textView.setText(content);
            // An estimated text width under two cell widths gets no tap handler. For example, with
            // a 42px text size and width1 of 262, 12 characters give about 1.92 and stay plain,
            // while 13 give about 2.08 and become tappable.
            if (content == null || content.length() == 0
                    || content.length() * textView.getTextSize() / width1 < 2) {
            } else {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = new TextView(context);
                        textView.setText(content);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        new AlertDialog.Builder(context).setView(textView)
                                .show();
                    }
                });
            }
        }
        return view;
    }

    @Override
    public int getHeight(int row) {
        return height;
    }

    @Override
    public int getWidth(int column) {
        // Columns -1, 1, 2 and 4 take an eighth of the usable width and the others a quarter. On a
        // 1080px screen at 3x density the usable width is 1080 - 2*15 = 1050, giving 131 and 262
        // pixels. With columns -1 to 4 shown, the four narrow and two wide columns fill it
        // exactly.
        if (column == -1 || column == 1 || column == 2 || column == 4) {
            width0 = (context.getResources().getDisplayMetrics().widthPixels - width * 2) / 8;
            return width0;
        } else {
            width1 = (context.getResources().getDisplayMetrics().widthPixels - width * 2) / 4;
            return width1;
        }
    }

    @Override
    public int getItemViewType(int row, int column) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

}
