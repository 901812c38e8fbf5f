/*
 * Builds a people picker dialog over user rows from the local "oa.db" database, each joined with
 * the user's organisation short name; it loads either all users or only those whose YHMC matches
 * the given list. The constructor turns the rows into SortModel entries, tags each with the
 * upper-case first letter of its pinyin, and sorts them once with PinyinComparator, so show() can
 * later display them through PeopleSelectAdapter. In single mode a tap reports one person. In
 * multi mode taps toggle the adapter's selection map, and the confirm button reports every checked
 * row. Results reach the subclass through onSelect and then onSelectId, and multi mode also posts
 * a PeopleSelectEvent when a type was given.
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

/**
 * 根据通讯录创建选择器
 *
 */
public abstract class PeopleSelectDialog {
    /**
     * Mode flags passed in as flag. show() attaches item and button listeners only for these two
     * values, so any other value yields a list with no click handling.
     */
    public static final int SINGLE_SELECT = 9001;
    public static final int MULTI_SELECT = 9002;

    private Context mContext;
    private int selState;
    private String dialogTitle = "请选择";
    private ViewDialog dialog;
    /**
     * Rows read from the database in the constructor. filledData reads each map by the keys YHID,
     * YHMC and ZZJC.
     */
    List<Map<String, Object>> nameList;
    /**
     * The sorted entries. Adapter positions index straight into this list in the click handlers,
     * so it must keep the order it had when show() built the adapter.
     */
    List<SortModel> sortList;
    /**
     * Position-to-checked map handed to the adapter in show(). It is never created here, so a
     * caller may preset it before show(). The multi-select handlers reassign it from the adapter's
     * own map on every tap and on confirm.
     */
    public HashMap<Integer, Boolean> isSelected;
    private List<String> resultList;
    /**
     * Tag for the multi-select event. When it is null, no PeopleSelectEvent is posted.
     */
    private String type;
    PeopleSelectAdapter selAdpter;

    PinyinComparator comparator = new PinyinComparator();

    public PeopleSelectDialog(Context context, int flag, List<Map<String, Object>> nameList) {
        mContext = context;
        selState = flag;
        // With no list, every user row is loaded; otherwise the query is limited to the given
        // names.
        if (nameList == null) {
            String sql = "SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_ADMIN_RMS_YH RMS " +
                    "LEFT JOIN T_ADMIN_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH";
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(sql);
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        } else {
            // Only YHMC is read from each given map, so the filter matches people by display name,
            // not by id.
            StringBuffer testSql = new StringBuffer("SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_ADMIN_RMS_YH RMS " +
                    "LEFT JOIN T_ADMIN_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH " +
                    "WHERE YHMC IN(");
            for (Map<String, Object> map : nameList) {
                // 转义单引号，避免拼接SQL出错
                testSql.append("'"+String.valueOf(map.get("YHMC")).replace("'", "''")+"',");
            }
            // This closing literal follows the trailing comma left by the last name, so the IN
            // list stays valid SQL. It also keeps the clause valid when the given list is empty
            // and no name was appended.
            testSql.append("'z')");
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(testSql.toString());
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        }
        sortList();
    }

    /**
     * Loads rows exactly like the three-argument constructor, and also keeps the type used to tag
     * the PeopleSelectEvent.
     */
    public PeopleSelectDialog(Context context, int flag, List<Map<String, Object>> nameList, String type) {
        mContext = context;
        selState = flag;
        this.type = type;
        if (nameList == null) {
            String sql = "SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_ADMIN_RMS_YH RMS " +
                    "LEFT JOIN T_ADMIN_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH";
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(sql);
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        } else {
            StringBuffer testSql = new StringBuffer("SELECT RMS.YHID,RMS.YHMC,ZZJG.ZZJC FROM T_ADMIN_RMS_YH RMS " +
                    "LEFT JOIN T_ADMIN_RMS_ZZJG ZZJG ON RMS.BMBH = ZZJG.ZZBH " +
                    "WHERE YHMC IN(");
            for (Map<String, Object> map : nameList) {
                // 转义单引号，避免拼接SQL出错
                testSql.append("'"+String.valueOf(map.get("YHMC")).replace("'", "''")+"',");
            }
            testSql.append("'z')");
            SQLiteDao dao = DbHelper.getDao("oa.db");
            JSONArray list = dao.getListValue(testSql.toString());
            this.nameList = OAUtils.parserJsonArrToMapList(list);
        }
        sortList();
    }

    private void sortList() {
        try {
            // If pinyin conversion throws, the stack trace is printed and sortList keeps its prior
            // value. When this runs from a constructor that value is null, and show() then hands
            // null to the adapter.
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
     * Maps each row to a SortModel. YHID is set only when the key exists, while a missing YHMC or
     * ZZJC becomes the text "null" through string concatenation.
     */
    private List<SortModel> filledData(List<Map<String, Object>> date) throws BadHanyuPinyinOutputFormatCombination {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            Map<String, Object> userData = date.get(i);
            if(userData.containsKey("YHID")){
                sortModel.setYhid(""+userData.get("YHID"));
            }
            sortModel.setYhmc("" + userData.get("YHMC"));
            sortModel.setBmbh("" + userData.get("ZZJC"));
            String pinyin = PinYinKit.getPingYin("" + userData.get("YHMC")); //把汉字转化为拼音
            Locale lo = Locale.getDefault();
            // Example: a name whose pinyin starts with "z" gives "Z", and an empty pinyin gives
            // "#" at once. A first character outside A–Z, such as a digit, or a letter that the
            // default locale upper-cases to a non-ASCII form, falls to "#" in the check below.
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(lo) : "#"; //获取汉字拼音开头字母
            if (sortString.matches("[A-Z]")) {       //正则表达式判断是否为字母***
                sortModel.setPyjx(sortString.toUpperCase(lo));
            } else {
                sortModel.setPyjx("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    public void show() {
        // The views are built anew on each call, so every show() creates a new ViewDialog and a
        // new adapter.
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_people_select, null);
        Button cancelBtn = (Button) viewDialog.findViewById(R.id.people_cancel_btn);
        Button createBtn = (Button) viewDialog.findViewById(R.id.people_create_btn);
        TextView title = (TextView) viewDialog.findViewById(R.id.people_select_title);
        View btnDi2 = viewDialog.findViewById(R.id.people_btn_divide);
        ListView chooseList = (ListView) viewDialog.findViewById(R.id.people_select_list);
        title.setText(dialogTitle);
        dialog = new ViewDialog(mContext);
        dialog.setContentView(viewDialog);

        // The adapter receives the current isSelected field. It is null unless a caller set it or
        // an earlier multi-select session reassigned it.
        selAdpter = new PeopleSelectAdapter(mContext, sortList, selState, isSelected);
        chooseList.setAdapter(selAdpter);
        // Single mode hides the confirm button and its divider, so one tap completes the choice.
        if (selState == SINGLE_SELECT) {
            createBtn.setVisibility(View.GONE);
            btnDi2.setVisibility(View.GONE);
            chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                private ArrayList<String> idList;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    idList = new ArrayList<>();
                    resultList = new ArrayList<String>();
                    // The position indexes sortList directly, matching the order the adapter was
                    // given.
                    resultList.add(sortList.get(position).getYhmc());
                    idList.add(sortList.get(position).getYhid());
                    // onSelect runs before onSelectId, each with a one-element list, and then the
                    // dialog closes.
                    onSelect(resultList);
                    onSelectId(idList);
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
        // In multi mode a tap only flips the adapter's entry for that position and redraws;
        // nothing is reported until the confirm button is pressed.
        if (selState == MULTI_SELECT) {
            chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isSelected = selAdpter.isSelected;
                    // The map value is unboxed here, so every tapped position needs an entry in
                    // the adapter's map.
                    if (isSelected.get(position)) {
                        isSelected.put(position, false);
                    } else {
                        isSelected.put(position, true);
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
                    idList = new ArrayList<>();
                    isSelected = selAdpter.isSelected;
                    // Keys are read as 0 to size-1, which assumes the positions are stored densely
                    // from zero. Example: the map {0=true, 1=false, 2=true} yields the first and
                    // third names and ids, in list order.
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i)) {
                            resultList.add(sortList.get(i).getYhmc());
                            idList.add(sortList.get(i).getYhid());
                        }
                    }
                    onSelect(resultList);
                    onSelectId(idList);
                    // The event is given the whole position map, not the name and id lists built
                    // above.
                    if(type!=null){
                        EventBus.getDefault().post(new PeopleSelectEvent(type,isSelected));
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Called with the chosen display names; subclasses must implement it.
     */
    public abstract void onSelect(List<String> selectResult);

    /**
     * Called right after onSelect with the matching YHID values in the same order. It does nothing
     * unless overridden.
     */
    public void onSelectId(List<String> idresult){};

}
