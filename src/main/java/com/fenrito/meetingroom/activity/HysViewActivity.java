/*
 * A calendar screen that shows one meeting room's bookings at a time in a WeekView and lets the
 * user pick another room or book a free slot. onCreate first requests the room list, saves each
 * room to the local database and fills two parallel lists of names and codes. It then builds an
 * action-bar title that opens a room-picker dialog, and requests bookings for the selected room.
 * Bookings become WeekViewEvent objects in the shared events list, which onMonthChange hands back
 * to the WeekView. Tapping an event opens its detail screen, and tapping an empty slot that passes
 * a time check opens the booking form.
 */
package com.fenrito.meetingroom.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.basemodule.dialog.CustomResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.meetingroom.entity.HysName;
import com.fenrito.meetingroom.entity.MeetingListBean;
import com.fenrito.meetingroom.util.BeanUtils;
import com.fenrito.meetingroom.view.DateTimeInterpreter;
import com.fenrito.meetingroom.view.MonthLoader;
import com.fenrito.meetingroom.view.WeekView;
import com.fenrito.meetingroom.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

@Route(path = "/meetingroom/HysViewActivity")
public class HysViewActivity extends BaseActivity implements
        WeekView.EventClickListener, MonthLoader.MonthChangeListener,
        WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener,
        WeekView.EmptyViewClickListener, WeekView.ScrollListener {

    /**
     * Day-count modes; TYPE_DAY_VIEW and TYPE_THREE_DAY_VIEW are passed to BeanUtils.ApplyToWeek
     * when bookings are converted into events.
     */
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    private TextView mTextView;
    private TabLayout mTabLayout;
    private WeekView mWeekView;
    private int mWeekViewType = TYPE_THREE_DAY_VIEW;
    private TextView mTitleTextView;
    private ImageView reset;

    /**
     * Parallel with mTitlecCode: the name at index i belongs to the room whose code is at index i,
     * because both are filled in the same loop in loadTitle.
     */
    private List<String> mTitleList;
    private List<String> mTitlecCode;
    /**
     * Index of the selected room into both title lists; 0 matches the first name that
     * initActionBar shows.
     */
    private int num=0;
    /**
     * One list reused for every room: loadData clears and refills it, and onMonthChange returns
     * it.
     */
    private List<WeekViewEvent> events = new ArrayList<>();


    /**
     * Ignores newYear and newMonth and returns every loaded booking of the current room.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            return events;
    }

    @Override
    public List<? extends WeekViewEvent> onWeekChange(int newYear, int newMonth, int newWeek){
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hys_apply);
        // The room request is sent before the views are bound, and its success callback reaches
        // mWeekView through loadData, so that field must be set by the time the response is
        // handled.
        loadTitle();
        initView();



    }
    /**
     * Stays true until the room list has arrived and the first booking request is sent, so
     * onResume cannot call loadData before mTitlecCode exists.
     */
    private boolean isFirstLoad=true;
    private void initView() {
        mTextView = (TextView) findViewById(R.id.weekView_title);
        mWeekView = (WeekView) findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEmptyViewClickListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);
        mWeekView.setScrollListener(this);
        reset = (ImageView) findViewById(R.id.hys_reset);
        // false keeps full weekday names in the day headers.
        setupDateTimeInterpreter(false);
    }

    /**
     * Only a non-empty data array fills the lists, builds the title bar and loads bookings;
     * otherwise a toast is shown and mTitleList stays null, which onEmptyViewClicked checks.
     */
    private void loadTitle() {
        InvokeParams invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        invokeParams.addQueryStringParameter("method","selectHysList");
        HttpTask httpTask = new HttpTask(this, "正在加载");
        httpTask.executePost(invokeParams, true, new CustomResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result.optJSONArray("data")!=null&&result.optJSONArray("data").length()>0){
                    mTitleList = new ArrayList<>();
                    mTitlecCode = new ArrayList<>();
                    List<Map<String, Object>> maps = JsonUtils.parseJsonArrToMapList(result.optJSONArray("data"));
                    // The table is ensured once before the loop saves a row per room.
                    DbHelper.getDao().createTableIfNotExist(HysName.class);
                    if (maps!=null&&maps.size()!=0){
                        for (int i = 0; i < maps.size(); i++) {
                            mTitleList.add(maps.get(i).get("HYSMC").toString());
                            mTitlecCode.add((maps.get(i).get("XH").toString()));
                            HysName hysName = new HysName();
                            hysName.setXh(maps.get(i).get("XH").toString());
                            hysName.setHysmc(maps.get(i).get("HYSMC").toString());
                            try {
                               // A failed save is only printed; the room is already in both lists,
                               // so it can still be chosen.
                               DbHelper.getDao().save(hysName);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the lists are filled, because initActionBar shows
                    // mTitleList.get(0) and loadData reads mTitlecCode.get(num).
                    initActionBar();
                    loadData();
                    isFirstLoad=false;
                }else {
                    Toast.makeText(HysViewActivity.this,"未查询到会议室信息",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches bookings for the room at index num and rebuilds events from them.
     */
    private void loadData() {
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        params.addQueryStringParameter("method", "selectHysqList");
        params.addQueryStringParameter("HYSXH",mTitlecCode.get(num));
        HttpTask task = new HttpTask(this,"正在加载");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                JSONArray jsonArray = result.optJSONArray("data");
                List<MeetingListBean> infoList = BeanUtil.convertArrayStr2Entitys(jsonArray.toString(), new TypeToken<List<MeetingListBean>>() {}.getType());
                // Cleared before refilling so bookings of the previously chosen room never mix in;
                // an empty response leaves the calendar blank.
                events.clear();
                if (infoList!=null&&infoList.size()!=0) {
                    for (int i = 0; i < infoList.size(); i++) {
                        try {

                            infoList.get(i).toString();
                            // Each booking is converted with its list index and the two view-type
                            // constants; one that throws ParseException is skipped while the rest
                            // are still added.
                            WeekViewEvent weekViewEvent = BeanUtils.ApplyToWeek(infoList.get(i),i,TYPE_DAY_VIEW,TYPE_THREE_DAY_VIEW,HysViewActivity.this);
                            events.add(weekViewEvent);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Tells the WeekView the data changed so it redraws from the refilled events list.
                mWeekView.notifyDatasetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a failed request shows this toast; events and the calendar keep their
                // previous content.
                Toast.makeText(HysViewActivity.this, "会议信息请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the action-bar title with a centred, underlined TextView carrying a down arrow;
     * tapping it opens a dialog listing mTitleList.
     */
    private void initActionBar() {
        RelativeLayout customTitleParent = new RelativeLayout(this);
        ActionBar.LayoutParams parentLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        parentLayoutParams.gravity = Gravity.CENTER;
        customTitleParent.setLayoutParams(parentLayoutParams);

        customTitleParent.setBackgroundColor(Color.TRANSPARENT);
        mTxtTitle = new TextView(this);
        float size = getResources().getDimension(R.dimen.action_bar_title_size);
        // Tablets get a separate title text size.
        if (DimensionUtils.isTablet(this)) {
            size = getResources().getDimension(R.dimen.action_bar_title_size_pad);
        }
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        mTxtTitle.setBackgroundColor(Color.TRANSPARENT);
        mTxtTitle.setTextColor(Color.BLACK);
        mTxtTitle.setGravity(Gravity.CENTER);
        Drawable right = getResources().getDrawable(R.drawable.icon_arrow_down_white);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTxtTitle.setCompoundDrawables(null, null, right, null);
        mTxtTitle.setCompoundDrawablePadding(DimensionUtils.px2Dip(getApplicationContext(), 2));
        RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        childLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTxtTitle.setLayoutParams(childLayoutParams);
        customTitleParent.addView(mTxtTitle);
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(customTitleParent);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Shows the first room, matching num's starting value of 0.
        mTxtTitle.setText(mTitleList.get(0));

        mTxtTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtTitle.setClickable(true);

        final ListView listView;
        listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        // 标题列表
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTitleList);
        listView.setAdapter(adapter);

        //通过对话框展示视图
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = dialog.setView(listView).create();
        alertDialog.setCanceledOnTouchOutside(true);
        mTxtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener is attached each time the dialog opens, before any item can be
                // tapped.
                alertDialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mTxtTitle.setText(mTitleList.get(position));
                        // num must change before loadData, which reads mTitlecCode.get(num);
                        // onEmptyViewClicked also sends that code.
                        num=position;
                        loadData();
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set up a date time interpreter for the week view.
     *
     * @param shortDate True if the date values should be short.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // Builds the day header as the weekday name, uppercased, then a newline and an
                // unpadded month-day, e.g. the fifth day of the third month gives "<WEEKDAY>\n
                // 3-5".
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M-d", Locale.getDefault());

                // Short form keeps only the first char of the week day name.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + "\n" + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // 12-hour labels: 0 gives "12 AM", 9 gives "9 AM", 12 gives "12 PM", 15 gives "3
                // PM".
                return hour > 11 ? (hour == 12 ? 12 : hour - 12)  + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }

            @Override
            public String getTime(int hour) {
                // 24-hour label with no padding, e.g. 9 gives "9:00".
                return hour+":00";
            }
        });
    }

    protected String getEventTitle(Calendar time) {
        // Calendar.MONTH is zero-based, hence the +1: 9:05 on day 14 of month index 2 gives "Event
        // of 09:05 3/14".
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH)+1, time.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Intent intent = new Intent(this, ApplyDetailActivity.class);
        String xh = event.getXh();
        // The event's XH is the only key the detail screen receives.
        intent.putExtra("XH", xh);
        startActivity(intent);
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {
    }

    /**
     * @param time 点击时间
     */
    @Override
    public void onEmptyViewClicked(Calendar time) {
        // Adds 8 hours (28,800,000 ms) to the tapped time and requires the result to be at or
        // after now, so a slot 7 hours in the past still passes while one 9 hours in the past does
        // not.
        if (( time.getTimeInMillis()+ 8*60*60*1000)>=System.currentTimeMillis()) {
            // Ignores taps until the room list has loaded.
            if (mTitleList!=null&&mTitleList.size()!=0){
                Intent intent = new Intent(this, HYSApplyActivity.class);
                // The form receives the same shifted time used in the check above.
                intent.putExtra("CurrentTime", time.getTimeInMillis() + 8 * 60 * 60 * 1000);
                intent.putExtra("HYSMC", mTxtTitle.getText());
                intent.putExtra("HYSXH", mTitlecCode.get(num));
                startActivity(intent);
            }
        }
    }

    public WeekView getWeekView() {
        return mWeekView;
    }

    @Override
    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
        newFirstVisibleDay.get(Calendar.YEAR);
        // The header shows the year and the 1-based month of the first visible day.
        mTextView.setText(newFirstVisibleDay.get(Calendar.YEAR)+"年"+(newFirstVisibleDay.get(Calendar.MONTH)+1)+"月");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first booking load comes from loadTitle's callback; later resumes, such as returning
        // from the booking form, reload the current room.
        if (!isFirstLoad) {
            loadData();
        }
    }

    /**
     * Its View parameter matches Android's signature for onClick handlers named in layout XML; it
     * scrolls the calendar to today.
     */
    public void reset(View view) {
        mWeekView.goToDate(Calendar.getInstance());
    }
}
