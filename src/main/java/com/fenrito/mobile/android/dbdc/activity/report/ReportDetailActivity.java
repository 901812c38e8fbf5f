/*
 * Loads and shows the detail of one report identified by the "XH" intent extra. onCreate looks up
 * the text views first and then posts a QUERY_GZHB_DETAIL request; this order matters because the
 * success callback writes into those views. On success the object under "基本信息" is turned into
 * dataMap and bindData fills the reporter, title, date and content, then builds a comma-separated
 * receiver list in which some names are highlighted.
 */
package com.fenrito.mobile.android.dbdc.activity.report;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.KeywordUtil;
import com.fenrito.mobile.android.dbdc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @description汇报详情
 */
public class ReportDetailActivity extends BaseActivity {
    private TextView hbrTxt, btTxt, jsrTxt, nrTxt, rqTxt;
    /**
     * Stays null until a request succeeds; bindData is only called from the success callback,
     * after this map is set.
     */
    private Map<String, Object> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        setCustomTitle("汇报详情");
        initView();
        LoadData();
    }

    private void initView() {
        hbrTxt = (TextView) findViewById(R.id.hbxq_reporter);
        btTxt = (TextView) findViewById(R.id.hbxq_title);
        jsrTxt = (TextView) findViewById(R.id.hbxq_receiver);
        rqTxt = (TextView) findViewById(R.id.hbxq_report_date);
        nrTxt = (TextView) findViewById(R.id.hb_report_content);
    }

    private void LoadData() {
        // 获取数据
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_GZHB_DETAIL);
        // The HttpTask is given this activity and the message it shows while the request runs.
        HttpTask mHttpTask = new HttpTask(ReportDetailActivity.this, "正在加载信息");

        Map<String, String> mapParams = new HashMap<String, String>();
        // A missing "XH" extra puts a null value into the request parameters.
        mapParams.put("XH", getIntent().getStringExtra("XH"));
        params.addMapParameter(mapParams);
        mHttpTask.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {

                JSONObject obj = result.optJSONObject("基本信息");
                dataMap = JsonUtils.parseJsonToMap(obj);
                bindData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The superclass handling runs first, then a short toast reports the failure; the
                // fields stay empty.
                super.onError(ex, isOnCallback);
                Toast.makeText(ReportDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindData() {

        // Each value is cast to String, so a non-string value under these keys throws
        // ClassCastException.
        hbrTxt.setText((String) dataMap.get("TXR"));
        btTxt.setText((String) dataMap.get("BT"));
        rqTxt.setText((String) dataMap.get("HBSJ"));
        nrTxt.setText((String) dataMap.get("HBNR"));

        // "SJR" holds the receiver list as JSON array text; if it does not parse to an array, the
        // receiver view keeps its layout text.
        JSONArray json = JsonUtils.parseJsonArray((String) dataMap.get("SJR"));
        if (json == null)
            return;
        StringBuffer sb = new StringBuffer();
        ArrayList<String> highLights = new ArrayList<String>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.optJSONObject(i);
            String name = obj.optString("SJR");
            String sfcy = obj.optString("SFCY");
            // Only the first name has no leading comma, so receivers A, B and C become "A,B,C".
            if (i == 0)
                sb.append(name);
            else
                sb.append("," + name);

            // Receivers whose "SFCY" is exactly "1" are collected for highlighting; any other
            // value, including a missing one, is not.
            if ("1".equals(sfcy))
                highLights.add(name);
        }
        String[] s = new String[highLights.size()];
        String[] s1 = highLights.toArray(s);
        // For A with SFCY "1" and B with "0", the text "A,B" is passed with the array ["A"] and
        // the colour #0373FD.
        SpannableString ss = KeywordUtil.matcherSearchTitle(Color.parseColor("#0373FD"), sb.toString(), s1);
        jsrTxt.setText(ss);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }
}
