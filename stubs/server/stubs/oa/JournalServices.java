// Stand-in for the OA server, which cannot be had: journal, work reports and text messages.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RZGL_LIST / RZGL_DETAIL / RZGL_ADD (journal entries, table "journals"), QUERY_GZHB_LIST /
 * QUERY_GZHB_DETAIL (work reports, table "reports", seeded) and QUERY_INTERFACE_LIST
 * method=DxxxSend (text messages, recorded in table "sms").
 */
public final class JournalServices {

	public static final String JOURNALS = "journals";
	public static final String REPORTS = "reports";
	public static final String SMS = "sms";

	/** One recipient of DXJSR: "(name)phone". */
	private static final Pattern RECIPIENT = Pattern.compile("\\(([^)]*)\\)([^,]*)");

	private JournalServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("RZGL_LIST", req -> journalList(state, req));
		server.register("RZGL_DETAIL", req -> journalDetail(state, req));
		server.register("RZGL_ADD", req -> journalAdd(state, req));
		server.register("QUERY_GZHB_LIST", req -> reportList(state, req));
		server.register("QUERY_GZHB_DETAIL", req -> reportDetail(state, req));
		server.registerMethod("QUERY_INTERFACE_LIST", "DxxxSend", req -> sendSms(state, req));
	}

	/**
	 * Entries yhid (else userid) may see: filed by them (SQRBH), sent to them (SWRY2 ids) or open to
	 * all (QXFW "1"); newest first, page P_CURRENT of P_PAGESIZE:
	 * {"result":true,"data":[{XH,RZBT,RZNR,SQSJ,TBRY,SQBM,CJSJ}],"totalCount":n}.
	 */
	static Reply journalList(State state, Request req) {
		String yhid = req.firstParam("yhid", "userid");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject j : state.table(JOURNALS)) {
			if (yhid != null && (yhid.equals(Json.str(j, "SQRBH")) || YddcServices.ids(Json.str(j, "SWRY2")).contains(yhid)
					|| "1".equals(Json.str(j, "QXFW")))) {
				hits.add(j);
			}
		}
		hits.sort(Comparator.comparing((JsonObject j) -> String.valueOf(Json.str(j, "CJSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject j : req.page(hits, 10)) {
			data.add(Json.pick(j, "XH", "RZBT", "RZNR", "SQSJ", "TBRY", "SQBM", "CJSJ"));
		}
		return Reply.data(data, hits.size());
	}

	/** xh: {"result":true,"data":{the entry's fields...,"SWRY":[{"userId","userName"}]}}. */
	static Reply journalDetail(State state, Request req) {
		JsonObject j = State.find(state.table(JOURNALS), "XH", req.firstParam("xh", "XH"));
		if (j == null) {
			return Reply.fail("日志不存在");
		}
		JsonObject data = j.deepCopy();
		JsonArray swry = new JsonArray();
		for (String id : YddcServices.ids(Json.str(j, "SWRY2"))) {
			swry.add(Json.obj("userId", id, "userName", NoticeServices.userName(state, id)));
		}
		data.add("SWRY", swry);
		return Reply.json(Json.obj("result", true, "data", data));
	}

	/**
	 * data: the form's JSON (bound fields plus SQRBH, SQBMBH, SWRY2). Stores it under a new XH with
	 * CJSJ: {"result":true,"XH":...}.
	 */
	static Reply journalAdd(State state, Request req) {
		String text = req.param("data");
		if (text == null || text.trim().isEmpty()) {
			return Reply.fail("缺少日志内容");
		}
		JsonObject entry = JsonParser.parseString(text).getAsJsonObject();
		if (Json.str(entry, "SQRBH") == null || Json.str(entry, "SQRBH").isEmpty()) {
			return Reply.fail("缺少填报人");
		}
		entry.addProperty("XH", State.newId());
		entry.addProperty("CJSJ", State.now());
		state.table(JOURNALS).add(entry);
		return Reply.json(Json.obj("result", true, "XH", Json.str(entry, "XH")));
	}

	/**
	 * isMy "true": reports the user (userid) wrote (TXRID); otherwise reports sent to them (an
	 * SJRID of SJR). BT narrows to those whose BT or HBNR holds it. Newest first, paged:
	 * {"result":true,"data":[{XH,BT,HBNR,HBLX,HBSJ,TXR}],"totalCount":n}.
	 */
	static Reply reportList(State state, Request req) {
		String yhid = req.userId();
		boolean my = "true".equals(req.param("isMy"));
		String key = req.param("BT", "");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject r : state.table(REPORTS)) {
			boolean mine = yhid != null && (my ? yhid.equals(Json.str(r, "TXRID")) : receiver(r, yhid) != null);
			if (mine && (key.isEmpty() || String.valueOf(Json.str(r, "BT")).contains(key)
					|| String.valueOf(Json.str(r, "HBNR")).contains(key))) {
				hits.add(r);
			}
		}
		hits.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Json.str(r, "HBSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject r : req.page(hits, 10)) {
			data.add(Json.pick(r, "XH", "BT", "HBNR", "HBLX", "HBSJ", "TXR"));
		}
		return Reply.data(data, hits.size());
	}

	/**
	 * XH: {"result":true,"基本信息":{XH,TXR,BT,HBSJ,HBNR,HBLX,"SJR":"[{SJRID,SJR,SFCY}]"}} with SJR
	 * as JSON text. A receiver who opens it is marked read (SFCY "1").
	 */
	static Reply reportDetail(State state, Request req) {
		JsonObject r = State.find(state.table(REPORTS), "XH", req.param("XH"));
		if (r == null) {
			return Reply.fail("汇报不存在");
		}
		JsonObject me = receiver(r, req.userId());
		if (me != null) {
			me.addProperty("SFCY", "1");
		}
		JsonObject info = Json.pick(r, "XH", "TXR", "BT", "HBSJ", "HBNR", "HBLX");
		info.addProperty("SJR", r.has("SJR") ? r.get("SJR").toString() : "[]");
		return Reply.json(Json.obj("result", true, "基本信息", info));
	}

	/**
	 * DXJSR "(name)phone,..." and DXNR: records the text with its recipients in "sms":
	 * {"result":true,"MSG":"发送成功"}; no content or no recipient fails.
	 */
	static Reply sendSms(State state, Request req) {
		String content = req.param("DXNR", "");
		if (content.trim().isEmpty()) {
			return Reply.fail("短信内容不能为空");
		}
		JsonArray to = new JsonArray();
		Matcher m = RECIPIENT.matcher(req.param("DXJSR", ""));
		while (m.find()) {
			to.add(Json.obj("XM", m.group(1), "SJHM", m.group(2).trim()));
		}
		if (to.size() == 0) {
			return Reply.fail("接收人不能为空");
		}
		state.table(SMS).add(Json.obj("XH", State.newId(), "FSR", req.userId(), "DXJSR", req.param("DXJSR"),
				"DXNR", content, "JSR", to, "FSSJ", State.now()));
		return Reply.json(Json.obj("result", true, "MSG", "发送成功"));
	}

	/** The SJR entry of this user in the report, or null. */
	private static JsonObject receiver(JsonObject report, String yhid) {
		if (yhid != null && report.has("SJR") && report.get("SJR").isJsonArray()) {
			for (JsonElement e : report.getAsJsonArray("SJR")) {
				if (yhid.equals(Json.str(e.getAsJsonObject(), "SJRID"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
