/*
 * Shows the details of one workflow task by posting identifiers from its launching Intent to the
 * workflow detail service, then walking the returned array of section objects in order and
 * appending a view for each to one vertical container. Each section carries TITLE, CONTENT and a
 * TYPE flag: the title picks the builder (basic-info list, handling-process timeline, reference
 * list, body-text or attachment list, or a table for any other title), and a false TYPE makes the
 * builder add nothing. The parsed section rows are kept in fields, so currentStep can later read
 * the handling steps. An options menu item opens TaskCopyActivity; it starts disabled with an
 * empty title and is enabled only after a successful load, when the Intent has no BWYJ extra but
 * does have BZMC, and only if onCreateOptionsMenu has already stored the menu.
 */
package com.fenrito.taskmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.AttachmentListAdapter;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.tablefixheaders.TableFixHeaders;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.utils.StringUtils;
import com.fenrito.dbdc.library.view.FixedListView;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.handle.TaskCopyActivity;
import com.fenrito.taskmanager.adapter.BWYJListAdapter;
import com.fenrito.taskmanager.adapter.MatrixTableAdapter;
import com.fenrito.taskmanager.adapter.TaskContentListAdapter;
import com.fenrito.taskmanager.core.ProcessViewHolder;
import com.fenrito.taskmanager.view.FoldLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskedDetailsActivity extends BaseActivity {
	public static final int CANCEL = 10000000;
	/**
	 * Vertical container that every section builder appends to, so sections appear on screen in
	 * the order they are added.
	 */
	private LinearLayout contentLayout;
	/**
	 * Rows of one section, one map per JSON object, filled only when that section arrives with a
	 * CONTENT array; otherwise the previous value, null at first, is handed to its builder.
	 */
	protected ArrayList<Map<String, Object>> jbxxData;
	protected ArrayList<Map<String, Object>> blgcData;
	protected ArrayList<Map<String, Object>> zwData;
	protected ArrayList<Map<String, Object>> fjData;
	protected ArrayList<Map<String, Object>> bgData;
	protected ArrayList<Map<String, Object>> bwyjData;
	private LinearLayout actionLayout;
	private Menu backMenu;
	private TextView nextView;
	private TextView copyView;
	/**
	 * The Activity itself, used as the Context inside the anonymous listener and HTTP callback.
	 */
	private Context mContext = this;
	/**
	 * Menu stored by onCreateOptionsMenu so the load callback can enable its first item; stays
	 * null until the menu is created.
	 */
	private Menu menu_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details_new);
		// initView must run first: it looks up contentLayout, which every builder called from the
		// load callback appends to, and adds the header card before any server section.
		this.initView();
		this.initData();
	}

	private void initView() {
		this.setCustomTitle("任务详情");
		contentLayout = (LinearLayout) findViewById(R.id.task_detail_content_layout);
		actionLayout = (LinearLayout) findViewById(R.id.task_action_layout);
		nextView = (TextView) findViewById(R.id.task_next);
		copyView = (TextView) findViewById(R.id.task_copy);
		// The action bar from the layout is hidden here and never shown again in this class.
		actionLayout.setVisibility(View.GONE);
		// A BWYJ extra means no header card; it also gives the basic-info list a 5dp top margin
		// instead of 0 and keeps loading from enabling the copy item.
		if (this.getIntent().getStringExtra("BWYJ") == null) {
			initTitle();
		}
	}

	/**
	 * Adds one folding table per element of bgData, each giving a BT title and an NR array of
	 * rows; with isData false nothing is added.
	 */
	private void initSheet(JSONArray bgData, boolean isData,String name) {
		if (isData) {
			for (int i = 0; i < bgData.length(); i++) {
				JSONObject data = bgData.optJSONObject(i);
				JSONArray sheetArray = data.optJSONArray("NR");
				String title = data.optString("BT");
				FoldLayout sheetFoldLayout = new FoldLayout(this);
				sheetFoldLayout.setTitle(title);
				sheetFoldLayout
						.getMark()
						.setImageResource(R.drawable.task_detail_bg);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 10dp side margins and a 1dp top gap, the same spacing every folding section in
				// this class uses.
				params.setMargins(DimensionUtils.dip2Px(this, 10),
						DimensionUtils.dip2Px(this, 1),
						DimensionUtils.dip2Px(this, 10), 0);
				sheetFoldLayout.setLayoutParams(params);
				contentLayout.addView(sheetFoldLayout);
				String[][] tableData = new String[sheetArray.length()][];
				TableFixHeaders table = new TableFixHeaders(this);
				sheetFoldLayout.setContent(table);

				// Each row is sized from its own JSON array, so rows can differ in length: NR
				// [["a","b"],["c"]] becomes {{"a","b"},{"c"}}. Missing cells come out of optString
				// as empty strings.
				for (int m = 0; m < sheetArray.length(); m++) {
					JSONArray array = sheetArray.optJSONArray(m);
					tableData[m] = new String[array.length()];
					for (int n = 0; n < array.length(); n++) {
						String b = array.optString(n);
						tableData[m][n] = b;
					}
				}
				// The last argument is 20dp converted to pixels for the current screen density.
				MatrixTableAdapter<Object> matrixTableAdapter = new MatrixTableAdapter<Object>(
						mContext, tableData, DimensionUtils.dip2Px(this, 20));
				table.setAdapter(matrixTableAdapter);
			}
		}
	}

	/**
	 * Builds the body-text section as a folding list of Attachment entries, one per map.
	 * FILE_NAME, FILE_PATH, FILE_SIZE, XH and EDITGW are cast to String, so a non-string value
	 * there throws ClassCastException.
	 */
	private void initZw(final ArrayList<Map<String, Object>> data,
			boolean isData) {
		if (isData) {
			FoldLayout fjFoldLayout = new FoldLayout(this);
			fjFoldLayout.setTitle("正文信息");
			fjFoldLayout
					.getMark().setImageResource(
							R.drawable.task_detail_fj);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DimensionUtils.dip2Px(this, 10),
					DimensionUtils.dip2Px(this, 1),
					DimensionUtils.dip2Px(this, 10), 0);
			fjFoldLayout.setLayoutParams(params);
			contentLayout.addView(fjFoldLayout);
			FixedListView attachList = new FixedListView(mContext);
			// Declared final so the click listener can read it; the adapter is given this same
			// list, so a clicked position indexes the same entry.
			final ArrayList<Attachment> attList = new ArrayList<Attachment>();
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> map = data.get(i);
				String fileName = (String) map.get("FILE_NAME");
				String filePath = (String) map.get("FILE_PATH");
				String fileSize = (String) map.get("FILE_SIZE");
				String XH = (String) map.get("XH");
				// The icon is picked from the file name alone.
				int fileIcon = OAUtils.getFileIcon(fileName);
				String EditGW = (String) map.get("EDITGW");
				Attachment attachment;
				// Only the exact value "YES" uses the five-argument constructor with true; a
				// missing or any other EDITGW value uses the four-argument one.
				if ("YES".equals(EditGW)) {
					attachment = new Attachment(XH, fileName, filePath,
							fileIcon, true);
					attachment.setAttachmentSize(fileSize);
					attList.add(attachment);
				} else {
					attachment = new Attachment(XH, fileName, filePath, fileIcon);
					attachment.setAttachmentSize(fileSize);
					attList.add(attachment);
				}
			}
			AttachmentListAdapter attachAdapter = new AttachmentListAdapter(
					mContext);
			attachAdapter.attachments = attList;
			attachList.setAdapter(attachAdapter);
			// A tap opens the attachment at the clicked position through openf with this Activity
			// as context.
			attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Attachment att = attList.get(position);
					if (att.isEditGW()) {
						att.openf(mContext);
					} else {
						att.openf(mContext);
					}
				}
			});
			fjFoldLayout.setContent(attachList);
		}
	}

	/**
	 * Builds the attachment section the same way as initZw, under its own title and with its own
	 * Attachment list.
	 */
	private void initFj(final ArrayList<Map<String, Object>> data,
			boolean isData) {
		if (isData) {
			FoldLayout fjFoldLayout = new FoldLayout(this);
			fjFoldLayout.setTitle("附件信息");
			fjFoldLayout
					.getMark().setImageResource(
							R.drawable.task_detail_fj);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DimensionUtils.dip2Px(this, 10),
					DimensionUtils.dip2Px(this, 1),
					DimensionUtils.dip2Px(this, 10), 0);
			fjFoldLayout.setLayoutParams(params);
			contentLayout.addView(fjFoldLayout);
			FixedListView attachList = new FixedListView(mContext);
			final ArrayList<Attachment> attList = new ArrayList<Attachment>();
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> map = data.get(i);
				String fileName = (String) map.get("FILE_NAME");
				String filePath = (String) map.get("FILE_PATH");
				String fileSize = (String) map.get("FILE_SIZE");
				String XH = (String) map.get("XH");
				int fileIcon = OAUtils.getFileIcon(fileName);
				String EditGW = (String) map.get("EDITGW");
				Attachment attachment;
				if ("YES".equals(EditGW)) {
					attachment = new Attachment(XH, fileName, filePath,
							fileIcon, true);
					attachment.setAttachmentSize(fileSize);
					attList.add(attachment);
				} else {
					attachment = new Attachment(XH, fileName, filePath, fileIcon);
					attachment.setAttachmentSize(fileSize);
					attList.add(attachment);
				}
			}
			AttachmentListAdapter attachAdapter = new AttachmentListAdapter(
					mContext);
			attachAdapter.attachments = attList;
			attachList.setAdapter(attachAdapter);
			attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Attachment att = attList.get(position);
					if (att.isEditGW()) {
						att.openf(mContext);
					} else {
						att.openf(mContext);
					}
				}
			});
			fjFoldLayout.setContent(attachList);
		}
	}

	/**
	 * Adds a folding list of reference rows drawn by BWYJListAdapter; with isData false nothing is
	 * added.
	 */
	private void initBwyj(ArrayList<Map<String, Object>> bwyjData,
			boolean isData,String title) {
		if (isData) {
			FoldLayout bwyjFoldLayout = new FoldLayout(this);
			// A null or empty title falls back to 办文依据, so a section titled 关联业务 keeps its own
			// heading.
			if(title==null||TextUtils.isEmpty(title)){
				bwyjFoldLayout.setTitle("办文依据");
			}else{
			bwyjFoldLayout.setTitle(title);
			}
			bwyjFoldLayout
					.getMark().setImageResource(
							R.drawable.task_detail_bwyj);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DimensionUtils.dip2Px(this, 10),
					DimensionUtils.dip2Px(this, 1),
					DimensionUtils.dip2Px(this, 10), 0);
			bwyjFoldLayout.setLayoutParams(params);
			contentLayout.addView(bwyjFoldLayout);
			FixedListView bwyjList = new FixedListView(mContext);
			BWYJListAdapter bwyjAdapter = new BWYJListAdapter(mContext,
					bwyjData);
			bwyjList.setAdapter(bwyjAdapter);
			bwyjFoldLayout.setContent(bwyjList);

		}
	}

	/**
	 * Header card with the logged-in user's name and the LCMC and BZMC extras; it is inflated
	 * without a parent and appended before any server section.
	 */
	private void initTitle() {
		View titleLayout = LayoutInflater.from(this).inflate(
				R.layout.layout_task_detail_title, null);
		TextView name = (TextView) titleLayout
				.findViewById(R.id.task_detail_title_name);
		TextView title = (TextView) titleLayout
				.findViewById(R.id.task_detail_title_type);
		TextView state = (TextView) titleLayout
				.findViewById(R.id.task_detail_title_state);
		name.setText(LoginManager.getLastLoginedUser().getName());
		title.setText(this.getIntent().getStringExtra("LCMC"));
		state.setText(this.getIntent().getStringExtra("BZMC"));
		contentLayout.addView(titleLayout);
	}

	/**
	 * Adds the basic-info rows as a list with no dividers, drawn by TaskContentListAdapter.
	 */
	private void initJbxx(final ArrayList<Map<String, Object>> data,
			boolean isData) {
		if (isData) {
			FixedListView contentList = new FixedListView(mContext);
			TaskContentListAdapter taskAdapter = new TaskContentListAdapter(
					mContext, data);
			contentList.setAdapter(taskAdapter);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Without a header card above it the list gets a 5dp top gap; with the header directly
			// above it, none.
			if (this.getIntent().getStringExtra("BWYJ") == null)
			{
				params.setMargins(DimensionUtils.dip2Px(this, 10), 0,
					DimensionUtils.dip2Px(this, 10),
					DimensionUtils.dip2Px(this, 0));

			} else {
				params.setMargins(DimensionUtils.dip2Px(this, 10),
						DimensionUtils.dip2Px(this, 5),
						DimensionUtils.dip2Px(this, 10),
						DimensionUtils.dip2Px(this, 0));
			}
			contentList.setLayoutParams(params);
			contentList.setDivider(null);
			contentList.setDividerHeight(0);
			contentLayout.addView(contentList);
		}
	}

	/**
	 * Draws the handling steps as a timeline: a divider, then one inflated row per map added
	 * straight to contentLayout, so every row is built at once rather than recycled by an adapter.
	 */
	private void initBlgc(final ArrayList<Map<String, Object>> data,
			boolean isData) {
		if (isData) {
			View v = new View(this);
			v.setBackgroundResource(R.color.task_detail_jbxx_diver);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 10);
			v.setLayoutParams(params1);
			contentLayout.addView(v);
			for (int position = 0; position < data.size(); position++) {
				View root = LayoutInflater.from(this).inflate(
						R.layout.item_list_task_process, null);
				ProcessViewHolder viewHolder = new ProcessViewHolder();
				viewHolder.paddingView = root.findViewById(R.id.padding_view);
				viewHolder.title = (TextView) root
						.findViewById(R.id.audit_step_tv);
				viewHolder.remark = (TextView) root
						.findViewById(R.id.audit_remark_tv);
				viewHolder.opinion = (TextView) root
						.findViewById(R.id.audit_opinion_tv);
				viewHolder.point = (TextView) root
						.findViewById(R.id.time_point_type);
				viewHolder.shuxian = root.findViewById(R.id.view_2);
				viewHolder.date = (TextView) root
						.findViewById(R.id.audit_step_date);
				viewHolder.showSign = (ImageView) root
						.findViewById(R.id.show_sign);
				// STEP, CONTENT, REMARK, THEDATE, XGR and BZ are read through tranToString, so
				// non-string values also become text.
				String str1 = StringUtils
						.tranToString(data.get(position).get("STEP"));
				String str2 = StringUtils.tranToString(data.get(position).get(
						"CONTENT"));
				String str3 = StringUtils.tranToString(data.get(position).get(
						"REMARK"));
				String str4 = StringUtils.tranToString(data.get(position).get(
						"THEDATE"));
				String csr=StringUtils.tranToString(data.get(position).get("XGR"));
				String csyj=StringUtils.tranToString(data.get(position).get("BZ"));
				// A row with no THEDATE hides its date view.
				if (TextUtils.isEmpty(str4)) {
					viewHolder.date.setVisibility(View.GONE);
				} else {
					viewHolder.date.setVisibility(View.VISIBLE);
				}
				String crStr;
				// Only 传阅 steps get the forwarder line: with XGR "X" and BZ "Y" the title is
				// 传阅:由X传阅 then a new line 意见:Y; with XGR only it is 传阅:由X传阅; without XGR it is
				// plain 传阅 even if BZ is set.
				if("传阅".equals(str1))
				{
					if(!TextUtils.isEmpty(csyj)&&!TextUtils.isEmpty(csr))
					{
						crStr=":由"+csr+"传阅"+"\n意见:"+csyj;
						setText(viewHolder.title, str1+crStr);
					}
					else if(TextUtils.isEmpty(csyj)&&!TextUtils.isEmpty(csr))
					{
						crStr=":由"+csr+"传阅";
						setText(viewHolder.title, str1+crStr);
					}else
					{
						setText(viewHolder.title, str1);
					}
				}else
				{
					setText(viewHolder.title, str1);
				}
				setText(viewHolder.opinion, str2);
				setText(viewHolder.remark, str3);
				setText(viewHolder.date, str4);
				// Only the first row shows the top padding view.
				if (position == 0) {
					viewHolder.paddingView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.paddingView.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty("")) {
					viewHolder.showSign.setVisibility(View.GONE);
				} else {
					viewHolder.showSign.setVisibility(View.VISIBLE);
				}
				// The last row ends the timeline: no connector line below, the second point
				// drawable and dark orange text; every earlier row is black with a connector. With
				// three steps rows 0 and 1 are black and row 2 orange.
				if (position == data.size() - 1) {
					viewHolder.shuxian.setVisibility(View.GONE);
					viewHolder.point
							.setBackgroundResource(R.drawable.ic_time_point_type_2);
					viewHolder.title.setTextColor(getResources().getColor(
							R.color.darkorange));
					viewHolder.opinion.setTextColor(getResources().getColor(
							R.color.darkorange));
					viewHolder.remark.setTextColor(getResources().getColor(
							R.color.darkorange));
					viewHolder.date.setTextColor(getResources().getColor(
							R.color.darkorange));
				} else {
					viewHolder.shuxian.setVisibility(View.VISIBLE);
					viewHolder.point
							.setBackgroundResource(R.drawable.ic_time_point_type_1);
					viewHolder.title.setTextColor(getResources().getColor(
							R.color.black));
					viewHolder.opinion.setTextColor(getResources().getColor(
							R.color.black));
					viewHolder.remark.setTextColor(getResources().getColor(
							R.color.black));
					viewHolder.date.setTextColor(getResources().getColor(
							R.color.black));
				}
				contentLayout.addView(root);
			}
		}
	}

	/**
	 * Loading is the whole of data setup; the screen is filled only from the network response.
	 */
	private void initData() {
		loadData();
	}

	/**
	 * Public, so it can be called again; each call appends a fresh set of sections under those
	 * already shown.
	 */
	public void loadData() {
		InvokeParams params = new InvokeParams(
				ClientServiceType.WORKFLOW_DETAIL_MAIN);
		// TXXH is sent only when the Intent carries it, while LCLXBH, XH, LCSLBH and BZBH are
		// always added, possibly as null.
		if (this.getIntent().hasExtra("TXXH")) {
			params.add("TXXH", this.getIntent().getStringExtra("TXXH"));
		}
		params.add("LCLXBH", this.getIntent().getStringExtra("LCLXBH"));
		String XH = this.getIntent().getStringExtra("XH");
		params.add("XH", this.getIntent().getStringExtra("XH"));
		params.add("LCSLBH", this.getIntent().getStringExtra("LCSLBH"));
		params.add("BZBH", this.getIntent().getStringExtra("BZBH"));
		// The message string is shown as progress text while the request runs.
		HttpTask task = new HttpTask(mContext, "正在获取详情");
		task.executePost(params, new ResponseProcessor<JSONArray>() {
			@Override
			public void onSuccessTyped(JSONArray result) {
				Log.d("TaskedDetailsActivity:", result.toString());
				if (result != null) {
					for (int i = 0; i < result.length(); i++) {
						JSONObject data = result.optJSONObject(i);
						// optString yields an empty string for a missing TITLE, so such a section
						// takes the final table branch.
						if (data.optString("TITLE").equals("基本信息")) {
							JSONArray jbxxArray = data.optJSONArray("CONTENT");
							if (jbxxArray != null) {
								jbxxData = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(jbxxArray);
							}
							// optBoolean returns false for a missing or non-boolean TYPE, which
							// makes the builder add nothing.
							initJbxx(jbxxData, data.optBoolean("TYPE"));
						} else if (data.optString("TITLE").equals("办理过程")) {
							JSONArray blgcArray = data.optJSONArray("CONTENT");
							if (blgcArray != null) {
								blgcData = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(blgcArray);
							}
							initBlgc(blgcData, data.optBoolean("TYPE"));
						} else if (data.optString("TITLE").equals("办文依据")
								|| data.optString("TITLE").equals("关联业务"))
						{
							JSONArray bwyjArray = data.optJSONArray("CONTENT");
							if (bwyjArray != null) {
								bwyjData = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(bwyjArray);
							}
							initBwyj(bwyjData, data.optBoolean("TYPE"),data.optString("TITLE"));
						} else if(data.optString("TITLE").equals("正文列表")) {
							JSONArray zwArray = data.optJSONArray("CONTENT");
							if (zwArray != null) {
								zwData = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(zwArray);
							}
							initZw(zwData, data.optBoolean("TYPE"));
						}else if(data.optString("TITLE").equals("附件列表")) {
							JSONArray fjArray = data.optJSONArray("CONTENT");
							if (fjArray != null) {
								fjData = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(fjArray);
							}
							initFj(fjData, data.optBoolean("TYPE"));
						}
						else {
							// any other section is rendered as a table sheet
							JSONArray bgArray = data.optJSONArray("CONTENT");
							if (bgArray != null) {
								bgData = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(bgArray);
							}
							// The table builder is handed the raw JSON array, since each of its
							// rows is itself a nested array.
							initSheet(bgArray, data.optBoolean("TYPE"),"");
						}
					}
					// The copy item is enabled only for non-BWYJ launches that carry a step name,
					// and only after every section has been added.
					if (TaskedDetailsActivity.this.getIntent().getStringExtra(
							"BWYJ") == null) {
						if (TaskedDetailsActivity.this.getIntent()
								.getStringExtra("BZMC") != null) {
							setMenuEnable(true);
						}

					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(mContext, "获取详情失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Enables the first menu item and gives it the title 抄送; does nothing if the menu has not been
	 * created yet.
	 */
	private void setMenuEnable(Boolean enable) {
		if (menu_2 != null) {
			menu_2.getItem(0).setEnabled(enable);
			menu_2.getItem(0).setTitle("抄送");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.copy, menu);
		menu.getItem(0).setEnabled(false);
		menu.getItem(0).setTitle("");
		this.menu_2 = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 当前步骤名称：取自 Intent；发起表单不带时取自已加载的办理过程，其最后一个不是传阅的步骤即当前步骤
	 */
	protected String currentStep() {
		String step = getIntent().getStringExtra("BZMC");
		// Scans from the last step backward and stops at the first STEP that is not 传阅: for steps
		// [A, B, 传阅, 传阅] it returns B. With BZMC in the Intent the loop never runs; with no
		// blgcData or no such step the result is null.
		for (int i = 0; step == null && blgcData != null && i < blgcData.size(); i++) {
			if (!"传阅".equals(blgcData.get(blgcData.size() - 1 - i).get("STEP"))) {
				step = (String) blgcData.get(blgcData.size() - 1 - i).get("STEP");
			}
		}
		return step;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the copy item is handled here; every item, handled or not, is still passed to
		// super.
		if (item.getItemId() == R.id.action_menu_copy) {
			// Forwards the current step and the process identifiers from this screen's own intent
			// to TaskCopyActivity. Any other extra that is missing is passed on as null.
			Intent intent = new Intent();
			// The step name may come from the loaded timeline, so it can be null if neither the
			// Intent nor the steps provide one.
			intent.putExtra("BZMC", currentStep());
			intent.putExtra("BZBH", this.getIntent().getStringExtra("BZBH"));
			intent.putExtra("BZDYBH", this.getIntent()
					.getStringExtra("BZDYBH"));
			intent.putExtra("LCLXBH", this.getIntent()
					.getStringExtra("LCLXBH"));
			intent.putExtra("LCSLBH", this.getIntent()
					.getStringExtra("LCSLBH"));
			intent.putExtra("BZSLR", this.getIntent()
					.getStringExtra("BZSLR"));
			intent.setClass(mContext, TaskCopyActivity.class);
			// Launched with request code 0.
			startActivityForResult(intent, 0);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hides the view for null or empty text; otherwise sets the text without changing visibility,
	 * so the view must already be visible, as freshly inflated rows are.
	 */
	private void setText(TextView title, String str1) {
		if (TextUtils.isEmpty(str1)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(str1);
		}
	}
}
