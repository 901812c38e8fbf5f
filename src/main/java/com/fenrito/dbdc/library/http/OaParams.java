/*
 * Builds the common request parameters from the app-wide Configuration. getResidentParams fills a
 * ResidentParams with device data and client type ANDROID. For each service except
 * SYSTEM_USER_LOGIN, it also adds the last logged-in user's id, password and org id. getServiceUrl
 * supplies the base URL, and setServicUrl adds the service name as a query parameter.
 */
package com.fenrito.dbdc.library.http;

import android.content.Context;
import android.util.Log;

import com.fenrito.android.platform.http.ParamsWrapper;
import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.login.LoginManager;

public class OaParams extends ParamsWrapper {
	/**
	 * Reloaded from Configuration on each getResidentParams call instead of being passed in.
	 */
	private Context appContext;

	public static String KEY_IMEI = "imei";
	public static String KEY_SIM = "sim";
	public static String KEY_VERSION = "version";
	public static String KEY_SERVICE = "service";
	public static String KEY_USER_ID = "userid";
	public static String KEY_PASSWORD = "password";
	public static String KEY_ORGID = "orgid";
	public static String KEY_CLIENT_TYPE = "clientType";

	public ResidentParams getResidentParams(ClientServiceType clientServiceType) {
		appContext = Configuration.getInstance().getmContext();

		ResidentParams params = ResidentParams.build(appContext, clientServiceType).clientType("ANDROID");
		String serviceName = clientServiceType.toString();
		// Services are compared by their toString value, so only the login request goes out
		// without userid, password and orgid.
		if (!ClientServiceType.SYSTEM_USER_LOGIN.toString().equals(serviceName)) {
			LoginUser loginedUser = LoginManager.getLastLoginedUser();
			if (loginedUser != null) {
				params.userId(loginedUser.getLoginId()).password(loginedUser.getPassword()).orgid(loginedUser.getOrgid());
			} else {
				// With no logged-in user, the credentials are simply left out and only a warning
				// is logged.
				Log.w("OaParams.java", "非登录服务，当前登录用户为null，如果该服务不配置为忽略服务，将会引起用户验证不通过错误");
			}
		}
		return params;
	}

	private static final String TAG = "OaParams.java";

	public String getServiceUrl() {
		return Configuration.getInstance().getServiceUrl();
	}

	public void setServicUrl(ClientServiceType clientServiceType) {
		addQueryStringParameter(KEY_SERVICE, clientServiceType.toString());
	}

}
