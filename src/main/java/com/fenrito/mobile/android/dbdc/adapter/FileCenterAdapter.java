/*
 * Builds one list row per map in dataList, showing the file name from "WDMC" and an icon that
 * OAUtils.getFileIcon picks from that name, except that rows whose "WDLX" is "F" always get the
 * folder icon. Each row view stores a ViewHolder in its tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.fenrito.mobile.android.dbdc.adapter;

import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.mobile.android.dbdc.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * @description文件中心Adapter类，继承自OABaseAdapter
 */
public class FileCenterAdapter extends OABaseAdapter {

    /**
     * Holds the two child views found once per inflated row.
     */
    static class ViewHolder {
        public TextView fileNameTxt;
        public ImageView fileIconIm;

    }

    public FileCenterAdapter(Context mContext, List<Map<String, Object>> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the row XML are
            // not applied against the list.
            convertView = mLayoutInflater.inflate(R.layout.item_list_file_center, null);
            viewHolder = new ViewHolder();
            viewHolder.fileNameTxt = (TextView) convertView.findViewById(R.id.file_center_item_text_view);
            viewHolder.fileIconIm = (ImageView) convertView.findViewById(R.id.file_center_item_image_view);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its ViewHolder from when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String fileName = (String) dataList.get(position).get("WDMC");
        String wdlx = (String) dataList.get(position).get("WDLX");
        int IconId = OAUtils.getFileIcon(fileName);
        // A "WDLX" of "F" overrides whatever icon the file name gave.
        if ("F".equals(wdlx))
            IconId = R.drawable.ic_file_folder;
        viewHolder.fileNameTxt.setText(fileName);
        viewHolder.fileIconIm.setImageResource(IconId);
        return convertView;
    }

}
