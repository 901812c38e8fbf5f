/*
 * Loads people from the "oa.db" database, either every user or only those whose names are given,
 * and offers them in a list dialog for single or multiple choice. Each row becomes a SortModel
 * carrying the user's id, name, organisation short name and an initial letter, and the list is
 * sorted with PinyinComparator in the constructor. Call order is construct (which queries and
 * sorts), optionally setDialogTitle, then show. In single mode one tap reports the chosen name and
 * id and closes the dialog. In multi mode taps toggle flags in the adapter's isSelected map, and
 * the confirm button collects the flagged rows, reports them, and posts a PeopleSelectEvent when a
 * type was given.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.adapter.common.PeopleSelectAdapter;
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

public abstract class YDDCPeopleSelectDialog {
    /**
     * The selState values: MULTI_SELECT enables toggling plus a confirm button, while
     * SINGLE_SELECT closes on the first tap.
     */
    public static final int MULTI_SELECT = 9002;
    public static final int SINGLE_SELECT = 9001;
    private Context mContext;
    private String type;
    private List<String> resultList;
    private String dialogTitle = "请选择";
    private ViewDialog dialog;
    private int selState;
    List<SortModel> sortList;
    PinyinComparator comparator = new PinyinComparator();
    List<Map<String, Object>> nameList;// 从人员基本信息奖表中的人员姓名
    /**
     * Handed to the adapter when show builds it; after a multi-select tap or confirm this field
     * refers to the adapter's own map.
     */
    public HashMap<Integer, Boolean> isSelected;
    PeopleSelectAdapter selAdpter;

    /**
     * 人员姓名在人员基本信息表中查询
     *
     * @param context
     * @param selState
     * @param name
     */

    public YDDCPeopleSelectDialog(Context context, int selState, List<Map<String, Object>> name) {
        mContext = context;
        this.selState = selState;
        if (name == null) {
            // A left join keeps users with no matching organisation row, and their ZZJC comes back
            // empty.
            String sql_all = "SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_YDDC_RMS_YH RMS LEFT JOIN T_YDDC_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH";
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(sql_all);
            nameList = OAUtils.parserJsonArrToMapList(list);
        } else {
            // Each YHMC is quoted with single quotes doubled, so the names O'Neil and Li give
            // IN('O''Neil','Li','z'), and an empty list gives IN('z').
            StringBuffer testSql = new StringBuffer(
                    "SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_YDDC_RMS_YH RMS " +
                            "LEFT JOIN T_YDDC_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH WHERE YHMC IN(");
            for (Map<String, Object> map : name) {
                testSql.append("'" + String.valueOf(map.get("YHMC")).replace("'", "''") + "',");
            }
            // The closing 'z' follows the comma left after the last name, so the IN list stays
            // valid SQL.
            testSql.append("'z')");
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(testSql.toString());
            nameList = OAUtils.parserJsonArrToMapList(list);

        }

        sortList();


    }


    /**
     * Same loading as the other constructor, but also stores type, which is only used to tag the
     * event posted from multi-select confirm.
     */
    public YDDCPeopleSelectDialog(Context context, int selState, List<Map<String, Object>> name, String type) {
        mContext = context;
        this.selState = selState;
        this.type = type;
        if (name == null) {
            String sql_all = "SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_YDDC_RMS_YH RMS LEFT JOIN T_YDDC_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH";
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(sql_all);
            nameList = OAUtils.parserJsonArrToMapList(list);
        } else {
            StringBuffer testSql = new StringBuffer(
                    "SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_YDDC_RMS_YH RMS " +
                            "LEFT JOIN T_YDDC_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH WHERE YHMC IN(");
            for (Map<String, Object> map : name) {
                testSql.append("'" + String.valueOf(map.get("YHMC")).replace("'", "''") + "',");
            }
            testSql.append("'z')");
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(testSql.toString());
            nameList = OAUtils.parserJsonArrToMapList(list);

        }

        sortList();


    }


    /**
     * A pinyin format error is caught and printed here, so sortList keeps whatever it held before
     * the call.
     */
    private void sortList() {
        try {
            sortList = filledData(nameList);
            Collections.sort(sortList, comparator);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
    }

    public void setDialogTitle(String name) {
        dialogTitle = name;
    }

    /**
     * 填充数据
     *
     * @param date
     * @return
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private List<SortModel> filledData(List<Map<String, Object>> date) throws BadHanyuPinyinOutputFormatCombination {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        // A missing YHMC or ZZJC becomes the text "null" through string concatenation, and yhid is
        // set only when the row has a YHID key.
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            Map<String, Object> userData = date.get(i);
            if (userData.containsKey("YHID")) {
                String yhid = "" + userData.get("YHID");
                sortModel.setYhid(yhid);
            }

            sortModel.setYhmc("" + userData.get("YHMC"));
            sortModel.setBmbh("" + userData.get("ZZJC"));

            String pinyin = PinYinKit.getPingYin("" + userData.get("YHMC"));
            Locale lo = Locale.getDefault();
            // For example, a pinyin string "zhangsan" gives "Z", while an empty string or one
            // starting with a digit ends up as "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(lo) : "#";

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
        // Each call inflates a fresh layout and builds a new ViewDialog and adapter, so selections
        // made in an earlier show are not carried over by the view.
        View viewDialog = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_people_select, null);
        Button cancelBtn = (Button) viewDialog
                .findViewById(R.id.people_cancel_btn);
        Button createBtn = (Button) viewDialog
                .findViewById(R.id.people_create_btn);
        TextView title = (TextView) viewDialog
                .findViewById(R.id.people_select_title);
        View btnDi2 = viewDialog.findViewById(R.id.people_btn_divide);
        final ListView chooseList = (ListView) viewDialog
                .findViewById(R.id.people_select_list);
        title.setText(dialogTitle);
        dialog = new ViewDialog(mContext);
        dialog.setContentView(viewDialog);
        selAdpter = new PeopleSelectAdapter(mContext, sortList, selState, isSelected);
        chooseList.setAdapter(selAdpter);

        // Single mode hides the confirm button and its divider, because a tap already completes
        // the choice.
        if (selState == SINGLE_SELECT) {
            createBtn.setVisibility(View.GONE);
            btnDi2.setVisibility(View.GONE);

            chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private ArrayList<String> idList;

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // Fresh one-element lists are built for each tap, and onSelect runs before
                    // onSelectId.
                    idList = new ArrayList<String>();
                    resultList = new ArrayList<String>();
                    resultList.add(sortList.get(arg2).getYhmc());
                    idList.add(sortList.get(arg2).getYhid());
                    onSelect(resultList);
                    onSelectId(idList);
                    // 点击后的对话框移除操作
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (selState == MULTI_SELECT) {
            chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // A tap flips the flag for that list position in the adapter's map, and the
                    // redraw then shows the new state.
                    isSelected = selAdpter.isSelected;
                    if (isSelected.get(arg2)) {
                        isSelected.put(arg2, false);
                    } else {
                        isSelected.put(arg2, true);
                    }

                    selAdpter.notifyDataSetChanged();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            createBtn.setOnClickListener(new View.OnClickListener() {
                private ArrayList<String> idList;

                @Override
                public void onClick(View v) {
                    resultList = new ArrayList<String>();
                    idList = new ArrayList<String>();
                    isSelected = selAdpter.isSelected;
                    // Keys are read as positions 0 to size-1, so the map must hold one entry per
                    // row for every selected person to be found.
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i)) {
                            resultList.add(sortList.get(i).getYhmc());
                            idList.add(sortList.get(i).getYhid());
                        }
                    }

                    onSelect(resultList);
                    onSelectId(idList);

                    // The event carries the whole selection map, so subscribers see every
                    // position's flag, not just the chosen names.
                    if(type != null){
                        EventBus.getDefault().post(new PeopleSelectEvent(type,isSelected));
                    }


                    // 点击后的对话框移除操作
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    // 供子类实现
    public abstract void onSelect(List<String> resultList);


    /**
     * Does nothing by default; subclasses override it to receive the user ids, delivered right
     * after onSelect in the same order as the names.
     */
    public void onSelectId(List<String> idList) {

    }
}
