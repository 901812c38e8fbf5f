/*
 * Lists the replies to one announcement, grouped by department or by user as the "isORG" argument
 * says. The first onCreateView inflates and caches the view, initView sets the row click handler,
 * and loadData posts a TZGG_REPLY_LIST request with the "ggxh" argument as XH and type "dept" or
 * "user". On success the "data" array becomes a list of maps held in dataList and shown through
 * AnnouncementFragmentListAdapter with the ORG or PER flag. In user mode a tap opens
 * AnnouncementFBDetailActivity for that row's YHID and TZXH.
 */
package com.fenrito.announcement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.announcement.activity.AnnouncementFBDetailActivity;
import com.fenrito.announcement.adapter.AnnouncementFragmentListAdapter;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncemeFragment extends BaseFragment {
    private View view;

    private ListView listview;

    private ArrayList<Map<String, Object>> dataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.announcement_fragment_announcement_read_fragment, container, false);
            initView();
            loadData();
        }
        return view;
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.gg_org_list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An absent isORG counts as false here, so clicks open the detail screen unless
                // the flag is set true.
                if (!getArguments().getBoolean("isORG", false)) {
                    Intent intent = new Intent(getActivity(),AnnouncementFBDetailActivity.class);
                    // dataList is assigned only in the success callback, and the list has rows
                    // only after that callback sets the adapter, so a click always finds it
                    // filled.
                    intent.putExtra("YHID",(String) dataList.get(position).get("YHID"));
                    intent.putExtra("TZXH",(String) dataList.get(position).get("TZXH"));
                    startActivity(intent);
                }
            }
        });
    }

    public void loadData() {
        InvokeParams params = new InvokeParams(ClientServiceType.TZGG_REPLY_LIST);
        HttpTask task = new HttpTask(mContext, "正在加载数据");
        params.add("XH", getArguments().getString("ggxh"));
        // Here an absent isORG defaults to true, so the request asks for "dept".
        if (getArguments().getBoolean("isORG", true)) {
            params.add("type", "dept");
        } else {
            params.add("type", "user");
        }
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                JSONArray array = result.optJSONArray("data");
                // The cast needs the returned list to be an ArrayList. Each call replaces dataList
                // and the adapter, so calling loadData again reloads the list.
                dataList = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(array);
                AnnouncementFragmentListAdapter adapter = new AnnouncementFragmentListAdapter(mContext, dataList,
                        getArguments().getBoolean("isORG", false) ? AnnouncementFragmentListAdapter.ORG : AnnouncementFragmentListAdapter.PER);
                listview.setAdapter(adapter);
            }
        });
    }
}
