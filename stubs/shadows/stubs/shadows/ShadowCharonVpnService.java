// Stand-in for the native VPN library behind com.torbezo.vpn (libauth and friends), which cannot be had here.
package stubs.shadows;

import com.torbezo.vpn.logic.CharonVpnService;
import com.torbezo.vpn.logic.VSGService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The native methods of CharonVpnService. There is no VPN gateway here: nothing is ever
 * authenticated, every auth or connect request is answered through the service's own callback
 * with "gateway unreachable", the session getters are empty, and there is no key or certificate.
 * Registering this shadow also makes Robolectric instrument CharonVpnService, which turns its
 * System.loadLibrary calls into no-ops.
 */
@Implements(value = CharonVpnService.class, isInAndroidSdk = false)
public class ShadowCharonVpnService {

  /** 0xF0000003, as the library reports an unreachable gateway */
  private static final int AUTH_GATEWAY_UNREACHABLE = VSGService.AuthState.AUTH_GATEWAY_UNREACHABLE_ERROR;

  @RealObject private CharonVpnService realService;

  @Implementation
  protected void setPkgNameForSansecKey(String pkgName) {}

  /** No external key: type 0 (KEYCERTTYPE_KEYNOTEXIST). */
  @Implementation
  protected static void getCertType(String inName, int[] inType, int[] inUsable) {
    inType[0] = 0;
  }

  @Implementation
  protected void setBasicInfo(
      int meMode,
      int doReAuth,
      String gateway,
      String port,
      String debugFile,
      CharonVpnService.BuilderAdapter builder,
      boolean useGuomi,
      int keyType,
      String packageName) {}

  /** Connecting with a cookie: the gateway cannot be reached. */
  @Implementation
  protected void start(
      String strGate, String strPort, String strCookie, String strSessionIdName, String strPath) {
    realService.authUpdateStatus(AUTH_GATEWAY_UNREACHABLE, 0);
  }

  /** Any authentication: the gateway cannot be reached. */
  @Implementation
  protected int commonAuth(Object[] objValue) {
    realService.authUpdateStatus(AUTH_GATEWAY_UNREACHABLE, 0);
    return AUTH_GATEWAY_UNREACHABLE;
  }

  /** 0: not authenticated. */
  @Implementation
  protected int isAuthSucceed() {
    return 0;
  }

  @Implementation
  protected void userLogOut(int flag) {}

  @Implementation
  protected String getCookie() {
    return null;
  }

  @Implementation
  protected String getGateway() {
    return null;
  }

  @Implementation
  protected String getPort() {
    return null;
  }

  @Implementation
  protected String getSessionIdName() {
    return null;
  }

  @Implementation
  protected static String getIntergation() {
    return null;
  }

  @Implementation
  protected static int setSSOInfo(String mapId, String user, String password) {
    return VSGService.AuthState.SSO_USERNOTLOGIN_OR_MAPIDNOTEXIST;
  }

  @Implementation
  protected static int delSSOInfoByMapid(String mapId) {
    return VSGService.AuthState.SSO_USERNOTLOGIN_OR_MAPIDNOTEXIST;
  }

  @Implementation
  protected static String getSSOPassword(String mapId) {
    return null;
  }
}
