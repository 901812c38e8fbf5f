/*
 * Creates a new schedule entry or edits an existing one, then submits it to the server. initData
 * reads the target day and an optional schedule from the intent and pre-fills the form. It then
 * loads the schedule types and re-applies the edited schedule's type through onSelectEventSet.
 * Clicks open a date-time picker, the type dialog or RemindSetActivity, whose answer comes back
 * through onActivityResult. confirm validates the form, posts it and, on success, adds, updates or
 * deletes a system calendar event keyed by the original id. typeNum, reminType and mSchedule carry
 * state between these callbacks.
 */
package com.fenrito.schedule.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.event.ScheduleDeleteFinishEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DateUtils;
import com.fenrito.dbdc.library.utils.ToastUtils;
import com.fenrito.schedule.calendar.ScheduleDateTimePicker;
import com.fenrito.schedule.calendar.ScheduleDateTimePickerDialog;
import com.fenrito.schedule.dialog.SelectEventSetDialog;
import com.fenrito.schedule.entity.EventSet;
import com.fenrito.schedule.entity.ScheduleEntity;
import com.fenrito.schedule.entity.ScheduleType;
import com.fenrito.schedule.listener.OnTaskFinishedListener;
import com.fenrito.schedule.utils.DateExtraUtils;
import com.fenrito.schedule.utils.SystemCalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑日程事件activity
 */

public class ScheduleEditActivity extends BaseCalendarActivity implements View.OnClickListener, OnTaskFinishedListener<Map<Integer, EventSet>>, SelectEventSetDialog.OnSelectEventSetListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Index into typeList of the edited schedule's type, or of the type picked in the selection dialog.
     */
    private int typeNum = 0;


    /**
     * Created on the first type click with the list held in typeList at that moment, then reused
     * for every later click.
     */
    private SelectEventSetDialog mSelectEventSetDialog;
    /**
     * 判断进入编辑状态的key
     */
    public static final String EDIT_MODE = "EDIT_MODE";

    /**
     * 页面返回的结果码
     */
    public static int UPDATE_SCHEDULE_CANCEL = 1;
    /**
     * onClick sets UPDATE_SCHEDULE_CANCEL when the cancel button is pressed.
     */
    public static int UPDATE_SCHEDULE_FINISH = 2;

    /**
     * 每个日程的信息的key
     */
    public static String SCHEDULE_OBJ = "schedule.obj";

    /**
     * 日历的位置
     */
    public static String CALENDAR_POSITION = "calendar.position";
    /**
     * 日程标题
     */
    private EditText etScheduleTitle;

    /**
     * 日程详细信息
     */
    private EditText etScheduleDesc;

    /**
     * 日程的类型图标
     */
    private ImageView ivScheduleEventSetIcon;

    /**
     * Shows the reminder description; clicking it opens RemindSetActivity.
     */
    private TextView scheduleRemind;

    /**
     * 日程类型
     */
    private TextView tvScheduleEventSet;

    /**
     * 日程地点
     */
    private TextView tvScheduleLocation;

    /**
     * 日程类型颜色标志
     */
    private View vScheduleColor;

    /**
     * 日程开始日期
     */
    private TextView mScheduleFrom;

    /**
     * Holds the remaining leave balance as "<number>小时"; confirm strips 小时 and reads the rest as
     * whole hours.
     */
    private TextView mScheduleToTx;

    /**
     * 日程结束日期
     */
    private TextView mScheduleTo;

    /**
     * 公开日程
     */
    private CheckBox mOpen;

    /**
     * 私有日程
     */
    private CheckBox mClose;

    /**
     * 日历集合
     */
    private Map<Integer, EventSet> mEventSetsMap;


    /**
     * 当前年
     */
    private int mCurrentSelectedYear;

    /**
     * 当前月
     */
    private int mCurrentSelectedMonth;

    /**
     * 当前天
     */
    private int mCurrentSelectedDay;

    /**
     * 日程实体类
     */
    private ScheduleEntity mSchedule = new ScheduleEntity();

    /**
     * 调休
     */
    private LinearLayout mLinearLayout;

    /**
     * type的集合
     */
    private List<ScheduleType> typeList;


    /**
     * schedule的位置
     */
    private int mPosition = -1;
    /**
     * Start time of the schedule as it was loaded for editing; it is sent as YYRCKSSJ beside the
     * new RCKSSJ and stays null when creating.
     */
    private String pStartTime;
    /**
     * End time as loaded for editing, sent as YYRCJSSJ; null when creating.
     */
    private String pEndTime;

    /**
     * Current reminder choice; with NONE, a successful submit adds or updates no system calendar
     * event and deletes an existing one.
     */
    private RemindSetActivity.RemindType reminType = RemindSetActivity.RemindType.NONE;

    /**
     * Request code for RemindSetActivity, matched again in onActivityResult.
     */
    private static final int REMIND_TYPE = 10000;


    /**
     * Inflates the layout and keeps references to the fields that later methods read and write.
     * Both visibility checkboxes share one listener, which keeps exactly one of them checked.
     */
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_schedule_edit);
        TextView tvTitle = (TextView) searchViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.schedule_event_detail_setting));
        searchViewById(R.id.tvCancel).setOnClickListener(this);
        searchViewById(R.id.tvFinish).setOnClickListener(this);
        searchViewById(R.id.llScheduleEventSet).setOnClickListener(this);
        searchViewById(R.id.llScheduleTime).setOnClickListener(this);

        searchViewById(R.id.schedule_start).setOnClickListener(this);
        searchViewById(R.id.schedule_end).setOnClickListener(this);

//        提醒
        scheduleRemind = (TextView) searchViewById(R.id.schedule_remind);
        scheduleRemind.setOnClickListener(this);


        ivScheduleEventSetIcon = (ImageView) searchViewById(R.id.ivScheduleEventSetIcon);
        etScheduleTitle = (EditText) searchViewById(R.id.etScheduleTitle);
        etScheduleDesc = (EditText) searchViewById(R.id.etScheduleDesc);
        tvScheduleEventSet = (TextView) searchViewById(R.id.tvScheduleEventSet);
        tvScheduleLocation = (TextView) searchViewById(R.id.tvScheduleLocation);

//        开始时间与结束时间 控件
        mScheduleFrom = (TextView) searchViewById(R.id.schedule_start_primary);
        mScheduleTo = (TextView) searchViewById(R.id.schedule_to);
        mOpen = (CheckBox) searchViewById(R.id.schedule_open);
        mClose = (CheckBox) searchViewById(R.id.schedule_close);
        //监听 公开/私有 选择
        mOpen.setOnCheckedChangeListener(this);
        mClose.setOnCheckedChangeListener(this);
        mLinearLayout = (LinearLayout) searchViewById(R.id.llScheduleEventTxC);
        mScheduleToTx = (TextView) searchViewById(R.id.tvScheduleTx);
    }

    /**
     * Fills the form, then starts the request that loads the schedule types.
     */
    @Override
    protected void initData() {
        super.initData();
        Calendar calendar = Calendar.getInstance();
        mCurrentSelectedYear = getIntent().getIntExtra("CURRENT_YEAR", calendar.get(Calendar.YEAR));
        // Calendar months are 0-based, so CURRENT_MONTH is read as 0-based and shifted to 1-based
        // for formatting; for example, 0 becomes 1.
        mCurrentSelectedMonth = getIntent().getIntExtra("CURRENT_MONTH", calendar.get(Calendar.MONTH)) + 1;
        mCurrentSelectedDay = getIntent().getIntExtra("CURRENT_DAY", calendar.get(Calendar.DAY_OF_MONTH));
        String startDate = DateExtraUtils.date2StringFormat(mCurrentSelectedYear, mCurrentSelectedMonth, mCurrentSelectedDay, "yyyy-MM-dd HH");
        String endDate = DateExtraUtils.getTimeAfterOneHour(startDate, "yyyy-MM-dd HH");
        // 修改日程
        ScheduleEntity schedule = (ScheduleEntity) getIntent().getSerializableExtra("SCHEDULE_EDIT");
        boolean editMode = getIntent().getBooleanExtra(EDIT_MODE, false);
        // Edit mode needs both the flag and a schedule; otherwise mSchedule stays the fresh entity
        // created with the field.
        if (editMode && schedule != null) {
            mSchedule = schedule;
            pStartTime = mSchedule.getKSSJ();
            pEndTime = mSchedule.getJSSJ();
            setScheduleData();
        } else {
//          自动设定日程的开始时间与结束时间 HH:MM
            if (calendar.get(Calendar.MINUTE) > 30) {
                Date endDate11 = DateUtils.parseDate(startDate, "yyyy-MM-dd HH");
                calendar.setTime(endDate11);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                mScheduleFrom.setText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH") + ":00");
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                mScheduleTo.setText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH") + ":00");
            } else {
                mScheduleFrom.setText(startDate + ":30");
                mScheduleTo.setText(endDate + ":30");
            }
        }
        // The listener then unchecks mClose, so the form starts as public in both modes.
        mOpen.setChecked(true);
        InvokeParams invokeParams;
        invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        invokeParams.addQueryStringParameter("method", "selectRcLx");
        HttpTask httpTask = new HttpTask(ScheduleEditActivity.this, "正在加载");
        httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // The response's "data" array is turned into ScheduleType objects through Gson
                // with a TypeToken.
                JSONArray jsonArray = result.optJSONArray("data");
                typeList = BeanUtil.convertArrayStr2Entitys(jsonArray.toString(), new TypeToken<List<ScheduleType>>() {
                }.getType());
                typeList.toString();
                typeList.toString();
                // Each type whose name matches the schedule's LXMC is applied. If several types
                // share that name, the last one sets typeNum.
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).getLXMC().equals(mSchedule.getLXMC())) {
                        onSelectEventSet(typeList.get(i), i);
                    }
                }
            }
        });


    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id.
        int id = v.getId();
        if (id == R.id.tvCancel) {
            setResult(UPDATE_SCHEDULE_CANCEL);
            finish();
        } else if (id == R.id.tvFinish) {
            confirm();
        } else if (id == R.id.llScheduleEventSet) {
            showSelectEventSetDialog();
        } else if (id == R.id.schedule_start) {
            // Parses the shown start text back to milliseconds to seed the picker. If the text
            // does not match yyyy-MM-dd HH:mm, 0 is passed instead.
            String timeStart = mScheduleFrom.getText().toString();
            long timestamp;
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeStart);
                timestamp = d.getTime();  //获取的是毫秒数
            } catch (ParseException e) {
                timestamp = 0;
            }
            getDate(timestamp, R.id.schedule_start);
        } else if (id == R.id.schedule_end) {
            // Same as the start branch, but it seeds the picker from the end field.
            String timeEnd = mScheduleTo.getText().toString();
            long timestamp;
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeEnd);
                timestamp = d.getTime();  //获取的是毫秒数
            } catch (ParseException e) {
                timestamp = 0;
            }
            getDate(timestamp, R.id.schedule_end);
        } else if (id == R.id.schedule_remind) {
            selectRemindType();
        }
    }

    /**
     * Passes the current choice so RemindSetActivity can show it; the answer returns under
     * REMIND_TYPE.
     */
    private void selectRemindType() {
        Intent intent = new Intent(getApplicationContext(), RemindSetActivity.class);
        intent.putExtra("REMIND_TYPE", reminType);
        startActivityForResult(intent, REMIND_TYPE);
    }


    /**
     * Opens the picker at the given time. The picker is centred, and DimensionUtils works out its
     * width from the value 80. The id says which field receives the chosen time.
     */
    private void getDate(long timestamp, final int id) {
        final ScheduleDateTimePicker.PickerOptions options = new ScheduleDateTimePicker.PickerOptions(0);
        options.friction = 4;
        options.date = timestamp;
        final ScheduleDateTimePickerDialog dialog = new ScheduleDateTimePickerDialog(this,
                options);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DimensionUtils.getScreenWidth(getApplicationContext(), 80);
        dialog.setOnDateTimeSetListener(new ScheduleDateTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(Dialog dialog, long date) {
                SimpleDateFormat Sdf = new SimpleDateFormat("yyyy年M月d日 EEEE HH:mm");
                SimpleDateFormat Sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Written as yyyy-MM-dd HH:mm, the same pattern that onClick and confirm parse
                // back.
                String time = Sdf2.format(date);
                String timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                int mYear;
                int mMonth;
                int mDay;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new java.util.Date(date));

//                设置文本
                if (id == R.id.schedule_start) {
                    mScheduleFrom.setText(time);
                } else if (id == R.id.schedule_end) {
                    mScheduleTo.setText(time);
                }
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH) + 1;
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Both the start and end pickers overwrite mSchedule's year, month and day with
                // the last date picked. The month gets +1 because Calendar months are 0-based.
                mSchedule.setYear(mYear);
                mSchedule.setMonth(mMonth);
                mSchedule.setDay(mDay);

            }
        });

        dialog.show();

    }

    /**
     * 完成
     */
    private void confirm() {
        if (etScheduleTitle.getText().length() == 0) {
            ToastUtils.showShortToast(this, R.string.schedule_input_content_is_no_null);
            return;
        } else if (tvScheduleEventSet.getText().toString().equals("日程类型")) {
            Toast.makeText(this, "请选择日程类型", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (tvScheduleEventSet.getText().toString().equals("调休")) {
                String endTime = mScheduleTo.getText().toString();
                String startTime = mScheduleFrom.getText().toString();
                // Works out the span in minutes and compares it with the balance in minutes. For
                // example, 09:00 to 11:30 gives 150; a label of "2小时" gives 120, and 150 > 120
                // shows the toast. Long.valueOf needs a whole number before 小时.
                Long use = (DateUtils.parseDate(endTime, DateUtils.FORMAT_DATE_TIME).getTime()
                        - DateUtils.parseDate(startTime, DateUtils.FORMAT_DATE_TIME).getTime()) / 60000;
                Long now = Long.valueOf(mScheduleToTx.getText().toString().replace("小时", "")) * 60;
                if(use>now){
                    Toast.makeText(this, "调休时间不足", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            //判断时间合理性,判断时间时候跨天

            if (!mScheduleFrom.getText().toString().substring(0, 10).equals(mScheduleTo.getText().toString().substring(0, 10))) {
                Toast.makeText(this, "日程暂时无法支持跨天编辑，请选择单日日程", Toast.LENGTH_SHORT).show();
                return;
            }


            // A new schedule uses the current milliseconds as its original id, and an edited one
            // keeps its own. The same id keys the system calendar event below.
            String original_id = "" + System.currentTimeMillis();
            if (mSchedule != null && !(mSchedule.getOriginalId() == null)) {
                original_id = mSchedule.getOriginalId();
            }
            InvokeParams invokeParams;
            invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
            invokeParams.addFormParameter();
            invokeParams.addFormData("method", "EditRcxx");
            invokeParams.addFormData("RCZT", etScheduleTitle.getText().toString());
            invokeParams.addFormData("RCDD", tvScheduleLocation.getText().toString());
            invokeParams.addFormData("ORIGINAL_ID", original_id);
            if (!tvScheduleEventSet.getText().toString().equals("日程类型")) {

                // typeNum is the edited schedule's type unless the selection dialog reported another.
                invokeParams.addFormData("RCLX", typeList.get(typeNum).getLXBH());
            }
            // The owner's id and name come from the last logged-in user.
            invokeParams.addFormData("YHID", LoginManager.getLastLoginedUser().getLoginId());
            invokeParams.addFormData("YHMC", LoginManager.getLastLoginedUser().getName());
//            如果是修改  则需要加上原始时间与编号
            if (mSchedule != null) {
                invokeParams.addFormData("RCBH", mSchedule.getRCBH());
                invokeParams.addFormData("YYRCKSSJ", pStartTime);
                invokeParams.addFormData("YYRCJSSJ", pEndTime);
            }


            if (reminType != null) {
                // The enum constant name is sent, not its display text.
                invokeParams.addFormData("TXFS", reminType.name());
            }
            invokeParams.addFormData("RCKSSJ", mScheduleFrom.getText().toString());
            invokeParams.addFormData("RCJSSJ", mScheduleTo.getText().toString());
            invokeParams.addFormData("RCXQ", etScheduleDesc.getText().toString());
            // SFGK is "0" for public and "1" for private.
            invokeParams.addFormData("SFGK", mOpen.isChecked() ? "0" : "1");

            HttpTask httpTask = new HttpTask(ScheduleEditActivity.this, "正在提交日程");
            // A final copy, so the anonymous callback can use the id.
            final String finalOriginal_id = original_id;
            httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    // Success is only a "result" field equal to the string "true".
                    if (result.optString("result").equals("true")) {

                        // Keeps the system calendar in step with the reminder. With no event under
                        // this id, one is added only when a reminder is set. With an existing
                        // event, it is updated when a reminder is set and deleted when the
                        // reminder is NONE. The event time is the start field in milliseconds.
                        if (!SystemCalendarUtils.existCalendarEvent(getContext(), finalOriginal_id)) {

                            if (reminType != RemindSetActivity.RemindType.NONE) {
                                SystemCalendarUtils.addCalendarEvent(getApplicationContext(), etScheduleTitle.getText().toString(),
                                        etScheduleDesc.getText().toString(),
                                        DateUtils.parseDate(mScheduleFrom.getText().toString(), "yyyy-MM-dd HH:mm").getTime(), finalOriginal_id, reminType);
                            }
                        } else {
                            if (reminType != RemindSetActivity.RemindType.NONE) {
                                SystemCalendarUtils.updateCalendarEvent(getApplicationContext(), etScheduleTitle.getText().toString(),
                                        etScheduleDesc.getText().toString(),
                                        DateUtils.parseDate(mScheduleFrom.getText().toString(), "yyyy-MM-dd HH:mm").getTime(), finalOriginal_id, reminType);
                            } else {
                                SystemCalendarUtils.deleteCalendarEvent(getContext(), mSchedule.getOriginalId());

                            }
                        }

                        Toast.makeText(ScheduleEditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // The event is posted after finish, so subscribers are told after an edit
                        // too, not only after a delete.
                        finish();
                        EventBus.getDefault().post(new ScheduleDeleteFinishEvent());
                    } else {

                        Toast.makeText(ScheduleEditActivity.this, "提交失败，请重新填写", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

    }

    /**
     * 显示选择日历对话框
     */

    private void showSelectEventSetDialog() {
        // Built once; later changes to typeList do not reach a dialog that already exists.
        if (mSelectEventSetDialog == null) {
            mSelectEventSetDialog = new SelectEventSetDialog(ScheduleEditActivity.this, ScheduleEditActivity.this, typeList);
        }
        mSelectEventSetDialog.show();
    }

    /**
     * 设置数据
     */
    private void setScheduleData() {
        etScheduleTitle.setText(mSchedule.getRCZT());
        etScheduleDesc.setText(mSchedule.getRCXQ());
        tvScheduleEventSet.setText(mSchedule.getLXMC());
        tvScheduleLocation.setText(mSchedule.getRCDD());
        mScheduleFrom.setText(mSchedule.getKSSJ());
        mScheduleTo.setText(mSchedule.getJSSJ());
        String remindDes = mSchedule.getTXFS();
        RemindSetActivity.RemindType remindType = RemindSetActivity.RemindType.parse(remindDes);
        if (remindType != null) {
            this.reminType = remindType;
        }
        scheduleRemind.setText(remindDes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the current reminder unchanged.
        if (requestCode == REMIND_TYPE && resultCode == Activity.RESULT_OK) {
            reminType = (RemindSetActivity.RemindType) data.getSerializableExtra("REMIND_TYPE");
            // The label shows getDesc(), while confirm sends name().
            scheduleRemind.setText(reminType.getDesc());
        }
    }


    /**
     * Stores the map and adds a "no category" EventSet under that set's id; Map.put replaces any
     * entry that already has that key.
     */
    @Override
    public void onTaskFinished(Map<Integer, EventSet> data) {
        // 添加默认类别
        mEventSetsMap = data;
        EventSet eventSet = new EventSet();
        eventSet.setName(getString(R.string.menu_no_category));
        mEventSetsMap.put(eventSet.getId(), eventSet);
    }

    /**
     * 重置日期ui
     */
    private void resetDateTimeUi() {
    }

    @Override
    public void onSelectEventSet(ScheduleType eventSet, int num) {
        // Called by the dialog and by the type-loading callback in initData. num is the index into
        // typeList that confirm uses for RCLX.
        mSchedule.setType(eventSet.getLXMC());
        // The 调休 type shows the balance row and asks the server for this user's remaining hours.
        // The label is only filled when the reply arrives, and confirm parses it.
        if (eventSet.getLXMC().toString().equals("调休")) {
            mLinearLayout.setVisibility(View.VISIBLE);
            InvokeParams invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
            invokeParams.addQueryStringParameter("method", "selectTxxx");
            invokeParams.addQueryStringParameter("YHMC", LoginManager.getLastLoginedUser().getName());
            HttpTask httpTask = new HttpTask(ScheduleEditActivity.this, "正在获取调休剩余");
            httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    String object = result.optString("data");
                    mScheduleToTx.setText(object + "小时");
                }
            });
        } else {
            mLinearLayout.setVisibility(View.GONE);
        }
        // The label replaces the placeholder, which lets confirm's type check pass.
        tvScheduleEventSet.setText(eventSet.getLXMC());
        typeNum = num;
    }


    //    公开与私有互斥选择
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Keeps the two boxes mutually exclusive: unchecking one checks the other. Example:
        // checking mClose unchecks mOpen, whose callback (b false on schedule_open) sets mClose
        // checked again. Since mClose is already checked, no further callback fires.
        if (b && compoundButton.getId() == R.id.schedule_open) {
            mClose.setChecked(false);
        } else if (!b && compoundButton.getId() == R.id.schedule_open) {
            mClose.setChecked(true);
        } else if (b && compoundButton.getId() == R.id.schedule_close) {
            mOpen.setChecked(false);
        } else {
            mOpen.setChecked(true);
        }
    }
}
