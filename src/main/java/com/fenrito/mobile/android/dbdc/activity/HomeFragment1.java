/*
 * Builds a home screen with a scrolling notice marquee, an auto-advancing image pager of news
 * items, a grid of all menus with pending-task badges, and an editable grid of common menus.
 * onCreateView inflates and caches the layout once. It then runs initView, which wires the views
 * and requests the notices, and initData, which builds both grids and requests badge counts
 * through loadIndex. Last it runs loadCommon, which fetches the user's common menus and rebuilds
 * the grids on its first answer. Taps open screens through ARouter or for a result, and
 * onActivityResult reloads badges or re-reads the common menu.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.database.SyncDatabase;
import com.fenrito.dbdc.library.entity.CommonData;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.FixedSpeedScroller;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.dbdc.library.utils.RouteUtils;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.dbdc.library.view.NoScrollViewPager;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.interfaces.IEditMenu;
import com.fenrito.mobile.android.dbdc.view.marqueeview.MarqueeView;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter.SecondEntityAdapter;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter.SectionedSpanSizeLookup;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.utils.JsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 类名称：HomeFragment1
 * 类描述：主页
 */
public class HomeFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * Key under which the full menu entity may be held in MENU_CACHE; initData reads it before
     * falling back to parsing the asset.
     */
    private final static String KEY_MAIN_MENU = "MAIN_MENU";
    /**
     * Request code for the pending-task screen; when that screen returns, onActivityResult calls
     * loadIndex so badge counts are fetched again.
     */
    private final static int NAV_DAIBAN = 1000;
    /**
     * Request code for the menu editor opened from the common grid; it is paired with
     * EDIT_COMMON_RESULT as the result code that triggers refreshCommon.
     */
    private final static int EDIT_COMMON = 2000;
    private final static int EDIT_COMMON_RESULT = 2001;
    /**
     * Inflated root, kept across onCreateView calls so the fragment reuses its views and does not
     * repeat initialisation or network requests.
     */
    private View view;
    private NoticePagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private RecyclerView commonUsed;
    private NoScrollViewPager mViewPager;
    private LinearLayout pagerContainer;
    private TextView noticeMore;
    private HotelEntity entity1;// 全部应用
    private HotelEntity entity2;// 常用应用
    /**
     * Menu entities keyed by name; only KEY_MAIN_MENU is looked up, and a missing or null entry
     * makes initData parse the bundled menu instead.
     */
    private HashMap<String, HotelEntity> MENU_CACHE = new HashMap<>();

    private boolean isAssetsManager = true;

    private MarqueeView adView;
    private ImageView pagerImage;
    private View homeTitle;


    // 待办，更多应用相关
    protected JSONArray tipsData;
    protected SecondEntityAdapter mAdapter1;
    protected SecondEntityAdapter mAdapter2;
    /**
     * Drives pager auto-advance: each message moves one page forward and posts the next message
     * 5000 ms later, so once loadViewPager sends the first one the loop keeps itself going.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentPosition = mViewPager.getCurrentItem();
            // Because the adapter count is Integer.MAX_VALUE, wrapping back to page 0 only happens
            // at that last index; in practice the position just keeps increasing.
            if (currentPosition == mViewPager.getAdapter().getCount() - 1) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(currentPosition + 1);
            }
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    };
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a data sync with mode 1 before any views exist.
        SyncDatabase.getSyncDatabase().syncData(mContext, 1);
        Fragment fragment = (Fragment) ARouter.getInstance().build("/maillist/ContactsFragment")
                .navigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and all requests are created only on the first call; later calls return the
        // cached view unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home1, container, false);
            // initView must run before initData, because initData attaches adapters to the
            // RecyclerViews that initView looks up.
            initView();
            // Builds both grids right away with no server menu, so the screen shows the default
            // menus before loadCommon answers.
            initData(null);
            loadCommon();
        }
        Configuration config = getResources().getConfiguration();
        int smallestScreenWidth = config.smallestScreenWidthDp;
        OALog.d("SW", smallestScreenWidth + "");
        return view;
    }

    /**
     * 函数功能:找到组件
     *
     */
    private void initView() {
        adView = (MarqueeView) view.findViewById(R.id.home_notice_content);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.pager_notice);
        pagerContainer = (LinearLayout) view.findViewById(R.id.pager_pointgroup);
        noticeMore = (TextView) view.findViewById(R.id.home_more);
        noticeMore.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler);
        commonUsed = (RecyclerView) view.findViewById(R.id.common_recycler);
        pagerImage = (ImageView) view.findViewById(R.id.pager_image);
        initHead();
        pagerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Requests news items of type "DTXX". A null data array shows a failure toast, and an empty
     * array leaves the pager empty without an error.
     */
    private void initViewPager() {
        InvokeParams params = new InvokeParams(
                ClientServiceType.XXGL_WDLIST_MH_QUERY);
        params.addQueryStringParameter("TYPE", "DTXX");
        final HttpTask task = new HttpTask(mContext, "");
        task.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                JSONArray data = result.optJSONArray("data");
                if (data == null) {
                    Toast.makeText(mContext, "动态信息加载失败", Toast.LENGTH_SHORT)
                            .show();
                } else if (data.length() > 0) {
                    loadViewPager(data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "动态信息加载失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void loadViewPager(JSONArray data) {
        // The adapter is built here, after initView has set mViewPager, because its constructor
        // uses mViewPager to swap in the slower scroller.
        pagerAdapter = new NoticePagerAdapter(mContext, getData(data));
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScroll(false);
        // Adds one indicator dot per item, 6dp square, with a 6dp left gap from the second dot on.
        // Only the first dot starts selected, to match page 0.
        for (int i = 0; i < getData(data).size(); i++) {
            ImageView pointImage = new ImageView(mContext);
            pointImage.setImageResource(R.drawable.shape_point_selector);
            int PointSize = getResources().getDimensionPixelSize(R.dimen.space_6dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PointSize, PointSize);
            if (i > 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_6dp);
                pointImage.setSelected(false);
            } else {
                pointImage.setSelected(true);
            }
            pointImage.setLayoutParams(params);
            pagerContainer.addView(pointImage);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the currently highlighted dot; it starts at 0, which matches the dot
            // selected when the dots were created.
            int lastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the endless page position to a dot. For example, with 3 items, page 4 gives
                // 4 % 3 = 1, so dot 1 is lit and the previous dot is cleared.
                int dataIndex = position % getData(data).size();
                pagerContainer.getChildAt(dataIndex).setSelected(true);
                pagerContainer.getChildAt(lastPosition).setSelected(false);
                lastPosition = dataIndex;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the Handler auto-advance loop, 5000 ms after the pager is filled.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * 初始化头部数据
     */
    private void initHead() {
        // Collects the "BT" title of each "TZGG" notice for the marquee; an empty or missing list
        // shows a placeholder text instead.
        final List<String> notices = new ArrayList<String>();
        InvokeParams params = new InvokeParams(
                ClientServiceType.XXGL_WDLIST_MH_QUERY);
        params.addQueryStringParameter("TYPE", "TZGG");
        final HttpTask task = new HttpTask(mContext, "");
        task.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                final List<String> xhList = new ArrayList<String>();
                JSONArray data = result.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        notices.add(data.optJSONObject(i).optString("BT"));
                        xhList.add(data.optJSONObject(i).optString("XH"));
                    }

                    adView.startWithList(notices);
                } else {
                    adView.startWithText("暂无公告内容");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                notices.add("加载公告栏失败");
                adView.startWithText("加载公告栏失败");
            }
        });
    }

    /**
     * 初始化数据
     *
     */
    private void initData(final JSONObject jsonObject) {
        // The grid uses 4 columns, or 5 on a tablet. The same count is given to both adapters and
        // both layout managers so the span lookup agrees with the grid width.
        int column = 4;
        if (DimensionUtils.isTablet(getActivity())) {
            column = 5;
        }
        mAdapter1 = new SecondEntityAdapter(mContext, column);
        mAdapter2 = new SecondEntityAdapter(mContext, column);
        // Vertical scrolling is turned off in both grids so they expand fully inside the page's
        // own scroll container.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, column, GridLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, column, GridLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // SectionedSpanSizeLookup uses the adapter to decide how many columns each cell spans.
        gridLayoutManager1.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter1, gridLayoutManager1));
        recyclerView.setLayoutManager(gridLayoutManager1);
        recyclerView.setAdapter(mAdapter1);

        gridLayoutManager2.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter2, gridLayoutManager2));
        commonUsed.setLayoutManager(gridLayoutManager2);
        commonUsed.setAdapter(mAdapter2);
        final String json;
        if (GlobalConstant.IS_LOAD_YDZF) {
            json = "dboa";
        } else {
            json = "dboa";
        }
        // A cached main menu is used when one exists; otherwise the menu is parsed from the
        // bundled JSON named by json.
        if (MENU_CACHE.containsKey(KEY_MAIN_MENU) && MENU_CACHE.get(KEY_MAIN_MENU) != null) {
            entity1 = MENU_CACHE.get(KEY_MAIN_MENU);
        } else {
            entity1 = JsonUtils.analysisJsonFile(mContext, json);
        }
        mAdapter1.setData(entity1.allTagsList);
        mAdapter1.setOnItemClickListener(new SecondEntityAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, HotelEntity.TagsEntity.TagInfo entity) {
                // Items without a start name do nothing when tapped. Tag 1101 is opened for a
                // result so its return can refresh the badge counts; other items go through
                // ARouter with their tag type as "action".
                if (entity.getStartName() != null) {
                    if ("1101".equals(entity.getTagId())) {
                        Class clz = RouteUtils.getDestinationClass(RouterList.getURL(entity.getStartName()));
                        Intent intent = new Intent(getActivity(), clz);
                        intent.putExtra("action", entity.getTagType());
                        startActivityForResult(intent, NAV_DAIBAN);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", entity.getTagType());
                        ARouter.getInstance()
                                .build(RouterList.getURL(entity.getStartName()))
                                .with(bundle)
                                .navigation();
                    }
                }
            }
        });

        // Only a server answer fills the common grid here; with null the second adapter gets no
        // data but still gets its click and edit handlers.
        if (jsonObject != null) {
            entity2 = JsonUtils.analysisJsonFile(mContext, "common", jsonObject.optString("MENU1"));
            mAdapter2.setData(entity2.allTagsList);
        }
        mAdapter2.setOnItemClickListener(new SecondEntityAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, HotelEntity.TagsEntity.TagInfo entity) {
                // Same routing as the full grid, except that ARouter targets also receive the tag
                // type as "nowTyped".
                if ("1101".equals(entity.getTagId())) {
                    Class clz = RouteUtils.getDestinationClass(RouterList.getURL(entity.getStartName()));
                    Intent intent = new Intent(getActivity(), clz);
                    intent.putExtra("action", entity.getTagType());
                    startActivityForResult(intent, NAV_DAIBAN);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", entity.getTagType());
                    ARouter.getInstance()
                            .build(RouterList.getURL(entity.getStartName()))
                            .withString("nowTyped", entity.getTagType())
                            .with(bundle)
                            .navigation();
                }

            }
        });

        // 设置常用模块可编辑
        mAdapter2.setEditable(true);
        // The edit entry opens the more-menu screen for a result, and an EDIT_COMMON_RESULT reply
        // re-reads the common menu from the database.
        mAdapter2.setEditMenu(new IEditMenu() {

            @Override
            public void startActivity() {
                Class moreClz = RouteUtils.getDestinationClass(RouterList.MORE_MENU);
                Intent intent = new Intent(getActivity(), moreClz);
                startActivityForResult(intent, EDIT_COMMON);
            }
        });
        // Each initData call also requests badge counts for the freshly built full-menu entity.
        loadIndex();

    }

    /**
     * 加载常用模块
     */
    private void loadCommon() {
        // Requests the user's menus for Android, passing the last logged-in user's id and "bmbh"
        // value.
        InvokeParams params = new InvokeParams(ClientServiceType.MOBILE_MENU);
        params.addQueryStringParameter("method", "queryMenu");
        params.addQueryStringParameter("yhid", LoginManager
                .getLastLoginedUser().getLoginId());
        params.addQueryStringParameter("bmbh", LoginManager
                .getLastLoginedUser().getBmbh());
        params.addQueryStringParameter("type", "android");
        HttpTask httpTask = new HttpTask(mContext, "正在加载");
        httpTask.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                // The first answer rebuilds both grids with the server menu through initData.
                // Later answers only re-parse "MENU1" into the common grid.
                if (isFirstLoad) {
                    initData(result);
                    isFirstLoad = false;
                } else {
                    entity2 = JsonUtils.analysisJsonFile(mContext, "common",
                            result.optString("MENU1"));
                    mAdapter2.setData(entity2.allTagsList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the grids are rebuilt with defaults, and isFirstLoad stays true.
                initData(null);
            }

        });
    }

    /**
     * 刷新常用模块
     */
    private void refreshCommon() {
        // Reads the user's saved "MENU1" from the local table. With no row, the common grid falls
        // back to the bundled "common" menu.
        String loginId = LoginManager.getLastLoginedUser().getLoginId();
        // 转义单引号，避免拼接的 SQL 被改写
        String safeLoginId = loginId == null ? null : loginId.replace("'", "''");
        JSONObject result = DbHelper.getDao().getSingleValue("SELECT MENU1 FROM "
                + " T_ADMIN_MENU_DATA WHERE YHID = '"
                + safeLoginId + "'");
        if (result == null) {
            entity2 = JsonUtils.analysisJsonFile(mContext, "common");
        } else {
            entity2 = JsonUtils.analysisJsonFile(mContext, "common",
                    result.optString("MENU1"));
        }

        mAdapter2.setData(entity2.allTagsList);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the "more" link is handled; it opens the announcement list.
        switch (v.getId()) {
            case R.id.home_more:
                ARouter.getInstance()
                        .build(RouterList.getURL("ANNOUNCEMENT_MAIN"))
                        .navigation();
                break;

            default:
                break;
        }
    }

    /**
     * Turns each news object into CommonData, mapping "BT" to title, "XH" to tag and "WDMS" to the
     * image path read as contenta.
     */
    private List<CommonData> getData(JSONArray data) {
        List<CommonData> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            CommonData commonData = new CommonData();
            JSONObject json = data.optJSONObject(i);
            commonData.setTitle(json.optString("BT"));
            commonData.settag(json.optString("XH"));
            commonData.setContenta(json.optString("WDMS"));
            list.add(commonData);
        }
        return list;
    }

    /**
     * Pager adapter that repeats a fixed list of news items without end. Each page shows the title
     * and image of the item at position modulo the list size.
     */
    class NoticePagerAdapter extends PagerAdapter {
        private Context context;
        private List<CommonData> dataList;
        /**
         * Number of items, used to fold the endless position back into the list.
         */
        private int num;
        private boolean isScroll = false;

        public NoticePagerAdapter(Context context, List<CommonData> list) {
            this.context = context;
            this.dataList = list;
            num = list.size();
            setSpeed();
        }

        @Override
        public int getCount() {
            // An effectively endless count lets the pager keep moving forward while pages cycle
            // through the items.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the object identity check is enough
            // to match views.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
            TextView content = (TextView) view.findViewById(R.id.notice_content);
            ImageView image = (ImageView) view.findViewById(R.id.notice_image);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            // For example, with 3 items, position 7 shows item 7 % 3 = 1.
            int p = position % num;
            content.setText(dataList.get(p).getTitle());
            String url = dataList.get(p).getContenta();
            final String xh = dataList.get(p).getTag();
            // Backslashes become forward slashes. Paths not starting with "http" get a fixed
            // server prefix, so "\img\a.jpg" becomes the prefix plus "/img/a.jpg".
            if (url.startsWith("http")) {
                url = url.replace("\\", "/");
            } else {
                url = ("http://10.100.244.56" + url).replace("\\", "/");
            }
            x.image().bind(image, url);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the announcement detail with the item's "XH" value and a fixed type
                    // label.
                    ARouter.getInstance()
                            .build(RouterList.getURL("ANNOUNCE_DETAIL"))
                            .withString("xh", xh)
                            .withString("type", "动态信息")
                            .navigation();
                }
            });
            container.addView(view);
            return view;
        }

        /**
         * Uses reflection to replace ViewPager's private "mScroller" with a FixedSpeedScroller of
         * 2000 ms, so each automatic slide lasts two of the five seconds between moves. Any
         * exception is ignored and the default scroller stays.
         */
        private void setSpeed() {
            Field field;
            try {
                field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedSpeedScroller fsc = new FixedSpeedScroller(mViewPager.getContext(),
                        new AccelerateInterpolator());
                field.set(mViewPager, fsc);
                fsc.setmDuration(2000);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Fetches pending counts. Each "TIPS" entry passes its "LX" id and "TASKNUM" count to
     * updateHint, and the full grid is then redrawn. Errors are ignored, so the old badges stay.
     */
    public void loadIndex() {
        InvokeParams params = new InvokeParams(
                ClientServiceType.QUERY_INDEX);
        HttpTask task = new HttpTask(mContext);
        task.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onSuccessTyped(JSONObject result) {
                tipsData = result.optJSONArray("TIPS");
                List<Map<String, Object>> tipList = com.fenrito.android.platform.util.JsonUtils
                        .parseJsonArrToMapList(tipsData);

                for (Map<String, Object> map : tipList) {
                    String id = (String) map.get("LX");
                    String num = (String) map.get("TASKNUM");
                    updateHint(id, num);
                }
                mAdapter1.notifyDataSetChanged();
            }

        });
    }

    /**
     * Counts updateHint calls; the count is only ever increased.
     */
    int hint = 0;

    /**
     * Walks every tag of every section in entity1 and sets the badge number on tags whose id
     * equals id. Only ids 1101 and 1302 are applied; any other id changes nothing.
     */
    public void updateHint(String id, String num) {
        hint++;
        ArrayList<HotelEntity.TagsEntity> tagsList = entity1.allTagsList;
        if (tagsList != null && tagsList.size() > 0) {
            for (HotelEntity.TagsEntity tagsEntity : tagsList) {
                ArrayList<HotelEntity.TagsEntity.TagInfo> tagInfoList = tagsEntity.tagInfoList;
                if (tagInfoList != null && tagInfoList.size() > 0) {
                    for (HotelEntity.TagsEntity.TagInfo tagInfo : tagInfoList) {
                        if (TextUtils.equals(id, tagInfo.getTagId())) {
                            if ("1101" .equals(id)) {
                                tagInfo.setHintNum(num);
                            }
                        }

                        if (TextUtils.equals(id, tagInfo.getTagId())) {
                            if ("1302" .equals(id)) {
                                tagInfo.setHintNum(num);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Badge counts are reloaded whenever the task screen returns, whatever its result code.
        if (requestCode == NAV_DAIBAN) {
            loadIndex();
        }
        // The common menu is re-read only when the editor returns EDIT_COMMON_RESULT.
        if (requestCode == EDIT_COMMON) {
            if (resultCode == EDIT_COMMON_RESULT) {
                refreshCommon();
            }
        }
    }

}
