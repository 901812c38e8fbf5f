/*
 * Fetches one feedback reply for the user and notice given in the YHID and TZXH extras, then shows
 * the replier's name and the reply text. initView runs before LoadData so both text views exist
 * when the response is bound.
 */
package com.fenrito.announcement.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementFBDetailActivity extends BaseActivity{
	
	private TextView ryTxt;
	private TextView nrTxt;
	private Map<String,Object> dataMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_activity_gg_feedback_detail);
		setCustomTitle("反馈详情");
		initView();
		LoadData();
	}
	
	private void initView(){
		ryTxt = (TextView)findViewById(R.id.gg_feedback_ry);
		nrTxt = (TextView)findViewById(R.id.gg_feedback_data);
	}
	
	private void LoadData(){
		InvokeParams params = new InvokeParams(
				ClientServiceType.TZGG_REPLY_DETAIL);
		HttpTask task = new HttpTask(this, "正在加载数据");
		params.add("YHID", getIntent().getStringExtra("YHID"));
		params.add("TZXH", getIntent().getStringExtra("TZXH"));
		task.executePost(params, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				JSONArray array = result.optJSONArray("data");
				List<Map<String, Object>> arrayList  = JsonUtils.parseJsonArrToMapList(array);
				// Only the first record in data is shown; the list must be non-empty for get(0) to
				// succeed.
				dataMap = arrayList.get(0);
				bindData();
			}
		});
		
	}
	
	/**
	 * Both values are cast to String, so each field must be a string or absent in the map.
	 */
	private void bindData(){
		ryTxt.setText((String)dataMap.get("YHMC"));
		nrTxt.setText((String)dataMap.get("FKNR"));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
