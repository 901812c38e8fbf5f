/*
 * Shows a department picker backed by the local "oa.db" SQLite database, loading its rows in the
 * constructor. With a null list the first constructor reads every department except ROOT (ZZBH
 * code, ZZJC short name); otherwise it keeps only the codes found in the given maps. The second
 * constructor instead looks up users by name, joined to their departments. show() binds nameList
 * straight to the adapter, reports ZZJC as the text and ZZBH as the id, and follows the same
 * single and multi flow of onSelect, onSelectId and an optional PeopleSelectEvent. Only the first
 * constructor also builds sortList, with pinyin initials and comparator order.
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

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.adapter.common.DepartSelectAdapter;
import com.fenrito.dbdc.library.entity.SortModel;
import com.fenrito.dbdc.library.event.PeopleSelectEvent;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.utils.PinYinKit;
import com.fenrito.dbdc.library.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 部门选择框
 */
public abstract class DepartSelectDialog {
	/**
	 * show() compares selState against these; any other value leaves the list and buttons without
	 * listeners.
	 */
	public static final int SINGLE_SELECT = 9001;// 单选
	public static final int MULTI_SELECT = 9002;// 多选
	DepartSelectAdapter selAdpter;
	List<Map<String, Object>> nameList;
	List<SortModel> sortList;
	private ViewDialog dialog;
	private Context mContext;
	private int selState;
	private String dialogTitle = "请选择";
	private List<String> resultList;
	/**
	 * Null until show() runs and a multi-select tap or confirm takes the adapter's own map.
	 */
	public HashMap<Integer, Boolean> isSelected;
	PinyinComparator comparator = new PinyinComparator();
	private String type;

    public DepartSelectDialog(Context contentContext, int selState, List<Map<String, Object>> nameList) {
		this.mContext = contentContext;
        this.selState = selState;
        if (nameList == null) {
            // A null list means all departments apart from ROOT.
            String sql = "SELECT ZZBH,ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH <> 'ROOT'";
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(sql);
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        } else {
            // Each ZZBH taken from the given maps is quoted and followed by a comma, building the
            // IN list one value at a time.
            StringBuffer testSql = new StringBuffer("SELECT ZZBH,ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH <> 'ROOT' AND ZZBH IN (");
            for (Map<String, Object> map : nameList) {
                // 单引号转义，防止拼接出错
                testSql.append("'" + String.valueOf(map.get("ZZBH")).replace("'", "''") + "',");
            }
            // Closes the list after the last trailing comma, and keeps it valid when the input is
            // empty; codes A and B give IN ('A','B','z').
            testSql.append("'z')");
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(testSql.toString());
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        }
        sortList();
	}

    public DepartSelectDialog(Context contentContext, int selState, List<Map<String, Object>> nameList, String type) {
		this.mContext = contentContext;
		this.selState = selState;
		this.type = type;
        if (nameList == null) {
            String sql = "SELECT ZZBH,ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH <> 'ROOT'";
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(sql);
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        } else {
            // Matches users by YHMC and returns YHID, YHMC, ZZJC and ZZBH; the LEFT JOIN keeps a
            // user whose BMBH matches no department, with null department columns.
            StringBuffer testSql = new StringBuffer("SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC,ZZJG.ZZBH FROM T_ADMIN_RMS_YH RMS LEFT JOIN T_ADMIN_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH WHERE YHMC IN(");
            for (Map<String, Object> map : nameList) {
                // 单引号转义，防止拼接出错
                testSql.append("'" + String.valueOf(map.get("YHMC")).replace("'", "''") + "',");
            }
            // Same closing value, so an empty list still yields a valid IN ('z').
            testSql.append("'z')");
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(testSql.toString());
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        }
	}

	/**
	 * If pinyin conversion throws, the stack trace is printed and sortList keeps its earlier
	 * value, which is null on first use.
	 */
	private void sortList() {
		// 汉字转换成拼音
		try {
			sortList = filledData(this.nameList);
			// 根据a-z进行排序源数据
			Collections.sort(sortList, comparator);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
	}

	public void setDialogTitle(String title) {
		this.dialogTitle = title;
	}

	public abstract void onSelect(List<String> outputConetent);

	public void onSelectId(List<String> list) {
	}

	/**
	 * Makes one SortModel per row: YHID only if the key is present, while YHMC and ZZJC go through
	 * string concatenation, so a missing key becomes the text "null". The index letter is the
	 * first character of the YHMC pinyin, upper-cased with the default locale. Pinyin starting
	 * with "z" gives "Z", and pinyin starting with "1" fails the [A-Z] test and gives "#".
	 */
	private List<SortModel> filledData(List<Map<String, Object>> date) throws BadHanyuPinyinOutputFormatCombination {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			Map<String, Object> userData = date.get(i);
            if (userData.containsKey("YHID")) {
                sortModel.setYhid(userData.get("YHID") + "");
            }
			sortModel.setYhmc(userData.get("YHMC") + "");
            sortModel.setBmbh(userData.get("ZZJC") + "");
			String pingyin = PinYinKit.getPingYin(userData.get("YHMC") + "");
			Locale lo = Locale.getDefault();
			String sortString = pingyin.substring(0, 1).toUpperCase(lo);
			// 正则表达式，判断首字母 是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setPyjx(sortString.toUpperCase(lo));
			} else {
				sortModel.setPyjx("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	public void show() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View viewDialog = mInflater.inflate(R.layout.dialog_people_select, null);
		Button cancelBtn = (Button) viewDialog.findViewById(R.id.people_cancel_btn);
		Button createBtn = (Button) viewDialog.findViewById(R.id.people_create_btn);
		TextView title = (TextView) viewDialog.findViewById(R.id.people_select_title);
		View btnDi2 = viewDialog.findViewById(R.id.people_btn_divide);
		ListView chooseList = (ListView) viewDialog
				.findViewById(R.id.people_select_list);
		title.setText(this.dialogTitle);
		dialog = new ViewDialog(mContext);
		dialog.setContentView(viewDialog);

		// The adapter gets nameList, not sortList, so positions index nameList rows in query
		// order.
		selAdpter = new DepartSelectAdapter(mContext, nameList, selState,
				isSelected);
		chooseList.setAdapter(selAdpter);
		if (selState == SINGLE_SELECT) {
			createBtn.setVisibility(View.GONE);
			btnDi2.setVisibility(View.GONE);
			chooseList.setOnItemClickListener(new OnItemClickListener() {
				private ArrayList<String> idList;

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					idList = new ArrayList<String>();
					resultList = new ArrayList<String>();
					// Calls toString on the row values, so each picked row needs non-null ZZJC and
					// ZZBH.
					resultList.add(nameList.get(position).get("ZZJC")
							.toString());
					idList.add(nameList.get(position).get("ZZBH")
							.toString());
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
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Flips the tapped position in the adapter's map and redraws the check states.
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
					// Reads keys 0 to size-1 and adds ZZJC and ZZBH for each position marked true.
					for (int i = 0; i < isSelected.size(); i++) {
						if (isSelected.get(i)) {
							resultList.add(nameList.get(i).get("ZZJC")
									.toString());
							idList.add(nameList.get(i).get("ZZBH")
									.toString());
						}
					}
					onSelect(resultList);
					onSelectId(idList);
                    // Posted only when a type was given, and it carries the adapter's live map.
                    if (type != null) {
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
