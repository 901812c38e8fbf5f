/*
 * Each public method builds a Bundle of VSGService settings for one authentication method and
 * passes it to VSGService.authStart. Nothing is returned, because the outcome arrives through the
 * service's listener. authBundle fills in the fields all three methods share: client access mode,
 * the method, the gateway host, a fixed port and the reAuth flag. Each caller then adds its own
 * credentials.
 */
package com.fenrito.mobile.android.dbdc.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.fenrito.dbdc.library.core.Configuration;
import com.torbezo.vpn.logic.VSGService;

import java.io.File;

/**
 * VPN（VSG）各认证方式的发起：组织认证参数后交给 VSGService.authStart，
 * 认证结果由 VSGService.StateListener 回调。
 * VPN网关为服务地址（SP 中的 path）所在的主机。
 */
public class AuthTypeUtil {

    /**
     * VPN网关端口
     */
    private static final String VPN_PORT = "443";
    /**
     * VPN网关为每个登录账号开设同名的VPN账号，使用统一的VPN口令（与系统登录密码无关）
     */
    private static final String VPN_PASSWORD = "vpn123456";
    /**
     * 证书认证使用的本地P12证书（放在应用的files目录下）及其密码
     */
    private static final String CERT_FILE = "vpn.p12";
    private static final String CERT_PASSWORD = "";

    /**
     * 用户名/密码认证：VPN账号即登录账号，口令为统一的VPN口令
     *
     * @param reAuth   true：断开已有连接重新认证；false：在当前会话上继续认证
     * @param userName VPN用户名（即登录账号）
     */
    public static void userPasswordLogin(Context context, boolean reAuth, String userName) {
        Bundle bundle = authBundle(VSGService.AuthenticateType.USERNAME_PASSWORD, reAuth);
        bundle.putString(VSGService.Key.KEY_USERNAME, userName);
        bundle.putString(VSGService.Key.KEY_PASSWORD, VPN_PASSWORD);
        VSGService.authStart(context, bundle);
    }

    /**
     * 终端信息采集认证（网关要求采集终端信息时）
     */
    public static void terminalinfocollectLogin(Context context, boolean reAuth) {
        Bundle bundle = authBundle(VSGService.AuthenticateType.TERMINALCOLLECTINFO, reAuth);
        VSGService.authStart(context, bundle);
    }

    /**
     * 证书认证（网关要求证书时），使用本地P12证书
     */
    public static void certifactorLogin(Context context, boolean reAuth) {
        Bundle bundle = authBundle(VSGService.AuthenticateType.CERTIFICATE, reAuth);
        bundle.putString(VSGService.CertParamKey.KEY_CERTSTORAGETYPE, VSGService.CertStorageType.CERTSTORAGETYPELOCAL);
        // The certificate path is resolved under the app's files directory at call time. The file
        // has to be there before this method runs.
        bundle.putString(VSGService.CertParamKey.KEY_LOCALCERT_P12CERT, new File(context.getFilesDir(), CERT_FILE).getAbsolutePath());
        bundle.putString(VSGService.CertParamKey.KEY_LOCALCERT_P12PASSWORD, CERT_PASSWORD);
        VSGService.authStart(context, bundle);
    }

    private static Bundle authBundle(String authType, boolean reAuth) {
        Bundle bundle = new Bundle();
        bundle.putString(VSGService.Key.KEY_ACCESSMODE, VSGService.AccessMode.MODECS);
        bundle.putString(VSGService.Key.KEY_AUTHTYPE, authType);
        // Only the host of the configured service URL is used; its scheme, port and path are
        // dropped, and the port comes from VPN_PORT. Uri.getHost returns null when the URL has no
        // host part.
        bundle.putString(VSGService.Key.KEY_GATEWAY, Uri.parse(Configuration.getInstance().getServiceUrl()).getHost());
        bundle.putString(VSGService.Key.KEY_PORT, VPN_PORT);
        bundle.putBoolean(VSGService.Key.KEY_REAUTH, reAuth);
        return bundle;
    }
}
