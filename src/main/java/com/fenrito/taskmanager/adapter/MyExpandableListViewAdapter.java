/*
 * Builds the detail panel of an expandable list from the strings in mGroupList, and every group
 * has exactly one child chosen by group position. Group 0 inflates a layout with three parts: a
 * TaskContentListAdapter over jbxxData, a fixed-header table built from a FIELDLIST entry of
 * jbxxData, and an attachment list from fjData. Group 1 inflates a layout that lists blgcData
 * through TaskProcessListAdapter. Group and child views are inflated anew on each call rather than
 * reusing convertView. initView1 stores the table and its container in fields before
 * getListToArray reads them, so that order must be kept.
 */
package com.fenrito.taskmanager.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.adapter.common.AttachmentListAdapter;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.tablefixheaders.TableFixHeaders;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.view.FixedListView;
import com.fenrito.taskmanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept as an Activity because TaskProcessListAdapter's constructor takes one, and attachment
	 * clicks pass it to Attachment.edit.
	 */
	private Activity mContext;

	private List<String> mGroupList = null;

	private LayoutInflater mGroupLayoutInflater = null;

	private LayoutInflater mItemLayoutInflater = null;

	/**
	 * Assigned in initView1 and read by getListToArray. It is null until the first group-0 child
	 * has been built.
	 */
	private TableFixHeaders table;

	private LinearLayout tableContainer;

	private ArrayList<Map<String, Object>> jbxxData;
	private ArrayList<Map<String, Object>> blgcData;
	private ArrayList<Map<String, Object>> fjData;
	/**
	 * Rebuilt for each FIELDLIST entry. Rows may differ in length because each row array is sized
	 * from its own JSON row.
	 */
	private String[][] tableData;

	public MyExpandableListViewAdapter(Activity act, List<String> groupList,
			ArrayList<Map<String, Object>> jbxxData,
			ArrayList<Map<String, Object>> blgcData,
			ArrayList<Map<String, Object>> fjData) {
		this.mContext = act;
		this.mGroupLayoutInflater = LayoutInflater.from(mContext);
		this.mItemLayoutInflater = LayoutInflater.from(mContext);
		this.mGroupList = groupList;

		this.jbxxData = jbxxData;
		this.blgcData = blgcData;
		this.fjData = fjData;
	}

	/**
	 * No child object is exposed, because the single child view is built from the adapter's own
	 * lists rather than from a per-child item.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * One child per group, which is the whole content panel for that group.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroupList.size();
	}

	public long getGroupId(int groupPosition) {
		// Every group reports id 0, which goes together with hasStableIds returning false.
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Only groups 0 and 1 have a content layout. Any other position returns convertView
		// exactly as it was passed in.
		switch (groupPosition) {
		case 0:
			convertView = mItemLayoutInflater
					.inflate(R.layout.child_task_expview_layout1, null);
			initView1(convertView);
			break;
		case 1:
			convertView = mItemLayoutInflater
					.inflate(R.layout.child_task_expview_layout2, null);
			initView2(convertView);
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		convertView = mGroupLayoutInflater.inflate(
				R.layout.item_expend_task_detail, null);
		TextView tv = (TextView) convertView.findViewById(R.id.group_tv);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
		View padding = convertView.findViewById(R.id.padding_view);

		// The padding view separates groups, so it is hidden above the first group and shown for
		// all later ones.
		if (groupPosition == 0) {
			padding.setVisibility(View.GONE);
		} else {
			padding.setVisibility(View.VISIBLE);
		}
		String name = mGroupList.get(groupPosition);
		tv.setText(name);
		// The arrow drawable follows the expanded state: ic_above when open, ic_below when closed.
		arrow.setBackgroundResource((isExpanded == true) ? R.drawable.ic_above
				: R.drawable.ic_below);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	private View initView1(View convertView) {

		FixedListView listview = (FixedListView) convertView
				.findViewById(R.id.clq_list);
		TaskContentListAdapter adapter = new TaskContentListAdapter(mContext,
				jbxxData);
		listview.setAdapter(adapter);

		table = ((TableFixHeaders) convertView
				.findViewById(R.id.task_detail_table));
		tableContainer = (LinearLayout) convertView
				.findViewById(R.id.task_detail_table_container);

		// Must run after table and tableContainer are assigned above, because getListToArray
		// writes into both.
		getListToArray();

		// 附件
		if (fjData == null || fjData.size() == 0)
			return convertView;
		((LinearLayout) convertView.findViewById(R.id.task_detail_attachment))
				.setVisibility(View.VISIBLE);

		final ArrayList<Attachment> attList = new ArrayList<Attachment>();

		for (int i = 0; i < fjData.size(); i++) {
			Map<String, Object> map = fjData.get(i);
			String fileName = (String) map.get("FILE_NAME");
			String filePath = (String) map.get("FILE_PATH");
			String XH = (String) map.get("XH");
			int fileIcon = OAUtils.getFileIcon(fileName);
			String EditGW = (String) map.get("EDITGW");
			Attachment attachment;
			// Only the exact value "YES" in EDITGW uses the constructor with the extra true flag.
			// Null or any other value takes the four-argument form.
			if ("YES".equals(EditGW)) {
				attachment = new Attachment(XH, fileName, filePath, fileIcon,
						true);
				attList.add(attachment);
			} else {
				attachment = new Attachment(XH, fileName, filePath, fileIcon);
				attList.add(attachment);
			}
		}

		FixedListView listView = (FixedListView) convertView
				.findViewById(R.id.task_detail_attachment_list);
		AttachmentListAdapter aAdapter = new AttachmentListAdapter(mContext);
		// The list is assigned straight to the adapter's field, so attList and the adapter hold
		// the same list that the click handler indexes.
		aAdapter.attachments = attList;
		listView.setAdapter(aAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// pos maps directly into attList, whose order follows fjData.
				Attachment att = attList.get(pos);
				if (att.isEditGW())
					att.edit(mContext);
				else
					att.edit(mContext);
			}
		});
		return convertView;
	}

	/**
	 * Scans jbxxData for entries whose TYPE is FIELDLIST and parses each CONTENT as a JSON array
	 * of row arrays. With more than one row, the container is shown, each cell is copied into
	 * tableData and a new MatrixTableAdapter is set on the table. With one row or a parse failure,
	 * the container is hidden. Each match overwrites the previous one, so the last FIELDLIST entry
	 * decides. Example: [["a","b"],["1","2"]] gives a 2×2 table, while [["a","b"]] hides it.
	 */
	private void getListToArray() {
		// 表格
		for (int i = 0; i < jbxxData.size(); i++) {
			if (jbxxData.get(i).get("TYPE").equals("FIELDLIST")) {
				JSONArray arr = JsonUtils.parseJsonArray(jbxxData.get(i)
						.get("CONTENT").toString());
				if (arr != null && arr.length() > 1) {
					tableContainer.setVisibility(View.VISIBLE);
					tableData = new String[arr.length()][];
					for (int m = 0; m < arr.length(); m++) {
						JSONArray row = arr.optJSONArray(m);
						tableData[m] = new String[row.length()];
						for (int n = 0; n < row.length(); n++) {
							// optString returns each cell's value as text, so numbers in the JSON
							// become strings in tableData.
							String vv = row.optString(n);
							tableData[m][n] = vv;
						}
					}
					MatrixTableAdapter<Object> adapter = new MatrixTableAdapter<Object>(
							mContext, tableData, 0.0F);
					table.setAdapter(adapter);
				} else {
					tableContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private View initView2(View convertView) {
		// The group-1 panel is only the process list. blgcData is handed to TaskProcessListAdapter
		// as it is.
		FixedListView listView = (FixedListView) convertView
				.findViewById(R.id.task_process_list);
		TaskProcessListAdapter adapter = new TaskProcessListAdapter(mContext,
				blgcData);
		listView.setAdapter(adapter);
		return convertView;
	}

}
