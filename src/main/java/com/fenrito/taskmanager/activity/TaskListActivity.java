/*
 * Shows a to-do task list fetched from the server, filtered by a search keyword, a time range
 * picked in a side drawer, and the action type from the launching intent. onCreate sets the title
 * from that action, builds the screen view, wires listeners in initView, then calls loadData.
 * Searches, drawer confirms and returns from a detail screen call loadData again, and each
 * response replaces the list data and adapter as a whole. Tapping a row opens a detail activity
 * with that row's fields as extras, while kssj, jssj and seachval keep the filters between loads.
 */
package com.fenrito.taskmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.ScreenView;
import com.fenrito.dbdc.library.view.SearchEditView;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;
import com.fenrito.dbdc.library.view.searchview.cCallBack;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.adapter.TaskListAdapter;
import com.fenrito.taskmanager.fragment.TaskListFragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@Description:待办任务列表 activity
 */
@Route(path = "/taskmanager/TaskListActivity")
public class TaskListActivity extends BaseActivity {
    TaskListFragment fragment1;
    /**
     * Passed to every new TaskListAdapter as its mode argument.
     */
    public static final int DAIBAN = 1;
    private Context mContext = this;
    private XListView mListView;
    private ArrayList<Map<String, Object>> data;
    private TaskListAdapter adapter;
    private ScreenView screenView;
    private DrawerLayout drawerLayout;
    private boolean first = true;// 是否是第一次进入
    /**
     * Set from the response's totalCount on each successful load, and -1 until the first one.
     */
    private int totalSize = -1;// 总的条数
    /**
     * setCountString swaps ${totalSize} for the last total, so a totalCount of 12 shows
     * "查询结果:当前共12条".
     */
    static final String template = "查询结果:当前共${totalSize}条";
    private TextView countTxt;
    private int hadAdd = 0;// 已加载数量
    private String kssj;// 开始时间
    private String jssj;// 结束时间
    private String screenName;


    private String type;

    private View view;
    private RelativeLayout menu_2;


    SearchEditView taskSearchEd;
    private SearchView searchView;
    public String seachval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_fragment);
        // The action extra picks both the title and the SFZB request parameter, and any value
        // other than the four below leaves the title unset.
        type = getIntent().getStringExtra("action");
        if (type.equals("SINGLE_MASTER")) {
            this.setCustomTitle("待办任务");
        } else if (type.equals("YZ")) {
            this.setCustomTitle("待办用章");
        } else if (type.equals("READER")) {
            this.setCustomTitle("待阅任务");
        }else if (type.equals("QT")){
            this.setCustomTitle("待办任务");
        }

        // The screen view must be found before initView runs, because initView registers its time,
        // reset and confirm callbacks on it.
        screenView = (ScreenView) findViewById(R.id.screen_view);
        screenView.addTimeScreen(screenName == null ? "时间选择" : screenName);
        screenView.setBottom();


        initView();
        loadData();

    }


    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        //设置禁止手势打开侧滑菜单
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menu_2 = (RelativeLayout) findViewById(R.id.menu);


        searchView = (SearchView) findViewById(R.id.task_search);
        searchView.setOnClickChoice(new cCallBack() {
            @Override
            public void ChoiceAciton() {
                // The choice button toggles the drawer, and the keyboard is hidden only when the
                // drawer opens.
                if (!drawerLayout.isDrawerOpen(menu_2)) {
                    drawerLayout.openDrawer(menu_2);
                    hideInputMethod(mContext, searchView);
                } else {
                    drawerLayout.closeDrawer(menu_2);

                }
            }
        });
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String string) {
                // The keyword is kept in a field so later loads, such as a drawer confirm, still
                // send it.
                seachval = string;
                loadData();
            }
        });
        screenView.setTimeI(new ScreenView.TimeI() {
            @Override
            public void getTime(String startTime, String endTime) {

                // Picking a time only stores the range, and nothing reloads until confirm is
                // pressed.
                kssj = startTime;
                jssj = endTime;
            }
        });
        screenView.setResetI(new ScreenView.ResetI() {
            @Override
            public void reset(String text) {

                // Reset sends empty strings rather than null on the next load.
                kssj = "";
                jssj = "";

            }
        });
        screenView.setConfirmI(new ScreenView.ConfirmI() {
            @Override
            public void confirm() {
                // The drawer is closed before reloading so the refreshed list is visible.
                if (drawerLayout.isDrawerOpen(menu_2)) {
                    drawerLayout.closeDrawers();
                }
                loadData();

            }
        });
        countTxt = (TextView) findViewById(R.id.xb_query_count_txt);
        mListView = (XListView) findViewById(R.id.task_list);
        // Paging and pull-to-refresh are off, so each load replaces the whole list.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                //去处理
                Intent intent = new Intent(TaskListActivity.this, TaskDetailsNewActivity.class);
                // Row positions run one ahead of data indexes, so position 1 reads data[0]. Rows
                // whose LCLXBH is "1100002" open SourceTaskDetailsActivity instead of
                // TaskDetailsNewActivity.
                if ("1100002".equals(data.get(arg2 - 1).get("LCLXBH"))) {
                    intent = new Intent(TaskListActivity.this, SourceTaskDetailsActivity.class);
                }
                intent.putExtra("LCLXBH", (String) data.get(arg2 - 1).get("LCLXBH"));
                // The row's YWBH value is passed under the extra key XH.
                intent.putExtra("XH", (String) data.get(arg2 - 1).get("YWBH"));
                intent.putExtra("LCSLBH", (String) data.get(arg2 - 1).get("LCSLBH"));
                intent.putExtra("BZBH", (String) data.get(arg2 - 1).get("BZBH"));
                intent.putExtra("BZMC", (String) data.get(arg2 - 1).get("BZMC"));
                intent.putExtra("BZDYBH", (String) data.get(arg2 - 1).get("BZDYBH"));
                intent.putExtra("BZSLR", (String) data.get(arg2 - 1).get("BZSLR"));
                intent.putExtra("LCMC", (String) data.get(arg2 - 1).get("LCMC"));
                intent.putExtra("BT", (String) data.get(arg2 - 1).get("BT"));
                // Started for a result so that onActivityResult can refresh the list when the
                // detail screen returns.
                startActivityForResult(intent, 0);
            }
        });

    }




    public void loadData() {
        InvokeParams params = new InvokeParams(
                ClientServiceType.QUERY_TODO_TASK_LIST);
        // dwmc carries the search keyword, which is still null before any search.
        params.addBodyParameter("dwmc", seachval);
        params.addBodyParameter("KSSJ", kssj);
        params.addBodyParameter("JSSJ", jssj);
        params.addBodyParameter("SFZB", type);
        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject response) {
                // A null response leaves the current list and count unchanged.
                if (response != null) {
                    JSONArray dataArray = response.optJSONArray("data");
                    // A missing data array becomes empty, so the list shows zero rows rather than
                    // keeping old ones.
                    if (dataArray == null) {
                        dataArray = new JSONArray();
                    }
                    // optInt yields 0 when totalCount is absent.
                    totalSize = response.optInt("totalCount");
                    data = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(dataArray);
                    adapter = new TaskListAdapter(TaskListActivity.this, data, DAIBAN);
                    mListView.setAdapter(adapter);
                    setCountString();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the loading dialog is closed before the toast, and the previous list
                // stays on screen.
                getDialog().dismiss();
                Toast.makeText(TaskListActivity.this, "数据加载异常",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setCountString() {
        String countStr = template.replaceAll("\\$\\{hadAdd\\}", hadAdd + "");
        countStr = countStr.replaceAll("\\$\\{totalSize\\}", totalSize + "");
        countTxt.setText(countStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code except 10000000 empties the shown list at once and then fetches it
        // again.
        if (resultCode != 10000000) {
            this.data.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_task_done) {
            // The done-list screen gets the same action type, and this screen finishes so the two
            // do not stack.
            Intent intent = new Intent(mContext, TaskedListActivity.class);
            intent.putExtra("action", type);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back with the drawer open only closes the drawer and returns false. Otherwise the base
        // class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(menu_2)) {
            drawerLayout.closeDrawer(menu_2);
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


}
