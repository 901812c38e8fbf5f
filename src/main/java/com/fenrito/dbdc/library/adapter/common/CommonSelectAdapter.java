/*
 * Shows a list of CommonCode items as rows of text with a checkbox, and tracks which positions are
 * ticked in a map from position to Boolean. The map is either built here with every position false
 * or taken from the caller. In the second case the caller's own map object is updated by each
 * click and can be read back afterwards. A flag of 9001 hides the checkboxes for single choice.
 */
package com.fenrito.dbdc.library.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.entity.CommonCode;

import java.util.HashMap;
import java.util.List;

public class CommonSelectAdapter extends BaseAdapter 
{
    private List<CommonCode>  list = null;
    /**
     * Compared only against 9001; any other value keeps the checkbox visible.
     */
    int singleFlag = -1;
    
    private LayoutInflater mInflater;
    /**
     * Keyed by list position, not by item, so it matches the rows only while the list keeps the
     * order and size it was built for.
     */
    public HashMap<Integer,Boolean>  isSelected;
   
    public CommonSelectAdapter(Context mContext, List<CommonCode> list, int flag, HashMap<Integer,Boolean>  isSelected)
    {
        this.list = list;
        this.singleFlag = flag;
        mInflater = LayoutInflater.from(mContext);
        // A map passed in by the caller must already hold an entry for every position, because
        // getView unboxes each lookup and a missing key would throw.
        if(isSelected == null)
        {
        	this.isSelected = new HashMap<Integer,Boolean>();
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
    	 CommonCode commonCode = list.get(position);
         ViewHolderIN holder;
         
         if (convertView == null)  
         {
             convertView = mInflater.inflate(R.layout.item_list_personnel_select_dialog,
                     null);
             holder = new ViewHolderIN();
             holder.content = (TextView) convertView
                     .findViewById(R.id.personnel_listview_content);
             // Lets long Dmnr text wrap onto several lines.
             holder.content.setSingleLine(false);
             holder.checkBox = (CheckBox) convertView
                     .findViewById(R.id.personnel_listview_checkbox);
             holder.imageView = (ImageView) convertView.findViewById(R.id.item_person_select_img);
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
       
         holder.content.setText(list.get(position).getDmnr());
         // Restored on every bind, because a recycled row still shows the check mark of whatever
         // position it held before.
         holder.checkBox.setChecked((isSelected.get(position)).booleanValue());
         
         // A fresh listener is attached on each bind so that the captured position matches the
         // row's current item. A click flips that map entry, for example from false to true, then
         // notifyDataSetChanged rebinds the rows from the map.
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
 
         // This shared layout also holds an image and a catalog letter, which these rows do not
         // use.
         holder.imageView.setVisibility(View.GONE);
         holder.tvLetter.setVisibility(View.GONE);
         return convertView;
    }
 
    class ViewHolderIN 
    {
        TextView content;
        CheckBox checkBox;
        ImageView imageView;
        TextView tvLetter;
    }
}
