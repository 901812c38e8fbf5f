/*
 * A shared list screen. Subclasses supply the title, the service path, how a row is filled and
 * which screen a row opens. onCreate sets up the adapter and click handling, then loads once.
 * loadData POSTs a single page of up to 999 rows and replaces the adapter's data with the returned
 * list. Any activity result reloads the list.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.mobile.hb_yddc.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 督查任务、取证记录列表的共同部分：一次取完当前用户的记录，点击一行打开其页面，返回时重新加载
 */
public abstract class YddcListActivity extends BaseActivity {

    /**
     * The list adapter holds one map per row, built from the JSON list returned by the service.
     */
    protected CommonAdapter<Map<String, Object>> mAdapter;

    /** 列表的标题 */
    protected abstract String title();

    /** 取列表的地址（YddcServiceType） */
    protected abstract String service();

    /** 填一行：名称、说明、状态 */
    protected abstract void convert(ViewHolder helper, Map<String, Object> item);

    /** 点击一行打开的页面 */
    protected abstract Intent rowIntent(Map<String, Object> item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yddc_list);
        setCustomTitle(title());
        ListView listView = (ListView) findViewById(R.id.yddc_list);
        // The adapter starts without data. Its convert delegates to the subclass's convert for
        // each row.
        mAdapter = new CommonAdapter<Map<String, Object>>(this, null, R.layout.item_list_yddc) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item) {
                YddcListActivity.this.convert(helper, item);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's map is passed to rowIntent. Starting it for a result makes the return
                // trigger onActivityResult, and with it a reload.
                startActivityForResult(rowIntent(mAdapter.getItem(position)), 1);
            }
        });
        loadData();
    }

    private void loadData() {
        YddcParams params = new YddcParams(service());
        params.setAsJsonContent(true);
        // The body asks for page 1 with size 999, so everything is fetched in one request.
        params.setBodyContent("{\"pageNum\":1,\"pageSize\":999}");
        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // The rows are replaced only when the response has a list. A missing list keeps
                // the rows already shown.
                if (result != null && result.optJSONArray("list") != null) {
                    mAdapter.setDatas(JsonUtils.parseJsonArrToMapList(result.optJSONArray("list")));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(YddcListActivity.this, "数据加载异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every request code and result, including a cancelled child screen.
        loadData();
    }
}
