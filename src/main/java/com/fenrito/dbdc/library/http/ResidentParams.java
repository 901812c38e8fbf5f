/*
 * Collects the standard parameters sent with requests in a LinkedHashMap, so they keep the order
 * build adds them: imei, sim if present, osVersion, version, service, then any values the public
 * setters add. Private steps chained in build fill in device and app values, and public setters
 * add user data and return this for chaining. getResidentParams returns the map itself, so a
 * caller that changes it changes this instance.
 */
package com.fenrito.dbdc.library.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenrito.android.platform.util.AppInfoHelper;
import com.fenrito.android.platform.util.MobileInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResidentParams {

	public static String KEY_IMEI = "imei";
	public static String KEY_SIM = "sim";
	public static String KEY_VERSION = "version";
	public static String KEY_SERVICE = "service";
	public static String KEY_USER_ID = "userid";
	public static String KEY_PASSWORD = "password";
	public static String KEY_CLIENT_TYPE = "clientType";
	public static String KEY_ORGID = "orgid";
	public static String KEY_OS_VERSION = "osVersion";

	/**
	 * android设备的IMEI
	 */
	public static String imei = "00:00:5E:00:53:01";
	/**
	 * SIM
	 */
	public static String sim = "131111111";

	private Map<String, String> mResidentParams;
	private Context mContext;

	/**
	 * 基本参数。 </br>
	 * 初始化设备IMEI、手机SIM卡、系统型号、安装应用版本、服务器调用服务
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static ResidentParams build(Context context, ClientServiceType type) {
		return new ResidentParams(context).imei().sim().osVersion().version().service(type);
	}

	public Map<String, String> getResidentParams() {
		return mResidentParams;
	}

	private ResidentParams(Context context) {
		mResidentParams = new LinkedHashMap<String, String>();
		this.mContext = context;
	}

	/**
	 * 设置固定的设备imei标识
	 */
	private ResidentParams imei() {
		// Sends the static imei field rather than a value read from the device; changing that
		// static affects every later build.
		mResidentParams.put(KEY_IMEI, ResidentParams.imei);
		return this;
	}

	/**
	 * 能读取到IMSI时，设置固定的SIM参数
	 * 
	 * @return
	 */
	private ResidentParams sim() {
		String simNum = MobileInfo.getImsiCode(mContext);
		// The device IMSI only decides whether KEY_SIM is sent; the value sent is the static sim
		// field, and the key is left out when no IMSI is read.
		if (!TextUtils.isEmpty(simNum)) {
			mResidentParams.put(KEY_SIM, ResidentParams.sim);
		}
		return this;
	}

	/**
	 * @return 安装版本
	 */
	private ResidentParams version() {
		// Concatenating with "" turns the numeric version code into a string.
		mResidentParams.put(KEY_VERSION, "" + AppInfoHelper.getVersionCode(mContext));
		return this;
	}

	/**
	 * 调用服务别名。
	 * 
	 * @param type
	 *            调用的服务类型
	 * @return
	 */
	private ResidentParams service(ClientServiceType type) {
		// A null type leaves the service key out of the map.
		if (type != null) {
			mResidentParams.put(KEY_SERVICE, type.toString());
		}
		return this;
	}

	public ResidentParams userId(String userId) {
		// Calling a setter again for the same key replaces the value but keeps its original place
		// in the order.
		mResidentParams.put(KEY_USER_ID, userId);
		return this;
	}

	public ResidentParams password(String password) {
		mResidentParams.put(KEY_PASSWORD, password);
		return this;
	}

	public ResidentParams clientType(String clientType) {
		mResidentParams.put(KEY_CLIENT_TYPE, clientType);
		return this;
	}

	public ResidentParams orgid(String orgid) {
		mResidentParams.put(KEY_ORGID, orgid);
		return this;
	}

	private ResidentParams osVersion() {
		// Stores the device model string from Build.MODEL under KEY_OS_VERSION.
		mResidentParams.put(KEY_OS_VERSION, Build.MODEL);
		return this;
	}

}
