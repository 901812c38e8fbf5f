package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.dbdc.library.http.yddc.YddcServiceType;
import com.fenrito.mobile.hb_yddc.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 督查任务列表：当前用户的调查工作，点击打开任务详情，菜单新建任务，返回时重新加载
 */
@Route(path = "/hb_yddc/SuperviseActivity")
public class SuperviseActivity extends BaseActivity {

    private CommonAdapter<Map<String, Object>> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yddc_list);
        setCustomTitle("督查任务");
        ListView listView = (ListView) findViewById(R.id.yddc_list);
        mAdapter = new CommonAdapter<Map<String, Object>>(this, null, R.layout.item_list_yddc) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item) {
                helper.setText(R.id.yddc_list_title, item.get("RWMC").toString())
                        .setText(R.id.yddc_list_content, "调查时间：" + item.get("QSSJ") + " 至 " + item.get("JSSJ"))
                        .setText(R.id.yddc_list_state, "1".equals(item.get("SFGD")) ? "已归档" : "进行中");
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SuperviseActivity.this, SuperviseDetailActivity.class);
                intent.putExtra("XH", mAdapter.getItem(position).get("XH").toString());
                startActivityForResult(intent, 1);
            }
        });
        loadData();
    }

    private void loadData() {
        YddcParams params = new YddcParams(YddcServiceType.DC_LIST);
        params.setAsJsonContent(true);
        params.setBodyContent("{\"pageNum\":1,\"pageSize\":999}");
        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result != null) {
                    mAdapter.setDatas(JsonUtils.parseJsonArrToMapList(result.optJSONArray("list")));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(SuperviseActivity.this, "数据加载异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_record, menu);
        menu.getItem(0).setTitle("新建任务");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_record) {
            startActivityForResult(new Intent(this, AddSuperviseActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
