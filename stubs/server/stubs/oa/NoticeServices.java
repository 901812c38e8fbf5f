// Stand-in for the OA server, which cannot be had: notices (通知公告) and document items.
package stubs.oa;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The notice list of a column with each user's read flag (XXGL_TZGG_LIST), the detail of any
 * document item by XH, which marks it read (XXGL_WDINFO_QUERY), deleting one's own item
 * (XXGL_WDINFO_DEL), a notice's detail (QUERY_NOTICE_DETAIL), its read statistics and feedback
 * (TZGG_REPLY_LIST, TZGG_REPLY_DETAIL, TZGG_REPLY_TZGG).
 * <p>
 * Items are the rows of {@link State#notices()} (the same rows XXGL_WDLIST_MH_QUERY shows on the
 * home screen): XH, TYPE, LMXH, LMMC, BT, NR, FBR, FBRMC, FBBM, CJSJ, optional JJCD and FJ (the
 * attachment rows: XH, TITLE, FILE_NAME, FILE_SIZE...). Reads are the rows of {@link #READS}:
 * TZXH (the item's XH), YHID, YDCS (read count), ZHYDSJ (last read), FKNR (feedback), FKSJ.
 */
public final class NoticeServices {

	/** Who read which item, how often, and their feedback. */
	public static final String READS = "notice_reads";

	private NoticeServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		// The notice list (LMXH, SFYD or FBR, BT, paged) is the information-item query.
		server.register("XXGL_TZGG_LIST", req -> DocumentServices.items(state, req));
		server.register("XXGL_WDINFO_QUERY", req -> info(state, req));
		server.register("XXGL_WDINFO_DEL", req -> delete(state, req));
		server.register("QUERY_NOTICE_DETAIL", req -> noticeDetail(state, req));
		server.register("TZGG_REPLY_LIST", req -> replyList(state, req));
		server.register("TZGG_REPLY_DETAIL", req -> replyDetail(state, req));
		server.register("TZGG_REPLY_TZGG", req -> reply(state, req));
	}

	/** The read row of this user for this item, or null. */
	static JsonObject readOf(State state, String xh, String yhid) {
		for (JsonObject r : state.table(READS)) {
			if (xh != null && xh.equals(Json.str(r, "TZXH")) && yhid != null && yhid.equals(Json.str(r, "YHID"))) {
				return r;
			}
		}
		return null;
	}

	/** The read row of this user for this item, added when missing (unread: YDCS 0). */
	static JsonObject readRow(State state, String xh, String yhid) {
		JsonObject r = readOf(state, xh, yhid);
		if (r == null) {
			r = Json.obj("TZXH", xh, "YHID", yhid, "YDCS", 0, "ZHYDSJ", "", "FKNR", "", "FKSJ", "");
			state.table(READS).add(r);
		}
		return r;
	}

	static boolean isRead(State state, String xh, String yhid) {
		JsonObject r = readOf(state, xh, yhid);
		return r != null && SystemServices.intOf(r, "YDCS") > 0;
	}

	/** Short name of the department, or "". */
	static String deptName(State state, String zzbh) {
		JsonObject d = state.department(zzbh);
		return d == null ? "" : Json.str(d, "ZZJC");
	}

	static String userName(State state, String yhid) {
		JsonObject u = state.user(yhid);
		return u == null ? yhid : Json.str(u, "YHMC");
	}

	/**
	 * XH (TYPE is not needed: every item is found by its XH); counts a read of the caller:
	 * {"result":true,"JBXX":{XH,BT,WZZZ,FBSJ,NR,WZNR,ZZSZBM,LMXH,LMMC},"FJList":[...]}.
	 */
	static Reply info(State state, Request req) {
		JsonObject n = State.find(state.notices(), "XH", req.param("XH"));
		if (n == null) {
			return Reply.fail("文档不存在");
		}
		if (req.userId() != null) {
			JsonObject r = readRow(state, Json.str(n, "XH"), req.userId());
			r.addProperty("YDCS", SystemServices.intOf(r, "YDCS") + 1);
			r.addProperty("ZHYDSJ", State.now());
		}
		JsonObject jbxx = Json.pick(n, "XH", "BT", "LMXH", "LMMC");
		jbxx.addProperty("WZZZ", Json.str(n, "FBRMC"));
		jbxx.addProperty("FBSJ", Json.str(n, "CJSJ"));
		String nr = Json.str(n, "NR");
		jbxx.addProperty("NR", nr == null ? "" : nr);
		jbxx.addProperty("WZNR", nr == null ? "" : nr);
		jbxx.addProperty("ZZSZBM", deptName(state, Json.str(n, "FBBM")));
		return Reply.json(Json.obj("result", true, "JBXX", jbxx, "FJList", Json.arrayCopy(n, "FJ")));
	}

	/** XH: removes the caller's own item and its reads. {"result":true} or {"result":false,"MSG":...}. */
	static Reply delete(State state, Request req) {
		JsonObject n = State.find(state.notices(), "XH", req.param("XH"));
		if (n == null) {
			return Reply.fail("文档不存在");
		}
		if (req.userId() == null || !req.userId().equals(Json.str(n, "FBR"))) {
			return Reply.fail("只能删除本人发布的文档");
		}
		state.notices().remove(n);
		state.table(READS).removeIf(r -> Json.str(n, "XH").equals(Json.str(r, "TZXH")));
		return Reply.json(Json.obj("result", true, "MSG", ""));
	}

	/**
	 * XH: {"result":true,"基本信息":{XH,TITLE,CONTENT,ZBDW,FBRMC,JJCD,FBRQ},"附件":[...]}.
	 */
	static Reply noticeDetail(State state, Request req) {
		JsonObject n = State.find(state.notices(), "XH", req.param("XH"));
		if (n == null) {
			return Reply.fail("公告不存在");
		}
		String jjcd = Json.str(n, "JJCD");
		JsonObject info = Json.obj("XH", Json.str(n, "XH"), "TITLE", Json.str(n, "BT"), "CONTENT", Json.str(n, "NR"),
				"ZBDW", deptName(state, Json.str(n, "FBBM")), "FBRMC", Json.str(n, "FBRMC"),
				"JJCD", jjcd == null ? "普通公告" : jjcd, "FBRQ", Json.str(n, "CJSJ"));
		return Reply.json(Json.obj("result", true, "基本信息", info, "附件", Json.arrayCopy(n, "FJ")));
	}

	/**
	 * XH, type=user: each reader {YHID,YHMC,TZXH,YDCS,ZHYDSJ,FKNR}; type=dept: each readers'
	 * department {BMBH,BMMC,YDCS (reads summed),ZHYDSJ (latest),FKNR ("name：feedback" joined)}.
	 * Latest read first: {"result":true,"data":[...]}.
	 */
	static Reply replyList(State state, Request req) {
		String xh = req.param("XH");
		List<JsonObject> readers = new ArrayList<>();
		for (JsonObject r : state.table(READS)) {
			if (xh != null && xh.equals(Json.str(r, "TZXH")) && SystemServices.intOf(r, "YDCS") > 0) {
				readers.add(r);
			}
		}
		readers.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Json.str(r, "ZHYDSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		if ("dept".equals(req.param("type"))) {
			Map<String, JsonObject> depts = new LinkedHashMap<>();
			for (JsonObject r : readers) {
				JsonObject u = state.user(Json.str(r, "YHID"));
				String bmbh = u == null ? "" : Json.str(u, "BMBH");
				JsonObject d = depts.get(bmbh);
				if (d == null) {
					d = Json.obj("BMBH", bmbh, "BMMC", deptName(state, bmbh), "YDCS", 0,
							"ZHYDSJ", Json.str(r, "ZHYDSJ"), "FKNR", "");
					depts.put(bmbh, d);
				}
				d.addProperty("YDCS", SystemServices.intOf(d, "YDCS") + SystemServices.intOf(r, "YDCS"));
				String fknr = Json.str(r, "FKNR");
				if (fknr != null && !fknr.isEmpty()) {
					String all = Json.str(d, "FKNR");
					d.addProperty("FKNR", (all.isEmpty() ? "" : all + "；") + userName(state, Json.str(r, "YHID")) + "：" + fknr);
				}
			}
			data.addAll(depts.values());
		} else {
			for (JsonObject r : readers) {
				data.add(userRow(state, r));
			}
		}
		return Reply.data(data);
	}

	static JsonObject userRow(State state, JsonObject r) {
		JsonObject row = Json.pick(r, "YHID", "TZXH", "YDCS", "ZHYDSJ", "FKNR", "FKSJ");
		row.addProperty("YHMC", userName(state, Json.str(r, "YHID")));
		return row;
	}

	/** YHID, TZXH: {"result":true,"data":[{YHID,YHMC,TZXH,YDCS,ZHYDSJ,FKNR,FKSJ}]} (empty if none). */
	static Reply replyDetail(State state, Request req) {
		List<JsonObject> data = new ArrayList<>();
		JsonObject r = readOf(state, req.param("TZXH"), req.param("YHID"));
		if (r != null) {
			data.add(userRow(state, r));
		}
		return Reply.data(data);
	}

	/**
	 * DATA {TZXH, FKNR}: stores the caller's feedback on the notice (which counts as having read
	 * it). {"result":"true"} or {"result":"false","MSG":...}: the screen compares strings.
	 */
	static Reply reply(State state, Request req) {
		String text = req.param("DATA");
		JsonObject data = text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		String tzxh = Json.str(data, "TZXH");
		String fknr = Json.str(data, "FKNR");
		if (State.find(state.notices(), "XH", tzxh) == null || req.userId() == null || fknr == null || fknr.isEmpty()) {
			return Reply.json(Json.obj("result", "false", "MSG", "反馈失败"));
		}
		JsonObject r = readRow(state, tzxh, req.userId());
		if (SystemServices.intOf(r, "YDCS") == 0) {
			r.addProperty("YDCS", 1);
			r.addProperty("ZHYDSJ", State.now());
		}
		r.addProperty("FKNR", fknr);
		r.addProperty("FKSJ", State.now());
		return Reply.json(Json.obj("result", "true", "MSG", ""));
	}
}
