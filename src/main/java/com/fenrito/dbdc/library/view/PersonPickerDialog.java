/*
 * Shows a dialog with no window title: a title text, a list, and confirm and cancel buttons from
 * the hys_cyrs_container layout. The constructor builds the views first and then attaches the list
 * adapter. Confirm closes the dialog and keeps name, while cancel sets name to null before
 * closing, so a caller reading getName() after a cancel gets null.
 */
package com.fenrito.dbdc.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.adapter.common.SinglePickerAdapter;
import com.fenrito.dbdc.library.entity.Department;

import java.util.List;

public class PersonPickerDialog extends Dialog implements View.OnClickListener{
    private TextView title;
    private ListView listView;
    private TextView confirm,cancel;
    private Context mContext;
    private List<Department> departList;
    private List<Department> newDepartList;
    private static int SINGLE_PICKER = 1;
    private static int MULTIPLE_PICKER = 2;
    private String[] split;
    private String name;
    private SinglePickerAdapter adapter;

    public PersonPickerDialog(Context context, List<Department> departList, String[] split) {
        super(context);
        this.mContext = context;
        this.departList = departList;
        this.split = split;
        initView();
        initData();
    }

    private void initView() {
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hys_cyrs_container);
        title = (TextView) findViewById(R.id.hys_cyr_title);
        listView = (ListView) findViewById(R.id.hys_cyr_list);
        confirm = (TextView) findViewById(R.id.hys_cyr_confirm);
        cancel = (TextView) findViewById(R.id.hys_cyr_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initData() {

        listView.setAdapter(adapter);
    }

    /**
     * The ratios are fractions of the screen. Example: 0.8 on a 1080-pixel-wide display gives 864
     * pixels, and the int cast drops any fraction.
     */
    public void setDialogSize(float widthRatio, float heightRatio) {
        int w = (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthRatio);
        int h = (int) (mContext.getResources().getDisplayMetrics().heightPixels * heightRatio);
        getWindow().setLayout(w, h);
    }


    /**
     * Because the window title is disabled, the text goes into the layout's own title view. A
     * String argument picks this overload over Dialog's CharSequence one.
     */
    public void setTitle(String name) {
        title.setText(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.hys_cyr_confirm) {
            dismiss();
        } else if (i == R.id.hys_cyr_cancel) {
            name = null;
            dismiss();
        }
    }
}
