/*
 * Shows one schedule entry, fetched from the server using the XH id taken from the launching
 * intent. When the TYPE extra is true, onCreate first switches the layout to its personal form. It
 * then looks up the text views and posts a QUERY_RCGL_DETAIL request. The success callback turns
 * the "基本信息" object into dataMap and copies its fields into the views.
 */
package com.fenrito.schedule.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_detail);
		setCustomTitle("日程详情");

		if(getIntent().getBooleanExtra("TYPE",false)){
			initLableMy();
		}
		// initView has to run before LoadData, because bindData writes into the views that
		// initView looks up.
		initView();
		LoadData();
	}

	private TextView kssjTxt, jssjTxt, btTxt, ddTxt, cyrTxt, nrTxt, bzTxt;

	private void initLableMy() {
		// In the personal form the leader row and its divider are hidden and the label reads 日程主题,
		// matching bindData, which fills that field with the title.
		findViewById(R.id.schedule_leader_ll).setVisibility(View.GONE);
		findViewById(R.id.schedule_leader_divide_view).setVisibility(View.GONE);

		TextView lableText = (TextView) findViewById(R.id.rczt_cyry_txt);
		lableText.setText("日程主题");
	}

	private void initView() {

		kssjTxt = (TextView) findViewById(R.id.rcxq_begin_data);
		jssjTxt = (TextView) findViewById(R.id.rcxq_end_data);
		btTxt = (TextView) findViewById(R.id.rcxq_title);
		ddTxt = (TextView) findViewById(R.id.rcxq_place);
		cyrTxt = (TextView) findViewById(R.id.rcxq_participant);
		nrTxt = (TextView) findViewById(R.id.rcxq_content);
		bzTxt = (TextView) findViewById(R.id.rcxq_remark);

	}

	private Map<String, Object> dataMap;

	private void LoadData() {

		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_RCGL_DETAIL);

		HttpTask task = new HttpTask(this, "正在加载信息");
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("XH", getIntent().getStringExtra("XH"));
		params.addMapParameter(mapParams);
		task.executePost(params, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				// Only the 基本信息 object of the response is used; bindData reads its fields by their
				// server keys.
				JSONObject obj = result.optJSONObject("基本信息");
				dataMap = JsonUtils.parseJsonToMap(obj);
				bindData();
			}
		});

	}

	private void bindData() {
		kssjTxt.setText((String) dataMap.get("RCKSSJ"));
		jssjTxt.setText((String) dataMap.get("RCJSSJ"));
		btTxt.setText((String) dataMap.get("RCBT"));
		ddTxt.setText((String) dataMap.get("DD"));
		// TYPE true puts RCBT, the same value as the title field, into the participant view;
		// otherwise the view shows PTRY.
		if(getIntent().getBooleanExtra("TYPE",false)){
			cyrTxt.setText((String) dataMap.get("RCBT"));
		}else{
			cyrTxt.setText((String) dataMap.get("PTRY"));
		}
		nrTxt.setText((String) dataMap.get("NR"));
		bzTxt.setText((String) dataMap.get("BZ"));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
