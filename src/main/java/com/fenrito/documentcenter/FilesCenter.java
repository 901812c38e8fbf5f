/*
 * Shows a browsable document center: a folder listing fetched from the server, a breadcrumb path
 * bar and a title search. The field bh holds the folder being queried and bt the search text.
 * loadData posts both and updates the path list and adapter only on success, while a failure
 * restores bh from the last path entry. Tapping a folder row descends into it, tapping a
 * breadcrumb returns to that level and clears the search, and tapping a file downloads it under
 * the user's folder and opens it with a viewer chosen by extension. initAutoLL redraws the
 * breadcrumb as wrapped rows sized to the screen width.
 */
package com.fenrito.documentcenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.CustomHttpTask;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * ARouter registers the screen under this path so it can be opened by path string.
 */
@Route(path = "/file/FilesCenter")
public class FilesCenter extends BaseActivity {
	
	/**
	 * This is evaluated for each screen instance, so a logged-in user must exist when the screen
	 * is created. Downloads go under a folder for each login id.
	 */
	private final String FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/fenrito/"
			+ LoginManager.getLastLoginedUser().getLoginId()
			+ "/document/";
	//创建地址栏线性布局对象
	private LinearLayout pathLayout;
	private SearchView fileSearch;
	private RecyclerView fileList;
	private Button button;
	//文件列表的适配器
	private FilesCenterAdapter centerAdapter;
	//创建数据集存放地址栏的集合
	private List<Map<String, Object>> pathList;
	/**
	 * Root entry of the path bar. Its XH "ROOT" is the folder key sent for the top level.
	 */
	private Map<String, Object> baseMap;
	/**
	 * bh is the folder XH sent with every listing request, and bt is the title filter sent with
	 * it.
	 */
	private String bh,bt,wjjbh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files_center);
		initView();
		// initView must run first because the load callback writes to centerAdapter and
		// pathLayout.
		initData();
	}

	private void initData() {
		pathList = new ArrayList<>();
		//定义初始的root对象，该bh字段表示的是文档的主键字段
		baseMap = new HashMap<>();
		baseMap.put("XH", "ROOT");
		baseMap.put("MC", "文档中心");
		bh = "ROOT";
		// With position -1 the root entry is appended to the path only once the server answers. If
		// this first load fails, pathList stays empty and bh stays "ROOT".
		loadData(baseMap,-1);
	}

	private void reSet() {
		bh = "ROOT";
		bt = "";
	}
	//初始化时，获取地址栏布局
	private void initView() {
		setCustomTitle("文档中心");
		pathLayout = (LinearLayout) findViewById(R.id.path_layout);

		fileSearch = (SearchView) findViewById(R.id.file_search);
		fileSearch.setOnClickSearch(new ICallBack() {

			@Override
			public void SearchAciton(String str) {
				// The search keeps the current bh, so it filters inside the open folder. The null
				// data with -1 leaves the path bar unchanged.
				bt = str;
				loadData(null, -1);
			}
		});

		fileList = (RecyclerView) findViewById(R.id.file_list);
		fileList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
		centerAdapter = new FilesCenterAdapter(null);
		fileList.setAdapter(centerAdapter);
		centerAdapter.setOnItemClickListener(new FilesCenterAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position, Map<String, Object> data) {
				// Only a folder becomes the current bh; openFile sends the file's own XH.
				wjjbh = data.get("WJJXH").toString();
				if (data.get("LX").toString().equals("folder")) {
					bh = data.get("XH").toString();
					// The folder is appended to the path only after a successful reply. On
					// failure, restoreBh puts bh back to the current breadcrumb.
					loadData(data, -1);
				} else {
					openFile(data);
				}
			}
		});
		
	}
	
	//更新地址栏
	private void updateFilePath1(Map<String, Object> data){
		// Null comes from a search or first-level reload and leaves the path as it is.
		if(data!=null){
			//将点击的文件夹，即Map对象追加到地址栏的数据中
			pathList.add(data);
			initAutoLL();
		}
		
	}
	
	private void updateFilePath2(int position){
		//若点击的是自己的上一级，则需要从该点击位置之后的地址数据集删除掉所有的文件夹对象
		for (int j = pathList.size() - 1; j > position; j--) {
			pathList.remove(j);
		}
		initAutoLL();
	}
	
	private void openFilePath(String path){
		File file = new File(path);
		if(file==null || !file.exists()) {
			return;
		}
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		/* 设置intent的file与MimeType */
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "*/*");
		try {
			startActivity(intent);
			startActivity(Intent.createChooser(intent, "选择浏览工具"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		}
	
	/**
	 * The data and position arguments tell the success handler how to fix the path: -1 appends
	 * data if it is non-null, and any other value trims the path after that index. Callers set bh
	 * and bt before calling, since both are read here.
	 */
	private void loadData(final Map<String, Object> data, final int position) {

		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_WDZX);
		params.addQueryStringParameter("XH", bh);
		params.addQueryStringParameter("BT", bt);
		final HttpTask task = new HttpTask(this,"正在打开");
	    task.executePost(params, new ResponseProcessor<JSONObject>() {
			
			@Override
			public void onSuccessTyped(JSONObject result) {
				// A false "result" counts as failure. The listing and path are left as they were.
				if (result.optBoolean("result")) {
					//在加载数据时，需要重新加载地址栏的数据
					if(position == -1){
						updateFilePath1(data);
					}else{
						updateFilePath2(position);
					}
					// A reply without a "data" array clears the list and reports the folder as
					// empty.
					JSONArray dataArr = result.optJSONArray("data");
					if(dataArr!=null){
						List<Map<String, Object>> dataList = JsonUtils.parseJsonArrToMapList(dataArr);
						centerAdapter.setDataList(dataList);
					}else{
						centerAdapter.setDataList(null);
						Toast.makeText(FilesCenter.this, "该文件夹为空", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					restoreBh();
					Toast.makeText(FilesCenter.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// bh is restored first so it matches the path bar again. Connect, timeout and HTTP
				// errors also reach the default handler, and the toast shows for every error.
				restoreBh();
				if (ex instanceof ConnectException) {
					super.onError(ex, isOnCallback);
				} else if (ex instanceof SocketTimeoutException) {
					super.onError(ex, isOnCallback);
				} else if (ex instanceof HttpException) {
					super.onError(ex, isOnCallback);
				}
				Toast.makeText(FilesCenter.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}
	
	public void openFile(final Map<String, Object> data) {
		CustomHttpTask task = new CustomHttpTask(this,"正在下载文件");
		InvokeParams params = new InvokeParams(ClientServiceType.DOWNLOAD_OA_FILE);
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("XH", data.get("XH").toString());
		
		params.addMapParameter(mapParams);
		// The local name is FILE_PATH, then a twelve-digit minute timestamp, then the server name
		// MC. Downloading the same file twice in one minute reuses the name.
		final String localPath = FILE_PATH
				+ DateUtils.formatDate(new Date(), "yyyyMMddHHmm")
				+ data.get("MC").toString();

		File file = new File(localPath);
		// A name with parent steps such as "../" resolves outside FILE_PATH and is refused before
		// any file is touched.
		if (!isInsideFolder(file, FILE_PATH)) {
			Toast.makeText(FilesCenter.this, "文档路径有误",Toast.LENGTH_LONG).show();
			return;
		}
		// A leftover file with the same name is removed so the download writes a fresh copy.
		if (file.exists()) {
			file.delete();
		}
		task.downloadFile(localPath, params,
				new DownloadResponseProcessor() {
					
					@Override
					public void onDownloadSuccess(File file) {
						// The extension is taken after the last dot and lower-cased, e.g.
						// "report.PDF" gives "pdf". A name with no dot shows the cannot-open
						// message.
						int index = data.get("MC").toString().lastIndexOf(".");
						long fsize = file.length();
						// 下载成功之后，打开相应的文件
						if (index != -1) {
							String fileType = data.get("MC").toString().substring(index + 1).toLowerCase(Locale.getDefault());
							// PDFs go straight to ACTION_VIEW with application/pdf. Other types
							// rely on FileUtils.openFile, whose null result is reported as
							// unopenable.
							if ("pdf".equals(fileType)) {
								Intent i = new Intent(android.content.Intent.ACTION_VIEW);
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Uri uri = Uri.fromFile(new File(localPath));
								i.setDataAndType(uri, "application/pdf");
								FileUtils.startViewer(FilesCenter.this, i, "无法打开文件");
							} else {
								Intent intent = FileUtils.openFile(localPath);
								if (intent == null) {
									Toast.makeText(FilesCenter.this,"无法打开文件",Toast.LENGTH_LONG).show();
								} else {
									FileUtils.startViewer(FilesCenter.this, intent, "无法打开文件");
								}
							}
						} else {
							Toast.makeText(FilesCenter.this, "无法打开文件",Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onDownloadFailure(Throwable e) {
						Toast.makeText(FilesCenter.this, "文档路径有误",Toast.LENGTH_LONG).show();
					}
				});
	}
	
	private void initAutoLL() {
		// The whole bar is rebuilt on every call from the current pathList.
		pathLayout.removeAllViews();
		LinearLayout rowLL = new LinearLayout(this);
		LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		float dipToPx = dipToPx(5);
		rowLP.setMargins((int) dipToPx, (int) dipToPx, (int) dipToPx, (int) dipToPx);
		rowLL.setLayoutParams(rowLP);
		
		boolean newLayout = false;
		// 获取屏幕的宽度
		float maxWidth = getScreenWidth() - dipToPx(30);
		// 使用局部变量记录一行剩余的宽度，满足一行摆放多个按钮时的条件
		float elseWidth = maxWidth;
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LP.setMargins((int) dipToPx(8), 0, 0, 0);
		
		for (int i = 0; i < pathList.size(); i++) {
			if (newLayout) {
				pathLayout.addView(rowLL);
				rowLL = new LinearLayout(this);
				rowLL.setLayoutParams(rowLP);

				newLayout = false;
			}

			TextView view = (TextView) getLayoutInflater().inflate(
					R.layout.textview, null);
			view.setText(pathList.get(i).get("MC").toString() + "/");
			// Measuring with unspecified specs gives the label's natural width before it is
			// placed.
			view.measure(0, 0);
			// The index is captured so a tap reloads that level, and loadData then trims every
			// entry after it.
			final int num = i;
			view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			view.setTextColor(Color.parseColor("#919db6"));
			view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//将要载入数据的父对象bh字段重新赋值为文件夹数据Map集合存放的XH字段
							bh = pathList.get(num).get("XH").toString();
							//当进入指定文件夹后，需要清除之前的搜索条件
							clearSearch();
							loadData(null,num);
						}
					});
			// A label wider than a whole row is placed alone on a new row, and newLayout makes the
			// next label start another one.
			if (maxWidth < view.getMeasuredWidth()) {
				pathLayout.addView(rowLL);
				rowLL = new LinearLayout(this);
				rowLL.setLayoutParams(rowLP);
				rowLL.addView(view);
				newLayout = true;
				elseWidth = maxWidth;
			} else if (elseWidth < view.getMeasuredWidth()) {
				newLayout = true;
				i--;
				elseWidth = maxWidth;
			} else {
				// Each label after the first in a row gets an 8dp left margin, which is why 8dp is
				// subtracted with its width.
				elseWidth -= (view.getMeasuredWidth() + dipToPx(8));
				if (rowLL.getChildCount() == 0) {
					rowLL.addView(view);
				} else {
					view.setLayoutParams(LP);
					rowLL.addView(view);
				}
			}
		}
		// Removing first keeps the last row from being added twice when it was already attached.
		pathLayout.removeView(rowLL);
		pathLayout.addView(rowLL);
	}
	
	/** 判断文件是否位于指定文件夹之内 **/
	private static boolean isInsideFolder(File file, String folder) {
		try {
			// The trailing separator stops a sibling such as ".../document2" from passing as
			// inside ".../document". Any IOException counts as outside.
			String base = new File(folder).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/** 恢复为地址栏最后一级的编号 **/
	private void restoreBh() {
		// An empty path, e.g. after a failed first load, leaves bh unchanged.
		if (!pathList.isEmpty()) {
			bh = pathList.get(pathList.size() - 1).get("XH").toString();
		}
	}
	
	/** 清除搜索条件中的数据 **/
	private void clearSearch(){
		fileSearch.clearSearch();
		bt = "";
	}
	
	private float dipToPx(int num) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num,
				getResources().getDisplayMetrics());
	}

	private float getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
}
