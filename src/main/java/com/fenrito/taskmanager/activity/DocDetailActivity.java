/*
 * Shows one document chosen by the XH intent extra. onCreate binds the views, then posts
 * XXGL_WDINFO_QUERY with XH and TYPE=WDZX. The reply's JBXX object fills three text views and a
 * WebView with its NR HTML. Its FJList array becomes the attachment list, and tapping a row calls
 * openFj. openFj downloads the attachment by its XH into a per-user folder on external storage,
 * then opens it with a PDF view intent or one built by FileUtils.openFile.
 */
package com.fenrito.taskmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.basemodule.entity.DocDetail;
import com.fenrito.basemodule.entity.DocFJ;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.view.FixedListView;
import com.fenrito.taskmanager.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocDetailActivity extends BaseActivity{
	private TextView titleTxt,zzTxt,sjTxt;
	private FixedListView fjLv;
	private CommonAdapter<DocFJ> adapter;
	private Context mContext = this;
	/**
	 * Computed once when the class loads. The trailing slash lets the login id be appended
	 * directly in openFj.
	 */
	private static final String ATTACHMENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenrito/";
	private ArrayList<DocFJ> fjList;
	private WebView nrWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docdetail);
		setCustomTitle("文档详情");
		// initView must run first because the query callback writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		String XH = getIntent().getStringExtra("XH");
		// A null or empty XH only shows a toast, and no request is sent.
		if(TextUtils.isEmpty(XH)){
			OAUtils.toast(mContext, "缺少序号");
			return;
		}
		InvokeParams params = new InvokeParams(ClientServiceType.XXGL_WDINFO_QUERY);
		params.add("XH", XH);
		params.add("TYPE", "WDZX");
		HttpTask task = new HttpTask(mContext, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result == null){
					OAUtils.toast(mContext, "服务出错");
					return;
				}else {
					JSONObject jbxxData = result.optJSONObject("JBXX");
					JSONArray fjData = result.optJSONArray("FJList");
					Gson gson = new Gson();
					Type fstype = new TypeToken<ArrayList<DocFJ>>(){}.getType();
					// A missing FJList leaves fjList null, which later hides the attachment
					// section. The TypeToken keeps the ArrayList<DocFJ> element type for Gson.
					fjList = fjData == null ? null : gson.fromJson(fjData.toString(), fstype);
					DocDetail detailData = gson.fromJson(jbxxData.toString(), DocDetail.class);
					titleTxt.setText(detailData.getBT());
					zzTxt.setText(detailData.getWZZZ());
					sjTxt.setText(detailData.getFBSJ());
					String nr = detailData.getNR();
					// Only the exact text "FONT-SIZE: 18px" is raised to 50px. For example,
					// "font-size:18px" differs in case and spacing, so it stays unchanged.
					String html = nr.replace("FONT-SIZE: 18px", "FONT-SIZE: 50px");
					// A null base URL loads the string as standalone HTML with no page origin for
					// relative links.
					nrWeb.loadDataWithBaseURL(null,  html, "text/html", "utf-8", null);
					WebSettings setting = nrWeb.getSettings();
					setting.setJavaScriptEnabled(true);
					setting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式  
					setting.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
					setting.setDefaultFontSize(50);
					nrWeb.setWebChromeClient(new WebChromeClient());
					// The color is set first and then the background drawable's alpha is set to 0,
					// so the WebView background is drawn fully transparent.
					nrWeb.setBackgroundColor(getResources().getColor(R.color.bp_white_70));//先设置透明背景  
					nrWeb.getBackground().setAlpha(0);//0-255 看效果选择半透明
					// The label is set only when at least one attachment came back. A null or
					// empty list hides the whole container instead.
					if(fjList != null && fjList.size() != 0){
						((TextView)findViewById(R.id.xbdc_doc_fj_lab)).setText("附件信息：");
						adapter = new CommonAdapter<DocFJ>(mContext, fjList, R.layout.item_list_attachment_new) {
							
							@Override
							public void convert(ViewHolder holder, DocFJ bean) {
								// Each row shows the attachment title, its FILE_SIZE text and an
								// icon picked from FILE_NAME.
								holder.setText(R.id.gg_attachment_title, bean.getTITLE())
													.setText(R.id.gg_attachment_size, bean.getFILE_SIZE())
													.setImageResource(R.id.gg_attachment_logo, OAUtils.getFileIcon(bean.getFILE_NAME()));
							}
						};
						fjLv.setAdapter(adapter);
						fjLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								// arg2 is the clicked row position, which indexes fjList because
								// the adapter was built on that same list.
								openFj(mContext, fjList.get(arg2).getXH(),fjList.get(arg2).getFILE_NAME());
							}
						});
					}else{
						findViewById(R.id.xbdc_doc_fj_ll).setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.xbdc_doc_title);
		zzTxt = (TextView)findViewById(R.id.xbdc_doc_zz);
		sjTxt = (TextView)findViewById(R.id.xbdc_doc_sj);
		fjLv = (FixedListView) findViewById(R.id.xbdc_doc_fj);
		nrWeb = (WebView) findViewById(R.id.xbdc_doc_nr_web);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Keeps only the last path segment, so "a/b/report.pdf" becomes "report.pdf". A null input
	 * gives null, which string concatenation turns into "null".
	 */
	private static String attachmentFileName(String fileName) {
		return fileName == null ? null : new File(fileName).getName();
	}

	public void openFj(final Context ctx,String XH,final String fileName) {
		HttpTask task = new HttpTask(ctx, ctx.getString(R.string.download_file));
		InvokeParams params = new InvokeParams(ClientServiceType.DOWNLOAD_OA_FILE);
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("XH", XH);
		params.addMapParameter(mapParams);
		// The path is the base directory, login id, "/attachment/", a 12-digit minute stamp and
		// the bare file name with no separator. Two downloads of the same file within one minute
		// get the same path.
		final String localPath = ATTACHMENT_PATH + LoginManager.getLastLoginedUser().getLoginId() + "/attachment/" + DateUtils.formatDate(new Date(), "yyyyMMddHHmm") + attachmentFileName(fileName);
		File file = new File(localPath);
		// Any file already at that path is removed first, so a repeat download in the same minute
		// replaces it.
		if(file.exists()){
			file.delete();
		}
		task.downloadFile(localPath, params, new DownloadResponseProcessor() {
			
			@Override
			public void onDownloadSuccess(File downloadFile) {
				// A file name with no dot opens nothing, even though the download succeeded.
				int lastDotIndex = fileName.lastIndexOf(".");
				if (lastDotIndex != -1) {
					// The suffix is lower-cased so "PDF" and "Pdf" take the PDF branch too.
					String suffix = fileName.substring(lastDotIndex + 1).toLowerCase(Locale.getDefault());
					if ("pdf".equals(suffix)) {
						// The NEW_TASK flag lets this view intent start from any Context passed as
						// ctx.
						Intent i = new Intent(Intent.ACTION_VIEW);   
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromFile(new File(localPath));
						i.setDataAndType(uri, "application/pdf");
						FileUtils.startViewer(ctx, i, "文档路径有误");
					}else {
						// For other suffixes FileUtils.openFile builds the intent. A null result
						// shows a toast instead of starting a viewer.
						Intent intent = FileUtils.openFile(localPath);
						if(intent == null){
							Toast.makeText(ctx, "文档路径有误", Toast.LENGTH_LONG).show();
						}else {
							FileUtils.startViewer(ctx, intent, "文档路径有误");
						}
					}
				}

			}

			@Override
			public void onDownloadFailure(Throwable t) {}
		});

	}

}
