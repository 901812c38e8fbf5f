/*
 * Shows one ScheduleEntity in a full-screen dialog and lets the user edit or delete it. The
 * constructor binds the views before filling them, so initView must run before initData. onClick
 * dispatches on view id, both for this dialog's buttons and for the two buttons of the confirm
 * dialog that the delete branch creates with this same listener. Confirming removes the schedule
 * locally by id and sends a deleteRC request with RCBH. After a successful reply it closes both
 * dialogs, posts ScheduleDeleteFinishEvent and deletes the device calendar event by its original
 * id.
 */
package com.fenrito.schedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.event.ScheduleDeleteFinishEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.schedule.activity.ScheduleEditActivity;
import com.fenrito.schedule.dao.ScheduleDao;
import com.fenrito.schedule.entity.ScheduleEntity;
import com.fenrito.schedule.utils.SystemCalendarUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description :   日程信息Dialog
 */
public class ScheduleDetailDialog extends Dialog implements View.OnClickListener {

    private TextView mSubject;
    private TextView mLocation;
    private TextView mTime;
    private TextView mRemindType;
    private TextView mContent;
    private TextView mScheduleType;
    private TextView mLeader;
    private LinearLayout mEdit;
    private LinearLayout mLeaderLayout;
    private Context mContext;
    private final ScheduleEntity mSchedule;
    /**
     * Stays null until the delete button is pressed. Each press builds a fresh confirm dialog and
     * replaces the previous one.
     */
    private AlertDialog mConfirmDialog;

    public ScheduleDetailDialog(Context context, ScheduleEntity schedule) {
        super(context, R.style.DialogFullScreen);
        mContext = context;
        mSchedule = schedule;
        initView();
        initData();
    }


    private void initView() {
        setContentView(R.layout.dialog_schedule_deatail);
        mSubject = (TextView) findViewById(R.id.schedule_subject);
        mLocation = (TextView) findViewById(R.id.schedule_location);
        mTime = (TextView) findViewById(R.id.schedule_time);
        mRemindType = (TextView) findViewById(R.id.schedule_remind_type);
        mContent = (TextView) findViewById(R.id.schedule_content);
        mScheduleType = (TextView) findViewById(R.id.schedule_type);
        mLeader = (TextView) findViewById(R.id.schedule_leader);
        mEdit = (LinearLayout) findViewById(R.id.schedule_edit_layout);
        mLeaderLayout = (LinearLayout) findViewById(R.id.schedule_leader_layout);
        findViewById(R.id.schedule_edit).setOnClickListener(this);
        findViewById(R.id.schedule_delete).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initData() {

        mSubject.setText(mSchedule.getRCZT());
        // The start string keeps everything up to two characters past the first colon, while the
        // end string keeps only the two characters on each side of it. For "D 10:15:00" start
        // gives "D 10:15", and for "D 11:45:00" end gives "11:45". Both strings need a colon with
        // two characters on each side, or substring throws.
        String startT = mSchedule.getKSSJ().substring(0, mSchedule.getKSSJ().indexOf(":") + 3);
        String endT = mSchedule.getJSSJ().substring(mSchedule.getJSSJ().indexOf(":") - 2,
                mSchedule.getJSSJ().indexOf(":") + 3);
        mTime.setText(startT + "—" + endT);

        mLocation.setText(mSchedule.getRCDD());
        mContent.setText(mSchedule.getRCXQ());
        mScheduleType.setText(mSchedule.getLXMC());
        mRemindType.setText(mSchedule.getTXFS());
        // 当前登录用户是日程领导时可编辑，否则显示领导姓名
        if (mSchedule.getLDNAME() != null && mSchedule.getLDNAME()
                .equals(LoginManager.getLastLoginedUser().getName())) {
            mEdit.setVisibility(View.VISIBLE);
            mLeaderLayout.setVisibility(View.GONE);
        } else {
            mEdit.setVisibility(View.GONE);
            mLeaderLayout.setVisibility(View.VISIBLE);
            // A null LDNAME also lands in this branch, and setText(null) shows an empty field.
            mLeader.setText(mSchedule.getLDNAME());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.schedule_edit) {
            Intent intent = new Intent(mContext, ScheduleEditActivity.class);
            // The entity goes under SCHEDULE_EDIT with EDIT_MODE true, and this dialog is
            // dismissed once the edit screen has been started.
            intent.putExtra("SCHEDULE_EDIT", mSchedule);
            intent.putExtra("EDIT_MODE", true);
            mContext.startActivity(intent);
            dismiss();
        } else if (id == R.id.schedule_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = View.inflate(mContext, R.layout.dialog_confirm, null);
            // These buttons share this dialog's listener, which is why the tvConfirm and tvCancel
            // branches below handle them.
            view.findViewById(R.id.tvCancel).setOnClickListener(this);
            view.findViewById(R.id.tvConfirm).setOnClickListener(this);
            builder.setView(view);
            mConfirmDialog = builder.create();
            mConfirmDialog.show();
        } else if (id == R.id.tvConfirm) {
            // mConfirmDialog is set only by the delete branch, so this check ties the confirm
            // action to a dialog that was actually shown.
            if (mConfirmDialog != null) {
                // The local row is removed before the request is sent, whatever the server
                // replies, and the boolean result is not used.
                ScheduleDao.getInstance(mContext).removeSchedule(mSchedule.getId());
                InvokeParams invokeParams = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
                invokeParams.addQueryStringParameter("method", "deleteRC");
                invokeParams.addQueryStringParameter("RCBH", mSchedule.getRCBH());
                HttpTask httpTask = new HttpTask(mContext, "正在删除日程");
                // Only onSuccessTyped is overridden, so the closing and syncing below run only
                // after a successful reply.
                httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
                    @Override
                    public void onSuccessTyped(JSONObject result) {
                        mConfirmDialog.dismiss();
                        dismiss();
                        //同步本地日历
                        EventBus.getDefault().post(new ScheduleDeleteFinishEvent());
                        // Three identifiers are used here: getId for the local row, RCBH for the
                        // server, and getOriginalId for the device calendar event.
                        SystemCalendarUtils.deleteCalendarEvent(getContext(),
                                mSchedule.getOriginalId());
                    }
                });
            }
        } else if (id == R.id.tvCancel) {
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
            }
        } else if (id == R.id.back) {
            dismiss();
        }
    }


}
