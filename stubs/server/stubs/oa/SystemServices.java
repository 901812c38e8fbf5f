// Stand-in for the OA server, which cannot be had: log-in and password services.
package stubs.oa;

import com.google.gson.JsonObject;

/**
 * SYSTEM_USER_LOGIN and MODIFY_USER_PASSWORD on the users of {@link State}.
 */
public final class SystemServices {

	private SystemServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("SYSTEM_USER_LOGIN", req -> login(state, req));
		server.register("MODIFY_USER_PASSWORD", req -> modifyPassword(state, req));
	}

	/**
	 * Checks user_login_id (or userid) and password. Success: {"result":true,"MSG":"","user":{YHID,
	 * YHMC,ORGID,BMBH,XB,...,BMMC}}; failure: {"result":false,"MSG":"用户名或密码错误"}.
	 */
	static Reply login(State state, Request req) {
		String id = req.firstParam("user_login_id", "userid");
		String password = req.param("password", "");
		JsonObject u = state.user(id);
		if (u == null || !password.equals(Json.str(u, "YHMM"))) {
			if (u != null) {
				u.addProperty("CWCS", intOf(u, "CWCS") + 1);
			}
			return Reply.fail("用户名或密码错误");
		}
		u.addProperty("CWCS", 0);
		u.addProperty("ZHDLSJ", State.now());
		JsonObject user = Json.without(u, "YHMM", "YHMM_OLD");
		JsonObject dept = state.department(Json.str(u, "BMBH"));
		if (dept != null) {
			user.addProperty("BMMC", Json.str(dept, "ZZJC"));
		}
		return Reply.json(Json.obj("result", true, "MSG", "", "user", user));
	}

	/**
	 * YHID, JMM (old), XMM (new): replaces the password when the old one matches.
	 * {"result":true,"MSG":"修改成功"} or {"result":false,"MSG":...}.
	 */
	static Reply modifyPassword(State state, Request req) {
		String yhid = req.firstParam("YHID", "userid");
		String oldPassword = req.param("JMM", "");
		String newPassword = req.param("XMM", "");
		JsonObject u = state.user(yhid);
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		if (!oldPassword.equals(Json.str(u, "YHMM"))) {
			return Reply.fail("旧密码错误");
		}
		if (newPassword.isEmpty()) {
			return Reply.fail("新密码不能为空");
		}
		u.addProperty("YHMM_OLD", oldPassword);
		u.addProperty("YHMM", newPassword);
		u.addProperty("XGR", yhid);
		u.addProperty("XGSJ", State.now());
		return Reply.json(Json.obj("result", true, "MSG", "修改成功"));
	}

	static int intOf(JsonObject row, String key) {
		String v = Json.str(row, key);
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
