/*
 * Shows departments as expandable groups and their people as children, each with a checkbox.
 * Groups are read from departList and children from userList at the same index. Check state lives
 * on the SelectDepart and SelectUser objects themselves: checkbox listeners write into them, and
 * group changes trigger a redraw so that rows rebind from the model. cancleCheck and selectCheck
 * set a whole department and the users from its getChilds list in one call.
 */
package com.fenrito.dbdc.library.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;

import java.util.List;

public class PeopleExpandAdapter extends BaseExpandableListAdapter
{
    private List<SelectDepart> departList = null;
    /**
     * Parallel to departList, with entry g holding the users of department g, so both lists need
     * the same length.
     */
    private List<List<SelectUser>> userList = null;
    private Context  mContext;

    public PeopleExpandAdapter(List<SelectDepart> departList, List<List<SelectUser>> userList, Context mContext)
    {
        this.departList = departList;
        this.userList = userList;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount()
    {
        return departList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The child count comes from userList, not from the department's own getChilds list.
        return userList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return departList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return userList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean check, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused, so each bind starts
        // without an old listener.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_people_select_title, null);
        ImageView imageView = (ImageView)v.findViewById(R.id.item_person_title_arrow);
        CheckBox checkBox = (CheckBox)v.findViewById(R.id.item_person_title_check);
        TextView titleName = (TextView)v.findViewById(R.id.item_person_title_content);
        TextView titleCount = (TextView)v.findViewById(R.id.item_person_title_count);

        titleName.setText(departList.get(groupPosition).getZzjc());
        // The header shows the department name and its head count; for example, a group of five
        // users shows "(5人)".
        titleCount.setText("(" + userList.get(groupPosition).size() + "人)");

        // check is the expanded flag: expanded groups get arrow_right and collapsed ones get
        // arrow_down.
        imageView.setBackgroundResource(check ? R.drawable.arrow_right : R.drawable.arrow_down);
        // Set before the listener is attached, so restoring the state does not fire it.
        checkBox.setChecked(departList.get(groupPosition).isSelected());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck)
            {
                // Ticking the group header sets both the department's child-check flag and its own
                // selected flag, then redraws the groups from those values.
                departList.get(groupPosition).setChildCheck(isCheck);
                departList.get(groupPosition).setSelected(isCheck);
                notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_people_select_item, null);
        TextView childContent = (TextView)v.findViewById(R.id.item_person_select_content);
        CheckBox childCheck = (CheckBox)v.findViewById(R.id.item_person_select_check);

        // A user with a non-empty Yhzw is shown as "Yhmc (Yhzw)"; with a null or empty Yhzw only
        // Yhmc appears.
        if(userList.get(groupPosition).get(childPosition).getYhzw() != null
                && ! userList.get(groupPosition).get(childPosition).getYhzw().equals(""))
        {
            childContent.setText(userList.get(groupPosition).get(childPosition).getYhmc()
                    + " (" + userList.get(groupPosition).get(childPosition).getYhzw() + ")");
        }
        else
        {
            childContent.setText(userList.get(groupPosition).get(childPosition).getYhmc());
        }

        if(userList.get(groupPosition).get(childPosition).isSelected())
        {
            childCheck.setChecked(true);
        }
        else
        {
            childCheck.setChecked(false);
        }

        // Only updates that user's flag. No redraw happens, so the group checkbox is left as it
        // was.
        childCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                userList.get(groupPosition).get(childPosition).setSelected(isChecked);
            }
        });

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Clears department n and every user in its getChilds list; the parent argument is not read.
     * notifyDataSetInvalidated then makes the list rebuild all rows from the model.
     */
    public void cancleCheck(ViewGroup parent, int n)   //  取消所有选中
    {
        departList.get(n).setSelected(false);
        List<SelectUser> users = departList.get(n).getChilds();
        for(int i=0 ; i< users.size(); i++)
        {
            users.get(i).setSelected(false);
        }
        notifyDataSetInvalidated();
    }


    /**
     * Marks department n and all users in its getChilds list as selected, then invalidates the
     * list so every row rebinds with the ticks shown.
     */
    public void selectCheck(ViewGroup parent, int n)   //  全部选中
    {
        departList.get(n).setSelected(true);
        List<SelectUser> users = departList.get(n).getChilds();
        for(int i=0 ; i< users.size(); i++)
        {
            users.get(i).setSelected(true);
        }
        notifyDataSetInvalidated();
    }

}
