/*
 * Shows a list of SortModel people as text rows with checkboxes, tracking ticks in a map from
 * position to Boolean. The map is either created here with every entry false or shared with the
 * caller, who sees each toggle. Each row's text is the person's Yhmc followed by the Bmbh value in
 * parentheses. Two helpers map a row to the upper-cased first letter of its Pyjx and find the
 * first row that starts with a given letter.
 */
package com.fenrito.dbdc.library.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.entity.SortModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PeopleSelectAdapter extends BaseAdapter 
{
    private List<SortModel> list = null;
    int singleFlag = -1;
    
    private LayoutInflater mInflater;

	/**
	 * Positions index this map directly, so a caller-supplied map needs an entry for every row or
	 * the unboxing in getView throws.
	 */
	public HashMap<Integer,Boolean>  isSelected;
   
    public PeopleSelectAdapter(Context mContext, List<SortModel> list, int flag,  HashMap<Integer,Boolean>  isSelected)
    {
        this.list = list;
        this.singleFlag = flag;
        mInflater = LayoutInflater.from(mContext);
        if(isSelected == null)
        {
        	this.isSelected = new HashMap<Integer,Boolean>();
            // One false entry per person; for example, four people give keys 0 to 3, all unticked.
            for (int i=0; i<list.size(); i++) 
            {
       			this.isSelected.put(i, false);            //  默认为未选择  
       		}
        } 
        else
        {
        	this.isSelected = isSelected;	
        }
    }
    @Override
    public int getCount() 
    {
        return list.size();
    }
 
    @Override
    public Object getItem(int pos)
    {
        return list.get(pos);
    }
 
    @Override
    public long getItemId(int pos) 
    {
        return pos;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup group)
    {
    	 SortModel mContent = list.get(position);
         ViewHolderIN holder;
         
         if (convertView == null)  
         {
             convertView = mInflater.inflate(R.layout.item_list_personnel_select_dialog,
                     null);
             holder = new ViewHolderIN();
             holder.content = (TextView) convertView
                     .findViewById(R.id.personnel_listview_content);
             holder.checkBox = (CheckBox) convertView
                     .findViewById(R.id.personnel_listview_checkbox);
             holder.tvLetter = (TextView) convertView.findViewById(R.id.txt_catalog);
             convertView.setTag(holder);
         } 
         else 
         {
             holder = (ViewHolderIN) convertView.getTag();
         }
         
         if(singleFlag == 9001)   //  单选
         {
        	 holder.checkBox.setVisibility(View.GONE);
         }
       
         // For example, Yhmc "abc" with Bmbh "12" shows as "abc (12)".
         holder.content.setText(list.get(position).getYhmc() + " (" + list.get(position).getBmbh() + ")");
         // Re-applied on every bind, since a recycled row keeps the previous position's check
         // mark.
         holder.checkBox.setChecked((isSelected.get(position)).booleanValue());
         
         // A new listener is attached per bind so that the captured position matches the row. A
         // click inverts the entry, and notifyDataSetChanged redraws the rows from the map.
         holder.checkBox.setOnClickListener(new View.OnClickListener() 
         {
             @Override
             public void onClick(View v) 
             {
                 if (isSelected.get(position)) 
                 {
                      isSelected.put(position, false);
                 } 
                 else 
                 {
                      isSelected.put(position, true);
                 }
                 notifyDataSetChanged();
             }
         });
 
         int section = getSectionForPosition(position);
         if (position == getPositionForSection(section)) 
         {
              holder.tvLetter.setVisibility(View.VISIBLE);
              holder.tvLetter.setText(mContent.getPyjx());
         } 
         else 
         {
              holder.tvLetter.setVisibility(View.GONE);
         }
         holder.tvLetter.setVisibility(View.GONE);
         return convertView;
    }

	/**
	 * The section is the char code of Pyjx's upper-cased (default locale) first character. Pyjx must be non-null and non-empty.
	 */
	public int getSectionForPosition(int position) 
	{
		// For example, Pyjx "zs" upper-cases to "ZS", so the method returns 'Z', which is 90.
		return list.get(position).getPyjx().toUpperCase(Locale.getDefault()).charAt(0);
	}

	/**
	 * Scans from the top and returns the first row whose upper-cased Pyjx starts with the given
	 * code, or -1 when none does. For example, 90 finds the first row whose Pyjx begins with "z"
	 * or "Z". Every row's Pyjx must be non-empty, as charAt(0) is read for each one.
	 */
	public int getPositionForSection(int section) 
	{
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = list.get(i).getPyjx();
			char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}
 
}
