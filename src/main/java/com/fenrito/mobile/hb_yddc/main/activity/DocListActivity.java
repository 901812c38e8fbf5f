/*
 * Shows a paged, filterable list of documents fetched from the server, and opens a detail screen
 * for a tapped entry. initView wires up the search box, the right-hand filter drawer and the
 * pull-to-refresh list. The search, confirm and refresh handlers each call reSet and then
 * loadData, while load-more calls loadData alone. The filter callbacks only store their values in
 * fields (areaMap, kssj, jssj, wdbq1 to wdbq3, seachval), and loadData reads all of them when it
 * builds the JSON POST body. A response either replaces the list (when first is set) or appends to
 * it, and hadAdd and totalSize drive both the count text and when load-more is switched off.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.impl.IProgressChangeView;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.entity.ScreenBean;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.dbdc.library.view.ScreenView;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;
import com.fenrito.dbdc.library.view.searchview.cCallBack;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.util.YDDCConfig;
import com.fenrito.mobile.hb_yddc.main.util.YDDCFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件列表
 */
@Route(path = "/hb_yddc/DocListActivity")
public class DocListActivity extends BaseActivity {

    private Context mContext = this;

    protected SearchView searchView;
    protected DrawerLayout drawerLayout;
    protected RelativeLayout menu_2;  //右侧边栏
    protected XListView mListView;
    protected CommonAdapter mAdapter;
    protected ScreenView screenView; //右侧筛选布局

    /**
     * True until a response has been applied. While it is true, the next response replaces data
     * instead of appending to it, and reSet sets it back.
     */
    private boolean first = true;
    /**
     * Page number that the next loadData request will send, starting at 1.
     */
    private int currentPage =1;
    private Integer pageSize = 10;
    /**
     * Total reported by the server in the last response, and -1 until the first response arrives.
     */
    private int totalSize = -1;
    /**
     * Running count of rows received since the last reSet, compared with totalSize to decide when
     * every row has been loaded.
     */
    private int hadAdd = 0;
    private TextView countTxt;
    /**
     * setCountString replaces the two ${...} placeholders with the current counters.
     */
    static final String template = "查询结果:当前加载${hadAdd}条记录/总共${totalSize}条";

    /**
     * Rows shown by the adapter. It is null until the first successful response, after which
     * load-more appends to this same list.
     */
    protected ArrayList<Map<String, Object>> data;

    public Map<String, String> areaMap;

    public String seachval= "";//左上方搜索框的搜索值

    //时间
    private String kssj;//开始时间
    private String jssj;//结束时间

    private String screenName;
    private ArrayList<Object> hjysList;
    private ArrayList<Object> ztlxList;
    /**
     * Codes picked in the three multi-select filters, kept separately and merged into wdbqList by
     * loadData.
     */
    private List<String> wdbq1;
    private List<String> wdbq2;
    private List<String> wdbq3;
    private List<String> wdbqList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        initView();
        this.setCustomTitle("档案列表");
        // initView must run first, because loadData uses wdbqList, mListView and mAdapter, which
        // initView creates.
        loadData();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        screenView = (ScreenView) findViewById(R.id.screen_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is locked closed so it cannot be swiped open, and the search view's choice
        // button below is the only way to open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menu_2 = (RelativeLayout) findViewById(R.id.menu);
        searchView = (SearchView) findViewById(R.id.base_search);

        //设置弹出侧滑框
        searchView.setOnClickChoice(new cCallBack() {
            @Override
            public void ChoiceAciton() {
                if (!drawerLayout.isDrawerOpen(menu_2)) {
                    drawerLayout.openDrawer(menu_2);
                    // Hides the soft keyboard from the search box so it does not stay over the
                    // opened drawer.
                    hideInputMethod(mContext, searchView);
                } else {
                    drawerLayout.closeDrawer(menu_2);
                }

            }
        });

        //添加空间、列表、区域、时间选择的选择框//
        //空间选择框
        screenView.addArea();
        screenView.setIAreaSelect(new ScreenView
                .IAreaSelect() {

            @Override
            public void onAreaSelect
                    (Map<String, String> areaSelectMap) {
                // Only stores the selection; it is applied the next time loadData builds a
                // request.
                areaMap = areaSelectMap;
            }
        });

        //时间选择框
        screenView.addTimeScreen("发起时间");
        screenView.setBottom();

        // One query fetches the active codes for all three filters, sorted by FDM and then PXH, so
        // each group keeps its display order when it is split below.
        JSONArray screenArr = DbHelper.getDao().getListValue
                ("SELECT DM,DMMC,FDM FROM YDDC_COMMON WHERE " +
                        "FDM IN ('YSYD_JDLX','YSYD_HJYS','YSYD_ZTLX') AND SFYX='1' ORDER BY FDM,PXH");
        List<ScreenBean> bean1 = new ArrayList<>();
        List<ScreenBean> bean2 = new ArrayList<>();
        List<ScreenBean> bean3 = new ArrayList<>();
        // A null result leaves all three lists empty, so the filters are added with no options.
        if (null != screenArr) {
            for (int i = 0; i < screenArr.length(); i++) {
                JSONObject object = screenArr.optJSONObject(i);
                String bh = object.optString("DM");
                String mc = object.optString("DMMC");
                String screenName = object.optString("FDM");
                if (screenName.equals("YSYD_JDLX")) {
                    ScreenBean bean = new ScreenBean();
                    bean.setBH(bh);
                    bean.setMC(mc);
                    bean1.add(bean);
                } else if (screenName.equals("YSYD_HJYS")) {
                    ScreenBean bean = new ScreenBean();
                    bean.setBH(bh);
                    bean.setMC(mc);
                    bean2.add(bean);
                } else if (screenName.equals("YSYD_ZTLX")) {
                    ScreenBean bean = new ScreenBean();
                    bean.setBH(bh);
                    bean.setMC(mc);
                    bean3.add(bean);
                }
            }
        }

        //列表多选框
        wdbqList = new ArrayList<>();

        screenView.addMultiSelect("阶段类型", bean1, new ScreenView.MultiSelectI() {
            @Override
            public void getValue(List<String> value) {
                wdbq1 = value;

            }
        });
        screenView.addMultiSelect("环境要素", bean2, new ScreenView.MultiSelectI() {
            @Override
            public void getValue(List<String> value) {
                wdbq2 = value;

            }
        });
        screenView.addMultiSelect("专题类型", bean3, new ScreenView.MultiSelectI() {
            @Override
            public void getValue(List<String> value) {
                wdbq3 = value;

            }
        });

        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String input_search) {
                // A new search term restarts from page 1 and replaces the list rather than
                // appending to it.
                seachval = input_search;
                reSet();
                loadData();
            }
        });

        //筛选、时间
        screenView.setTimeI(new ScreenView
                .TimeI() {
            @Override
            public void getTime(String startTime,
                                String endTime) {
                kssj = startTime;
                jssj = endTime;
            }
        });

        screenView.setResetI(new ScreenView.ResetI() {
            @Override
            public void reset(String text) {
                // Clears the stored filter values in place without reloading; the list only
                // changes once the confirm callback runs loadData.
                kssj = null;
                jssj = null;

                if (wdbq1 != null) {
                    wdbq1.clear();
                }

                if (wdbq2 != null) {
                    wdbq2.clear();
                }

                if (wdbq3 != null) {
                    wdbq3.clear();
                }

                if (areaMap != null) {
                    areaMap.clear();
                }
            }
        });

        screenView.setConfirmI(new ScreenView
                .ConfirmI() {
            @Override
            public void confirm() {
                if (drawerLayout.isDrawerOpen(menu_2)) {
                    drawerLayout.closeDrawers();
                }
                // reSet runs before loadData so that the response replaces the current rows
                // instead of being appended to them.
                reSet();
                loadData();
            }
        });

        countTxt = (TextView) findViewById(R.id.xb_query_count_txt);
        mListView = (XListView) findViewById(R.id.base_list);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                reSet();
                loadData();
            }
            @Override
            public void onLoadMore() {
                // Load-more skips reSet, so the next page is appended to data and first stays
                // false.
                loadData();
            }
        });

        setAdapters();
        setItemOnClick();
    }

    //列表绑定事件
    protected void setAdapters() {
        //文件图标、文件名称、时间、上传人
        mAdapter = new CommonAdapter<Map<String, Object>>(this,
                data, R.layout.item_list_doc) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item) {
                // Every row must carry WJMC, SCR, DALX and SCSJ, because each value is read with
                // toString and a missing key throws.
                helper.setText(R.id.doc_list_title, item.get("WJMC").toString())
                        .setText(R.id.doc_list_person, "上传人：    " + item.get("SCR").toString())
                        .setText(R.id.doc_list_type, "档案类型：" + item.get("DALX").toString())
                        .setText(R.id.doc_list_date, "时间：        " + item.get("SCSJ").toString());
                // The icon is chosen from the file name alone.
                helper.setImageResource(R.id.doc_list_img, YDDCFileUtil.getIcon(item.get("WJMC").toString()));
            }
        };

        mListView.setAdapter(mAdapter);
    }
    protected void setItemOnClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position - 1 is used for both the adapter and data, so list row 0 is treated as
                // not a data row: the first document is at position 1 and index 0.
                Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(position-1);
                Intent intent = new Intent();
                // Rows whose WDLX is YSYD_QZJL also pass their QZJLXH; all other rows are opened
                // as plain documents.
                if (map.get("WDLX") != null && "YSYD_QZJL".equals(map.get("WDLX").toString())) {
                    intent.putExtra("DOC_TYPE", "QZJL");
                    intent.putExtra("QZJLXH", data.get(position-1).get("QZJLXH").toString());
                } else {
                    intent.putExtra("DOC_TYPE", "WD");
                }
                // In both cases XH carries the row's YWSJ value.
                intent.putExtra("XH", data.get(position-1).get("YWSJ").toString());
                intent.setClass(DocListActivity.this.mContext, FileDetailActivity.class);
                DocListActivity.this.startActivityForResult(intent, 1);
            }
        });
    }
    /**
     * 资料下载
     */
    private void downLoadFile(final Map<String,Object> data){
        // The local name joins the base path, the current time to the minute and WJMC, so
        // downloads of the same file made in different minutes get different paths.
        String localPath = YDDCConfig.BASE_PATH + DateUtils.formatDate(new Date(), "yyyyMMddHHmm") + data.get("WJMC");
        final String suffix = data.get("WJLX").toString();
        String id = data.get("XH").toString();

        // The file is fetched by its XH id appended to the download URL.
        YddcParams params = new YddcParams ("/platform/file/filemanagecontroller/downloadfilebyid/" + id);

        HttpTask httpTask = new HttpTask(this,"正在");

        httpTask.downloadFile(localPath, params, new DownloadResponseProcessor() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Finishes the progress view, if one is attached, before the error dialog is
                // shown.
                IProgressChangeView view = this.getProgressView();
                if(null != view){
                    view.onFinish();
                }

                MessageDialog messageDialog = new MessageDialog(DocListActivity.this,"文件下载失败");
                messageDialog.show();
            }
            @Override
            public void onDownloadSuccess(File result) {
                // The downloaded file is opened through the intent that FileUtils.openFile builds,
                // and a toast is shown when no intent is returned.
                if(suffix != null){
                    Intent intent = FileUtils.openFile(localPath);
                    if(intent == null){
                        Toast.makeText(mContext, "文档启动有误", Toast.LENGTH_LONG).show();
                    }else{
                        mContext.startActivity(intent);
                    }
                }
            }
            @Override
            public void onDownloadFailure(Throwable ex) {
                MessageDialog messageDialog = new MessageDialog(DocListActivity.this,"文件下载失败");
                messageDialog.show();
            }
        });
    }
    protected void loadData() {

        YddcParams params = new YddcParams
                ("/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/queryYsydWdglManages");
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", pageSize);
        // Captured as final so that the error callback can tell which page this request asked for.
        final int pageNum = currentPage;
        param.put("pageNum", pageNum);
        // The page counter advances when the request is built and is put back if it fails. The first
        // load sends pageNum 1 and each load-more sends the next number, until reSet puts it back
        // to 1.
        currentPage++;
        param.put("startDate", kssj);
        param.put("endDate", jssj);

        param.put("WJMC", seachval);

        //各个选择框selectionValue
        wdbqList.clear();
        if (wdbq1 != null) {
            wdbqList.addAll(wdbq1);
        }

        if (wdbq2 != null) {
            wdbqList.addAll(wdbq2);
        }
        if (wdbq3 != null) {
            wdbqList.addAll(wdbq3);
        }

        param.put("WDBQ", wdbqList);

        //空间selectionkey
        if (areaMap != null) {

            if (areaMap.get("SZQY_1S") !=
                    null) {
                param.put("SZQY_1S", areaMap.get
                        ("SZQY_1S"));
            }

            if (areaMap.get("SZQY_2S") !=
                    null) {
                param.put("SZQY_2S", areaMap.get
                        ("SZQY_2S"));
            }

            if (areaMap.get("SZQY_3X") !=
                    null) {
                param.put("SZQY_3X", areaMap.get
                        ("SZQY_3X"));
            }
        }

        params.setAsJsonContent(true);
        params.setBodyContent(new JSONObject(param).toString());
        HttpTask task = new HttpTask(this, "正在加载数据");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {

                if (result != null && mAdapter != null) {
                    JSONArray ja = result.optJSONArray("list");
                    // A missing list is treated as empty, so the counters and the count text still
                    // update.
                    if (ja == null) {
                        ja = new JSONArray();
                    }
                    hadAdd += ja.length();
                    totalSize = result.optInt("total");
                    if (first) {
                        // First load after reSet: the parsed rows replace data and the refresh
                        // header is closed.
                        data = (ArrayList)JsonUtils.parseJsonArrToMapList(ja);
                        mListView.stopRefresh();
                        first  = false;
                        mAdapter.setDatas(data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Appends only when rows came back, and closes the load-more footer in
                        // either case.
                        if (ja != null && ja.length() > 0) {
                            data.addAll((ArrayList)JsonUtils.parseJsonArrToMapList(ja));
                            mAdapter.setDatas(data);
                            mAdapter.notifyDataSetChanged();
                        }
                        mListView.stopLoadMore();
                    }
                    // Example: with a total of 23 and a page size of 10, hadAdd goes 10, 20, then
                    // 23, and load-more is turned off after the third page. An empty result with a
                    // total of 0 also matches and turns it off at once.
                    if (hadAdd == totalSize) {//全部加载完成
                        mListView.stopLoadMore();//停止加载更多
                        mListView.setPullLoadEnable(false);
                    }
                    setCountString();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The loading dialog, the refresh header and the load-more footer are dismissed so
                // the list does not stay stuck in its loading state.
                getDialog().dismiss();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The counter is only put back if nothing changed it after this request. With
                // pageNum 3 it is 4 and goes back to 3, but after a reSet it is 1 and stays there.
                if (currentPage == pageNum + 1) {
                    currentPage = pageNum;
                }
                Toast.makeText(mContext, "数据加载异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prepares the next loadData to fetch page 1 and replace the list, and turns load-more back on
     * after it was disabled when the last page arrived.
     */
    public void reSet() {
        first = true;
        hadAdd = 0;
        currentPage = 1;
        mListView.setPullLoadEnable(true);
    }

    private void setCountString() {
        // The $, { and } characters are escaped because replaceAll takes a regex. With hadAdd 20
        // and totalSize 23, the text shows 20 loaded out of 23.
        String result = template.replaceAll("\\$\\{hadAdd\\}", hadAdd + "");
        result = result.replaceAll("\\$\\{totalSize\\}", totalSize + "");
        countTxt.setText(result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 返回键关闭抽屉

        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout
                .isDrawerOpen(menu_2)) {
            drawerLayout.closeDrawer(menu_2);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this
        // adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
