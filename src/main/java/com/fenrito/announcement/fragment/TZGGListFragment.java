package com.fenrito.announcement.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.announcement.R;
import com.fenrito.announcement.activity.DocDetailActivity;
import com.fenrito.announcement.entity.WDZX;
import com.fenrito.announcement.event.AnnouncementRefreshEvent;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：通知公告列表页面
 */
public class TZGGListFragment extends BaseFragment {

    /**
     * The type constants select the server filter in loadData: YD sends SFYD=1, WD sends SFYD=0,
     * and MY sends FBR with the logged-in user's id.
     */
    public static final int YD = 1;
    public static final int WD = 2;
    public static final int MY = 3;
    private static final int WD_INFO = 0x110;

    /**
     * Overwritten with WD the first time the view is built, so a value set through setNowType
     * before then does not survive.
     */
    private int nowType = -1;

    private boolean first = true;

    private int currentPage = 1;
    private Integer pageSize = 10;

    /**
     * Set to 0 before each request, so the counter shows a total of 0 until the response arrives.
     */
    private int totalSize = -1;
    private int hadAdd = 0;

    private View view;
    private XListView mListView;

    SearchView taskSearchEd;

    private TextView mTotalView;
    static final String template = "查询结果:当前加载${hadAdd}条记录/总共${totalSize}条";

    private CommonAdapter<WDZX> adapter;
    private ArrayList<WDZX> dataList;

    public String seachval;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus的订阅
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused. Later calls skip initialisation and loading, and
        // only detach the view from its previous parent so it can be added again.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.announcement_fragment_task_list, container, false);
            nowType=2;
            initView();
            loadData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code and result code. Reloading the unread list and posting the
        // refresh event lets the read list pick up an item opened in the detail page.
        if (nowType == WD) {
            reSet();
            loadData();
            EventBus.getDefault().post(new AnnouncementRefreshEvent());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        taskSearchEd = (SearchView) view.findViewById(R.id.txt_task_edit);
        //搜索方法。
        taskSearchEd.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String string) {
                seachval = string;
                reSet();
                loadData();
            }
        });

        mListView = (XListView) view.findViewById(R.id.task_list);
        mTotalView = (TextView) view.findViewById(R.id.total_count);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        //列表项的点击方法。
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, DocDetailActivity.class);
                // List positions are one ahead of dataList indices, so position n maps to dataList
                // entry n - 1.
                intent.putExtra("XH", dataList.get(position - 1).getXH());
                startActivityForResult(intent, WD_INFO);
            }
        });
        //加载刷新和下拉事件。
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh also drops any search text, so it always reloads the unfiltered
                // list from page 1.
                seachval = "";
                reSet();
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    public void resetTitle() {
        seachval = "";
    }

    public void setNowType(int nowType) {
        this.nowType = nowType;
    }

    /**
     * Callers must call reSet first to start again from page 1. Otherwise this fetches the next
     * page and appends it.
     */
    public void loadData() {
        //url和要传递的参数
        InvokeParams params = new InvokeParams(ClientServiceType.XXGL_TZGG_LIST);
        //地址参数
        if (!TextUtils.isEmpty(seachval)) {
            params.addBodyParameter("BT", seachval); //搜索文字
        }
        params.add("P_PAGESIZE", pageSize.toString());
        // Post-increment sends the current page and then advances it. The first call sends 1 and
        // the next load-more sends 2. The page steps back if the request fails.
        params.add("P_CURRENT", Integer.valueOf(currentPage++).toString());
        params.add("LMXH", "1E34A2BE-9611-4628-B96A-9E808FD2FF77");


        if (nowType == YD) {
            //已读
            params.add("SFYD", "1");

        } else if (nowType == WD) {
            params.add("SFYD", "0");
        } else if (nowType == MY) {
            params.add("FBR", LoginManager.getLastLoginedUser().getLoginId());
        }



        HttpTask task = new HttpTask(mContext, "正在加载数据");
        totalSize = 0;
        setCountString();
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result != null) {
                    JSONArray array = result.optJSONArray("data");
                    hadAdd += array.length();
                    totalSize = result.optInt("totalCount");

                    Gson gson = new Gson();
                    Type fstype = new TypeToken<ArrayList<WDZX>>() {}.getType();

                    // After reSet, the response replaces the list and a new adapter is built.
                    // Later pages are appended to the same list.
                    if (first) {
                        dataList = new ArrayList<>();
                        dataList = gson.fromJson(array.toString(), fstype);
                        setAdapter();
                        mListView.stopRefresh();
                        first = false;
                    } else {
                        if (array != null && array.length() > 0) {
                            ArrayList<WDZX> addlist = gson.fromJson(array.toString(), fstype);
                            dataList.addAll(addlist);
                            adapter.notifyDataSetChanged();
                        }
                        mListView.stopLoadMore();
                    }
                    // Load-more is disabled only when the loaded count equals the total. With a
                    // totalCount of 25 and a page size of 10, pages 1, 2 and 3 bring hadAdd to 10,
                    // 20 and 25, and the last one stops further paging.
                    if (hadAdd == totalSize) {
                        mListView.stopLoadMore();
                        mListView.setPullLoadEnable(false);
                    }
                    setCountString();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                currentPage--;
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }


        });

    }

    private void setCountString() {
        // The dollar sign and braces are escaped because replaceAll takes a regex pattern.
        String result = template.replaceAll("\\$\\{hadAdd\\}", "" + hadAdd);
        result = result.replaceAll("\\$\\{totalSize\\}", "" + totalSize);
        mTotalView.setText(result);
    }

    private void setAdapter() {
        adapter = new CommonAdapter<WDZX>(activity, dataList, R.layout.announcement_item_list_xbdccd) {
            @Override
            public void convert(ViewHolder holder, final WDZX bean) {
                holder.setText(R.id.xbdata_title, bean.getBT())
                        .setText(R.id.xbdata_contenta, bean.getZZSZBM())
                        .setText(R.id.xbdata_contentb, bean.getZZ())
                        .setText(R.id.content_time, bean.getCJSJ());
                // Both branches set visibility because item views are recycled. Only the MY list
                // shows the delete button.
                if (nowType==3) {
                    holder.setVisible(R.id.delete_item, true);
                }else
                {
                    holder.setVisible(R.id.delete_item, false);
                }
                holder.setOnClickListener(R.id.delete_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteItem(bean.getXH());
                    }}
                        );
            }
        };
        mListView.setAdapter(adapter);
    }

    private void deleteItem(final String xh)
    {
        MessageDialog dialog = new MessageDialog(getActivity(), "是否删除？");
        dialog.setPositiveButton("确定",new BaseDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                deleteItemQuest(xh);
            }
        } ).setNegativeButton("取消",null);
        dialog.show();

    }

    private void deleteItemQuest(String xh)

    {
        InvokeParams params = new InvokeParams(ClientServiceType.XXGL_WDINFO_DEL);
        params.addQueryStringParameter("XH", xh);
        HttpTask task = new HttpTask(getActivity(), "正在删除");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if(result.optBoolean("result"))
                {
                    // After a successful delete the list is reloaded from page 1, not edited in
                    // place.
                    reSet();
                    loadData();

                }
                else
                {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * This also re-enables pull-load, which is turned off once every record has been loaded.
     */
    public void reSet() {
        first = true;
        hadAdd = 0;
        currentPage = 1;
        mListView.setPullLoadEnable(true);
    }

    /**
     * 收到刷新事件，已读列表时刷新页面
     * @param refreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(AnnouncementRefreshEvent refreshEvent){
        // Only the read list reacts. The unread list is the one that posts this event.
        if(nowType == YD){
            reSet ();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus does not keep a reference to the
        // destroyed fragment.
        super.onDestroy();
        //解除eventbus的注册
        EventBus.getDefault().unregister(this);
    }

}
