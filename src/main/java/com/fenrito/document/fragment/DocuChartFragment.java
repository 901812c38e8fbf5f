/*
 * Inflates a layout with a ring-shaped percent view, a button and a number field, and starts the
 * ring's animation when the button is tapped, using the typed value.
 */
package com.fenrito.document.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.view.CyclePercentView;
import com.fenrito.document.R;

public class DocuChartFragment extends BaseFragment implements View.OnClickListener {

    // 界面基础view
    private View view;

    // 环形百分比显示
    private CyclePercentView percentView;

    // 显示的文字
    private TextView percent;

    // 按钮
    private Button start;

    // 间隔时间
    private EditText speed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, but initView runs every time, so the widget
        // lookups and the click listener are bound again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_docu_chart, container, false);
        }
        initView();
        return view;
    }

    // 初始化界面
    private void initView() {
        percentView = (CyclePercentView) view.findViewById(R.id.cycleView);
        percent = (TextView) view.findViewById(R.id.num);
        start = (Button) view.findViewById(R.id.button);
        speed = (EditText) view.findViewById(R.id.space);
        start.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The text is parsed as an int. Empty or non-numeric input throws NumberFormatException,
        // so the tap is ignored.
        String num = speed.getText().toString();
        int space;
        try {
            space = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            // 输入为空或不是数字时不启动动画
            return;
        }
        // The ring animates toward a fixed value of 80. The parsed number is passed as the second
        // argument, which the field comment calls the interval.
        percentView.setPercentAnim(80, space);
    }
}
