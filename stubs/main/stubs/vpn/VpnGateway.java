// Stand-in for the SSL VPN gateway, which cannot be had here.
package stubs.vpn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The VPN gateway both VPN clients of the app talk to (the native library behind
 * com.torbezo.vpn, shadowed by stubs.shadows.ShadowCharonVpnService, and the Sangfor SDK
 * stand-in com.sangfor.ssl.SangforAuth). It knows the VPN accounts and keeps the open sessions in
 * memory; it does not care which address the client dials.
 *
 * Configuration: the data file {@code vpn_gateway.json}, read like the OA stand-in's data (the
 * class-path resource {@code /stubdata/vpn_gateway.json}, else the file
 * {@code <oa.stubdata>/vpn_gateway.json}, default dir {@code stubs/data}):
 * <pre>
 * {"collectTerminalInfo": true,                       // terminal info is collected at each log-in
 *  "accounts": [{"user": "lina", "password": "..."}]} // the accounts the gateway accepts
 * </pre>
 * The seeded file gives the seeded OA users but zhaomin a VPN account with the password the app
 * sends (AuthTypeUtil), and the domain account VPNManager is configured with.
 */
public final class VpnGateway {

	/** An open session. */
	public static final class Session {
		public final String user;
		public final String cookie;
		/** The hardware mark the client submitted, or null. */
		public final String terminal;

		Session(String user, String cookie, String terminal) {
			this.user = user;
			this.cookie = cookie;
			this.terminal = terminal;
		}
	}

	private static Map<String, String> accounts;
	private static boolean collectTerminalInfo;
	/** cookie → session */
	private static final Map<String, Session> sessions = new LinkedHashMap<>();

	private VpnGateway() {
	}

	/** Whether the gateway has this account with this password. */
	public static synchronized boolean checkPassword(String user, String password) {
		load();
		return user != null && password != null && password.equals(accounts.get(user));
	}

	/** Whether the gateway asks for the terminal's info after the password. */
	public static synchronized boolean collectsTerminalInfo() {
		load();
		return collectTerminalInfo;
	}

	/** Opens a session for the user; returns its cookie. */
	public static synchronized String open(String user, String terminal) {
		String cookie = UUID.randomUUID().toString().replace("-", "");
		sessions.put(cookie, new Session(user, cookie, terminal));
		return cookie;
	}

	/** The session of the cookie, or null when there is none. */
	public static synchronized Session session(String cookie) {
		return cookie == null ? null : sessions.get(cookie);
	}

	/** Ends the session of the cookie; false when there was none. */
	public static synchronized boolean close(String cookie) {
		return cookie != null && sessions.remove(cookie) != null;
	}

	/** The open sessions, oldest first. */
	public static synchronized List<Session> sessions() {
		return new ArrayList<>(sessions.values());
	}

	/** Drops every session and reads the configuration again. */
	public static synchronized void reset() {
		sessions.clear();
		accounts = null;
	}

	private static void load() {
		if (accounts != null) {
			return;
		}
		accounts = new HashMap<>();
		collectTerminalInfo = false;
		JsonElement config = read("vpn_gateway.json");
		if (config == null) {
			System.err.println("VPN gateway stand-in: no vpn_gateway.json: no account is accepted");
			return;
		}
		JsonObject root = config.getAsJsonObject();
		collectTerminalInfo = root.has("collectTerminalInfo") && root.get("collectTerminalInfo").getAsBoolean();
		for (JsonElement e : root.getAsJsonArray("accounts")) {
			JsonObject account = e.getAsJsonObject();
			accounts.put(account.get("user").getAsString(), account.get("password").getAsString());
		}
	}

	private static JsonElement read(String file) {
		try (InputStream in = VpnGateway.class.getResourceAsStream("/stubdata/" + file)) {
			if (in != null) {
				return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read /stubdata/" + file, e);
		}
		Path p = Paths.get(System.getProperty("oa.stubdata", "stubs/data"), file);
		if (!Files.isRegularFile(p)) {
			return null;
		}
		try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + p, e);
		}
	}
}
