/*
 * Describes one attachment and opens it with a viewer or editor on the device. openFile chooses
 * the route: with no cloud index it launches a viewer for the stored local path, otherwise it
 * hands off to open. open, openf and edit each send a DOWNLOAD_OA_FILE request carrying the index
 * under key XH and write the result to a path from buildLocalPath. On success they pick the
 * handler from the lowercase suffix of attachmentName. openf and edit first delete any file
 * already at that path, and edit sends office suffixes to an installed editor package instead of
 * the generic viewer. Every instance shares the static download directory.
 */
package com.fenrito.dbdc.library.entity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.FileHelper;
import com.fenrito.dbdc.library.utils.ProviderUtils;
import com.fenrito.dbdc.library.utils.SPUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 附件类
 *
 */
public class Attachment implements Serializable {
	
	public static final String TAG = "Attachment";
	
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Evaluated on every download (buildLocalPath), from whichever user was last logged in then,
	 * so later logins in the same process get their own directory.
	 */
	private static String ATTACHMENT_PATH;
	private String attachmentName; // 附件名称
	private String attachmentSize;//附件大小
	private String attachmentPath; // 附件本地路径
	/**
	 * Whether this is empty decides openFile's route: empty means open the local file, non-empty
	 * means download first.
	 */
	private String xh; 	// 云端文档唯一索引
	/**
	 * Only stored and returned here; nothing in this class uses it to open a file.
	 */
	private int attachmentIcon; // 附件图标
	/**
	 * Only stored and returned here; the two shorter constructors leave it false.
	 */
	private boolean EditGW; //正文是否为WPS编辑

	/**
	 * 下载请求，不能为空，如果xh不为空，打开钱从云端下载。否则打开本地文件
	 * @param attachmentXh 云端文档唯一索引
	 * @param attachmentName 附件名称
	 * @param attachmentIcon 附件图标
	 */
	public Attachment(String attachmentXh, String attachmentName, int attachmentIcon) {
		// This constructor leaves attachmentPath null, so openFile on such an instance returns at
		// once. open, openf and edit still work because they never read attachmentPath.
		this.xh = attachmentXh;
		this.attachmentName = attachmentName;
		this.attachmentIcon = attachmentIcon;
		this.EditGW = false;
	}

	
	/**
	 * 带本地路径的附件
	 * @param attachmentXh
	 * @param attachmentName
	 * @param attachmentPath
	 * @param attachmentIcon
	 */
	public Attachment(String attachmentXh, String attachmentName, String attachmentPath, int attachmentIcon) {
		this(attachmentXh, attachmentName, attachmentIcon);
		// Set after delegating, so it replaces the null left by the chained constructor.
		this.attachmentPath = attachmentPath;
		this.EditGW = false;
	}
	
	public Attachment(String attachmentXh, String attachmentName, String attachmentPath, int attachmentIcon, boolean EditGW) {
		this(attachmentXh, attachmentName, attachmentPath, attachmentIcon);
		// Applied last, after the chained constructors have reset it to false.
		this.EditGW = EditGW;
	}

	/**
	 * 打开附件，如果attachmentPath字段为空则不处理；xh不为空时从服务器下载后打开，否则直接取本地路径进行打开
	 * @param ctx
	 */
	public void openFile(Context ctx) {
		// A null or empty path ends the call with no toast, even when xh is set and a download
		// would be possible.
		if(TextUtils.isEmpty(this.attachmentPath))
			return;
		
		// The local branch below repeats the suffix handling of the download callbacks, but it
		// opens attachmentPath directly.
		if(TextUtils.isEmpty(this.xh))
		{
			String localPath = this.attachmentPath;
			
			// The suffix is the text after the last dot, lowercased with the default locale:
			// "Plan.v2.PDF" gives "pdf". A name with no dot falls through to the toast at the end,
			// and a null attachmentName throws here.
			int lastDotIndex = this.attachmentName.lastIndexOf(".");
			if (-1 != lastDotIndex) {
				String suffix = this.attachmentName.substring(lastDotIndex + 1).toLowerCase(Locale.getDefault());
				if ("pdf".equals(suffix)) {
					// Called before every viewer launch in this class, in each branch of each
					// method.
					ProviderUtils.setOpenPermission();
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					File file = new File(localPath);
					Uri uri = Uri.fromFile(file);
					intent.setDataAndType(uri, "application/pdf");
					FileUtils.startViewer(ctx, intent, "无法启动文档");
				} else {
					ProviderUtils.setOpenPermission();
					// For other suffixes, FileUtils builds the intent from the path. A null result
					// means no intent could be built, and a toast is shown instead of a launch.
					Intent intent = FileUtils.openFile(localPath);
					if (null == intent) {
						Toast.makeText(ctx, "无法启动文档", Toast.LENGTH_LONG).show();
					} else {
						FileUtils.startViewer(ctx, intent, "无法启动文档");
					}
				}
			} else {
				Toast.makeText(ctx, "无法启动文档", Toast.LENGTH_LONG).show();
			}
		}else
		{
			// Downloads by xh. attachmentPath only served as the non-empty guard above and is not
			// used as the target.
			open(ctx);
		}
	}

	/**
	 * 从服务器下载当前附件至本地路径，并打开，PDF使用系统查看，其他文档由FileUtils选择打开方式。
	 * 
	 * @param ctx
	 */
	public void open(final Context ctx) {
	    // The second argument is the download_file string resource, passed to the task as its
	    // message.
	    HttpTask task = new HttpTask(ctx, ctx.getString(com.fenrito.dbdc.library.R.string.download_file));
	    InvokeParams params = new InvokeParams(ClientServiceType.DOWNLOAD_OA_FILE);
	    Map<String, String> mapParams = new HashMap<String, String>();
	    // The cloud index is the only request parameter; a null xh goes into the map as is.
	    mapParams.put("XH", xh);
	    params.addMapParameter(mapParams);
	    // Computed once and captured as final. buildLocalPath stamps the current minute and
	    // rewrites the shared directory, so calling it again inside the callback could name a
	    // different file.
	    final String localPath = buildLocalPath();
	    task.downloadFile(localPath, params, new DownloadResponseProcessor() {
		@Override
		public void onDownloadSuccess(File downloadFile) {
		    // Uses the same suffix rule as openFile, but unlike openf, a name without a dot does
		    // nothing here, with no toast.
		    int lastDotIndex = attachmentName.lastIndexOf(".");
		    if (-1 != lastDotIndex) {
			String suffix = attachmentName.substring(lastDotIndex + 1).toLowerCase(Locale.getDefault());
			if ("pdf".equals(suffix)) {
	                            ProviderUtils.setOpenPermission();
	                            Intent intent = new Intent("android.intent.action.VIEW");
	                            intent.addCategory(Intent.CATEGORY_DEFAULT);
	                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            // Builds the Uri from the captured localPath, not from the
	                            // downloadFile argument.
	                            File file = new File(localPath);
	                            Uri uri = Uri.fromFile(file);
	                            intent.setDataAndType(uri, "application/pdf");
	                            FileUtils.startViewer(ctx, intent, "文档启动有误");
			} else {
	                            ProviderUtils.setOpenPermission();
	                            Intent intent = FileUtils.openFile(localPath);
	                            if (null == intent) {
	                                    Toast.makeText(ctx, "文档启动有误", Toast.LENGTH_LONG).show();
	                            } else {
	                                    FileUtils.startViewer(ctx, intent, "文档启动有误");
	                            }
	                    }
		    }
		}

		@Override
		public void onDownloadFailure(Throwable error) {
		}
	    });
	}
	
	/**
	 * 先删除本地同名文件，再从服务器下载当前附件至本地路径并打开，PDF使用系统查看，其他文档由FileUtils选择打开方式。
	 * @param ctx
	 */
	public void openf(final Context ctx) {
	    // openf and edit use CustomHttpTask where open uses HttpTask; the request parameters and
	    // the callback shape are the same.
	    final com.fenrito.dbdc.library.http.CustomHttpTask task = new com.fenrito.dbdc.library.http.CustomHttpTask(ctx, ctx.getString( com.fenrito.dbdc.library.R.string.download_file));
	    InvokeParams params = new InvokeParams(ClientServiceType.DOWNLOAD_OA_FILE);
	    Map<String, String> mapParams = new HashMap<String, String>();
	    mapParams.put("XH", xh);
	    params.addMapParameter(mapParams);
	    final String localPath = buildLocalPath();
		
	    // Removes a file left at the same path. This happens when the same name is downloaded
	    // twice within one minute, because paths differ only by a minute stamp. The boolean result
	    // of delete is ignored.
	    final File file = new File(localPath);
	    if(file.exists()){
	    	file.delete();
	    }
	    task.downloadFile(localPath, params, new DownloadResponseProcessor() {
		@Override
		public void onDownloadSuccess(File downloadFile) {
		    int lastDotIndex = attachmentName.lastIndexOf(".");
		    long length = downloadFile.length();
		    if (-1 != lastDotIndex) {
                            String suffix = attachmentName.substring(lastDotIndex + 1).toLowerCase(Locale.getDefault());
                            if ("pdf".equals(suffix)) {
                                ProviderUtils.setOpenPermission();
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                File file = new File(localPath);
                                Uri uri = Uri.fromFile(file);
                                intent.setDataAndType(uri, "application/pdf");
                                FileUtils.startViewer(ctx, intent, "无法启动文档");
                            } else {
                                ProviderUtils.setOpenPermission();
                                Intent intent = FileUtils.openFile(localPath);
                                if (null == intent) {
                                        Toast.makeText(ctx, "无法启动文档", Toast.LENGTH_LONG).show();
                                } else {
                                        FileUtils.startViewer(ctx, intent, "无法启动文档");
                                }
                            }
		    } else {
			// Unlike open, a name with no dot gets a toast here.
			Toast.makeText(ctx, "无法启动文档", Toast.LENGTH_LONG).show();
		    }
		}

		@Override
		public void onDownloadFailure(Throwable error) {
			
			// Failures show a toast; the Throwable is neither logged nor shown.
			Toast.makeText(ctx, "文档路径有误", Toast.LENGTH_LONG).show();
		}

	    });
	}
	
	/**
	 * 从服务器下载当前附件至本地路径，并打开，office文档使用WPS，其他文件由FileHelper打开。
	 * @param ctx
	 */
	public void edit(final Context ctx) {
		
	    final com.fenrito.dbdc.library.http.CustomHttpTask task = new com.fenrito.dbdc.library.http.CustomHttpTask(ctx, ctx.getString( com.fenrito.dbdc.library.R.string.download_file));
	    InvokeParams params = new InvokeParams(ClientServiceType.DOWNLOAD_OA_FILE);
	    Map<String, String> mapParams = new HashMap<String, String>();
	    mapParams.put("XH", xh);
	    params.addMapParameter(mapParams);
	    // Captured as final for the same reason as in open; the path is also handed to the editor
	    // as SavePath.
	    final String localPath = buildLocalPath();
	    final File file = new File(localPath);
	    if(file.exists()){
	    	file.delete();
	    }
	    task.downloadFile(localPath, params, new DownloadResponseProcessor() {
			// Candidate editor packages. openWPS tries them in its own order, which differs from
			// the order declared here.
			public static final String PACKAGENAME_ENT = "cn.wps.moffice_ent";
			public static final String PACKAGENAME_ENG = "cn.wps.moffice_eng";
			public static final String PACKAGENAME = "cn.wps.moffice";
			public static final String PACKAGENAME_KING_PRO = "com.kingsoft.moffice_pro";
			public static final String PACKAGENAME_KING_ENT = "com.kingsoft.moffice_ent";
			public static final String PACKAGENAME_KING_PRO_HW = "com.kingsoft.moffice_pro_hw";
			
		    @Override
		    public void onDownloadSuccess(File downloadFile) {
		    	int lastDotIndex = attachmentName.lastIndexOf(".");
		    	long length = downloadFile.length();
		    	if (-1 != lastDotIndex) {
		    		String suffix = attachmentName.substring(lastDotIndex + 1).toLowerCase(Locale.getDefault());
		    		// Only these six suffixes go to the editor package; for example "Report.DOCX"
		    		// gives "docx". Every other suffix, pdf included, goes to FileHelper.openFile.
		    		if ("ppt".equals(suffix) || "pptx".equals(suffix) || "xls".equals(suffix) || "xlsx".equals(suffix) || "docx".equals(suffix) || "doc".equals(suffix)) {
		    			ProviderUtils.setOpenPermission();
		    			// Its boolean result is ignored here.
		    			openWPS();
		    		} else {
		    			ProviderUtils.setOpenPermission();
		    			FileHelper.openFile(ctx, new File(localPath));
		    		}
		    	} else {
		    		Toast.makeText(ctx, "无法启动文档", Toast.LENGTH_LONG).show();
		    	}
		    }

		    // Returns true only when startActivity succeeds. It returns false when no candidate
		    // package is installed, when no file exists at localPath, or when the named activity
		    // is not found.
		    private boolean openWPS(){
	    		// Stores xh under key XH through SPUtils before launching; nothing in this class
	    		// reads it back.
	    		SPUtils.setParam(ctx, "XH", xh);
		    	// The editor receives the name of the last logged-in user as UserName, alongside
		    	// the download path as SavePath.
		    	String UserName = LoginManager.getLastLoginedUser().getName();
		    	Bundle bundle = new Bundle();
		    	bundle.putString("OpenMode", "Normal");
		    	bundle.putBoolean("SendSaveBroad", true);
		    	bundle.putString("UserName", UserName);
		    	bundle.putString("ThirdPackage", "com.fenrito.mobile.android.emop");
		    	bundle.putBoolean("ClearBuffer", true);//重启软件后，清除缓存
		    	bundle.putBoolean("ClearTrace", true);//清除痕迹
		    	bundle.putBoolean("ClearFile", false);//清除临时文件
		    	bundle.putBoolean("AutoJump", true);//跳转到上次浏览文件的位置
		    	bundle.putString("SavePath", localPath);
		    	bundle.putBoolean("CacheFileInvisible", true);
		    	bundle.putBoolean("EnterReviseMode", true);
		    	Intent intent = new Intent();
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	intent.setAction(android.content.Intent.ACTION_VIEW);
		    	// The first installed package wins, checked in this order: ENT, base, ENG,
		    	// KING_ENT, KING_PRO, KING_PRO_HW. If none is installed, a toast is shown and
		    	// false is returned before any file check.
		    	String packageName = "";
		    	if(checkPackage(PACKAGENAME_ENT)){
		    		packageName = PACKAGENAME_ENT;
		    	}else if(checkPackage(PACKAGENAME)){
		    		packageName = PACKAGENAME;
		    	}else if(checkPackage(PACKAGENAME_ENG)){
		    		packageName = PACKAGENAME_ENG;
		    	}else if(checkPackage(PACKAGENAME_KING_ENT)){
		    		packageName = PACKAGENAME_KING_ENT;
		    	}else if(checkPackage(PACKAGENAME_KING_PRO)){
		    		packageName = PACKAGENAME_KING_PRO;
		    	}else if(checkPackage(PACKAGENAME_KING_PRO_HW)){
		    		packageName = PACKAGENAME_KING_PRO_HW;
		    	}else{
		    		Toast.makeText(ctx, "文件打开失败，移动wps可能未安装", Toast.LENGTH_LONG).show();
		    		return false;
		    	}
		    	// This names a specific activity class inside the chosen package. If that install
		    	// lacks it, the ActivityNotFoundException below is caught, a toast is shown and
		    	// false is returned.
		    	intent.setClassName(packageName, "cn.wps.moffice.documentmanager.PreStartActivity2");
		    	File file = new File(localPath);
		    	if (file == null || !file.exists()) {
		    		return false;
		    	}
		    	Uri uri = Uri.fromFile(file);
		    	intent.setData(uri);
		    	intent.putExtras(bundle);
		    	// Only ActivityNotFoundException is caught. It is printed, a toast is shown and
		    	// the method falls through to return false.
		    	try {
		    		ctx.startActivity(intent);
		    		return true;
		    	} catch (ActivityNotFoundException e) {
		    		e.printStackTrace();
		    		Toast.makeText(ctx, "无法启动文档", Toast.LENGTH_LONG).show();
		    	}
		    	return false;
		    }
		    
		    /**
		     * 检测应用包是否已安装
		     * @param packageName 包名
		     * @return
		     */
		    public boolean checkPackage(String packageName) {
		        // A null or empty name counts as not installed, without asking PackageManager.
		        if (packageName == null || "".equals(packageName))
		            return false;
		        // getApplicationInfo throws NameNotFoundException for a package that is not
		        // installed, and that maps to false. The metadata it loads is not used.
		        try {
		            ctx.getPackageManager().getApplicationInfo(packageName,
		                    PackageManager.GET_META_DATA);
		            return true;
		        } catch (PackageManager.NameNotFoundException e) {
		            return false;
		        }
		    }

			@Override
			public void onDownloadFailure(Throwable error) {
				// Shows the same failure toast as openf.
				Toast.makeText(ctx, "文档路径有误", Toast.LENGTH_LONG).show();
			}

	    });
	}
	
	
	
	/**
	 * 生成附件下载的本地路径，文件名只取附件名称的最后一段
	 */
	private String buildLocalPath() {
		// Keeps only the last path segment, so "a/b/Plan.docx" becomes "Plan.docx". A null name
		// becomes the literal file name "null" through String.valueOf.
		String fileName = new File(String.valueOf(attachmentName)).getName();
		// Rebuilt on every call from the external storage root and the login id of the last
		// logged-in user, then stored in the shared static field before use.
		ATTACHMENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/"
		        + LoginManager.getLastLoginedUser().getLoginId() + "/attachment/";
		// The result is the directory, then a 12-digit yyyyMMddHHmm stamp, then the name with no
		// separator, as in <dir>/<12 digits>Plan.docx. Calls within the same minute for the same
		// name return the same path.
		return ATTACHMENT_PATH + DateUtils.formatDate(new Date(), "yyyyMMddHHmm") + fileName;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	/**
	 * Setting a null or empty path makes openFile do nothing.
	 */
	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public int getAttachmentIcon() {
		return attachmentIcon;
	}

	public void setAttachmentIcon(int attachmentIcon) {
		this.attachmentIcon = attachmentIcon;
	}

	public boolean isEditGW() {
		return EditGW;
	}

	public void setEditGW(boolean editGW) {
		EditGW = editGW;
	}

	public void setAttachmentSize(String attachmentSize) {
		this.attachmentSize = attachmentSize;
	}

	public String getAttachmentSize() {
		return attachmentSize;
	}
}
