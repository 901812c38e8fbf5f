/*
 * Fills a title-less dialog with one TextView for each schedule type, built in code inside the
 * llEventSets layout. A click reports that type and its list position, then closes the dialog.
 */
package com.fenrito.schedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.schedule.entity.ScheduleType;

import java.util.List;

/**
 * 选择日程类型的对话框：每个类型一行，点击后回调所选类型及其序号并关闭
 */
public class SelectEventSetDialog extends Dialog {

    public interface OnSelectEventSetListener {
        void onSelectEventSet(ScheduleType eventSet, int num);
    }

    public SelectEventSetDialog(Context context, final OnSelectEventSetListener listener, List<ScheduleType> types) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_event_set);
        LinearLayout llEventSets = (LinearLayout) findViewById(R.id.llEventSets);
        // Converts 12 dp to pixels, for example 24 px at density 2. The cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // A null list leaves the dialog with no rows.
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                final ScheduleType type = types.get(i);
                // These copies are for the anonymous listener. num is the index in types, so the
                // first row reports 0.
                final int num = i;
                TextView item = new TextView(context);
                item.setText(type.getLXMC());
                item.setTextSize(16);
                item.setTextColor(context.getResources().getColor(R.color.schedule_text));
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it is called while the dialog is
                        // still showing.
                        listener.onSelectEventSet(type, num);
                        dismiss();
                    }
                });
                llEventSets.addView(item);
            }
        }
    }
}
