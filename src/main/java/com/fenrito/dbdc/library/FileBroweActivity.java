/*
 * Shows a folder listing where the user opens directories, climbs to parent folders and confirms a
 * selection that is returned to the caller. onCreate reads the intent extras and picks the start
 * folder, then calls loaderData. loaderData lists the folder on a background thread and posts the
 * result to a ProgressHandler. On the UI thread the handler runs the runnable from
 * buildUpdateViewRunnable, which reorders the files and installs a new FileListAdapter. Navigation
 * changes the shared path field and reloads, and back() reads the adapter's selection into the
 * result intent.
 */
package com.fenrito.dbdc.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.dbdc.library.adapter.common.FileListAdapter;
import com.fenrito.dbdc.library.utils.OALog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：公用文件浏览界面<br>
 * 调用方法：1、调用该界面时，需指定选择文件的类型（单选和多选），可以指定文件夹初始打开的路径（如果没有该参数，默认打开sdcard目录），如startActivityForResult(new Intent(this,FileBroweActivity.class).putExtra("TYPE", 10010), FileBroweActivity.BROWSEFILE);<br>
 * 2、FileBroweActivity类当使用完成后需通过setResult(int resultCode, Intent data)回传数据<br>
 * 回传参数说明<br>
 * FILE(String) 单选时为文件绝对路径,多选时为文件路径的集合(String[])<br>
 * FILENAME(String) 单选时为文件名称,多选时为文件名的集合(String[])<br>
 * 
 */
public class FileBroweActivity extends BaseActivity {

	/**
	 * Intent extra keys. PATH names an existing file whose parent folder is listed first, INDEX is
	 * returned unchanged under "flag", and FILE and FILENAME carry the selection back.
	 */
	public static final String PATH = "PATH";
	public static final String FILE = "FILE";
	public static final String FILENAME = "FILENAME";
	public static final String INDEX = "INDEX";

	private ListView listView = null;
	/**
	 * Current listing. After each update it holds directories first and then files, in the same
	 * order the adapter receives them, so a list position indexes it directly.
	 */
	private File[] files = null;
	/**
	 * Folder being shown. It stays "/sdcard" unless PATH names an existing file, and getParent
	 * makes it null once navigation climbs above the root.
	 */
	private String path = "/sdcard";
	private String clickPath = "";
	private TextView pathInfo;
	private FileListAdapter fileAdapter = null;
	/**
	 * Existing file named by PATH. It is handed to every adapter built in buildUpdateViewRunnable.
	 */
	private File initFile = null;
	private int index = 0;

	/**
	 * Scratch list that is cleared and refilled on each update.
	 */
	private List<File> listFiles = new ArrayList<File>();

	/** 回传码值 */
	public static final int BROWSEFILE = 1002;

	// 请求码值
	public static final String REQUEST_CODE = "REQUEST_CODE";

	public static final int SELECT_FILE = 10178;

	// 向上一级code
	public static final int UP = 111023;
	// 关闭code
	public static final int CLOSE = 111024;
	// 确定code
	public static final int COMFIRE = 111025;

	/**
	 * Static and shared across the process; only a confirmed single selection in back() writes it.
	 */
	public static String FILEPATH = "";

	// 选择类型（单选/多选）
	private int selectType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_select);
		// When TYPE is absent it defaults to 10010, which back() handles as the multi-path branch.
		selectType = this.getIntent().getIntExtra("TYPE", 10010);

		listView = (ListView) findViewById(R.id.common_list_view);
		pathInfo = (TextView) findViewById(R.id.file_path_info);

		index = this.getIntent().getIntExtra(INDEX, 0);
		String initpath = this.getIntent().getStringExtra(PATH);
		OALog.print("initpath=" + initpath);
		if (!TextUtils.isEmpty(initpath)) {
			try {
				File file = new File(initpath);
				// Only an existing file moves the start folder; a missing path, or one whose
				// lookup throws, leaves path at "/sdcard".
				if (file.exists()) {
					this.initFile = file;
					this.path = file.getParent();
				}
			} catch (Exception e) {

			}
		}
		this.setTitle(this.path);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The position can index files because the update rebuilt files in adapter order.
				// A directory reloads the listing; a plain file only records clickPath.
				if ((files != null) && (files.length > 0)) {
					File tmpFile = files[index];
					if (tmpFile.isDirectory()) {
						path = tmpFile.getAbsolutePath();
						loaderData();
					} else {
						clickPath = tmpFile.getAbsolutePath();
					}
				}
			}
		});

		this.registerForContextMenu(listView);
		this.loaderData();

	}

	private void refreshPathInfo() {
		pathInfo.setText(path);
	}

	/**
	 * 创建更新视图线程
	 * @return Runnable
	 */
	public Runnable buildUpdateViewRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					try {
						setTitle(path);
						refreshPathInfo();
						listFiles.clear();
						List<File> filelist = new ArrayList<File>();

                        // Example: a listing [a.txt, dir1, b.txt, dir2] becomes [dir1, dir2,
                        // a.txt, b.txt], keeping the relative order inside each group.
                        if (files != null && (files.length > 0)) {
                            for (File tmpFile : files) {
                                if (tmpFile.isDirectory()) {
                                    listFiles.add(tmpFile);
                                } else {
                                    filelist.add(tmpFile);
                                }
                            }
                        }

						listFiles.addAll(filelist);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
				}

				// Replacing files with the reordered array keeps click positions aligned with the
				// adapter rows.
				files = listFiles.toArray(new File[listFiles.size()]);

				// A new adapter is built on every load, so any selection held by the previous
				// adapter is dropped.
				fileAdapter = new FileListAdapter(FileBroweActivity.this, files, initFile, selectType);
				listView.setAdapter(fileAdapter);
			}
		};
	}

	private ProgressHandler hanlder;
	private ProgressDialog progressDialog;

	public void loaderData() {

		// Each load creates a new dialog and handler. ProgressHandler dismisses the dialog after
		// the list is rebuilt; a superseded load only dismisses its own dialog.
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在打开文件夹...", true);
		progressDialog.setCancelable(true);
		final ProgressDialog dialog = progressDialog;
		// The path is captured so that later navigation cannot change which folder this thread
		// lists; the one-slot array carries the result out of the anonymous thread.
		final String loadPath = path;
		final File[][] result = new File[1][];
		final Runnable update = buildUpdateViewRunnable();
		hanlder = new ProgressHandler(progressDialog, new Runnable() {
			@Override
			public void run() {
				if (dialog == progressDialog) {
					files = result[0];
					update.run();
				}
			}
		});
		final ProgressHandler h = hanlder;

		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(loadPath);
					// listFiles returns null when the path is not a readable directory, and a null
					// result produces an empty list in the update.
					result[0] = file.listFiles();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sending from finally means the dialog is dismissed even when listing fails.
					// The handler was created on the calling UI thread, so handleMessage runs
					// there.
					h.sendMessage(h.obtainMessage());
				}
			}
		}.start();
	}

	/**
	 * 描述：加载菜单
	 *
	 * @param menu
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// 显示在 ActionBar 的时机
		menu.add(0, UP, 10, "向上一级").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, COMFIRE, 20, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, CLOSE, 30, "关闭").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.findItem(UP).setIcon(R.drawable.ic_file_menus_fileback);
		menu.findItem(COMFIRE).setIcon(R.drawable.ic_file_menus_comfirm);
		menu.findItem(CLOSE).setIcon(R.drawable.ic_file_menus_close);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// At the filesystem root getParent returns null, so the next press shows the root
			// toast instead of reloading.
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(this, "已经到根目录了!", Toast.LENGTH_SHORT).show();
			} else {
				File file = new File(path);
				path = file.getParent();
				loaderData();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 描述：菜单响应事件
	 *
	 * @param item
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bn = false;
		switch (item.getItemId()) {
		case UP:
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(this, "已经到根目录了!", Toast.LENGTH_SHORT).show();
			} else {
				File file = new File(path);
				path = file.getParent();
				loaderData();
			}
			bn = true;
			break;
		case CLOSE:
			this.finish();
			bn = true;
			break;
		case COMFIRE:
			back();
			bn = true;
			break;
		// Home confirms the selection once path is empty; otherwise it climbs one level like UP.
		case android.R.id.home:
			if (TextUtils.isEmpty(path)) {
				back();
			} else {
				File file = new File(path);
				path = file.getParent();
				loaderData();
			}
			bn = true;
			break;
		default:
			bn = super.onOptionsItemSelected(item);
		}
		return bn;
	}

	/**
	 * 描述：回传并结束Activity
	 */
	public void back() {
		try {
			Intent intents = new Intent();
			// With 10086 the result holds a single path string and name; if nothing is selected,
			// FILE and FILENAME are left out.
			if (selectType == 10086) {
				File selectFile = fileAdapter.getSelectFile();
				if (selectFile != null) {
					// 绝对路径
					intents.putExtra(FILE, selectFile.getAbsolutePath());
					// 文件名称
					intents.putExtra(FILENAME, selectFile.getName());
					FILEPATH = selectFile.getAbsolutePath();
				}
			}
			if (selectType == 10010) {
				List<File> selectList = fileAdapter.getSelectList();
				if (selectList != null) {
					// An empty selection list yields zero-length arrays rather than missing
					// extras.
					String[] name = new String[selectList.size()];
					String[] path = new String[selectList.size()];
					for (int i = 0; i < selectList.size(); i++) {
						name[i] = selectList.get(i).getName();
						path[i] = selectList.get(i).getAbsolutePath();
					}
					// 绝对路径
					intents.putExtra(FILE, path);
					// 文件名称
					intents.putExtra(FILENAME, name);
				}
			}
			intents.putExtra("flag", index);
			// BROWSEFILE is sent as the resultCode, so callers match on it. If anything above
			// throws, the error is logged and the activity stays open.
			this.setResult(BROWSEFILE, intents);
			this.finish();
		} catch (Exception e) {
			OALog.d("FileBroweActivity", e.getMessage());
		}
	}

	/**
	 * 静态的进度条处理器
	 */
	public static final class ProgressHandler extends Handler {
		/**
		 * Static nested handler, so it holds no implicit activity reference; the runnable it is
		 * given may hold one.
		 */
		private ProgressDialog dialog = null;
		private Runnable runnable = null;

		/**
		 * With this constructor a message only dismisses the dialog.
		 */
		public ProgressHandler(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		public ProgressHandler(ProgressDialog dialog, Runnable runnable) {
			this.dialog = dialog;
			this.runnable = runnable;
		}

		@Override
		public void handleMessage(Message msg) {
			// Exceptions from the runnable are swallowed, and the finally block always attempts
			// the dismiss, so a failed update never leaves the dialog showing.
			try {
				if (this.runnable != null) {
					this.runnable.run();
				}
			} catch (Exception ce) {

			} finally {
				if (this.dialog != null) {
					try {
						this.dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		}
	}
}
