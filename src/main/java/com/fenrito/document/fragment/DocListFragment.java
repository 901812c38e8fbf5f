/*
 * Shows a paged, filterable list of document query results and opens a detail screen for the
 * tapped row. The fragment arguments pick the query type, and initData must run before initView
 * because the view setup branches on that type. Search text, drawer filters and pull gestures all
 * update the searchA–searchE fields or the manager state, then call reSet and queryContent.
 * queryContent builds the request from those fields and the page counter. Its response handler
 * appends rows to dataList, which the adapter shows, and updates the counters behind the count
 * line.
 */
package com.fenrito.document.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.entity.ColumnType;
import com.fenrito.dbdc.library.entity.CommonData;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.view.ScreenView;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;
import com.fenrito.dbdc.library.view.searchview.cCallBack;
import com.fenrito.document.R;
import com.fenrito.document.helper.QueryDocManager;
import com.fenrito.taskmanager.activity.DocDetailActivity;
import com.fenrito.taskmanager.activity.TaskedDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 公共信息界面的所有详细查询的列表数据
 */
public class DocListFragment extends BaseFragment {

    // 界面的基础view
    private View view;

    // 界面传来的查询类型
    private QueryDocManager.QueryType nowType;

    // 界面未选择时间—>传入的textView名字
    private String screenName;

    // 界面滑出的DrawView
    private DrawerLayout drawerLayout;

    // 查询条件筛选的输入区域
    private RelativeLayout menu;

    // 滑出的需要选择的类型，包括时间、状态和栏目
    private ScreenView screenView;

    // 顶部的查询输入框
    private SearchView searchView;

    // 上滑下拉刷新的控件
    private XListView mListView;

    // adapter适配器
    private CommonAdapter<CommonData> adapter;

    // 查询结果显示的标题
    private TextView countTxt;
    private String searchA = "";    // 查询第一个条件，搜索框输入的内容；
    private String searchB = "";    // 查询第二个条件，重置时清空；
    private String searchC = "";    // 查询第三个条件，作为时间的第一个时间；
    private String searchD = "";    // 查询第四个条件，作为时间的第二个时间；
    private String searchE = "";    // 查询第五个条件，作为栏目的类型；

    // 查询栏目
    private LinearLayout columnLayout;
    private EditText searchConditionA, searchConditionB;
    private TextView searchConditionC, searchConditionD;
    private TextView titleConditionB;
    private List<ColumnType> columnTypes;

    // 第一次显示，只有第一次显示填满整个界面
    private boolean first = true;
    /**
     * setCountString fills the two ${...} placeholders. For example, hadAdd 10 and totalSize 23
     * give "查询结果:当前加载10条记录/总共23条".
     */
    static final String template = "查询结果:当前加载${hadAdd}条记录/总共${totalSize}条";
    private int currentPage = 1;    // 当前页数
    private Integer pageSize = 10;  // 每页显示的最大数量
    private int totalSize = 0;      // 数据总数
    private int hadAdd = 0;         // 已加数量
    private QueryDocManager docManager;
    private ArrayList<CommonData> dataList;
    private InvokeParams params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 优化视图加载，因为返回键导致的重绘
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_doc_list, container, false);
            // initData runs first because initView reads nowType and screenName, which initData
            // fills in from the arguments.
            initData();
            initView();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    // 初始化数据
    private void initData() {
        // 界面的基础参数
        screenName = this.getArguments().getString("ScreenName");
        // Enum.valueOf throws if the "NowTyped" argument is missing or does not name a QueryType
        // constant, so the caller must pass an exact constant name.
        nowType = QueryDocManager.QueryType.valueOf(this.getArguments().getString("NowTyped"));
        docManager = new QueryDocManager(nowType, mContext);

        dataList = new ArrayList<>();
    }

    // 初始化界面
    private void initView() {
        countTxt = (TextView) view.findViewById(R.id.xb_query_count_txt);

        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.base_drawer_layout);
        // 禁止通过手势滑出筛选界面
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menu = (RelativeLayout) getActivity().findViewById(R.id.base_menu);

        // 筛选界面
        screenView = (ScreenView) getActivity().findViewById(R.id.base_screen_view);
        // When no "ScreenName" argument is given, the time filter falls back to the default label
        // "时间选择".
        screenView.addTimeScreen(screenName == null ? "时间选择" : screenName);
        // Only non-WDZX types get a state filter. The matching row-level rule is in setAdapter,
        // which hides the state label for WDZX.
        if (nowType != QueryDocManager.QueryType.WDZX) {
            screenView.addStateScreen("状态");
        }
        screenView.setBottom();
        // WDZX类型需要设置栏目
        if (nowType == QueryDocManager.QueryType.WDZX) {
            try {
                List<String> columnName = new ArrayList<String>();
                columnTypes = new ArrayList<>();
                // The column choices come from the ColumnType rows in the local database. If there
                // are none, a toast asks the user to sync, and no column selector is added.
                columnTypes = DbHelper.getDao().findAll(ColumnType.class);
                if (columnTypes == null || columnTypes.size() == 0) {
                    Toast.makeText(mContext, "加载栏目类型失败，请在系统设置中进行数据同步", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < columnTypes.size(); i++) {
                        columnName.add(columnTypes.get(i).getLMMC());
                    }
                    screenView.addLmSelect("栏目", columnTypes);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        searchView = (SearchView) view.findViewById(R.id.query_search);
        // The filter button toggles the side drawer. When it opens, the soft keyboard is hidden so
        // it does not cover the filter panel.
        searchView.setOnClickChoice(new cCallBack() {
            @Override
            public void ChoiceAciton() {
                if (!drawerLayout.isDrawerOpen(menu)) {
                    drawerLayout.openDrawer(menu);
                    BaseFragment.hideInputMethod(mContext, searchView);
                } else {
                    drawerLayout.closeDrawer(menu);
                }
            }
        });

        // 点击查询的回调
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String string) {
                // New search text replaces searchA. The list is then reset to page 1 before
                // querying, so old pages are not mixed with the new results.
                searchA = string;
                reSet();
                queryContent();
            }
        });

        // 根据时间查询的按键，需要拿到时间
        screenView.setTimeI(new ScreenView.TimeI() {
            @Override
            public void getTime(String start, String end) {
                // A null bound leaves the previous value in place, so only the bounds the picker
                // actually reports are changed.
                if (start != null) {
                    searchC = start;
                }
                if (end != null) {
                    searchD = end;
                }
            }
        });

        // 状态搜查
        screenView.setStateI(new ScreenView.StateI() {
            @Override
            public void getState(String state) {
                // Any string other than the three known codes leaves the manager's state
                // unchanged. The list is reset either way, but no query is sent until confirm,
                // refresh or a search.
                if (state.equals("WBJ")) {
                    docManager.setState(QueryDocManager.QueryState.WBJ);
                } else if (state.equals("YBJ")) {
                    docManager.setState(QueryDocManager.QueryState.YBJ);
                } else if (state.equals("ALL")) {
                    docManager.setState(QueryDocManager.QueryState.ALL);
                }
                reSet();
            }
        });

        // 栏目
        screenView.setLMI(new ScreenView.LMI() {
            @Override
            public void getLM(String column) {
                searchE = column;
            }
        });

        // 清除搜索
        screenView.setResetI(new ScreenView.ResetI() {
            @Override
            public void reset(String time) {
                // Reset clears only the drawer conditions. searchA, the search box text, is kept,
                // and no query is sent here.
                searchB = "";
                searchC = "";
                searchD = "";
                searchE = "";
            }
        });

        // 点击确认的时候
        screenView.setConfirmI(new ScreenView.ConfirmI() {
            @Override
            public void confirm() {
                // Confirm closes the drawer if it is open, then restarts paging from page 1 with
                // the current conditions.
                if (drawerLayout.isDrawerOpen(menu)) {
                    drawerLayout.closeDrawers();
                }
                reSet();
                queryContent();
            }
        });

        mListView = (XListView) view.findViewById(R.id.sfw_list);
        // Pull-to-refresh restarts from page 1. Load-more asks for the next page, using whatever
        // currentPage is after earlier requests.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                reSet();
                queryContent();
            }

            @Override
            public void onLoadMore() {
                queryContent();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The query type decides which detail screen opens. The code treats row positions
                // as one ahead of dataList indexes, so it reads item position - 1.
                switch (nowType) {
                    case WDZX:
                    case HYZT:
                    case WXCX: {   // 进DocDetailActivity
                        intent.setClass(mContext, DocDetailActivity.class);
                        intent.putExtra("XH", dataList.get(position - 1).getXH());
                        startActivityForResult(intent, 1);
                        break;
                    }
                    case SWCX:
                    case FWCX:
                    case QBCX:
                    case JBGW: { // 进TaskedDetailsActivity
                        intent.setClass(mContext, TaskedDetailsActivity.class);
                        intent.putExtra("XH", dataList.get(position - 1).getXH());
                        intent.putExtra("LCSLBH", dataList.get(position - 1).getLCSLBH());
                        intent.putExtra("LCLXBH", dataList.get(position - 1).getLCLXBH());
                        intent.putExtra("BZBH", dataList.get(position - 1).getBZBH());
                        intent.putExtra("BZMC", dataList.get(position - 1).getContenta());
                        intent.putExtra("BZDYBH", dataList.get(position - 1).getBZDYBH());
                        intent.putExtra("BZSLR",
                                dataList.get(position - 1).getBZSLR());
                        // 业务名称
                        intent.putExtra("LCMC", dataList.get(position - 1).gettag());
                        startActivityForResult(intent, 1);
                        break;
                    }
                    // YBLB opens the same task screen as the cases above but passes only the four
                    // identifying extras.
                    case YBLB: {
                        intent.setClass(mContext, TaskedDetailsActivity.class);
                        intent.putExtra("XH", dataList.get(position - 1).getXH());
                        intent.putExtra("LCSLBH", dataList.get(position - 1).getLCSLBH());
                        intent.putExtra("LCLXBH", dataList.get(position - 1).getLCLXBH());
                        intent.putExtra("BZBH", dataList.get(position - 1).getBZBH());
                        startActivityForResult(intent, 1);
                    }
                    default:
                        break;
                }
            }
        });

        // The first page is requested as soon as the view is built. setCountString then writes the
        // count line from the counters as they stand at that moment.
        queryContent();
        setCountString();
    }

    // 设置显示的信息
    private void setCountString() {
        // replaceAll takes a regular expression, so $, { and } are escaped. The replacement
        // strings are plain digits, so no group references can occur.
        String result = template.replaceAll("\\$\\{hadAdd\\}", "" + hadAdd);
        result = result.replaceAll("\\$\\{totalSize\\}", "" + totalSize);
        countTxt.setText(result);
    }

    // 设置适配器，初始界面的时候
    private void setAdapter() {
        // Each row shows the tag, title and two content fields. A highlighted item is labelled
        // "未办结" in orange, and any other item "已办结" in blue.
        adapter = new CommonAdapter<CommonData>(mContext, dataList, R.layout.item_list_xbdccd) {
            @Override
            public void convert(ViewHolder holder, CommonData bean) {
                holder.setText(R.id.xbdata_tag, bean.gettag())  // 标签
                        .setText(R.id.xbdata_title, bean.getTitle())    // 标题
                        .setText(R.id.xbdata_contenta, bean.getContenta())  // 内容1
                        .setText(R.id.xbdata_contentb, bean.getContentb());   // 内容2
                if (nowType == QueryDocManager.QueryType.WDZX) {
                    holder.getView(R.id.xbdata_state).setVisibility(View.GONE);
                }
                if (bean.isHighLight()) {  // 是否需要标注高亮
                    holder.setText(R.id.xbdata_state, "未办结");
                    holder.setTextColor(R.id.xbdata_state, getResources().getColor(R.color.orange));
                } else {
                    holder.setText(R.id.xbdata_state, "已办结");
                    holder.setTextColor(R.id.xbdata_state, getResources().getColor(R.color.oa_theme_blue));
                }
            }
        };
        mListView.setAdapter(adapter);
    }

    // 重置分页和列表数据
    public void reSet() {
        // first = true makes the next successful response bind a new adapter and stop the refresh
        // indicator, instead of appending rows.
        first = true;
        hadAdd = 0;
        currentPage = 1;
        totalSize = 0;
        // Load-more is re-enabled here because an earlier end of data or an empty result may have
        // disabled it.
        mListView.setPullLoadEnable(true);
        // A new list is assigned rather than the old one cleared. An adapter is bound to the new
        // list so the rows shown always match dataList.
        dataList = new ArrayList<>();
        setAdapter();
    }

    // 查询结果
    private void queryContent() {
        // WDZX queries also send searchE, the chosen column type. The other types send only the
        // first four conditions.
        if (nowType == QueryDocManager.QueryType.WDZX) {
            docManager.setParamsWDZX(searchA, searchB, searchC, searchD, searchE);
        } else {
            docManager.setParams(searchA, searchB, searchC, searchD);
        }
        params = docManager.getInvokeParams(nowType);
        // Paging is layered on top of the manager's parameters. For example, with currentPage 1
        // the request carries P_PAGESIZE 10 and P_CURRENT 1, and currentPage becomes 2.
        params.add("P_PAGESIZE", pageSize.toString());
        // The counter moves forward when the request is built and steps back if the request
        // fails.
        params.add("P_CURRENT", Integer.valueOf(currentPage++).toString());

        HttpTask httpTask = new HttpTask(mContext, "正在查询，请稍候");
        httpTask.executePost(params, true, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // A null result only shows an error toast and returns, so the lists and counters
                // stay as they were.
                if (result == null) {
                    OAUtils.toast(mContext, "服务出错");
                    return;
                } else {
                    // A total of "0" (compared as a string) clears the list and counters, shows an
                    // empty list, stops both indicators and turns off load-more.
                    if ("0".equals(result.optString("totalCount"))) {
                        Toast.makeText(mContext, "未查到相关信息", Toast.LENGTH_SHORT).show();
                        reSet();
                        setAdapter();
                        setCountString();
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        mListView.setPullLoadEnable(false);
                    } else {
                        JSONArray dataArray = result.optJSONArray("data");
                        // totalSize is taken from the server on every page. hadAdd grows by the
                        // raw length of each page's array.
                        totalSize = result.optInt("totalCount");
                        dataList.addAll(docManager.getDataList(dataArray, nowType));
                        hadAdd += dataArray.length();
                        // After a reset, the first page binds a fresh adapter and ends the refresh
                        // gesture. Later pages only notify the existing adapter and end the
                        // load-more gesture.
                        if (first) {
                            setAdapter();
                            mListView.stopRefresh();
                            first = false;
                        } else {
                            adapter.notifyDataSetChanged();
                            mListView.stopLoadMore();
                        }
                        // With totalSize 23 and pages of 10, 10 and 3, hadAdd reaches 23 on the
                        // third page, and load-more is switched off.
                        if (hadAdd >= totalSize) {  // 已经加载完，则不能继续加载
                            mListView.stopLoadMore();
                            mListView.setPullLoadEnable(false);
                        }
                        setCountString();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Stepping currentPage back means the next load-more or retry requests the same
                // page that failed.
                currentPage--;
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the detail screens, sent with request code 1, are only forwarded to the
        // base class, so the list is not reloaded on return.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
