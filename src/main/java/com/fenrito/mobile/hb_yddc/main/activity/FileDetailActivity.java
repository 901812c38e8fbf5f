/*
 * Shows one archived record: its basic fields, filled into the info area, and its attachments as a
 * list. onCreate starts two separate POST requests. loadData binds the FILE_DETAIL model, and
 * loadFJ merges every group's fileList into one adapter list. DOC_TYPE "QZJL" switches the
 * attachment query to the evidence type code and the QZJLXH id. Tapping an attachment either opens
 * the preview screen or downloads the file and hands it to FileHelper.openFile.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.dbdc.library.http.yddc.YddcServiceType;
import com.fenrito.dbdc.library.utils.FileHelper;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.adapter.EvidenceEditAdapter;
import com.fenrito.mobile.hb_yddc.main.util.JsonNullUtil;
import com.fenrito.mobile.hb_yddc.main.util.YDDCConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案详情。DocListActivity 传入 DOC_TYPE（"WD" 文档；"QZJL" 取证记录，另传 QZJLXH）和 XH（档案所属记录的序号）：
 * 显示该记录的基本信息（文件详情接口）及其附件（文档附件或取证附件）。
 * 点击附件：doc、docx、mp4、mp3 在 {@link DocuDetailActivity} 中预览，其余下载后打开。
 */
public class FileDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * This binder fills the views under file_detail_info from the JSON model by recursiveBindData.
	 */
	private CustomViewBinder mBinder;
	private EvidenceEditAdapter mAdapter;
	private String docType;
	private String xh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_detail);
		setCustomTitle("档案详情");
		docType = getIntent().getStringExtra("DOC_TYPE");
		xh = getIntent().getStringExtra("XH");
		mBinder = new CustomViewBinder(findViewById(R.id.file_detail_info));
		ListView listView = (ListView) findViewById(R.id.file_detail_list);
		// The adapter starts without data. loadFJ later fills it through setData.
		mAdapter = new EvidenceEditAdapter(this, null, false);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The two requests are independent, so the info area and the list may fill in either
		// order.
		loadData();
		loadFJ();
	}

	/**
	 * 加载档案基本信息
	 */
	private void loadData() {
		// The record's XH is appended to the service path rather than sent in a body.
		YddcParams params = new YddcParams(YddcServiceType.FILE_DETAIL + xh);
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result != null && result.optJSONObject("model") != null) {
					JSONObject data = result.optJSONObject("model");
					// null values become "" before binding, so text views show nothing instead of
					// "null".
					JsonNullUtil.nullToEmpty(data);
					mBinder.recursiveBindData(data, false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(FileDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 加载附件：取证记录取其取证附件，文档取其文档附件
	 */
	private void loadFJ() {
		// Any DOC_TYPE other than exactly "QZJL", including a missing one, is treated as a
		// document.
		boolean isQZJL = "QZJL".equals(docType);
		YddcParams params = new YddcParams(YddcServiceType.EVIDENCE_FJ);
		JSONObject jsonParams = new JSONObject();
		try {
			// A single page of up to 999 entries is requested, so all attachments arrive in one
			// response.
			jsonParams.put("pageSize", 999);
			jsonParams.put("pageNum", 1);
			// The type code and the business id move together. An evidence record uses its QZJLXH
			// extra, and a document uses xh.
			jsonParams.put("LXDMS", isQZJL ? "DCGZ_QZJL" : "YSYD_WDGL");
			jsonParams.put("YWSJID", isQZJL ? getIntent().getStringExtra("QZJLXH") : xh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(jsonParams.toString());
		params.setAsJsonContent(true);
		HttpTask httpTask = new HttpTask(this, "正在加载数据");
		httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// The response holds groups under zlxList, each with its own fileList. These are
				// concatenated in group order into one flat list. When zlxList is missing, the
				// adapter is left unchanged.
				JSONArray groups = result == null ? null : result.optJSONArray("zlxList");
				if (groups != null) {
					List<Map<String, Object>> data = new ArrayList<>();
					for (int i = 0; i < groups.length(); i++) {
						JSONArray fileList = groups.optJSONObject(i).optJSONArray("fileList");
						if (fileList != null) {
							data.addAll(JsonUtils.parseJsonArrToMapList(fileList));
						}
					}
					mAdapter.setData(data);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> data = (Map<String, Object>) mAdapter.getItem(position);
		// String.valueOf turns a missing field into the text "null", so a missing WJLX takes the
		// download branch.
		String type = String.valueOf(data.get("WJLX"));
		String wjid = String.valueOf(data.get("WJID"));
		// The comparison is exact and case-sensitive. For example, "doc" opens the preview, while
		// "DOC" or "pdf" goes to downloadFile.
		if ("doc".equals(type) || "docx".equals(type) || "mp4".equals(type) || "mp3".equals(type)) {
			Intent intent = new Intent(this, DocuDetailActivity.class);
			intent.putExtra("WJLX", type);
			intent.putExtra("WJID", wjid);
			startActivity(intent);
		} else {
			downLoadFile(String.valueOf(data.get("WJMC")), wjid);
		}
	}

	/**
	 * 下载附件后打开
	 */
	private void downLoadFile(String wjmc, String wjid) {
		// FileHelper.fileType returning empty for the name stops here with a toast, before any
		// request is made.
		if (TextUtils.isEmpty(FileHelper.fileType(wjmc))) {
			Toast.makeText(this, "不支持打开的文件格式", Toast.LENGTH_LONG).show();
			return;
		}
		// The path is BASE_PATH, then the current time formatted as yyyyMMddHHmm, then the bare
		// file name. getName drops any directory part contained in WJMC.
		String destPath = YDDCConfig.BASE_PATH + DateUtils.formatDate(new Date(), "yyyyMMddHHmm") + new File(wjmc).getName();
		YddcParams params = new YddcParams(YddcServiceType.DOWNLOAD_FJ + wjid);
		HttpTask httpTask = new HttpTask(this, "正在下载");
		httpTask.downloadFile(destPath, params, new DownloadResponseProcessor() {
			@Override
			public void onDownloadSuccess(File result) {
				// On success, the downloaded file is handed straight to FileHelper.openFile. On
				// failure, a message dialog appears instead.
				FileHelper.openFile(FileDetailActivity.this, result);
			}

			@Override
			public void onDownloadFailure(Throwable e) {
				new MessageDialog(FileDetailActivity.this, "文件下载失败").show();
			}
		});
	}
}
