/*
 * Fetches the logged-in user's wage list from the server and shows it in an expandable list with a
 * result count. onCreate sets the layout, then initView finds the views and starts loadData.
 * loadData attaches an empty adapter before posting the query. On a successful response the
 * records go to the adapter, the count label is filled, and the first group is expanded.
 */
package com.fenrito.wages.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;
import com.fenrito.wages.adapter.WagesListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/wages/WagesListActivity")
public class WagesListActivity extends BaseActivity {

    private Context mContext = this;
    private ExpandableListView mWagesList;
    private WagesListAdapter mAdapter;
    private TextView countTxt;
    private SearchView searchView;
    private JSONArray dataArray;
    /**
     * ${totalSize} is a placeholder that setCountString swaps for the record count.
     */
    static final String template = "查询结果:当前共${totalSize}条";
    /**
     * Holds -1 until a successful response arrives; optInt gives 0 if totalCount is absent.
     */
    private int totalSize = -1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wages_list);
        initView();

    }


    /**
     * 初始化视图组件
     */
    private void initView() {

        setCustomTitle("工资列表");
        mWagesList = (ExpandableListView) findViewById(R.id.wages_list);
        countTxt = (TextView) findViewById(R.id.query_count_txt);
        searchView = (SearchView) findViewById(R.id.task_search);
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String s) {

            }
        });
        loadData();
    }

    private void loadData()
    {
        // The adapter is set before the request, so the list is attached while the query runs;
        // each call replaces any earlier adapter with a new one.
        mAdapter = new WagesListAdapter(this);
        mWagesList.setAdapter(mAdapter);
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_GZXX_LIST);
        params.addFormParameter();
        // yhid is the login id of the last logged-in user, as reported by LoginManager.
        params.addFormData("yhid", LoginManager.getLastLoginedUser().getLoginId());
        HttpTask task = new HttpTask(mContext, "正在查询，请稍候");
        task.executePost(params, true, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject data) {
                // optString gives an empty string for a missing result, so a missing or non-"true"
                // result leaves the list and the count untouched.
                if (data != null && data.optString("result").equals("true")) {
                    dataArray = data.optJSONArray("data");
                    totalSize = data.optInt("totalCount");
                    mAdapter.setmData(dataArray);
                    setCountString();
                    // The adapter must hold the years before this call, since group 0 is looked up through it.
                    mWagesList.expandGroup(0);
                }
            }
        });
    }

    private void setCountString() {
        String str = WagesListActivity.template;
        // The pattern escapes $, { and } because replaceAll treats its first argument as a regex;
        // with totalSize 12 the text becomes 查询结果:当前共12条.
        String result = str.replaceAll("\\$\\{totalSize\\}", totalSize + "");
        countTxt.setText(result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
