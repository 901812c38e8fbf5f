/*
 * Builds a pick-list dialog from a JSON array of code records: the constructors turn each row into
 * a CommonCode holding DM as the id and DMNR as the display text, and show() inflates the layout,
 * binds the adapter and wires listeners for the chosen mode. In single mode a tap reports that one
 * item and closes the dialog. In multi mode taps toggle the adapter's isSelected map, and the
 * confirm button gathers the checked positions, calls onSelect and then onSelectId, may post a
 * PeopleSelectEvent, and closes. Subclasses must implement onSelect.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.adapter.common.CommonSelectAdapter;
import com.fenrito.dbdc.library.entity.CommonCode;
import com.fenrito.dbdc.library.event.PeopleSelectEvent;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public abstract class CommonSelectDialog {
	/**
	 * show() compares selState against these two values; any other value leaves the list and both
	 * buttons with no listeners.
	 */
	public static final int SINGLE_SELECT = 9001;// 单选
	public static final int MULTI_SELECT = 9002;// 多选
	CommonSelectAdapter selAdpter;
	List<Map<String, Object>> nameList;
	List<CommonCode> sortList;
	private ViewDialog dialog;
	private Context mContext;
	private int selState;
	private String dialogTitle = "请选择";
	private List<String> resultList;
	/**
	 * Null until show() runs and a multi-select tap or confirm replaces it with the adapter's own
	 * map; the current value is handed to the adapter's constructor in show().
	 */
	public HashMap<Integer, Boolean> isSelected;
	PinyinComparator comparator = new PinyinComparator();
	private String type;


	public CommonSelectDialog(Context context, int selState, JSONArray array) {
		this.mContext = context;
		this.selState = selState;
		// Both constructors build sortList, which show() hands to the adapter and reads by
		// position.
		nameList = OAUtils.parserJsonArrToMapList(array);
		sortList();
	}

	public CommonSelectDialog(Context context, int selState, JSONArray array, String type) {
		this.mContext = context;
		this.selState = selState;
		this.type = type;
		nameList = OAUtils.parserJsonArrToMapList(array);
		sortList();
	}


	/**
	 * Keeps the input order, since nothing here sorts. A row missing DM or DMNR leaves that field
	 * unset, and a null or empty nameList yields an empty list. The casts throw ClassCastException
	 * if a value is not a String.
	 */
	private void sortList() {
		sortList = new ArrayList<>();
		if (nameList != null && nameList.size() > 0) {
			for (Map<String, Object> object : nameList) {
				CommonCode commonCode = new CommonCode();
				if (object.containsKey("DM")) {
					commonCode.setDm((String) object.get("DM"));
				}
				if (object.containsKey("DMNR")) {
					commonCode.setDmnr((String) object.get("DMNR"));
				}
				sortList.add(commonCode);
			}
		}
	}


	public void setDialogTitle(String title) {
		this.dialogTitle = title;
	}


	/**
	 * Receives the DMNR display texts and is always called before onSelectId.
	 */
	public abstract void onSelect(List<String> outputConetent);

	/**
	 * Does nothing by default; override it to get the DM codes, in the same order as the texts
	 * passed to onSelect.
	 */
	public void onSelectId(List<String> list) {
	}

	public void show() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View viewDialog = mInflater.inflate(R.layout.dialog_people_select, null);
		Button cancelBtn = (Button) viewDialog.findViewById(R.id.people_cancel_btn);
		Button createBtn = (Button) viewDialog.findViewById(R.id.people_create_btn);
		TextView title = (TextView) viewDialog.findViewById(R.id.people_select_title);
		View btnDi2 = viewDialog.findViewById(R.id.people_btn_divide);
		ListView chooseList = (ListView) viewDialog.findViewById(R.id.people_select_list);
		title.setText(this.dialogTitle);
		dialog = new ViewDialog(mContext);
		dialog.setContentView(viewDialog);

		// The adapter is built on sortList, so a list position is also an index into sortList.
		selAdpter = new CommonSelectAdapter(mContext, sortList, selState, isSelected);
		chooseList.setAdapter(selAdpter);
		if (selState == SINGLE_SELECT) {
			createBtn.setVisibility(View.GONE);
			btnDi2.setVisibility(View.GONE);
			chooseList.setOnItemClickListener(new OnItemClickListener() {
				private ArrayList<String> idList;


				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// New lists on each tap, so a list passed to an earlier callback is not
					// changed later.
					idList = new ArrayList<String>();
					resultList = new ArrayList<String>();
					resultList.add(sortList.get(position).getDmnr());
					idList.add(sortList.get(position).getDm());
					onSelect(resultList);
					onSelectId(idList);

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		if (selState == MULTI_SELECT) {
			chooseList.setOnItemClickListener(new OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Flips the tapped position in the adapter's map, then notifyDataSetChanged
					// redraws the check states.
					isSelected = selAdpter.isSelected;
					if (isSelected.get(position)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
					selAdpter.notifyDataSetChanged();
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			createBtn.setOnClickListener(new OnClickListener() {
				private ArrayList<String> idList;

				@Override
				public void onClick(View v) {
					resultList = new ArrayList<String>();
					idList = new ArrayList<String>();
					isSelected = selAdpter.isSelected;
					// Reads keys 0 to size-1, so the map must hold one entry per position; for
					// example {0:false, 1:true, 2:true} reports the DMNR and DM of items 1 and 2.
					for (int i = 0; i < isSelected.size(); i++) {
						if (isSelected.get(i)) {
							resultList.add(sortList.get(i).getDmnr());
							idList.add(sortList.get(i).getDm());
						}
					}
					onSelect(resultList);
					onSelectId(idList);

					if (type != null) {
						// Posted only when the four-argument constructor supplied a type, and it
						// carries the adapter's map itself.
						EventBus.getDefault().post(new PeopleSelectEvent(type, isSelected));
					}

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		// Shown only after the listeners for the mode are attached.
		dialog.show();
	}
}
