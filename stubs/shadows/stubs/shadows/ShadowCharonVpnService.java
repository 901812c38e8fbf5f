// Stand-in for the native VPN library behind com.torbezo.vpn (libauth and friends), which cannot be had here.
package stubs.shadows;

import android.os.Handler;
import android.os.Looper;

import com.torbezo.vpn.logic.CharonVpnService;
import com.torbezo.vpn.logic.VSGService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import stubs.vpn.VpnGateway;

/**
 * The native methods of CharonVpnService, talking to the gateway stand-in {@link VpnGateway}
 * (its accounts are configured in stubs/data/vpn_gateway.json, see there). The gateway's answers
 * come back through the service's own callback (authUpdateStatus), posted on the main looper as a
 * network reply arrives after the request:
 * <ul>
 * <li>user name / password (auth type 0): a known account with its password gets
 * AUTH_NEED_TERMINAL_INFO_COLLECT (-2147483557) when the gateway collects terminal info, else
 * AUTH_SUCCESS (0) with a session; anything else gets AUTH_USER_PASSWORD_ERROR (-2147483646);</li>
 * <li>terminal auth / terminal info (types 6, 7) after an accepted password: the session opens,
 * holding the submitted hardware mark, AUTH_SUCCESS (0); without an accepted password
 * AUTH_USER_SESSION_NOT_FOUND (-2147483628);</li>
 * <li>any other auth type: AUTH_USER_PASSWORD_ERROR;</li>
 * <li>connecting with a cookie (start): AUTH_SUCCESS for an open session, else
 * AUTH_USER_SESSION_NOT_FOUND;</li>
 * <li>log-out with flag 1 ends the session at the gateway and reports USER_LOGOUT_COMPLETED
 * (-268435450); flag 0 (another app still uses the session) only forgets it here.</li>
 * </ul>
 * There is no key or certificate. Registering this shadow also makes Robolectric
 * instrument CharonVpnService, which turns its System.loadLibrary calls into no-ops.
 */
@Implements(value = CharonVpnService.class, isInAndroidSdk = false)
public class ShadowCharonVpnService {

  private static final String SESSION_ID_NAME = "VSGSESSIONID";

  @RealObject private CharonVpnService realService;

  private String gateway;
  private String port;
  /** The user whose password was accepted, while the gateway waits for the terminal info. */
  private String pendingUser;
  /** The cookie of this client's session, or null. */
  private String cookie;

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
      String packageName) {
    this.gateway = gateway;
    this.port = port;
  }

  @Implementation
  protected void start(
      String strGate, String strPort, String strCookie, String strSessionIdName, String strPath) {
    if (VpnGateway.session(strCookie) != null) {
      gateway = strGate;
      port = strPort;
      cookie = strCookie;
      report(VSGService.AuthState.AUTH_SUCCESS);
    } else {
      report(VSGService.AuthState.AUTH_USER_SESSION_NOT_FOUND);
    }
  }

  /** objValue[0] is the auth type's number as a string, then that type's values. */
  @Implementation
  protected int commonAuth(Object[] objValue) {
    int state;
    switch (Integer.parseInt((String) objValue[0])) {
      case 0:
        String user = (String) objValue[1];
        if (!VpnGateway.checkPassword(user, (String) objValue[2])) {
          state = VSGService.AuthState.AUTH_USER_PASSWORD_ERROR;
        } else if (VpnGateway.collectsTerminalInfo()) {
          pendingUser = user;
          state = VSGService.AuthState.AUTH_NEED_TERMINAL_INFO_COLLECT;
        } else {
          cookie = VpnGateway.open(user, null);
          state = VSGService.AuthState.AUTH_SUCCESS;
        }
        break;
      case 6:
      case 7:
        if (pendingUser == null) {
          state = VSGService.AuthState.AUTH_USER_SESSION_NOT_FOUND;
        } else {
          cookie = VpnGateway.open(pendingUser, (String) objValue[1]);
          pendingUser = null;
          state = VSGService.AuthState.AUTH_SUCCESS;
        }
        break;
      default:
        state = VSGService.AuthState.AUTH_USER_PASSWORD_ERROR;
        break;
    }
    report(state);
    return state;
  }

  /** 1 while this client holds an open session, else 0. */
  @Implementation
  protected int isAuthSucceed() {
    return VpnGateway.session(cookie) != null ? 1 : 0;
  }

  @Implementation
  protected void userLogOut(int flag) {
    String ended = cookie;
    cookie = null;
    pendingUser = null;
    if (flag == 1 && VpnGateway.close(ended)) {
      report(VSGService.AuthState.USER_LOGOUT_COMPLETED);
    }
  }

  @Implementation
  protected String getCookie() {
    return cookie;
  }

  @Implementation
  protected String getGateway() {
    return gateway;
  }

  @Implementation
  protected String getPort() {
    return port;
  }

  @Implementation
  protected String getSessionIdName() {
    return cookie == null ? null : SESSION_ID_NAME;
  }

  /** The gateway's answer reaches the service after the request, on the main looper. */
  private void report(final int state) {
    new Handler(Looper.getMainLooper())
        .post(
            new Runnable() {
              @Override
              public void run() {
                realService.authUpdateStatus(state, 0);
              }
            });
  }
}
