package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Intent;
import android.os.Bundle;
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
 * 取证记录列表：当前用户的取证记录，点击打开取证页面（未提交的可编辑、提交），返回时重新加载
 */
@Route(path = "/hb_yddc/EvidenceListActivity")
public class EvidenceListActivity extends BaseActivity {

    private CommonAdapter<Map<String, Object>> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yddc_list);
        setCustomTitle("取证记录");
        ListView listView = (ListView) findViewById(R.id.yddc_list);
        mAdapter = new CommonAdapter<Map<String, Object>>(this, null, R.layout.item_list_yddc) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item) {
                helper.setText(R.id.yddc_list_title, item.get("QZMC").toString())
                        .setText(R.id.yddc_list_content, "任务：" + item.get("RWMC"))
                        .setText(R.id.yddc_list_state, "1".equals(item.get("QZZT")) ? "已提交" : "未提交");
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = mAdapter.getItem(position);
                Intent intent = new Intent(EvidenceListActivity.this, AddEvidenceActivity.class);
                intent.putExtra("XH", item.get("XH").toString());
                intent.putExtra("isEdit", !"1".equals(item.get("QZZT")));
                startActivityForResult(intent, 1);
            }
        });
        loadData();
    }

    private void loadData() {
        YddcParams params = new YddcParams(YddcServiceType.EVIDENCE_LIST);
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
                Toast.makeText(EvidenceListActivity.this, "数据加载异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadData();
    }
}
