/*
 * Shows a searchable, paged list of server documents and folders, lets the user walk into folders
 * and back out, and downloads a tapped document into a per-user folder before opening it. The root
 * and folder listings share one set of paging fields: currentPage picks the page, hadAdd counts
 * rows received, totalSize holds the server total, and first decides whether the next response
 * replaces the list or extends it. reSet must run before any fresh first-page load, or the
 * response is appended to the old rows. Opened folders are kept as a stack of XH values whose last
 * entry is the folder on screen.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.SearchEditView;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.adapter.FileCenterAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileCenterActivity extends BaseActivity implements TextView.OnEditorActionListener {
	/**
	 * Common root of the download folders; the folder of the user logged in at the time is built
	 * under it whenever a path is resolved.
	 */
	private static final String ATTACHMENT_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/fenrito/";
	private Context mContext = this;
	private TextView taskSearchEd;
	/**
	 * Search text sent as searchCriteria with every listing request; reSet clears it, so a new
	 * term must be set after reSet.
	 */
	private String seachval = "";
	private FileCenterAdapter adapter;
	private ArrayList<Map<String, Object>> dataList;
	private XListView mListView;
	/**
	 * True until a successful response has built the adapter; while true, the next page replaces
	 * dataList and a new FileCenterAdapter is bound.
	 */
	private boolean first = true;
	/**
	 * True while the root listing is shown; chooses between loadRootData and loadFolderData for
	 * refresh, load-more and search.
	 */
	private boolean root = true;
	/**
	 * Rows received since the last reSet; compared with totalSize to turn off pull-to-load once
	 * every row is in.
	 */
	private int hadAdd = 0;
	private Integer currentPage = 1;
	private Integer pageSize = 15;
	/**
	 * Server totalCount of the latest response; -1 until the first response arrives, and reSet
	 * does not change it.
	 */
	private int totalSize = -1;

	/**
	 * Stack of XH values of opened folders, created on the first folder tap; the last entry is the
	 * folder now listed.
	 */
	private LinkedList<String> forderXhList;
	private String nowFileXh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_center);
		setCustomTitle("文档中心");
		taskSearchEd = (SearchEditView) findViewById(R.id.file_center_search_edit_view);
		taskSearchEd.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		// Left padding is half the screen width minus 60, e.g. 480 on a screen 1080 wide, so the
		// search text starts near the middle.
		taskSearchEd.setPadding(DimensionUtils.getScreenWidth(this) / 2 - 60, 0, 0, 0);
		taskSearchEd.setOnEditorActionListener(this);
		taskSearchEd.setHint("搜索文档");
		
		mListView = (XListView) findViewById(R.id.file_center_list_view);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh drops any search term and reloads page 1 of the current level.
				seachval = "";
				reSet();
				if(root){
					loadRootData();
				}else{
					loadFolderData(nowFileXh);
				}
				
			}

			@Override
			public void onLoadMore() {
				// Load-more does not reset, so the already advanced currentPage requests the next
				// page.
				if(root){
					loadRootData();
				}else{
					loadFolderData(nowFileXh);
				}
				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表头部占一行
				final int position = arg2 - 1;
				// WDLX selects the action: D opens the download prompt, F enters the folder, and
				// other values do nothing.
				String wdlx = (String) dataList.get(position).get("WDLX");
				switch (wdlx) {
				case "D":
					onFileClick(position);
					break;
				case "F":
					onFolderClick(position);
					break;
				default:
					break;
				}
			}
			private void onFolderClick(int position) {
				// root and nowFileXh are set and paging is reset before the request, so the
				// response replaces the list instead of extending it.
				root = false;
				String xh = (String)dataList.get(position).get("XH");
				nowFileXh =xh ;
				reSet();
				if (forderXhList == null){
					forderXhList = new LinkedList<String>();
				}
				forderXhList.add(nowFileXh);
				loadFolderData(nowFileXh);
			}

			private void onFileClick(final int position){
				// Only the prompt text depends on whether the file exists locally; a null path
				// from an unusable name counts as not downloaded.
				String localPath = resolveLocalPath((String) dataList.get(position).get("WDMC"));
				final String msgString;
				if(localPath != null && new File(localPath).exists()){
					msgString = "文件已存在，是否打开？";
				}else{
					msgString = "确认下载？";
				}
				final MessageDialog msg = new MessageDialog(mContext, msgString);
				msg.setPositiveButton("确定",new BaseDialog.OnDialogButtonClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						// Confirming always goes through downLoadOrOpen, which requests the file
						// from the server and opens it once the download succeeds, even when a
						// local copy exists.
						downLoadOrOpen(position);
						msg.dismiss();
					}
				});
				msg.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						msg.dismiss();
						
					}
				});
				msg.show();
			}
		});
		
		// Initial root listing; the field initializers already give page 1 and first = true, so no
		// reSet is needed here.
		loadRootData();
	}

	protected void loadFolderData(String xh) {
		final InvokeParams params = new InvokeParams(
				ClientServiceType.WDZX_FOLDER_FILE);
		params.addQueryStringParameter("P_PAGESIZE", pageSize.toString());
		// Post-increment sends the current page and then advances the counter. After reSet the
		// first request sends 1 and the next sends 2. The counter steps back if a request fails.
		params.addQueryStringParameter("P_CURRENT", (currentPage++).toString());
		params.addQueryStringParameter("XH", xh);
		params.addBodyParameter("searchCriteria", seachval);
		HttpTask task = new HttpTask(mContext, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result == null) {
					Toast.makeText(mContext, "未查到相关信息", Toast.LENGTH_SHORT).show();
				} else {
					JSONArray dataArray = result.optJSONArray("data");
					// hadAdd and totalSize are updated before the zero-count check, so the
					// counters follow every successful response.
					hadAdd += dataArray.length();
					totalSize = result.optInt("totalCount");
					// A total of 0 empties the shown list but keeps the bound adapter.
					if ("0".equals(result.optString("totalCount"))) {
						Toast.makeText(mContext, "未查到相关信息", Toast.LENGTH_SHORT).show();
						if (dataList != null) {
							dataList.clear();
							adapter.notifyDataSetChanged();
						}
						mListView.stopRefresh();
					} else {
						if (first) {
							// First page after a reset: a new list and adapter replace whatever
							// was bound before.
							dataList = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(dataArray);
							adapter = new FileCenterAdapter(mContext, dataList);
							mListView.setAdapter(adapter);
							mListView.stopRefresh();
							first = false;
						} else {
							if (dataArray != null && dataArray.length() > 0) {
								ArrayList<Map<String, Object>> temp = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(dataArray);
								dataList.addAll(temp);
								adapter.notifyDataSetChanged();
							}
							mListView.stopLoadMore();
						}
						// Example with totalCount 32 and page size 15: hadAdd goes 15, 30, 32, and
						// pull-to-load is turned off only after the third page.
						if (hadAdd == totalSize){
							mListView.stopLoadMore();
							mListView.setPullLoadEnable(false);
						}
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Undoes the post-increment of P_CURRENT, so the next refresh or load-more asks
				// for the same page again.
				currentPage--;
				super.onError(ex, isOnCallback);
				Toast.makeText(mContext, "获取数据失败，请检查网络或联系管理员", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Sends XH and WDKXH of the tapped row to the download service and writes the file to the path
	 * from resolveLocalPath; an unusable name stops with a toast before any request.
	 */
	protected void downLoadOrOpen(final int position) {
		final String fileName = (String) dataList.get(position).get(
				"WDMC");
		final InvokeParams params = new InvokeParams(ClientServiceType.DOWNLOAD_WDZX_FILE);
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("XH", (String)dataList.get(position).get("XH"));
		mapParams.put("WDKXH", (String)dataList.get(position).get("WDKXH"));
		params.addMapParameter(mapParams);

		final String localPath = resolveLocalPath(fileName);
		if (localPath == null) {
			Toast.makeText(mContext, "文件路径有误", Toast.LENGTH_LONG).show();
			return;
		}
		HttpTask task = new HttpTask(mContext, "下载");
		task.downloadFile(localPath, params, new DownloadResponseProcessor() {
			@Override
			public void onDownloadSuccess(File downloadFile) {
				openFile(fileName, localPath);
			}

			@Override
			public void onDownloadFailure(Throwable e) {
				
			}
		});
	}
	/**
	 * Returns attachmentPath() + fileName only when the canonical target lies strictly inside the
	 * canonical base. It returns null for a null name, for a name such as "../x" that leaves the
	 * base, for a name that resolves to the base itself, and on an IOException.
	 */
	private static String resolveLocalPath(String fileName) {
		if (fileName == null) {
			return null;
		}
		try {
			String dir = attachmentPath();
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			// Appending the separator means a full path component must match, so a sibling folder
			// such as fileCenterX does not pass as inside fileCenter; the name a.pdf gives
			// base/a.pdf and passes.
			if (target.getPath().startsWith(base.getPath() + File.separator)) {
				// Returns the non-canonical directory plus the name, the same form used for the
				// existence check and the download target.
				return dir + fileName;
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	/**
	 * Built on every call from the last logged-in user, e.g. login id u1 gives ATTACHMENT_PATH +
	 * "u1/fileCenter/", so each user's downloads go to a separate folder.
	 */
	private static String attachmentPath() {
		return ATTACHMENT_PATH + LoginManager.getLastLoginedUser().getLoginId() + "/fileCenter/";
	}

	private void openFile(String fileName, String localPath) {
		// The suffix after the last dot is lowercased, e.g. Report.PDF gives pdf; a name with no
		// dot opens nothing.
		int lastDotIndex = fileName.lastIndexOf(".");
		if (lastDotIndex != -1) {
			String suffix = fileName.substring(lastDotIndex + 1).toLowerCase(Locale.getDefault());
			if ("pdf".equals(suffix)) {
				// PDF files get an explicit ACTION_VIEW intent with a file Uri and the
				// application/pdf type.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(new File(localPath));
				i.setDataAndType(uri, "application/pdf");
				FileUtils.startViewer(mContext, i, "文件路径有误");
			} else {
				// Other types rely on FileUtils.openFile to build the intent; a null result is
				// reported as a bad path.
				Intent intent = FileUtils.openFile(localPath);
				if (intent == null) {
					Toast.makeText(mContext, "文件路径有误", Toast.LENGTH_LONG).show();
				} else {
					FileUtils.startViewer(mContext, intent, "文件路径有误");
				}
			}
		}
	}

	protected void loadRootData() {
		final InvokeParams params = new InvokeParams(
				ClientServiceType.WDZX_ROOT_FOLDER);
		params.addQueryStringParameter("P_PAGESIZE", pageSize.toString());
		params.addQueryStringParameter("P_CURRENT", (currentPage++).toString());
		params.addBodyParameter("searchCriteria", seachval);
		HttpTask task = new HttpTask(mContext, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result == null) {
					Toast.makeText(mContext, "未查到相关信息", Toast.LENGTH_SHORT).show();
				} else {
					JSONArray dataArray = result.optJSONArray("data");
					hadAdd += dataArray.length();
					totalSize = result.optInt("totalCount");
					if ("0".equals(result.optString("totalCount"))) {
						Toast.makeText(mContext, "未查到相关信息", Toast.LENGTH_SHORT).show();
						if (dataList != null) {
							dataList.clear();
							adapter.notifyDataSetChanged();
						}
						mListView.stopRefresh();
					} else {
						// Unlike the folder listing, a response that pushes hadAdd past totalSize
						// is not added; pull-to-load is turned off instead.
						if(hadAdd > totalSize){
							mListView.stopLoadMore();
							mListView.setPullLoadEnable(false);
						}else{
							if (first) {
								dataList = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(dataArray);
								adapter = new FileCenterAdapter(mContext, dataList);
								mListView.setAdapter(adapter);
								mListView.stopRefresh();
								first = false;
							} else {
								if (dataArray != null && dataArray.length() > 0) {
									ArrayList<Map<String, Object>> temp = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(dataArray);
									dataList.addAll(temp);
									adapter.notifyDataSetChanged();
								}
								mListView.stopLoadMore();
							}
							if (hadAdd == totalSize){
								mListView.stopLoadMore();
								mListView.setPullLoadEnable(false);
							}
						}
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				currentPage--;
				super.onError(ex, isOnCallback);
				Toast.makeText(mContext, "获取数据失败，请检查网络或联系管理员", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Returns paging to page 1, marks the next response as first, re-enables pull-to-load and
	 * clears the search text.
	 */
	protected void reSet() {
		first = true;
		hadAdd = 0;
		currentPage = 1;
		mListView.setPullLoadEnable(true);
		seachval ="";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	    // Back is taken over only inside a folder and only for the first key event, not for
	    // auto-repeat; at root the default handling runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0&&!root) { 
	    	onBackClick();
	    	return true;
	    } 
	    return super.onKeyDown(keyCode, event);
	}

	private void onBackClick() {
		try{
			// Pops the folder on screen; an empty stack means going back to the root listing,
			// otherwise the new last entry is the parent folder to reload.
			forderXhList.removeLast();
			if(forderXhList.size()==0){
				reSet();
				root=true;
				loadRootData();
			}else{
				nowFileXh = forderXhList.getLast();
				reSet();
				root = false;
				loadFolderData(nowFileXh);
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// With no opened folder the home button keeps its default behaviour; otherwise it goes
			// up one folder level and returns false.
			if (forderXhList == null || forderXhList.size() == 0) {
				return super.onOptionsItemSelected(item);
			}
			onBackClick();
			return false;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to the IME search action or to an Enter key; event can be null for IME actions,
		// hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// reSet runs before the text is read because it clears seachval; the search applies to
			// the level now shown.
			reSet();
			seachval = taskSearchEd.getText().toString();
			if(root){
				loadRootData();
			}else{
				loadFolderData(nowFileXh);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
