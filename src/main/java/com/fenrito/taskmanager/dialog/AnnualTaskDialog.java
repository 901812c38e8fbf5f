/*
 * Full-screen dialog for filling in one task's monthly progress. The constructor takes a row of
 * values and shows some of them in text fields and a seek bar. On confirm it posts the edited
 * description and progress, with key fields from the row, to the server. A successful reply shows
 * a toast, posts an AnnualTaskMonthEvent on the default EventBus so listeners can refresh, and
 * closes the dialog; back and cancel just close it.
 */
package com.fenrito.taskmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.event.AnnualTaskMonthEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.taskmanager.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 备注：执行情况完善时填写任务进度的弹窗类
 */

public class AnnualTaskDialog<T> extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context mContext;

    //任务名称
    private TextView mTitle;
    //任务周期
    private TextView mMonth;
    //任务执行情况
    private TextView mSchedule;
    //任务权重
    private TextView mWeight;
    //seekBar
    private SeekBar seekBar;
    //描述 跟任务完成情况
    private EditText mDiscribe;


    //用来接收点击完善界面时 传过来的所有信息
    private T table[];
    //接收user信息
    private ListView infoList;
    private List<Map<String, Object>> infoData;

    /**
     * table must hold at least ten entries, since indexes 0, 1, 2, 4 and 6 to 9 are read here and
     * in submitData. Each read calls toString, so a null entry throws. The view is built at once,
     * so the dialog is ready to show after construction.
     */
    public AnnualTaskDialog(Context context, T[] table) {
        super(context, R.style.DialogFullScreen);
        this.mContext = context;
        this.table = table;
        initView();
    }

    /**
     * The seek bar listener is attached before initData runs, so the progress set there already
     * fires onProgressChanged and fills the percentage label.
     */
    private void initView() {
        setContentView(R.layout.dialog_annual_task);
        mTitle = (TextView) findViewById(R.id.annual_info_title);
        mMonth = (TextView) findViewById(R.id.annual_info_month);
        mSchedule = (TextView) findViewById(R.id.annual_info_schedule);
        seekBar = (SeekBar) findViewById(R.id.annual_info_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        mWeight = (TextView) findViewById(R.id.annual_info_weight);
        mDiscribe = (EditText) findViewById(R.id.annual_info_describe);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.annual_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.annual_dialog_cancel).setOnClickListener(this);


        setCanceledOnTouchOutside(false);
        //填充界面数据
        initData();
    }

    /**
     * Progress comes from table[7]: an empty string gives 0, and "45" gives 45 with a label of
     * 45%. Any other non-numeric text makes parseInt throw NumberFormatException.
     */
    private void initData() {
        //设置任务名称
        mTitle.setText(table[1].toString());
        //设置执行周期
        mMonth.setText(table[0].toString());
        //设置任务权重
        mWeight.setText(table[2].toString());
        //设置任务进度
        seekBar.setProgress(!table[7].toString().equals("") ? Integer.parseInt(table[7].toString()) : 0);
        //设置描述（执行情况）
        mDiscribe.setText(table[4].toString());
    }

    /**
     * Back and cancel both dismiss without sending anything; only confirm submits.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            dismiss();
        } else if (id == R.id.annual_dialog_confirm) {
            submitData();
        } else if (id == R.id.annual_dialog_cancel) {
            dismiss();
        }
    }

    //获取任务进度 seekbar
    public String getProgress() {
        // For example, a bar at 60 returns "60", which submitData sends as ZXD.
        return seekBar.getProgress() + "";
    }

    //获取任务描述
    public String getDescibe() {
        return mDiscribe.getText().toString();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        mSchedule.setText(i + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //向服务端提交数据
    private void submitData() {
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        params.addFormParameter();
        //添加请求参数
        params.addFormData("method", "updateYdrw");
        //任务的序号
        params.addFormData("XH", table[6].toString());
        //任务的描述（即执行情况）
        params.addFormData("ZXQK", getDescibe());
        //任务的进度
        params.addFormData("ZXD", getProgress());
        //任务的月份
        params.addFormData("RWYD", table[8].toString());
        //年度任务编号
        params.addFormData("NDRWBH", table[9].toString());
        HttpTask task = new HttpTask(mContext, "正在提交");
        // Only the success callback is overridden here, so the dialog closes only after the server
        // answers successfully.
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject data) {
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                //数据提交成功更新界面
                EventBus.getDefault().post(new AnnualTaskMonthEvent());
                dismiss();
            }
        });
    }


}
