/*
 * A weekly list of meeting-room bookings that can be narrowed to one room. Room names and codes
 * come from a code table in the local oa.db database. Tapping the title opens a popup of names,
 * and choosing one stores its code in roomBh. The week radio group sets weekFlag. Both changes
 * call LoadData, which posts the room code and that week's start and end values and replaces the
 * list adapter with the response. Tapping a row opens its details unless the row carries a KONG
 * key.
 */
package com.fenrito.meetingroom.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.basemodule.dialog.CustomResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.meetingroom.adapter.MeetingRoomListAdapter;
import com.fenrito.meetingroom.adapter.PopWindowListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/meetingroom/MeetingRoomActivity")
public class MeetingRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Week selectors; the same values are the case labels in LoadData(String, int) and are handed
     * to the list adapter.
     */
    public static final int THIS_WEEK = 1;
    public static final int LAST_WEEK = 2;
    public static final int NEXT_WEEK = 3;
    /**
     * Starts on this week, which is what the first load requests.
     */
    private int weekFlag = THIS_WEEK;

    private ListView mListview;
    private RadioGroup mRadiogroup;
    private RadioButton rbThisweek;
    private RadioButton rbLastweek;
    private RadioButton rbNextweek;
    protected MeetingRoomListAdapter adapter;
    /**
     * Replaced with the parsed response on every successful load.
     */
    private ArrayList<Map<String, Object>> dataList;


    /**
     * title选取的dialog
     */
    private PopupWindow mPop;
    private View layout_2;
    private ListView mwinList;
    private ArrayList<String> nameList;
    private ArrayList<String> DMList;
    /**
     * Set to 1 when showWindow opens the popup and 0 when it is closed by the toggle or by
     * choosing a room.
     */
    private int state;
    /**
     * Null until a room is picked, so week switches made before that send no room filter.
     */
    private String roomBh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room);
        initView();
        initData();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        // The id lets onClick recognise taps on the title.
        mTxtTitle.setId(R.id.MEETING_ROOM_TITLE_ID);
        mTxtTitle.setOnClickListener(this);
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_meetingroom_drop);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        mTxtTitle.setCompoundDrawables(null, null, drawable1, null);
        mTxtTitle.setCompoundDrawablePadding(5);
        setCustomTitle("会议室");
        mListview = (ListView) findViewById(R.id.meeting_room_list);
        mRadiogroup = (RadioGroup) findViewById(R.id.week_rg);
        rbLastweek = (RadioButton) findViewById(R.id.check_last_week);
        rbThisweek = (RadioButton) findViewById(R.id.check_this_week);
        rbNextweek = (RadioButton) findViewById(R.id.check_next_week);
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbLastweek.getId()) {
                    // weekFlag is set before LoadData because LoadData reads it to pick the date
                    // range; the chosen room is kept.
                    weekFlag = LAST_WEEK;
                    LoadData(roomBh);
                } else if (checkedId == rbThisweek.getId()) {
                    weekFlag = THIS_WEEK;
                    LoadData(roomBh);
                } else if (checkedId == rbNextweek.getId()) {
                    weekFlag = NEXT_WEEK;
                    LoadData(roomBh);
                }
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter's getDataListNew; a row holding the KONG key does
                // nothing when tapped.
                ArrayList<Map<String, Object>> list = adapter.getDataListNew();
                if (list.get(position).containsKey("KONG")) {
                } else {
                    Intent intent = new Intent(MeetingRoomActivity.this, MeetingRoomDetailActivity.class);
                    intent.putExtra("XH", (String) list.get(position).get("XH"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        nameList = new ArrayList<String>();
        DMList = new ArrayList<String>();
        // Reads each code (DM) and display text (DMNR) whose DMJBH is 'HYS'.
        String sql = "SELECT DMNR,DM  FROM T_COMN_GGDMZ WHERE DMJBH='HYS'";
        SQLiteDao dao = DbHelper.getDao("oa.db");
        JSONArray list = dao.getListValue(sql);
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                try {
                    // Both values are read before either list is appended, so a row missing a
                    // field is skipped whole and nameList stays aligned with DMList by index.
                    String name = list.getJSONObject(i).getString("DMNR");
                    DMList.add(list.getJSONObject(i).getString("DM"));
                    nameList.add(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The first load runs only when the query returned a list, and it has no room filter.
            LoadData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.MEETING_ROOM_TITLE_ID) {
            showWindow();
        }
    }

    private void showWindow() {
        // A second title tap closes an open popup; otherwise a fresh popup and adapter are built
        // on each open.
        if (state == 1 && mPop.isShowing()) {
            state = 0;
            mPop.dismiss();
        } else {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            layout_2 = getLayoutInflater().inflate(R.layout.pop_meetting_title, null);
            mwinList = (ListView) layout_2.findViewById(R.id.window_list);
            PopWindowListAdapter adapter = new PopWindowListAdapter(MeetingRoomActivity.this, nameList);
            mwinList.setAdapter(adapter);
            // The popup is one third of the screen width.
            mPop = new PopupWindow(layout_2, width / 3, WindowManager.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(0);
            mPop.setBackgroundDrawable(cd);
            mPop.update();
            mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPop.setTouchable(true);
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // The x offset centres the popup under the title: screen 1080 px and title 300 px give
            // 150 - 180 = -30; it sits 15 px below.
            mPop.showAsDropDown(mTxtTitle, mTxtTitle.getWidth() / 2 - width / 6, 15);
            state = 1;
            mPop.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside dismisses the popup without resetting state, so the next
                    // title tap also relies on isShowing().
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPop.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            mwinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    mTxtTitle.setText("" + nameList.get(position));
                    state = 0;
                    mPop.dismiss();
                    // The code is kept in roomBh so later week switches keep the same room filter.
                    roomBh = DMList.get(position);
                    LoadData(roomBh);
                }
            });
        }
    }

    private void LoadData() {
        LoadData(null, weekFlag);
    }

    private void LoadData(String roomBh) {
        LoadData(roomBh, weekFlag);
    }

    /**
     * 按会议室和周次获取数据
     */
    private void LoadData(String dm, int flag) {
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_HYSGL_LIST);
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, Object> mapData = new HashMap<String, Object>();
        // Without a room code the HYS key is left out.
        if (dm != null) {
            mapData.put("HYS", dm);
        }
        // Each week flag maps to a pair of OAUtils.getDayDayOFWeek arguments: 1 and 2 for this
        // week, 3 and 4 for last, 5 and 6 for next; any other flag adds no time bounds.
        switch (flag) {
            case 1: {
                mapData.put("HYKSSJ", OAUtils.getDayDayOFWeek(1));
                mapData.put("HYJSSJ", OAUtils.getDayDayOFWeek(2));
            }
			break;
            case 2: {
                mapData.put("HYKSSJ", OAUtils.getDayDayOFWeek(3));
                mapData.put("HYJSSJ", OAUtils.getDayDayOFWeek(4));
            }
			break;
            case 3: {
                mapData.put("HYKSSJ", OAUtils.getDayDayOFWeek(5));
                mapData.put("HYJSSJ", OAUtils.getDayDayOFWeek(6));
            }
			break;
        }

        // The whole filter travels as one JSON string under the DATA key.
        mapParams.put("DATA", JsonUtils.parseMapToJSONObject(mapData).toString());
        params.addMapParameter(mapParams);
        HttpTask task = new HttpTask(this, "正在加载信息");
        task.executePost(params, new CustomResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                JSONArray array = result.optJSONArray("data");
                dataList = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(array);
                // A new adapter is built from the weekFlag current when the response arrives.
                adapter = new MeetingRoomListAdapter(MeetingRoomActivity.this, dataList, weekFlag);
                mListview.setAdapter(adapter);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
