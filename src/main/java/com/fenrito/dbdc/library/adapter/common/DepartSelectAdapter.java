/*
 * Displays departments given as key-value maps, showing each one's "ZZJC" value beside a checkbox.
 * Selection lives in a map from list position to Boolean. That map is either created here with
 * every entry false or shared with the caller, who sees every toggle. A flag of 9001 hides the
 * checkboxes.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartSelectAdapter extends BaseAdapter 
{
    List<Map<String, Object>> departList = null;
    int singleFlag = -1;
    
    private LayoutInflater mInflater;

	/**
	 * Keyed by position, so a caller-supplied map must contain an entry for every position, since
	 * getView unboxes each lookup.
	 */
	public HashMap<Integer,Boolean>  isSelected;
   
    public DepartSelectAdapter(Context mContext, List<Map<String, Object>> departList, int flag,  HashMap<Integer,Boolean>  isSelected)
    {
        this.departList = departList;
        this.singleFlag = flag;
        mInflater = LayoutInflater.from(mContext);
        // Built with one false entry per department; for example, three departments give keys 0, 1
        // and 2, all false.
        if(isSelected == null)
        {
        	this.isSelected = new HashMap<Integer,Boolean>();
            for (int i=0; i<departList.size(); i++) 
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
        return departList.size();
    }
 
    @Override
    public Object getItem(int pos)
    {
        return departList.get(pos);
    }
 
    @Override
    public long getItemId(int pos) 
    {
        return pos;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup group)
    {
    	 Map<String, Object> commonCode = departList.get(position);
         ViewHolderDE holder;
         
         if (convertView == null)  
         {
             convertView = mInflater.inflate(R.layout.item_list_personnel_select_dialog,
                     null);
             holder = new ViewHolderDE();
             holder.content = (TextView) convertView.findViewById(R.id.personnel_listview_content);
             holder.checkBox = (CheckBox) convertView.findViewById(R.id.personnel_listview_checkbox);
             holder.tvLetter = (TextView) convertView.findViewById(R.id.txt_catalog);
             convertView.setTag(holder);
         } 
         else 
         {
             holder = (ViewHolderDE) convertView.getTag();
         }
         
         if(singleFlag == 9001)   //  单选
         {
        	 holder.checkBox.setVisibility(View.GONE);
         }
       
         // Each map must hold a non-null "ZZJC" value, since toString is called on it directly.
         holder.content.setText(departList.get(position).get("ZZJC").toString());
         // Re-applied on every bind because a recycled row keeps the previous position's check
         // state.
         holder.checkBox.setChecked((isSelected.get(position)).booleanValue());
         
         // Replaced on each bind so the captured position is the row's current one. A click
         // inverts that entry, and notifyDataSetChanged redraws the rows from the map.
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
 
         // The catalog letter in this shared layout is not used for departments.
         holder.tvLetter.setVisibility(View.GONE);
         return convertView;
    }
 
}
