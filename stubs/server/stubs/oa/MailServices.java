// Stand-in for the OA server, which cannot be had: the internal mail (电子邮箱).
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * QUERY_MAIL_INDEX, QUERY_MAIL_LIST, QUERY_MAIL_DETAIL, DELETE_MAIL, RECOVER_MAIL, SEND_MAIL,
 * SAVE_MAIL and ACTION_UPLOAD_FILE.
 * <p>
 * Mails are the rows of {@link #MAILS} ({@code mails.json}): XH, FJR (sender id), FJRMC, YJBT, YJNR,
 * FSSJ, JSR and CSR ([{userId,userName}]), FJ (the XH of each attachment in {@link #FILES}), SFCGJ
 * ("1" while a draft). Who holds which mail in which box are the rows of {@link #BOXES}
 * ({@code mail_boxes.json}): XH (the mail), YHID, LX (SJX 收件箱, YFS 已发送, CGX 草稿箱), SC ("1" while
 * in 已删除, the box YSC), SFCK ("1" once read; inbox only), SJ (when it arrived in the box).
 * Sending delivers the mail to each recipient's and copy's inbox and to the sender's sent box.
 */
public final class MailServices {

	public static final String MAILS = "mails";
	public static final String BOXES = "mail_boxes";
	/** The attachment files DOWNLOAD_OA_FILE serves: XH, WJMC, DATA (base64), WJDX, XGSJ. */
	public static final String FILES = SharedServices.FILES;

	public static final String INBOX = "SJX";
	public static final String SENT = "YFS";
	public static final String DRAFTS = "CGX";
	public static final String DELETED = "YSC";

	private MailServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("QUERY_MAIL_INDEX", req -> index(state, req));
		server.register("QUERY_MAIL_LIST", req -> list(state, req));
		server.register("QUERY_MAIL_DETAIL", req -> detail(state, req));
		server.register("DELETE_MAIL", req -> delete(state, req));
		server.register("RECOVER_MAIL", req -> recover(state, req));
		server.register("SEND_MAIL", req -> save(state, req, false));
		server.register("SAVE_MAIL", req -> save(state, req, true));
		server.register("ACTION_UPLOAD_FILE", req -> upload(state, req));
	}

	/** The user's unread inbox mails and drafts: {"result":true,"data":[{"LX":"SJX","NUM":n},{"LX":"CGX","NUM":n}]}. */
	static Reply index(State state, Request req) {
		int unread = 0;
		for (JsonObject e : box(state, req.userId(), INBOX)) {
			if (!"1".equals(Json.str(e, "SFCK"))) {
				unread++;
			}
		}
		JsonArray data = new JsonArray();
		data.add(Json.obj("LX", INBOX, "NUM", unread));
		data.add(Json.obj("LX", DRAFTS, "NUM", box(state, req.userId(), DRAFTS).size()));
		return Reply.json(Json.obj("result", true, "data", data));
	}

	/**
	 * LX: the box's mails, newest first, page P_CURRENT of P_PAGESIZE; or KEY: every mail of the
	 * user's boxes but 已删除 whose subject, body or sender holds it:
	 * {"result":true,"data":[{XH,LX,YJBT,YJNR,FJR (the sender's name),FSSJ,SFCK (inbox only)}],"totalCount":n}.
	 */
	static Reply list(State state, Request req) {
		String yhid = req.userId();
		String key = req.param("KEY", "");
		List<JsonObject> hits;
		int total;
		if (!key.isEmpty()) {
			hits = new ArrayList<>();
			for (String lx : new String[] { INBOX, SENT, DRAFTS }) {
				for (JsonObject e : box(state, yhid, lx)) {
					JsonObject m = mail(state, Json.str(e, "XH"));
					if (String.valueOf(Json.str(m, "YJBT")).contains(key) || String.valueOf(Json.str(m, "YJNR")).contains(key)
							|| String.valueOf(Json.str(m, "FJRMC")).contains(key)) {
						hits.add(e);
					}
				}
			}
			hits.sort(NEWEST_FIRST);
			total = hits.size();
		} else {
			List<JsonObject> box = box(state, yhid, req.param("LX", INBOX));
			hits = req.page(box, 10);
			total = box.size();
		}
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject e : hits) {
			JsonObject m = mail(state, Json.str(e, "XH"));
			JsonObject row = Json.obj("XH", Json.str(m, "XH"), "LX", "1".equals(Json.str(e, "SC")) ? DELETED : Json.str(e, "LX"),
					"YJBT", Json.str(m, "YJBT"), "YJNR", Json.str(m, "YJNR"), "FJR", Json.str(m, "FJRMC"),
					"FSSJ", Json.str(m, "FSSJ"));
			if (INBOX.equals(Json.str(e, "LX"))) {
				row.addProperty("SFCK", "1".equals(Json.str(e, "SFCK")) ? "1" : "0");
			}
			data.add(row);
		}
		return Reply.data(data, total);
	}

	/**
	 * LX and XH: {"result":true,"基本信息":[{XH,TITLE,FJR,FJRMC,YJZW,FSSJ,JSSJ,PREXH,NEXTXH,JSR,CSR}],
	 * "附件":[{XH,FILE_NAME,FILE_PATH,FILE_SIZE}]}; PREXH / NEXTXH are the newer / older mail of the
	 * same box. Opening an inbox mail marks it read.
	 */
	static Reply detail(State state, Request req) {
		String lx = req.param("LX", INBOX);
		List<JsonObject> box = box(state, req.userId(), lx);
		int at = indexOf(box, req.param("XH"));
		if (at < 0) {
			return fail("邮件不存在");
		}
		JsonObject entry = box.get(at);
		JsonObject m = mail(state, Json.str(entry, "XH"));
		if (INBOX.equals(Json.str(entry, "LX"))) {
			entry.addProperty("SFCK", "1");
		}
		JsonObject info = Json.obj("XH", Json.str(m, "XH"), "TITLE", Json.str(m, "YJBT"), "FJR", Json.str(m, "FJR"),
				"FJRMC", Json.str(m, "FJRMC"), "YJZW", Json.str(m, "YJNR"), "FSSJ", Json.str(m, "FSSJ"),
				"JSSJ", INBOX.equals(Json.str(entry, "LX")) ? Json.str(entry, "SJ") : "",
				"PREXH", at > 0 ? Json.str(box.get(at - 1), "XH") : "",
				"NEXTXH", at + 1 < box.size() ? Json.str(box.get(at + 1), "XH") : "",
				"JSR", Json.arrayCopy(m, "JSR"), "CSR", Json.arrayCopy(m, "CSR"));
		JsonArray jb = new JsonArray();
		jb.add(info);
		JsonArray fj = new JsonArray();
		for (String xh : strings(m, "FJ")) {
			JsonObject f = State.find(state.table(FILES), "XH", xh);
			if (f != null) {
				fj.add(Json.obj("XH", xh, "FILE_NAME", Json.str(f, "WJMC"), "FILE_PATH", Json.str(f, "WJMC"),
						"FILE_SIZE", Json.str(f, "WJDX") == null ? "" : Json.str(f, "WJDX")));
			}
		}
		return Reply.json(Json.obj("result", true, "基本信息", jb, "附件", fj));
	}

	/** LX and XH: moves the user's mail of that box to 已删除: {"result":true}. */
	static Reply delete(State state, Request req) {
		List<JsonObject> box = box(state, req.userId(), req.param("LX", INBOX));
		int at = DELETED.equals(req.param("LX")) ? -1 : indexOf(box, req.param("XH"));
		if (at < 0) {
			return fail("邮件不存在");
		}
		box.get(at).addProperty("SC", "1");
		return Reply.json(Json.obj("result", true));
	}

	/** XH: moves the user's mail back from 已删除 to the box it was deleted from: {"result":true}. */
	static Reply recover(State state, Request req) {
		List<JsonObject> deleted = box(state, req.userId(), DELETED);
		boolean found = false;
		for (JsonObject e : deleted) {
			if (Json.str(e, "XH").equals(req.param("XH"))) {
				e.addProperty("SC", "0");
				found = true;
			}
		}
		return found ? Reply.json(Json.obj("result", true)) : fail("邮件不存在");
	}

	/**
	 * DATA: {XH,YJBT,YJNR,JSR,CSR,ATTACHMENT_DATA:[{XH}],SFCGJ,...}. Stores the mail under XH (a draft
	 * of the same XH is replaced). A draft stays in the sender's 草稿箱; a sent mail leaves it, goes
	 * to the sender's 已发送 and to the inbox of every recipient and copy: {"result":true,"XH":...}.
	 */
	static Reply save(State state, Request req, boolean draft) {
		String yhid = req.userId();
		String text = req.param("DATA");
		if (yhid == null || text == null || text.trim().isEmpty()) {
			return fail("缺少邮件内容");
		}
		JsonObject data = JsonParser.parseString(text).getAsJsonObject();
		JsonArray jsr = people(state, data, "JSR");
		JsonArray csr = people(state, data, "CSR");
		if (jsr == null || csr == null) {
			return fail("收件人不存在");
		}
		if (!draft && jsr.size() == 0) {
			return fail("请选择收件人");
		}
		String xh = Json.str(data, "XH");
		if (xh == null || xh.isEmpty()) {
			xh = State.newId();
		}
		JsonObject m = mail(state, xh);
		if (m != null && !"1".equals(Json.str(m, "SFCGJ"))) {
			return fail("邮件已发送");
		}
		if (m == null) {
			m = Json.obj("XH", xh);
			state.table(MAILS).add(m);
		}
		JsonArray fj = new JsonArray();
		if (data.has("ATTACHMENT_DATA") && data.get("ATTACHMENT_DATA").isJsonArray()) {
			for (JsonElement a : data.getAsJsonArray("ATTACHMENT_DATA")) {
				String fxh = Json.str(a.getAsJsonObject(), "XH");
				if (fxh != null && State.find(state.table(FILES), "XH", fxh) != null) {
					fj.add(fxh);
				}
			}
		}
		String now = State.now();
		m.addProperty("FJR", yhid);
		m.addProperty("FJRMC", NoticeServices.userName(state, yhid));
		m.addProperty("YJBT", Json.str(data, "YJBT"));
		m.addProperty("YJNR", Json.str(data, "YJNR"));
		m.addProperty("FSSJ", now);
		m.addProperty("JSLX", Json.str(data, "JSLX"));
		m.addProperty("SFCGJ", draft ? "1" : "0");
		m.add("JSR", jsr);
		m.add("CSR", csr);
		m.add("FJ", fj);

		List<JsonObject> boxes = state.table(BOXES);
		JsonObject draftEntry = null;
		for (JsonObject e : new ArrayList<>(boxes)) {
			if (xh.equals(Json.str(e, "XH")) && yhid.equals(Json.str(e, "YHID")) && DRAFTS.equals(Json.str(e, "LX"))) {
				draftEntry = e;
			}
		}
		if (draft) {
			if (draftEntry == null) {
				boxes.add(Json.obj("XH", xh, "YHID", yhid, "LX", DRAFTS, "SC", "0", "SJ", now));
			} else {
				draftEntry.addProperty("SJ", now);
			}
		} else {
			boxes.remove(draftEntry);
			boxes.add(Json.obj("XH", xh, "YHID", yhid, "LX", SENT, "SC", "0", "SJ", now));
			Map<String, Boolean> to = new LinkedHashMap<>();
			for (JsonElement p : jsr) {
				to.put(Json.str(p.getAsJsonObject(), "userId"), true);
			}
			for (JsonElement p : csr) {
				to.put(Json.str(p.getAsJsonObject(), "userId"), true);
			}
			for (String id : to.keySet()) {
				boxes.add(Json.obj("XH", xh, "YHID", id, "LX", INBOX, "SC", "0", "SFCK", "0", "SJ", now));
			}
		}
		return Reply.json(Json.obj("result", true, "XH", xh));
	}

	/**
	 * Multipart: file PATH, WDSX, APPBH (the mail's XH). Stores the bytes under a new XH in
	 * {@link #FILES}: {"result":true,"xh":...}.
	 */
	static Reply upload(State state, Request req) {
		Request.Upload file = req.file("PATH");
		if (file == null) {
			return fail("缺少文件");
		}
		JsonObject row = SharedServices.add(state, file);
		row.addProperty("WDSX", req.param("WDSX"));
		row.addProperty("APPBH", req.param("APPBH"));
		return Reply.json(Json.obj("result", true, "xh", Json.str(row, "XH")));
	}

	private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
			.comparing((JsonObject e) -> String.valueOf(Json.str(e, "SJ"))).reversed()
			.thenComparing(e -> String.valueOf(Json.str(e, "XH")));

	/** The user's entries of box LX (YSC: every deleted one), newest first. */
	static List<JsonObject> box(State state, String yhid, String lx) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : state.table(BOXES)) {
			boolean deleted = "1".equals(Json.str(e, "SC"));
			if (yhid != null && yhid.equals(Json.str(e, "YHID"))
					&& (DELETED.equals(lx) ? deleted : !deleted && lx.equals(Json.str(e, "LX")))) {
				out.add(e);
			}
		}
		out.sort(NEWEST_FIRST);
		return out;
	}

	static JsonObject mail(State state, String xh) {
		return State.find(state.table(MAILS), "XH", xh);
	}

	private static int indexOf(List<JsonObject> entries, String xh) {
		for (int i = 0; i < entries.size(); i++) {
			if (Json.str(entries.get(i), "XH").equals(xh)) {
				return i;
			}
		}
		return -1;
	}

	/** The people the client sent under key, named as the users table names them; null if one is unknown. */
	private static JsonArray people(State state, JsonObject data, String key) {
		JsonArray out = new JsonArray();
		if (data.has(key) && data.get(key).isJsonArray()) {
			for (JsonElement p : data.getAsJsonArray(key)) {
				String id = Json.str(p.getAsJsonObject(), "userId");
				JsonObject u = state.user(id);
				if (u == null) {
					return null;
				}
				out.add(Json.obj("userId", id, "userName", Json.str(u, "YHMC")));
			}
		}
		return out;
	}

	private static List<String> strings(JsonObject row, String key) {
		List<String> out = new ArrayList<>();
		if (row.has(key) && row.get(key).isJsonArray()) {
			for (JsonElement e : row.getAsJsonArray(key)) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	/** {"result":false,"message":msg} (the mail screens show "message"), with MSG as elsewhere. */
	private static Reply fail(String msg) {
		return Reply.json(Json.obj("result", false, "message", msg, "MSG", msg));
	}
}
