/*
 * Calendar screen with three tabs. The personal tab fetches a whole month of the user's entries,
 * but only when the selected month or year changes. It marks days that have entries on the
 * calendar, then filters the selected day out of the cached month. The leader tab requests a
 * single day from the server each time. All paths share the selected date in mCurrentSelect*, the
 * active scheduleType, and the data and dayData lists. The fragment is registered with EventBus
 * from onCreate to onDestroy, and a delete event forces the month to be fetched again.
 */
package com.fenrito.schedule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.event.ScheduleDeleteFinishEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.schedule.activity.CalendarActivity;
import com.fenrito.schedule.adapter.ScheduleAdapter;
import com.fenrito.schedule.entity.ScheduleEntity;
import com.fenrito.schedule.listener.OnCalendarClickListener;
import com.fenrito.schedule.view.ScheduleLayout;
import com.fenrito.schedule.view.ScheduleRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFragment extends BaseCalendarFragment implements OnCalendarClickListener, View.OnClickListener {


    public static final String CURRENT_DAY = "CURRENT_DAY";
    public static final String CURRENT_MONTH = "CURRENT_MONTH";
    public static final String CURRENT_YEAR = "CURRENT_YEAR";
    private long mTime;
    private View view;
    private RelativeLayout rLNoTask;
    private RadioButton rb1, rb2, rb3;
    private LinearLayout rg1;
    /**
     * Calendar months run 0 to 11, so 13 never matches a real month. The first resetScheduleList
     * always fetches, and scheduleDeleteFinishEvent sets 13 again to force a refetch.
     */
    private int lastMonth = 13;
    private int lastYear;
    /**
     * All personal entries of the last fetched month. The month is keyed by lastMonth and
     * lastYear.
     */
    private List<ScheduleEntity> data = new ArrayList<>();
    /**
     * Reused for every day filter: cleared at the start of getOneDayData and handed to the
     * adapter. The leader response swaps in a new list object.
     */
    private List<ScheduleEntity> dayData = new ArrayList<>();
    private ScheduleRecyclerView rvScheduleList;
    private ScheduleAdapter mScheduleAdapter;
    private ScheduleLayout slSchedule;
    /**
     * The nested enum below, not the entity class with the same name.
     */
    private ScheduleType scheduleType = ScheduleType.PERSONAL;
    private String[] tabs;
    private int mCurrentSelectYear;
    /**
     * Zero-based like Calendar.MONTH, so January is 0. Requests add 1 before sending.
     */
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;

    public enum ScheduleType {
        PERSONAL,
        LEADER1,
        LEADER2
    }

    public static ScheduleFragment getInstance() {
        return new ScheduleFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels in the same order as rb1, rb2 and rb3.
        tabs = new String[]{"个人日程", "领导日程", "直属领导日程"};
        scheduleType = ScheduleType.PERSONAL;
        // Needed to receive ScheduleDeleteFinishEvent. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_schedule, container, false);
        return view;
    }

    @Override
    protected void bindView() {
        rb1 = (RadioButton) view.findViewById(R.id.query_personal);
        rb1.setText(tabs[0]);
        rb2 = (RadioButton) view.findViewById(R.id.query_leader1);
        rb2.setText(tabs[1]);
        rb3 = (RadioButton) view.findViewById(R.id.query_leader2);
        rb3.setText(tabs[2]);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);

        slSchedule = (ScheduleLayout) searchViewById(R.id.slSchedule);
        rLNoTask = (RelativeLayout) searchViewById(R.id.rlNoTask);
        // Calendar taps arrive in onClickDate and page swipes in onPageChange.
        slSchedule.setOnCalendarClickListener(this);
        initScheduleList();
        initBottomInputBar();
    }


    @Override
    protected void initData() {
        super.initData();
        initDate();
    }

    @Override
    protected void bindData() {
        super.bindData();
        resetScheduleList();
    }


    /**
     * 重设日程列表
     */
    public void resetScheduleList() {
        // 月份变化时重新获取列表数据
        if (lastMonth != mCurrentSelectMonth || lastYear != mCurrentSelectYear) {
            lastMonth = mCurrentSelectMonth;
            lastYear = mCurrentSelectYear;
            InvokeParams invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
            invokeParams.addQueryStringParameter("method", "selectRcList");
            invokeParams.addQueryStringParameter("type", "GRRC");
            invokeParams.addQueryStringParameter("YHMC", LoginManager.getLastLoginedUser().getName());
            invokeParams.addQueryStringParameter("YHID", LoginManager.getLastLoginedUser().getLoginId());
            String month,day;
            // Converts to a one-based, two-digit month. Index 4 gives "05" and index 9 gives "10".
            if(mCurrentSelectMonth+1>=10){
                month = ""+(mCurrentSelectMonth+1);
            }else {
                month = "0"+(mCurrentSelectMonth+1);
            }

            if (mCurrentSelectDay >= 10) {
                day = "" + mCurrentSelectDay;
            } else {
                day = "0" + mCurrentSelectDay;
            }
            // Personal entries are requested for the whole month as year-month, for example year
            // plus month index 4 gives "<year>-05".
            invokeParams.addQueryStringParameter("RCRQ", mCurrentSelectYear + "-" +month);
            HttpTask httpTask = new HttpTask(mActivity, "正在加载日程信息");
            httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    JSONArray array = result.optJSONArray("data");
                    // Replaces the whole cached month with the parsed response.
                    data = BeanUtil.convertArrayStr2Entitys(array.toString(), new TypeToken<List<ScheduleEntity>>() {
                    }.getType());
                    // Order matters here. updateTaskHintUi forces the PERSONAL type and filters
                    // every day of the month, leaving the adapter on the last day. The following
                    // call puts the selected day back.
                    updateTaskHintUi(data.size());
                    getOneDayData(mCurrentSelectDay);
                }
            });
        } else {
            // Same month as the last fetch, so the cached entries are filtered again without a
            // network call.
            if (data != null) {
                getOneDayData(mCurrentSelectDay);
            }
        }
    }


    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is already zero-based, matching mCurrentSelectMonth.
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 日历组件的被点击日期回调
     *
     * @param year 年
     * @param day  月
     * @param hour 日
     */
    @Override
    public void onClickDate(int year, int day, int hour) {
        // The second and third arguments are stored as month and day.
        setCurrentSelectDate(year, day, hour);
        // Any date tap returns the tabs to the personal schedule before reloading.
        rb1.setChecked(true);
        scheduleType = ScheduleType.PERSONAL;
        resetScheduleList();
    }

    @Override
    public void onPageChange(int year, int month, int day) {
        // Only records the date. The list and hints are not reloaded here.
        setCurrentSelectDate(year, month, day);
    }

    /**
     * 初始化日程内容列表(RecyclerView)
     */
    private void initScheduleList() {
        // The RecyclerView belongs to ScheduleLayout. This method only configures it.
        rvScheduleList = slSchedule.getSchedulerRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvScheduleList.setLayoutManager(layoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Turns off the change animation so replaced rows are not cross-faded.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        rvScheduleList.setItemAnimator(defaultItemAnimator);
        mScheduleAdapter = new ScheduleAdapter(mActivity);
        rvScheduleList.setAdapter(mScheduleAdapter);
    }

    /**
     * 初始化输入框
     */
    private void initBottomInputBar() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.query_personal) {
            scheduleType = ScheduleType.PERSONAL;
            OALog.print("点击事件1");
        } else if (id == R.id.query_leader1) {
            OALog.print("点击事件2");
            scheduleType = ScheduleType.LEADER1;
        } else if (id == R.id.query_leader2) {
            OALog.print("点击事件3");
            scheduleType = ScheduleType.LEADER2;
        }
        // Switching tabs re-filters or refetches the selected day; the personal tab first
        // refetches its month if the selected month has changed.
        if (scheduleType == ScheduleType.PERSONAL) {
            resetScheduleList();
        } else {
            // Leader tabs skip the month cache and act only on the selected day.
            getOneDayData(mCurrentSelectDay);
        }
    }


    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        // The title date is updated only when hosted by CalendarActivity.
        if (mActivity instanceof CalendarActivity) {
            ((CalendarActivity) mActivity).resetMainTitleDate(year, month, day);
        }
    }

    /**
     * 刷新天列对应日期的任务提示和无任务列表UI
     *
     * @param dataSize 个人日程的全部数据量
     */
    private void updateTaskHintUi(int dataSize) {
        // Runs from day 1 to the month's length, for example 1 to 30 for month index 3. Each pass
        // filters the entire month list, and each pass also updates the adapter and the
        // empty-state view.
        for (int i = 1; i <= getCurrentMonthDay(); i++) {
            // Forced every pass so a leader tab cannot send one network request per day. This
            // leaves scheduleType as PERSONAL afterwards.
            scheduleType = ScheduleType.PERSONAL;
            if (getOneDayData(i).size() == 0) {
                // 移除日历组件的有任务的黑点提示
                slSchedule.removeTaskHint(i);
            } else {
                // 添加日历组件的有任务的黑点提示
                slSchedule.addTaskHint(i);
            }
        }
    }

    public int getCurrentMonthDay() {
        Calendar c = Calendar.getInstance();
        // Day is set to 1 before the month so the date cannot roll over. With day 31 and month
        // index 1, the fields would normalise into March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, mCurrentSelectYear);
        c.set(Calendar.MONTH, mCurrentSelectMonth);
        // The real length of the selected month, for example 29 for month index 1 in a leap year.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return days;
    }

    /**
     * Returns dayData at once. For LEADER1 that is the just-cleared list, and the server's entries
     * reach the adapter later in the callback.
     */
    private List<ScheduleEntity> getOneDayData(int day) {
        dayData.clear();
        switch (scheduleType) {
            case PERSONAL:
                if (data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Characters 8 and 9 are the day: "yyyy-MM-07 …" gives 7. A null KSSJ
                        // throws NullPointerException. A value shorter than ten characters throws
                        // StringIndexOutOfBoundsException.
                        String days = data.get(i).getKSSJ().toString();
                        int dayi = Integer.valueOf(days.substring(8, 10));
                        if (dayi == day) {
                            dayData.add(data.get(i));
                        }
                    }
                }
                mScheduleAdapter.changeAllData(dayData);
                // The "no task" panel shows exactly when the chosen day has no entries.
                rLNoTask.setVisibility(dayData.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            case LEADER1:
                OALog.print("请求领导计划");
                InvokeParams invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
                invokeParams.addQueryStringParameter("method", "selectRcList");
                // Leader entries are asked for by user name only, not by user id.
                invokeParams.addQueryStringParameter("type", "LDRC");
                invokeParams.addQueryStringParameter("YHMC", LoginManager.getLastLoginedUser().getName());
                String month,day2;
                if(mCurrentSelectMonth+1>=10){
                    month = ""+(mCurrentSelectMonth+1);
                }else {
                    month = "0"+(mCurrentSelectMonth+1);
                }

                if (day >= 10) {
                    day2 = "" + day;
                } else {
                    day2 = "0" + day;
                }
                // Unlike the personal request, RCRQ here is a full date. For example, month index
                // 0 and day 5 give "<year>-01-05".
                invokeParams.addQueryStringParameter("RCRQ", mCurrentSelectYear + "-" +month +"-"+ day2);
                HttpTask httpTask = new HttpTask(mActivity, "正在加载");
                httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
                    @Override
                    public void onSuccessTyped(JSONObject result) {
                        JSONArray array = result.optJSONArray("data");
                        // Swaps in a new list object. Later PERSONAL filters clear and refill this
                        // one.
                        dayData = BeanUtil.convertArrayStr2Entitys(array.toString(), new TypeToken<List<ScheduleEntity>>() {
                        }.getType());
                        mScheduleAdapter.changeAllData(dayData);
                        rLNoTask.setVisibility(dayData.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
                break;
            case LEADER2:
                break;
        }

        return dayData;
    }

    /**
     * 获取当前月历的位置
     */
    public int getCurrentCalendarPosition() {
        // The month calendar's current page index.
        return slSchedule.getMonthCalendar().getCurrentItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scheduleDeleteFinishEvent(ScheduleDeleteFinishEvent scheduleDeleteFinishEvent) {
        // 13 invalidates the month cache so the deletion shows after the refetch.
        lastMonth = 13;
        resetScheduleList();
    }
}
