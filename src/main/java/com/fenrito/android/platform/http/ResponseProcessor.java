/*
 * xUtils string callback that converts the response body to the subclass's declared type argument
 * before handing it on. onSuccess calls parseResult, which picks the target type from the
 * subclass's generic parameter via getResultClass. A parse failure is routed into onError. Each
 * terminal callback closes the progress dialog if one was set and is showing.
 */
package com.fenrito.android.platform.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrito.android.platform.dialog.CustomProgressDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.ParameterizedTypeUtil;

/**
 * Http响应处理器<br>
 * 服务端返回的文本按泛型T（JSONObject、JSONArray或String）解析后交给{@link #onSuccessTyped(Object)}；
 * 请求过程中显示的进度框（由HttpTask设置）在请求结束时关闭。
 * 
 * @param <T>
 *            响应数据的类型
 */
public abstract class ResponseProcessor<T> implements Callback.CommonCallback<String> {

	private static final String TAG = "ResponseProcessor";

	private Context mContext;

	private CustomProgressDialog mDialog;

	/**
	 * 响应数据解析完成后回调
	 * 
	 * @param result
	 *            解析后的数据，响应内容为空时为null
	 */
	public abstract void onSuccessTyped(T result);

	@Override
	public void onSuccess(String result) {
		T typed;
		try {
			typed = parseResult(result);
		} catch (JSONException e) {
			// A malformed body is handled like a failed request: it is logged, the dialog is
			// closed and onSuccessTyped is not called. isOnCallback is passed as false.
			onError(e, false);
			return;
		}
		onSuccessTyped(typed);
	}

	/**
	 * 请求失败（网络异常、超时、服务器错误、响应无法解析等）时关闭进度框并记录异常
	 */
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Log.e(TAG, "request failed" + (isOnCallback ? " in callback" : ""), ex);
		closeDialog();
	}

	@Override
	public void onCancelled(CancelledException cex) {
		closeDialog();
	}

	@Override
	public void onFinished() {
		// Closing here also covers the success path, where no other callback closes the dialog.
		closeDialog();
	}

	/**
	 * 按泛型T解析响应文本
	 */
	@SuppressWarnings("unchecked")
	protected T parseResult(String result) throws JSONException {
		// Blank or whitespace-only bodies give null instead of a parse error; for example, " \n"
		// yields null for any T.
		if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
			return null;
		}
		Class<?> type = getResultClass();
		// Only JSONArray and JSONObject are parsed. Any other declared type receives the raw
		// string unchanged.
		if (type == JSONArray.class) {
			return (T) new JSONArray(result);
		} else if (type == JSONObject.class) {
			return (T) new JSONObject(result);
		}
		return (T) result;
	}

	/**
	 * @return 子类声明的泛型T的类型，无法确定时为String
	 */
	private Class<?> getResultClass() {
		// Resolves the actual type bound to ResponseProcessor's first parameter through the
		// subclass hierarchy. A parameterised type such as List<X> is reduced to its raw class,
		// and anything that is not a Class, such as a type variable, falls back to String.
		Type type = ParameterizedTypeUtil.getParameterizedType(getClass(), ResponseProcessor.class, 0);
		if (type instanceof ParameterizedType) {
			type = ((ParameterizedType) type).getRawType();
		}
		return type instanceof Class ? (Class<?>) type : String.class;
	}

	private void closeDialog() {
		// Null or already dismissed dialogs are skipped, so the repeated calls from onError and
		// onFinished only dismiss once.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setProgressDialog(CustomProgressDialog dialog) {
		this.mDialog = dialog;
	}

	/**
	 * @return 请求过程中显示的进度框，未显示进度框时为null
	 */
	public CustomProgressDialog getDialog() {
		return mDialog;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
