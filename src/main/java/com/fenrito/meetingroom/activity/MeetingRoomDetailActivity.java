/*
 * Shows one meeting-room booking. onCreate binds the views, then LoadData posts the record key XH
 * taken from the launching intent. When the response arrives, its basic-info object and attachment
 * array are parsed into maps, and bindData copies them onto the screen. bindData either fills a
 * tappable attachment list or hides the whole attachment section when there are none. The view
 * fields must be bound before the request is sent, because the response callback writes straight
 * into them.
 */
package com.fenrito.meetingroom.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.AttachmentListAdapter;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议室管理明细
 */
public class MeetingRoomDetailActivity extends BaseActivity {
	private Context mContext = this;
	private LinearLayout attachLl;// 附件
	private TextView nameTxt;// 名称
	private TextView kssjTxt;// 开始时间
	private TextView titleTxt;// 标题
	private TextView zcrTxt;// 主持人
	private TextView cyrTxt;// 参与人
	private TextView sqrTxt;// 申请人
	private TextView nrTxt;// 内容
	private TextView attTxt; // 附件名称
	private ListView attachList; // 附件
	/**
	 * Field map of the 基本信息 object, read by bindData under keys such as HYSMC and NR.
	 */
	private Map<String, Object> dataMap;
	/**
	 * One map per element of the 附件 array; it may be null or empty, which bindData treats as no
	 * attachments.
	 */
	private List<Map<String, Object>> attachments;
	private AttachmentListAdapter adapter; // 附件列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_room_detail);
		this.setCustomTitle("会议室详情");
		this.initView();
		// Runs after initView so that the callback's bindData finds every view already looked up.
		this.LoadData();
	}

	private void initView() {
		attachLl = (LinearLayout) this.findViewById(R.id.hys_attchment_ll);
		nameTxt = (TextView) this.findViewById(R.id.hys_name);
		kssjTxt = (TextView) this.findViewById(R.id.hys_begin_data);
		titleTxt = (TextView) this.findViewById(R.id.hys_title);
		zcrTxt = (TextView) this.findViewById(R.id.hys_host);
		cyrTxt = (TextView) this.findViewById(R.id.hys_participant);
		sqrTxt = (TextView) this.findViewById(R.id.hys_applicant);
		nrTxt = (TextView) this.findViewById(R.id.hys_content_detail);
		attTxt = (TextView) this.findViewById(R.id.hys_attchment_lab);
		attachList = (ListView) this.findViewById(R.id.hys_attchment_list);
		adapter = new AttachmentListAdapter(this);
	}

	private void LoadData() {
		InvokeParams param = new InvokeParams(
				ClientServiceType.QUERY_HYSGL_DETAIL);
		HttpTask task = new HttpTask(this, "正在加载信息");
		Map<String, String> mapParams = new HashMap<String, String>();
		// This is the only request parameter; if the extra is missing, getStringExtra returns null
		// and that null is sent under XH.
		mapParams.put("XH", this.getIntent().getStringExtra("XH"));
		param.addMapParameter(mapParams);

		task.executePost(param, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// 基本信息
				JSONObject obj = result.optJSONObject("基本信息");
				dataMap = JsonUtils.parseJsonToMap(obj);
				// 附件
				JSONArray array = result.optJSONArray("附件");
				attachments = JsonUtils.parseJsonArrToMapList(array);
				// Called only after both dataMap and attachments are assigned, because bindData
				// reads both.
				bindData();
			}
		});
	}

	protected void bindData() {
		nameTxt.setText((String) dataMap.get("HYSMC"));
		kssjTxt.setText((String) dataMap.get("HYSJ"));
		titleTxt.setText((String) dataMap.get("HYBT"));
		zcrTxt.setText((String) dataMap.get("HYZCR"));
		cyrTxt.setText((String) dataMap.get("CYR"));
		sqrTxt.setText((String) dataMap.get("SQR"));
		nrTxt.setText((String) dataMap.get("NR"));
		// Null and empty are handled alike: both fall to the else branch and hide attachLl.
		if (attachments != null && attachments.size() > 0) {
			Drawable attachment = getResources().getDrawable(R.drawable.ic_attach_grey);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; without this the icon would have zero size.
			attachment.setBounds(0, 0, attachment.getMinimumWidth(), attachment.getMinimumHeight());
			attTxt.setCompoundDrawables(attachment, null, null, null);
			attTxt.setCompoundDrawablePadding(5);
			for (Map<String, Object> obj : attachments) {
				Attachment a = new Attachment((String) obj.get("XH"),
						(String) obj.get("FILE_NAME"),
						OAUtils.getAttachmentIcon((String) obj.get("FILE_NAME")));
				// Appends to the adapter's own list before the adapter is attached, so the list
				// shows every attachment at once.
				adapter.attachments.add(a);
			}
			attachList.setAdapter(adapter);
			attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The click position indexes the same list filled above, so each row opens the
					// attachment built from its own XH and FILE_NAME.
					Attachment a = adapter.attachments
							.get(arg2);
					a.open(mContext);
				}
			});
		} else {
			attachLl.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
