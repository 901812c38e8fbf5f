/*
 * Sends GET and POST requests, downloads and multipart uploads through the xUtils HttpManager from
 * x.http(). Each request is described by a ParamsWrapper, and its response goes to a processor the
 * caller supplies. Each asynchronous call applies the connect timeout and may show a dialog built
 * on the stored Context. It also stores its Cancelable in mCanceler, so only the latest request's
 * handle is kept. downloadFile skips the network when the target file already exists and otherwise
 * saves to a temporary path from createDownloadPath. sendRequest blocks the caller, while
 * downloadUrlFile uses a plain HttpURLConnection on a background task.
 */
package com.fenrito.dbdc.library.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.fenrito.android.platform.UniversalAsyncTask;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.android.platform.dialog.PercentProgressDiaog;
import com.fenrito.android.platform.http.DownloadResponseProcessor;
import com.fenrito.android.platform.http.ParamsWrapper;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.http.impl.IProgressChangeView;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.dbdc.library.view.NotCancellableDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Http请求实现类
 * 
 * 
 */
public class CustomHttpTask {
	/**
	 * 默认http请求链接超时时间
	 */
	private static final int TIME_OUT_DEFAULT = 5000;
	/**
	 * 用于保存下载临时文件的后缀
	 */
	public static final String TEMP_DOWNLOAD_FILE_SUFFIX = ".dltemp";
	/**
	 * 链接超时时间(ms)
	 */
	private int mTimeOut = 0;

	private Context mContext;

	private HttpManager mHttpManager;

	/**
	 * Created lazily by onPreInvoke on the first request that shows progress and never reset to
	 * null here, so later requests on this instance pass the same dialog to their processors.
	 */
	private CustomProgressDialog mDialog;

	/**
	 * Replaced by every asynchronous request, so it holds the cancel handle of the most recent one
	 * only.
	 */
	private Callback.Cancelable mCanceler = null;

	private String tipMsg = "正在请求数据...";

	private CustomProgressDialog mPercentDiaog;

	/**
	 * Starts from whether the constructor got a tip, but execute rewrites it on each call;
	 * downloadFile reads whatever value the constructor or the last execute left.
	 */
	private boolean showProgressDiallog;

	private DownloadResponseProcessor mDownloadProcessor;

	public CustomHttpTask(Context context, String tip) {
		this.mContext = context;
		this.tipMsg = tip;
		// A null or empty tip means no dialog by default, e.g. new CustomHttpTask(ctx) leaves the
		// flag false.
		this.showProgressDiallog = tip != null && !"".equals(tip);
		this.mHttpManager = x.http();
	}

	/**
	 * With no Context, execute never creates a dialog and never calls setContext on the processor.
	 */
	public CustomHttpTask() {
		this(null, null);
	}

	public CustomHttpTask(Context context) {
		this(context, null);
	}

	/**
	 * 设置超时时间(ms)
	 * 
	 * @param timeout
	 */
	public void setTimeOut(int timeout) {
		// 0 means unset: execute and downloadFile then use TIME_OUT_DEFAULT (5000 ms); any other
		// value, negative included, is passed on unchanged.
		this.mTimeOut = timeout;
	}

	/**
	 * 发送请求前的操作
	 */
	private void onPreInvoke() {
		if (showProgressDiallog) {
			// The null check makes creation one-time: a later request reuses the existing dialog
			// without calling show again.
			if (mDialog == null) {
				mDialog = new NotCancellableDialog(mContext);
				mDialog.setMessage(tipMsg);
				// 展示请求进度
				mDialog.show();
			}
		}
	}

	/**
	 * 执行Post请求，请求过程中显示进度框
	 */
	public void executePost(ParamsWrapper params, ResponseProcessor processer) {
		executePost(params, true, processer);
	}

	/**
	 * 执行Get请求，请求过程中显示进度框
	 */
	public void executeGet(ParamsWrapper params, ResponseProcessor processer) {
		executeGet(params, true, processer);
	}

	/**
	 * 执行Post请求
	 * 
	 * @param showProgress
	 *            是否显示进度框
	 */
	public void executePost(ParamsWrapper params, boolean showProgress, ResponseProcessor processer) {
		execute("POST", params, showProgress, processer);
	}

	/**
	 * 执行Get请求
	 * 
	 * @param showProgress
	 *            是否显示进度框
	 */
	public void executeGet(ParamsWrapper params, boolean showProgress, ResponseProcessor processer) {
		execute("GET", params, showProgress, processer);
	}

	/**
	 * Http请求
	 * 
	 * @param type
	 *            请求方式（POST/GET）
	 */
	private void execute(String type, ParamsWrapper params, boolean showProgress, ResponseProcessor processer) {
		// e.g. mTimeOut 0 gives 5000, mTimeOut 8000 gives 8000.
		params.setConnectTimeout(mTimeOut == 0 ? TIME_OUT_DEFAULT : mTimeOut);
		// Recomputed per call, so a task built with a tip but called with showProgress false shows
		// nothing, and a task without a Context never shows a dialog.
		showProgressDiallog = showProgress && mContext != null;
		onPreInvoke();
		// showProgress is checked again because mDialog may remain from an earlier call even when
		// this call asked for no dialog.
		if (showProgress && mDialog != null)
			processer.setProgressDialog(mDialog);
		if (mContext != null) {
			processer.setContext(mContext);
		}
		// Any type other than GET, compared case-insensitively, is sent as POST.
		if ("GET".equalsIgnoreCase(type)) {
			mCanceler = mHttpManager.get(params.getRequestParams(), processer);
		} else {
			mCanceler = mHttpManager.post(params.getRequestParams(), processer);
		}
	}

	/**
	 * 
	 * 下载文件<br>
	 * 若目标文件已存在则直接回调下载成功，否则下载到临时路径（见{@link #createDownloadPath(String)}）
	 * 
	 * @param targetPath
	 *            文件保存的路径
	 * @param params
	 *            请求参数
	 * @param processor
	 *            响应数据处理器
	 */
	public void downloadFile(String targetPath, ParamsWrapper params, DownloadResponseProcessor processor) {
		// When the flag is false, mPercentDiaog is passed on as it is, which may be null or a
		// dialog left from an earlier download.
		if (showProgressDiallog) {
			// 创建进度条显示框
			mPercentDiaog = new CustomProgressDialog(mContext, "下载文件");
			setOnClickListener();
		}
		downloadFile(targetPath, params, mPercentDiaog, processor);
	}

	/**
	 * 下载文件 <br>
	 * 若目标文件已存在则直接回调下载成功，否则下载到临时路径（见{@link #createDownloadPath(String)}）
	 * 
	 * @param targetPath
	 *            文件保存的路径，不在SD卡根目录下时将拼接SD卡路径
	 * @param params
	 *            请求参数
	 * @param progressView
	 *            进度显示控件
	 * @param processor
	 *            响应数据处理器
	 */
	public void downloadFile(String targetPath, ParamsWrapper params, IProgressChangeView progressView, DownloadResponseProcessor processor) {
		params.setConnectTimeout(mTimeOut == 0 ? TIME_OUT_DEFAULT : mTimeOut);
		// A null processor is only logged: no request is made and no callback fires.
		if (processor == null) {
			OALog.i("HttpTask#downloadFile", "参数【DownloadResponseProcessor】不应为null");
		} else {
			mDownloadProcessor = processor;
			// The processor receives targetPath before the storage-root prefix below is applied.
			mDownloadProcessor.setTargetPath(targetPath);
			mDownloadProcessor.setContext(mContext);
			processor.setProgressView(progressView);
			// A path not under the external storage root is taken as relative to it, e.g.
			// "app/a.apk" becomes "<root>/app/a.apk"; a path already starting with the root plus
			// "/" is kept.
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			if (!targetPath.startsWith(sdcardPath)) {
				targetPath = sdcardPath + targetPath;
			}
			// An existing file ends the call at once: the success callback runs on the calling
			// thread, no dialog is shown and mCanceler keeps its previous value.
			if (new File(targetPath).exists()) {
				processor.onDownloadSuccess(new File(targetPath));
			} else {
				// The dialog is created here only if the one-argument overload has not already
				// created it.
				if (showProgressDiallog) {
					if (mPercentDiaog == null) {
						// 创建进度条显示框
						mPercentDiaog = new CustomProgressDialog(mContext, "下载文件");
						setOnClickListener();
					}
					mPercentDiaog.show();
				}
				// The response body is written to this temporary path, not to targetPath.
				String tempSavePath = createDownloadPath(targetPath);
				params.setSaveFilePath(tempSavePath);
				// Downloads are always sent as POST.
				mCanceler = mHttpManager.post(params.getRequestParams(), processor);
			}
		}
	}

	/**
	 * Replaces the text after the last dot with TEMP_DOWNLOAD_FILE_SUFFIX, or appends the suffix
	 * when there is no dot: "/sd/a.apk" gives "/sd/a.dltemp", and "/sd/readme" gives
	 * "/sd/readme.dltemp".
	 */
	public static String createDownloadPath(String targetPath) {
		// 生成临时下载路径
		int dotIndex = targetPath.lastIndexOf("."); // 用于获取文件类型(获取最后一个“.”)
		String result = targetPath + TEMP_DOWNLOAD_FILE_SUFFIX;
		if (dotIndex != -1) {
			String pathRemoveSuffix = targetPath.substring(0, dotIndex);
			result = pathRemoveSuffix + TEMP_DOWNLOAD_FILE_SUFFIX;

		}
		return result;
	}

	public void setOnClickListener() {
	}

	/**
	 * 上传文件
	 * 
	 * @param params
	 *            请求参数
	 * @param processor
	 */
	public void uploadFile(ParamsWrapper params, UploadResponseProcessor processor) {
		// The dialog is shown before the request starts and then becomes the progress view for the
		// three-argument overload.
		PercentProgressDiaog uploadTipDiaog = new PercentProgressDiaog(mContext, "上传文件");
		uploadTipDiaog.setPositiveButton("后台上传", new BaseDialog.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
			}
		}).setNegativeButton("取消上传", new BaseDialog.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
			}
		});
		uploadTipDiaog.show();
		uploadFile(params, uploadTipDiaog, processor);
	}

	/**
	 * 上传文件
	 * 
	 * @param params
	 *            请求参数
	 * @param changeView
	 *            进度显示控件
	 * @param processor
	 */
	public void uploadFile(ParamsWrapper params, IProgressChangeView changeView, UploadResponseProcessor processor) {
		// A null processor is only logged, and nothing is uploaded.
		if (processor == null) {
			OALog.i("HttpTask#uploadFile()", "参数【UploadResponseProcessor】不应为null");
		} else {
			if (changeView != null) {
				processor.setChangeView(changeView);
				try {
					// The progress maximum is the full request body length; if reading it throws
					// IOException, the trace is printed and the upload still goes ahead without a
					// maximum.
					changeView.initProgressMax(params.getRequestParams().getRequestBody().getContentLength());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Multipart is forced whatever the params were built with, and uploads are always sent
			// as POST.
			params.setMultipart(true);
			mCanceler = mHttpManager.post(params.getRequestParams(), processor);
		}
	}

	/**
	 * Blocks the calling thread until the POST finishes and converts the response to responseCls;
	 * any Throwable from the request or conversion is printed and yields null.
	 */
	public <E> E sendRequest(ParamsWrapper params, Class<E> responseCls) {
		E rs = null;
		try {
			rs = mHttpManager.postSync(params.getRequestParams(), responseCls);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 公共下载文件(适用于用Callback.Runnable不适用于ResponseProcessor等回调)
	 * 该操作将在另一线程中执行
	 * 
	 * @param urlStr
	 * @param savePath
	 * @param callback
	 */
	public void downloadUrlFile(final String urlStr, final String savePath, final Runnable callback) {
		// The task runs syncDownloadUrlFile off the calling thread; execute below passes urlStr
		// and savePath as params[0] and params[1] in that order.
		UniversalAsyncTask asyncTask = new UniversalAsyncTask(null) {

			@Override
			protected Object doInBackground(Object... params) {
				return syncDownloadUrlFile(params[0].toString(), params[1].toString());
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// callback runs only on a true result; a failed download reports nothing.
				if ((Boolean) result && callback != null)
					callback.run();
			}

		};
		asyncTask.execute(urlStr, savePath);
	}

	/**
	 * 同步下载文件，请调用{@link #downloadUrlFile(String, String, Runnable)}
	 * 
	 * @param urlStr
	 * @param savePath
	 * @return 是否下载完成
	 */
	private boolean syncDownloadUrlFile(String urlStr, String savePath) {
		// Streams the URL's body into savePath and returns true once the whole stream has been
		// copied, or false on any exception before that.
		boolean result = false;
		HttpURLConnection connection = null;
		boolean isConnected = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		// The 2 KB buffer means the file is copied chunk by chunk, so memory use does not grow
		// with file size.
		byte[] buffer = new byte[2 * 1024];
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			// Set only after connect succeeds, so finally disconnects only a connection that was
			// actually opened.
			isConnected = true;
			InputStream is = connection.getInputStream();
			if (is != null) {
				bis = new BufferedInputStream(is);
				File saveFile = new File(savePath);
				File dirFile = saveFile.getParentFile();
				// Missing parent directories are created; a bare file name has no parent, and the
				// resulting exception is caught as a failure.
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				bos = new BufferedOutputStream(new FileOutputStream(saveFile));
				int len = -1;
				while ((len = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// Set before the streams are closed, so an error while closing in finally is only
				// printed and the result stays true.
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			try {
				if (connection != null && isConnected) {
					connection.disconnect();
				}
				if (bos != null) {
					bos.close();
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
