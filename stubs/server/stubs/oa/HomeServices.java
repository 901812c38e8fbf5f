// Stand-in for the OA server, which cannot be had: the home screen's services.
package stubs.oa;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * XXGL_WDLIST_MH_QUERY (home notices by TYPE), QUERY_INDEX (tile badges) and MOBILE_MENU
 * (queryMenu / saveMenu of the common tiles).
 */
public final class HomeServices {

	/** Tile id of the to-do list, whose badge is the user's open task count. */
	public static final String TIP_TODO = "1101";
	/** Tile id of the notices (通知公告), whose badge is the user's unread notices. */
	public static final String TIP_NOTICES = "1302";

	private HomeServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("XXGL_WDLIST_MH_QUERY", req -> homeNotices(state, req));
		server.register("QUERY_INDEX", req -> index(state, req));
		server.register("MOBILE_MENU", req -> menu(state, req));
	}

	/**
	 * TYPE (TZGG notices, DTXX news; none = all), newest first, at most P_PAGESIZE (default 10):
	 * {"result":true,"data":[{XH,BT,WDMS,LMXH,LMMC,FBR,FBRMC,CJSJ}]}.
	 */
	static Reply homeNotices(State state, Request req) {
		String type = req.param("TYPE", null);
		int max = req.intParam("P_PAGESIZE", 10);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject n : state.notices()) {
			if (type == null || type.equals(Json.str(n, "TYPE"))) {
				hits.add(n);
			}
		}
		hits.sort(Comparator.comparing((JsonObject n) -> String.valueOf(Json.str(n, "CJSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (int i = 0; i < hits.size() && i < max; i++) {
			data.add(Json.pick(hits.get(i), "XH", "BT", "WDMS", "LMXH", "LMMC", "FBR", "FBRMC", "CJSJ"));
		}
		return Reply.data(data);
	}

	/** {"TIPS":[{"LX":"1101","TASKNUM":"<open tasks of userid>"},{"LX":"1302","TASKNUM":"<TZGG notices userid has not read>"}]} */
	static Reply index(State state, Request req) {
		List<JsonObject> tips = new ArrayList<>();
		tips.add(Json.obj("LX", TIP_TODO, "TASKNUM", String.valueOf(state.openTaskCount(req.userId()))));
		int unread = 0;
		for (JsonObject n : state.notices()) {
			if ("TZGG".equals(Json.str(n, "TYPE")) && !NoticeServices.isRead(state, Json.str(n, "XH"), req.userId())) {
				unread++;
			}
		}
		tips.add(Json.obj("LX", TIP_NOTICES, "TASKNUM", String.valueOf(unread)));
		return Reply.json(Json.obj("result", true, "TIPS", Json.array(tips)));
	}

	/**
	 * method=queryMenu: {"result":true,"MENU1":"<saved menu or empty>"}; method=saveMenu (menu):
	 * stores it, {"result":true}. Keyed by yhid (else userid) and type.
	 */
	static Reply menu(State state, Request req) {
		String method = req.param("method", "");
		String yhid = req.firstParam("yhid", "userid");
		String type = req.param("type", "android");
		if (yhid == null) {
			return Reply.fail("缺少用户");
		}
		if ("queryMenu".equals(method)) {
			String menu = state.menu(yhid, type);
			return Reply.json(Json.obj("result", true, "MENU1", menu == null ? "" : menu));
		}
		if ("saveMenu".equals(method)) {
			String menu = req.param("menu");
			if (menu == null) {
				return Reply.fail("缺少菜单");
			}
			state.saveMenu(yhid, type, menu);
			return Reply.json(Json.obj("result", true, "MSG", ""));
		}
		return Reply.fail("unknown method: " + method);
	}
}
