/*
 * Shows one supervision task's details and lets the current user make it their current task or
 * open the add-evidence screen. Loading is chained: the personnel list request runs first, and the
 * detail request starts from its success or error callback. The detail response is bound into the
 * layout through CustomViewBinder, and its flags decide whether the confirm button and the first
 * menu item are enabled. The dcxh and rwmc fields captured from that response are later used by
 * the set-current-task request and passed to the evidence screen.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.util.JsonNullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperviseDetailActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext = this;
    private CustomViewBinder mViewBinder;
    /**
     * Captured in onCreateOptionsMenu so that setMenu can enable the first item once the detail
     * response allows it.
     */
    private Menu backMenu;
    private String dcxh;//督查任务编号
    private String rwmc;// 任务名称
    private BindableTextView ryfwView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_detail);
        initView();

    }
    /**
     * 说明：初始化控件和监听事件
     */
    private void initView() {

        setCustomTitle("任务详情");
        mViewBinder = new CustomViewBinder(getRootView(this));
        ryfwView = (BindableTextView) findViewById(R.id.supervise_item3_edit);
        confirmButton = (Button) findViewById(R.id.supervise_submit);
        confirmButton.setOnClickListener(this);

        loadRyxxData();
    }
    /**
     * 说明：加载任务信息
     */
    private void loadData() {
        String xh = getIntent().getStringExtra("XH");
        YddcParams params = new YddcParams("/yddc/dcgzgl/jbxx/dcgzManageController/detailData//" + xh);


        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result != null ){
                    JSONObject data = result.optJSONObject("model");
                    // Read before JsonNullUtil.nullToEmpty runs on the object, so these fields
                    // take the values as received.
                    rwmc = data.optString("RWMC");
                    dcxh = data.optString("XH");
                    JsonNullUtil.nullToEmpty(data);
                    //转换督查类型
                    String rwlxSql = "SELECT DMMC FROM YDDC_COMMON WHERE DM = '"+data.optString("RWLX").replace("'", "''")+"'";
                    JSONObject rwlx = DbHelper.getDao().getSingleValue(rwlxSql);
                    try {
                        // The location is the three region fields joined with no separator, for
                        // example SF "A", DS "B", QX "C" gives "ABC"; a missing field adds "".
                        data.put("DCDD",data.optString("SF","")+data.optString("DS","")+data.optString("QX",""));
                        data.put("RWLX_TXT",rwlx!=null?rwlx.optString("DMMC",""):"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mViewBinder.recursiveBindData(data,true);
                    //是否显示按钮
                    if ("0".equals(data.optString("SFGD")) && "1".equals(data.optString("SFDQYH"))){
                        confirmButton.setVisibility(View.VISIBLE);
                        //更多菜单可用
                        setMenu();
                        //是否当前任务
                        if ("1".equals(data.optString("SFDQRW"))){
                            confirmButton.setText("当前任务");
                            confirmButton.setEnabled(false);
                            confirmButton.setBackgroundResource(R.drawable.xb_bg_query_btn1);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The loading dialog is dismissed here in the error path, while the success path
                // leaves it to HttpTask.
                getDialog().dismiss();
                Toast.makeText(mContext,"数据加载异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 说明：获取人员列表
     */
    private void loadRyxxData() {
        YddcParams params = new YddcParams("/yddc/dcgzgl/ryfw/ryfwcontroller/queryRyfwsForList");

        //请求参数，人员列表获取
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("DCGZ_XH",getIntent().getStringExtra("XH"));
        params.setBodyContent(new JSONObject(paramMap).toString());
        params.setAsJsonContent(true);

        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONArray>() {
            @Override
            public void onSuccessTyped(JSONArray result) {
                if (result != null ){

                    if (result.length()>0){
                        String ryfw = "";

                        // Names "A" and "B" build "A,B,", and the trailing comma is then cut to
                        // give "A,B".
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.optJSONObject(i);
                            String rymc = object.optString("RYMC");
                            ryfw = ryfw + rymc + ",";
                        }
                        if (ryfw.endsWith(",")){
                            ryfw = ryfw.substring(0,ryfw.lastIndexOf(","));
                            ryfwView.setText(ryfw);
                        }
                    }
                    // The detail load starts from here and from onError. A null result starts
                    // neither, so the details stay unloaded.
                    loadData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                loadData();
            }
        });
    }
    /**
     * 说明：设置当前任务
     */
    private void setCurrentTask(){
        // The task number sent here is dcxh from the detail response, so this request needs
        // loadData to have succeeded first.
        YddcParams params = new YddcParams("/yddc/dcgzgl/dqrw/dcgzdqrwcontroller/setDqrw/" + dcxh);

        params.addParams();

        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONArray>() {
            @Override
            public void onSuccessTyped(JSONArray result) {
                if (result != null ){
                    // The button was already disabled in onClick; this only changes its label to
                    // mark the task as current.
                    confirmButton.setEnabled(false);
                    confirmButton.setText("当前任务");
                    confirmButton.setBackgroundResource(R.drawable.xb_bg_query_btn1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(mContext,"设置失败",Toast.LENGTH_SHORT).show();
                // This undoes the disabled state and the background that onClick set before the
                // request was sent.
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.xb_bg_query_btn);

            }
        });
    }
    /**
     * 说明： 设置菜单可用
     */
    private void setMenu(){
        // backMenu must already hold the inflated menu, because item 0 is the add_record entry
        // that was disabled and given a blank title at creation.
        backMenu.getItem(0).setEnabled(true);
        backMenu.getItem(0).setTitle("添加取证");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_record, menu);
        // The item starts disabled and without a title until the detail response shows that the
        // user may add evidence.
        menu.getItem(0).setEnabled(false);
        menu.getItem(0).setTitle("");
        backMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The evidence screen gets the task number and name taken from the detail response.
        if (id == R.id.action_add_record) {
            Intent intent = new Intent(mContext,AddEvidenceActivity.class);
            intent.putExtra("DCGZ_XH",dcxh);
            intent.putExtra("RWMC",rwmc);
            startActivity(intent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.supervise_submit:
              setCurrentTask();
                // The button is disabled at once after the request is sent, which blocks repeat
                // taps; onError enables it again.
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.xb_bg_query_btn1);
                break;
        }
    }
}
