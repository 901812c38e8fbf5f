/*
 * Shows an attachment list built from three parallel lists: display names, local file paths and
 * one related value per item. The lists stay aligned by index, since setData appends to all three
 * and deletion removes the same index from each. Tapping a name opens the file: office document
 * extensions go to an installed external office app through an explicit intent, and other types go
 * to FileHelper.openFile. Tapping the option icon asks for confirmation and then drops the item.
 * localPath carries the tapped file's path from the click handler into openWPS.
 */
package com.fenrito.taskmanager.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.FileHelper;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.taskmanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FJListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Index i of nameList, pathList and relateList describes the same attachment. The getters
	 * return the live lists, so outside edits must keep all three the same length.
	 */
	private List<String> nameList;
	private List<String> pathList;
	private List<String> relateList;

	/**
	 * openWPS tries these in the order ENT, base, ENG, KING_ENT, KING_PRO, KING_PRO_HW, not in
	 * declaration order.
	 */
	public final static String PACKAGENAME =  "cn.wps.moffice";
	public final static String PACKAGENAME_ENG =  "cn.wps.moffice_eng";
	public final static String PACKAGENAME_ENT =  "cn.wps.moffice_ent";
	public final static String PACKAGENAME_KING_ENT =  "com.kingsoft.moffice_ent";
	public final static String PACKAGENAME_KING_PRO =  "com.kingsoft.moffice_pro";
	public final static String PACKAGENAME_KING_PRO_HW =  "com.kingsoft.moffice_pro_hw";

	//当前打开文件的本地路径
	private String localPath;

	public FJListAdapter(Context mContext) {
		this.mContext = mContext;
		nameList = new ArrayList<String>();
		pathList = new ArrayList<String>();
		relateList = new ArrayList<String>();
	}

	/**
	 * Appends rather than replaces, so two calls show both batches. The three lists passed in need
	 * equal lengths to keep the index alignment.
	 */
	public void setData(List<String> nameList, List<String> pathList,List<String> relateList) {
		this.nameList.addAll(nameList);
		this.pathList.addAll(pathList);
		this.relateList.addAll(relateList);
		notifyDataSetChanged();
	}

	public List<String> getNameList() {
		return nameList;
	}

	public List<String> getPathList() {
		return pathList;
	}

	public List<String> getRelateList() {
		return relateList;
	}

	@Override
	public int getCount() {
		// The count follows nameList alone, so pathList and relateList need at least as many
		// entries for opening and deleting to work.
		return nameList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// 每次都重新创建条目视图
		if (true) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_item_fj, null);
			viewHolder.icon = (ImageView) view.findViewById(R.id.attachment_logo);
			viewHolder.name = (TextView) view.findViewById(R.id.attachment_title);
			viewHolder.option = (ImageView) view.findViewById(R.id.attachment_option);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.name.setText(nameList.get(position));
		viewHolder.icon.setImageResource(OAUtils.getAttachmentIcon(nameList.get(position)));

		// Listeners capture this row's position. After a deletion, notifyDataSetChanged rebinds
		// every row, so the captured positions stay current.
		viewHolder.option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(position);
			}
		});
		viewHolder.name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is the text after the last dot, lower-cased. "Plan.DOCX" gives "docx"
				// and goes to openWPS, "scan.tar.gz" gives "gz" and goes to FileHelper, and a name
				// with no dot shows the "无法启动文档" toast.
				int index = nameList.get(position).lastIndexOf(".");
				// localPath is set before the branch so that openWPS reads this row's path.
				localPath = pathList.get(position);
				if(index != -1){
					String type = nameList.get(position)
							.substring(index + 1).toLowerCase(Locale.getDefault());
					if ("ppt".equals(type) || "pptx".equals(type)
							|| "xls".equals(type) || "xlsx".equals(type) || "docx".equals(type) || "doc".equals(type)) {
						// openWPS's boolean result is dropped here; a missing office app is
						// reported by its own toast.
						openWPS();
					} else {
						FileHelper.openFile(mContext,new File(localPath));
					}
				} else {
					Toast.makeText(mContext,"无法启动文档",Toast.LENGTH_LONG).show();
				}
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView option;
	}

	/**
	 * Removal is by index in all three lists at once, which keeps them aligned. Items after the
	 * removed one shift down by one position.
	 */
	private void showDialog(final int position) {
		MessageDialog dialog = new MessageDialog(mContext, "是否删除本条？");
		dialog.setPositiveButton("确定",
				new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						nameList.remove(position);
						pathList.remove(position);
						relateList.remove(position);
						notifyDataSetChanged();
					}
				}).show();
	}

	/**
	 * 用WPS打开文件
	 */
	private boolean openWPS(){
		// Returns true only when startActivity succeeds. It returns false after the no-app toast,
		// when no file exists at localPath, or when the activity cannot be found.
		boolean result = false;
		String userName = LoginManager.getLastLoginedUser().getName();
		// The extras are settings read by the receiving office app; the current login's user name
		// is passed, and localPath is passed as the save path.
		Bundle bundle = new Bundle();
		bundle.putString("OpenMode", "Normal");// 打开模式
		bundle.putBoolean("SendSaveBroad", true);// 关闭时是否发送广播
		bundle.putString("UserName", userName);// 设置用户名字
		bundle.putString("ThirdPackage", "com.fenrito.mobile.android.emop"); // 第三方应用的包名，用于对该应用合法性的验证
		bundle.putBoolean("ClearBuffer", true);// 清除打开记录
		bundle.putBoolean("ClearTrace", true);// 清除打开薄记录
		bundle.putBoolean("ClearFile", false);// 关闭后删除打开文件
		bundle.putBoolean("AutoJump", true);// 自动打开加载页面
		bundle.putString("SavePath", localPath); // 保存路径
		bundle.putBoolean("CacheFileInvisible", true);// 隐藏第三方应用缓存的文件
		bundle.putBoolean("EnterReviseMode", true); // 进入后处于修订模式
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//设置新的activity任务栈
		intent.setAction(Intent.ACTION_VIEW);
		String packageName = null;
		// The first installed package wins, so when several are present the ENT build is used.
		if(checkPackage(PACKAGENAME_ENT)){
			packageName = PACKAGENAME_ENT;
		} else if(checkPackage(PACKAGENAME)) {
			packageName = PACKAGENAME;
		} else if(checkPackage(PACKAGENAME_ENG)) {
			packageName = PACKAGENAME_ENG;
		} else if(checkPackage(PACKAGENAME_KING_ENT)) {
			packageName = PACKAGENAME_KING_ENT;
		} else if(checkPackage(PACKAGENAME_KING_PRO)) {
			packageName = PACKAGENAME_KING_PRO;
		} else if(checkPackage(PACKAGENAME_KING_PRO_HW)) {
			packageName = PACKAGENAME_KING_PRO_HW;
		} else {
			Toast.makeText(mContext,"文件打开失败，移动wps可能未安装",Toast.LENGTH_LONG).show();
			return result;
		}
		// The explicit class name targets the office app's own start screen instead of letting the
		// system pick a viewer.
		intent.setClassName(packageName, "cn.wps.moffice.documentmanager.PreStartActivity2");
		File file = new File(localPath);
		// A missing file returns false without showing a toast.
		if (file == null || !file.exists()) {
			return result;
		}
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		intent.putExtras(bundle);
		// Catching ActivityNotFoundException means a package that lacks the expected activity
		// leaves result false instead of crashing.
		try {
			mContext.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean checkPackage(String packageName)
	{
		// Null or empty names count as not installed. Otherwise getApplicationInfo throws
		// NameNotFoundException for a package that is not installed, and that maps to false.
		if (packageName == null || "".equals(packageName))
			return false;
		try
		{
			mContext.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

}
