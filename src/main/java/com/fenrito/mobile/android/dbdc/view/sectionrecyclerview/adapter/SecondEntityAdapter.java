/*
 * Sectioned RecyclerView adapter that renders groups of tags: each group becomes a header row with
 * its name, and each tag becomes an item row with text, an icon and a badge count. Section and
 * item counts are read straight from allTagList, which setData replaces before asking for a full
 * refresh. No section has a footer. setEditable, setEditMenu and setOnItemClickListener only store
 * state, which takes effect the next time rows are bound, since none of them calls notify.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.dbdc.library.utils.NumberUtils;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.interfaces.IEditMenu;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.utils.HotelUtils;

import java.util.ArrayList;

public class SecondEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    public ArrayList<HotelEntity.TagsEntity> allTagList;
    /**
     * Looked up by section index when binding headers; SparseBooleanArray.get returns false for
     * any key never put.
     */
    private SparseBooleanArray mBooleanMap;
    private int columnCount;
    private OnItemClickListener mOnItemClickListener;
    private boolean isEdit;
    private IEditMenu iEditMenu;

    public SecondEntityAdapter(Context context, int columnCount) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        mBooleanMap = new SparseBooleanArray();
    }

    public void setData(ArrayList<HotelEntity.TagsEntity> allTagList) {
        this.allTagList = allTagList;
        notifyDataSetChanged();
    }

    public void setEditable(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setEditMenu(IEditMenu e) {
        this.iEditMenu = e;
    }

    @Override
    protected int getSectionCount() {
        // When HotelUtils.isEmpty reports the list empty, there are no sections, so the
        // per-section lookups below are not reached.
        return HotelUtils.isEmpty(allTagList) ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        int count = 0;
        // A section whose tag list is reported empty still shows its header but adds no item rows.
        if (!HotelUtils.isEmpty(allTagList.get(section).tagInfoList)) {
            count = allTagList.get(section).tagInfoList.size();
        }
        return count;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hotel_title_item, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // No footer holder is created; hasFooterInSection returns false for every section.
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        OALog.d("HOME_ADAPTER", "onCreateItemViewHolder");
        View view = mInflater.inflate(R.layout.hotel_desc_item, parent, false);
        return new DescHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        OALog.d("HOME_ADAPTER", "onBindSectionHeaderViewHolder");
        // The listener is attached on every bind, but the button can only be tapped when edit mode
        // makes it visible.
        holder.openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iEditMenu != null) {
                    iEditMenu.startActivity();
                }
            }
        });
        holder.titleView.setText(allTagList.get(section).tagsName);
        // The expand/collapse label is set and then hidden straight away. In edit mode the same
        // button is relabelled as an edit button and shown.
        holder.openView.setText(mBooleanMap.get(section) ? "收起" : "展开");
        holder.openView.setVisibility(View.GONE);
        if (isEdit) {
            holder.openView.setText("编辑");
            holder.openView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
        OALog.d("HOME_ADAPTER", "onBindItemViewHolder");
        // position is the index inside this section, and it is also what the click listener
        // receives.
        final HotelEntity.TagsEntity.TagInfo tagInfo = allTagList.get(section).tagInfoList.get(position);
        holder.descView.setText(tagInfo.tagName);
        // The click listener is attached only if one was registered before this row was bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemView, position, tagInfo);
                }
            });
        }
        String latlon = tagInfo.getLatlon();
        if (latlon != null && !latlon.equals("")) {
            // latlon is used as the name of a drawable resource looked up at run time;
            // getIdentifier returns 0 when no such drawable exists.
            int resId = mContext.getResources().getIdentifier(latlon, "drawable", mContext.getPackageName());
            holder.imageView.setImageResource(resId);
        } else {
            // Cleared explicitly because holders are recycled and would otherwise keep the
            // previous row's icon.
            holder.imageView.setImageDrawable(null);
        }

        String hintNum = tagInfo.getHintNum();
        // The badge shows only for a non-empty string other than "0" that NumberUtils.isInteger
        // accepts. For example, "150" shows as "99+" and "7" shows as "7".
        if (!TextUtils.isEmpty(hintNum) && !"0".equals(hintNum) && NumberUtils.isInteger(hintNum)) {
            holder.hintView.setVisibility(View.VISIBLE);
            Integer hintInt = Integer.valueOf(hintNum);
            if (hintInt > 99) {
                holder.hintView.setText("99+");
            } else {
                holder.hintView.setText(hintNum);
            }
        } else {
            holder.hintView.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the clicked row view, the row's index within its section and the tag it shows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, HotelEntity.TagsEntity.TagInfo tagInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
