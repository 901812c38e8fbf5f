/*
 * Feeds an expandable list from a JSON array of year objects. Each group shows a year from "NF"
 * with an arrow that reflects whether it is expanded, and each child shows a month "YF" from that
 * year's "DATA" array. setmData swaps in the array that the count and view methods all read
 * directly. Tapping a month row opens WagesDetailActivity for that month.
 */
package com.fenrito.wages.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.wages.activity.WagesDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class WagesListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private JSONArray mData;
	private JSONArray mChildren;

	public WagesListAdapter(Context ctx) {
		this.mContext = ctx;
	}

	public void setmData(JSONArray mData) {
		this.mData = mData;
		// Tells the list that the old rows are gone, so it rebuilds them from the new array
		// instead of reusing old positions.
		notifyDataSetInvalidated();
	}

	@Override
	public int getGroupCount() {
		return mData != null ? mData.length() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (mData == null)
			return 0;
		// optJSONObject gives null for an index out of range or an entry that is not an object, so
		// such a group reports no children.
		if (mData.optJSONObject(groupPosition) == null)
			return 0;
		mChildren = mData.optJSONObject(groupPosition).optJSONArray("DATA");
		return mChildren != null ? mChildren.length() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself rather than the data, so callers must look the entry up in
		// mData.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String year = mData.optJSONObject(groupPosition).optString("NF");
		// A new row is inflated on each call, so convertView is never reused.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.wages_list_group, null);
		TextView yearTxt = (TextView) convertView
				.findViewById(R.id.wages_list_year);
		yearTxt.setText(year + "\u5e74");
		ImageView arrawImg = (ImageView) convertView
				.findViewById(R.id.wages_list_arrow);
		arrawImg
				.setImageResource(isExpanded ? R.drawable.ic_above : R.drawable.ic_below);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.wages_list_item,
				null);
		TextView monthTxt = (TextView) convertView
				.findViewById(R.id.wages_item_month);
		TextView wagesTxt = (TextView) convertView
				.findViewById(R.id.wages_item_wages);
		JSONObject yearJson = mData.optJSONObject(groupPosition);
		// A missing year, "DATA" array or month entry blanks the month text and returns the row
		// with no click listener.
		if (yearJson == null) {
			monthTxt.setText(null);
			return convertView;
		}
		String year = yearJson.optString("NF");
		final JSONArray monthArray = yearJson.optJSONArray("DATA");
		if (monthArray == null) {
			monthTxt.setText(null);
			return convertView;
		}
		final JSONObject monthJson = monthArray.optJSONObject(childPosition);
		if (monthJson == null) {
			monthTxt.setText(null);
			return convertView;
		}
		String month = monthJson.optString("YF");
		monthTxt.setText(month);
		// For example, NF "2016" and YF "05" give "2016-05".
		final String date = year + "-" + month;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WagesDetailActivity.class);
				// The month is passed as its JSON text because an Intent extra cannot hold a
				// JSONObject.
				intent.putExtra("DATA", monthJson.toString());
				intent.putExtra("DATE", date);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks.
		return true;
	}

}
