/*
 * Shows one user's attendance for a month in a grid, loads it from the server, and lets the user
 * save or submit it. The displayed month is held in calendar and in the yyyy-MM text of titleDate,
 * and that text is sent as NY. Moving between months clears the remark, recomputes the previous
 * month's day count and the weekday of its 26th, and reloads. The status string shzt drives
 * loadStatus, which decides whether the grid and remark can be edited and which buttons show. Save
 * and submit set shzt first, then upLoadAttendance posts the adapter's day values, and on failure
 * onError moves shzt back one step.
 */
package com.fenrito.attendance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.attendance.adapter.AttendanceAdapter;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The route path lets this activity be opened through ARouter by that path.
 */
@Route(path = "/attendance/MyAttendanceActivity")
public class MyAttendanceActivity extends BaseActivity implements View.OnClickListener{
	private GridView attendanceBody;
	private TextView bzText,titleDate;
	private EditText bzEdit;
	private RelativeLayout bzLayout;
	private LinearLayout preLayout,nexLayout,buttonLayout;
	private Button attendanceSave,attendanceSubmit;
	
	/**
	 * Holds the displayed month, which the month buttons shift by one in either direction.
	 */
	private Calendar calendar;
	
	/**
	 * Both values are derived from the month before the one shown, and are handed to the adapter
	 * and to the upload loop.
	 */
	private int lastMonthDays,lastMonthDayInWeek;
	private AttendanceAdapter adapter;
	/**
	 * Filled from the adapter only when uploading, and read by key RQ1, RQ2 and so on.
	 */
	private Map<String,Object> attendances;
	/**
	 * Starts as BJ and returns to BJ when a month's query returns nothing.
	 */
	private String shzt="BJ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initDate, because initDate writes to titleDate and installs the
		// adapter on the grid found there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attendance);
		setCustomTitle("个人考勤");
		initView();
		initDate();
	}
	private void initDate() {
		// loadDate runs before the adapter is built, because the constructor takes the two
		// computed values. The adapter is installed before loadAttendance, because the response
		// callback calls adapter.setMonth and loadStatus.
		calendar = Calendar.getInstance();
		titleDate.setText(DateUtils.formatDate(calendar.getTime(),"yyyy-MM"));
		loadDate();
		adapter = new AttendanceAdapter(this, lastMonthDays,lastMonthDayInWeek);
		attendanceBody.setAdapter(adapter);
		loadAttendance();
	}
	private void loadDate(){
		lastMonthDays = getMaxDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		lastMonthDayInWeek = getLastWeekDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}
	/**
	 * 获取指定月份前一个月的天数：用该月1日减去一天，得到上个月的最后一天
	 */
	public int getMaxDay(int year, int month) {
	    Calendar c = Calendar.getInstance();
	    c.set(year, month, 1);
	    // Calendar months count from 0. For month 2 (March), the 1st minus one day is the last day
	    // of February, so the result is 28 or 29.
	    c.add(Calendar.DAY_OF_YEAR, -1);
	    return c.get(Calendar.DATE);
	}
	/**
	 * 获取上个月26日是星期几
	 */
	public int getLastWeekDay(int year,int month){
		Calendar c = Calendar.getInstance();
		// For January (month 0) this passes -1, and the lenient Calendar rolls it to December of
		// the previous year. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		c.set(year, month-1, 26);
		return c.get(Calendar.DAY_OF_WEEK);
	}
	private void initView(){
		attendanceBody = (GridView)findViewById(R.id.gridview);
		bzText = (TextView)findViewById(R.id.attendance_describe_text);
		bzEdit = (EditText)findViewById(R.id.attendance_describe_edit);
		bzLayout = (RelativeLayout)findViewById(R.id.attendance_describe_layout);
		titleDate = (TextView)findViewById(R.id.tv_month);
		buttonLayout = (LinearLayout)findViewById(R.id.attendance_button_layout);
		buttonLayout.setVisibility(View.GONE);
		preLayout = (LinearLayout)findViewById(R.id.btn_prev_month);
		nexLayout = (LinearLayout)findViewById(R.id.btn_next_month);
		preLayout.setOnClickListener(this);
		nexLayout.setOnClickListener(this);
		
		attendanceSave = (Button)findViewById(R.id.attendance_save);
		attendanceSubmit = (Button)findViewById(R.id.attendance_submit);
		attendanceSave.setOnClickListener(this);
		attendanceSubmit.setOnClickListener(this);
	}
	private void loadAttendance(){
		// Queries the shown month by login id and the yyyy-MM title text. The response is read as
		// a map with day keys RQ1 to RQ31 plus SHZT and BZ.
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
		params.addQueryStringParameter("method", "QueryKqxx");
		params.addQueryStringParameter("YHBH",LoginManager.getLastLoginedUser().getLoginId());
		params.addQueryStringParameter("NY",titleDate.getText().toString());
		final HttpTask task = new HttpTask(this, "正在加载");
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				JSONArray object = result.optJSONArray("result");
				
				final Map<String,Object> map = JsonUtils.parseJsonToMap(object.toString());
				final List<String> attendances = new ArrayList<String>();				
					// On an empty result the month starts blank and editable in BJ.
					if(map != null && map.size() != 0){
						attendances.add(exchangeAttendance2(map.get("RQ1")!=null?map.get("RQ1").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ2")!=null?map.get("RQ2").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ3")!=null?map.get("RQ3").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ4")!=null?map.get("RQ4").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ5")!=null?map.get("RQ5").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ6")!=null?map.get("RQ6").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ7")!=null?map.get("RQ7").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ8")!=null?map.get("RQ8").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ9")!=null?map.get("RQ9").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ10")!=null?map.get("RQ10").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ11")!=null?map.get("RQ11").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ12")!=null?map.get("RQ12").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ13")!=null?map.get("RQ13").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ14")!=null?map.get("RQ14").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ15")!=null?map.get("RQ15").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ16")!=null?map.get("RQ16").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ17")!=null?map.get("RQ17").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ18")!=null?map.get("RQ18").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ19")!=null?map.get("RQ19").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ20")!=null?map.get("RQ20").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ21")!=null?map.get("RQ21").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ22")!=null?map.get("RQ22").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ23")!=null?map.get("RQ23").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ24")!=null?map.get("RQ24").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ25")!=null?map.get("RQ25").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ26")!=null?map.get("RQ26").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ27")!=null?map.get("RQ27").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ28")!=null?map.get("RQ28").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ29")!=null?map.get("RQ29").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ30")!=null?map.get("RQ30").toString():""));
						attendances.add(exchangeAttendance2(map.get("RQ31")!=null?map.get("RQ31").toString():""));
						// The server's status replaces the local one. The remark is copied into
						// bzText only outside BJ, because the BJ branch of loadStatus fills bzEdit
						// from bzText instead.
						shzt = map.get("SHZT").toString();
						if(!shzt.equals("BJ")){
						String s1 = map.get("BZ")!=null?map.get("BZ").toString():"";
						bzText.setText(s1);
						}
						// loadStatus runs before setMonth, so the clickable flag is already set
						// when the adapter receives the new day values.
						loadStatus();
						adapter.setMonth(lastMonthDays,lastMonthDayInWeek,map);
					}else{
						shzt = "BJ";
						loadStatus();
						adapter.setMonth(lastMonthDays,lastMonthDayInWeek,new HashMap<String,Object>());
					}
				}
			});
	}
	private void upLoadAttendance(final String type){
		// Posts the adapter's current day values as form data, together with the user's id, name
		// and department number, the month and the current shzt.
		attendances = adapter.getAttendances();
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
		params.addFormParameter();
		params.addFormData("method", "insertKqxx");
		params.addFormData("YHBH", LoginManager.getLastLoginedUser().getLoginId());
		params.addFormData("YHMC",LoginManager.getLastLoginedUser().getName());
		params.addFormData("BMBH", LoginManager.getLastLoginedUser().getBmbh());
		params.addFormData("NY",titleDate.getText().toString());
		// Only RQ1 through RQ{lastMonthDays} are sent. With 29 days, RQ30 and RQ31 are left out,
		// and unset days are sent as "".
		for(int i = 1;i <= lastMonthDays;i++){
			params.addFormData("RQ"+i, attendances.get("RQ"+i)!=null?attendances.get("RQ"+i).toString():"");
		}
		params.addFormData("SHZT",shzt);
		// This reads bzText, not bzEdit. For save, the save branch of onClick has copied the
		// edited remark into bzText.
		params.addFormData("BZ",bzText.getText().toString());
		final HttpTask task = new HttpTask(this, "正在提交");
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// shzt was set by the caller before the upload, so success only redraws for that
				// status.
				loadStatus();
				MessageDialog dialog = new MessageDialog(MyAttendanceActivity.this,type+"成功！");
				dialog.show();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The two checks step back one state each. YTJ becomes WTJ, and WTJ becomes BJ. A
				// value set by the first check is not matched again by the second.
				if(shzt.equals("WTJ"))
				shzt = "BJ";
				if(shzt.equals("YTJ"))
				shzt = "WTJ";
				loadStatus();
				MessageDialog dialog = new MessageDialog(MyAttendanceActivity.this,type+"失败！");
				dialog.show();
			}
		});
	}
	/**
	 * Maps each two-letter code to its Chinese label. Any other code, including "", gives "".
	 */
	private String exchangeAttendance2(String attendance){
		
		return attendance.equals("CQ") ? "出勤" : attendance.equals("GJ") ? "公假" : 
				attendance.equals("GC") ? "公出" : attendance.equals("BJ") ? "病假" : 
				attendance.equals("SJ") ? "事假" : attendance.equals("KG") ? "旷工" : 
				attendance.equals("ZT") ? "早退" : attendance.equals("JB") ? "加班" : attendance.equals("LZ") ? "离职" : "";
	}
	/**
	 * Each branch sets the remark views, the button bar and whether the adapter accepts clicks,
	 * then calls notifyDataSetChanged so the grid redraws.
	 */
	private void loadStatus(){
		if(shzt.equals("YTJ")){
			bzLayout.setVisibility(View.VISIBLE);
			bzEdit.setVisibility(View.GONE);
			bzText.setVisibility(View.VISIBLE);
			// A submitted month with no remark hides the remark area entirely.
			if(bzText.getText().toString().equals(""))
				bzLayout.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			adapter.setClickable(false);
			adapter.notifyDataSetChanged();
		}else if(shzt.equals("WTJ")){
			bzLayout.setVisibility(View.VISIBLE);
			bzEdit.setVisibility(View.GONE);
			bzText.setVisibility(View.VISIBLE);
			// The typed remark is carried into the read-only text only when it is not empty.
			if(!bzEdit.getText().toString().equals(""))
				bzText.setText(bzEdit.getText().toString());
			buttonLayout.setVisibility(View.VISIBLE);
			attendanceBody.setFocusableInTouchMode(false);
			attendanceSave.setText("编辑");
			attendanceSubmit.setBackgroundColor(getResources().getColor(R.color.oa_theme_blue));
			attendanceSubmit.setClickable(true);
			adapter.setClickable(false);
			adapter.notifyDataSetChanged();
		}else if(shzt.equals("BJ")){
			bzLayout.setVisibility(View.VISIBLE);
			bzEdit.setVisibility(View.VISIBLE);
			bzText.setVisibility(View.GONE);
			// Entering the editable state seeds the edit box from the displayed remark.
			bzEdit.setText(bzText.getText().toString());
			bzText.getText().toString();
			buttonLayout.setVisibility(View.VISIBLE);
			attendanceBody.setFocusable(true);
			attendanceSave.setText("保存");
			attendanceSubmit.setBackgroundColor(Color.GRAY);
			// In BJ the submit button is greyed out and cannot be clicked, so only a save can move
			// the month to WTJ.
			attendanceSubmit.setClickable(false);
			adapter.setClickable(true);
			adapter.notifyDataSetChanged();
		}else{
			// Any status other than the three above gets the same read-only view as YTJ, but the
			// remark area is not hidden.
			bzEdit.setVisibility(View.GONE);
			bzText.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
			adapter.setClickable(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu1);
		return super.onCreateOptionsMenu(menu1);
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_prev_month) {
			// Calendar.add rolls the year over when the month crosses December or January.
			calendar.add(Calendar.MONTH, -1);
			titleDate.setText(DateUtils.formatDate(calendar.getTime(),"yyyy-MM"));
			// Both remark fields are cleared before loading, so the BJ branch of loadStatus does
			// not copy the old month's remark into the new one.
			bzEdit.setText("");
			bzText.setText("");
			// loadDate must come before loadAttendance, because the callback passes the recomputed
			// values to the adapter.
			loadDate();
			loadAttendance();

		} else if (i == R.id.btn_next_month) {
			calendar.add(Calendar.MONTH, 1);
			titleDate.setText(DateUtils.formatDate(calendar.getTime(),"yyyy-MM"));
			bzEdit.setText("");
			bzText.setText("");
			loadDate();
			loadAttendance();

		} else if (i == R.id.attendance_save) {
			// Pressing the button from WTJ only returns to the editable state locally, and nothing
			// is sent.
			if(shzt.equals("WTJ")){
				shzt="BJ";
				loadStatus();
			}else if(shzt.equals("BJ")){
				// Copy the edited remark into bzText, then switch to WTJ and refresh the view
				// before uploading.
				bzText.setText(bzEdit.getText().toString());
				shzt = "WTJ";
				loadStatus();
				upLoadAttendance("保存");
			}

		} else if (i == R.id.attendance_submit) {
			// The view changes only after the response arrives, through loadStatus on success or
			// the step-back in onError on failure.
			shzt = "YTJ";
			upLoadAttendance("提交");
		}
	}
}
