/*
 * Shows schedule entries for last, this or next week, chosen by three radio buttons. onCreateView
 * inflates the layout once and reuses it. initView wires the tabs and the list, then loads the
 * current week. LoadData posts a date-range filter, adding the logged-in user's id when the "my"
 * argument is true. On success it builds a fresh ScheduleListAdapter from the response's data
 * array. Tapping a row opens ScheduleDetailActivity with that row's XH value.
 */
package com.fenrito.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.schedule.activity.ScheduleDetailActivity;
import com.fenrito.schedule.adapter.ScheduleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleDefaultFragment extends BaseFragment {
    /**
     * Replaced on every successful load. Item clicks read their rows from it, so clicks always see
     * the latest result.
     */
    protected ScheduleListAdapter adapter;
    private ListView mListview;
    private RadioGroup mRadiogroup;
    private RadioButton rbLastweek, rbThisweek, rbNextweek;
    private ArrayList<Map<String, Object>> dataList;
    private View view;
    /**
     * Week code shared by the tabs and LoadData: 1 is this week, 2 last week, 3 next week. It
     * starts at 1, so the first load shows the current week.
     */
    private int weekFlag = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across onCreateView calls, so initView and its first load run only once
        // per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_default_schedule, container,
                    false);
            initView();
        }

        // A reused view may still be attached to its old container, and a View can have only one
        // parent. Without this, adding it again would throw IllegalStateException.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }

        return view;
    }

    //初始化view
    private void initView() {
        mListview = (ListView) view.findViewById(R.id.leader_schedule_list);
        mRadiogroup = (RadioGroup) view.findViewById(R.id.schedule_leader_tab_group);
        rbLastweek = (RadioButton) view.findViewById(R.id.schedule_leader_tab_1);
        rbThisweek = (RadioButton) view.findViewById(R.id.schedule_leader_tab_2);
        rbNextweek = (RadioButton) view.findViewById(R.id.schedule_leader_tab_3);
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same codes as the flag in LoadData: 2 last week, 1 this week, 3 next week. The
                // chosen week is loaded.
                if (checkedId == rbLastweek.getId()) {
                    weekFlag = 2;
                } else if (checkedId == rbThisweek.getId()) {
                    weekFlag = 1;
                } else if (checkedId == rbNextweek.getId()) {
                    weekFlag = 3;
                }
                LoadData(weekFlag);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Map<String, Object>> list = adapter.getDataListNew();
                // Rows carrying a KONG key are ignored and open nothing.
                if (list.get(position).containsKey("KONG")) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ScheduleDetailActivity.class);
                // XH must be stored as a String, or this cast throws ClassCastException.
                intent.putExtra("XH", (String) list.get(position).get("XH"));
                // getArguments() must be non-null here. Bundle.getBoolean gives false when "my" is
                // absent.
                intent.putExtra("TYPE", getArguments().getBoolean("my"));
                startActivity(intent);
            }
        });
        // Initial load with weekFlag 1, this week.
        LoadData(weekFlag);
    }


    private void LoadData(final int flag) {
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_RCGL_LIST);
        HttpTask task = new HttpTask(mContext, "正在加载信息");
        Map<String, String> mapParams = new HashMap<>();
        Map<String, Object> mapData = new HashMap<>();
        //flag 1本周开始时间至结束时间 2上周开始时间至结束时间 3下周开始时间至结束时间
        switch (flag) {
            case 1:
                // The OAUtils codes come in start/end pairs: 1/2 for this week, 3/4 for last week,
                // 5/6 for next week. With any other flag, no dates are added to the filter.
                mapData.put("RCKSSJ", OAUtils.getDayDayOFWeek(1));
                mapData.put("RCJSSJ", OAUtils.getDayDayOFWeek(2));
                break;
            case 2:
                mapData.put("RCKSSJ", OAUtils.getDayDayOFWeek(3));
                mapData.put("RCJSSJ", OAUtils.getDayDayOFWeek(4));
                break;
            case 3:
                mapData.put("RCKSSJ", OAUtils.getDayDayOFWeek(5));
                mapData.put("RCJSSJ", OAUtils.getDayDayOFWeek(6));
                break;
        }

        // Restricts the query to the logged-in user only on the "my" variant. The same argument is
        // sent to the detail screen as TYPE.
        if (getArguments().getBoolean("my")) {
            mapData.put("RCSSR", LoginManager.getLastLoginedUser().getLoginId());
        }
        // The whole filter map goes to the server as one JSON string under the single DATA
        // parameter.
        mapParams.put("DATA", JsonUtils.parseMapToJSONObject(mapData).toString());
        params.addMapParameter(mapParams);
        task.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                // optJSONArray returns null when "data" is missing or is not an array.
                JSONArray array = result.optJSONArray("data");

                dataList = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(array);
                // Passes the weekFlag field rather than flag; both hold the same value at every
                // call in this class.
                adapter = new ScheduleListAdapter(mContext, dataList, weekFlag);
                mListview.setAdapter(adapter);

            }
        });
    }

}
