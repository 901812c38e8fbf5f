// Stand-in for the OA server, which cannot be had: starting a workflow from a form, and its pickers.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The application forms of the task-start screen and the pickers they use, on the
 * workflow tables of {@link WorkflowServices}:
 * <ul>
 * <li>ACTION_UPLOAD_FILE_LIST: multipart APPBH, WDSX and the file parts (FJXX, or FILE0, FILE1...);
 * each file is stored in {@link SharedServices#FILES} under a new XH:
 * {"result":true,"data":[{"BH","WJMC"}]} in the order the files were sent.</li>
 * <li>The save services of the process types (their SERVICE: WORKFLOW_QJSQ, WORKFLOW_JBSQ,
 * WORKFLOW_CCSQ, WORKFLOW_YCSQ, WORKFLOW_YZSQ, WORKFLOW_XXFB, WORKFLOW_SWDJ, WORKFLOW_GWJD,
 * WORKFLOW_ZBDJ, WORKFLOW_DBDJ), method or Method "save": see {@link #save}.</li>
 * <li>WORKFLOW_QJSQ method=ready: the user's leave balances, see {@link #leaveBalance}.</li>
 * <li>WORKFLOW_YWGL: the business records a form may relate to, see {@link #relatable}.</li>
 * <li>QUERY_ZCXX_LIST: the assets (table {@link #ASSETS}, seeded), see {@link #assets}.</li>
 * </ul>
 * The save services switch on {@code method} through {@link OaServer#registerMethod}, so other
 * methods of the same service (WORKFLOW_CCSQ QUERY) can be served beside them; the forms that send
 * the capitalised {@code Method} arrive there with an empty {@code method}.
 */
public final class WorkflowStartServices {

	/** Assets: XH, ZCBH, ZCMC, LXMC (kind), DJRQ (registered), YHMC (user), ZCZT / ZCZTMC (state). */
	public static final String ASSETS = "assets";
	/** Annual leave days a year. */
	static final BigDecimal ANNUAL_LEAVE = new BigDecimal(5);
	/** Leave kinds (QJFL) counted against the balances. */
	static final String ANNUAL = "QJLX_NJ", TIME_OFF = "QJLX_TXJ";
	/** The asset state that cannot be transferred (SQLX ZCZY). */
	static final String SCRAPPED = "BF";
	/** The record's header columns, set from the signed-in user rather than from the form. */
	private static final Set<String> HEADER = Set.of("XH", "LCLXBH", "BT", "SQRBH", "SQR", "SQBMBH", "SQBM", "SQSJ");
	/** Form values that are not fields of the record: attachments and relations. */
	private static final Set<String> LINKS = Set.of("APPBH", "FJ", "DBFJ", "YWGL");
	private static final Pattern FIELD = Pattern.compile("[A-Z][A-Z0-9_]*");
	/** A related record in a relation list sent as a Java map's text: MBYWXH=... */
	private static final Pattern TARGET = Pattern.compile("MBYWXH=([^,}\\s]+)");

	private WorkflowStartServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("ACTION_UPLOAD_FILE_LIST", req -> upload(state, req));
		for (JsonObject process : state.table(WorkflowServices.PROCESSES)) {
			String service = Json.str(process, "SERVICE");
			if (service == null) {
				// The document processes (收文, 发文, 签报) have no form in the app to start them.
				continue;
			}
			Handler save = req -> save(state, req, service);
			server.registerMethod(service, "save", save);
			server.registerMethod(service, "", req -> "save".equals(req.param("Method")) ? save.handle(req)
					: Reply.fail("unknown method: " + req.param("Method")));
		}
		server.registerMethod("WORKFLOW_QJSQ", "ready", req -> leaveBalance(state, req));
		server.register("WORKFLOW_YWGL", req -> relatable(state, req));
		server.register("QUERY_ZCXX_LIST", req -> assets(state, req));
	}

	/** Stores every uploaded file; answers their new numbers (BH) in the order sent. */
	static Reply upload(State state, Request req) {
		if (req.files().isEmpty()) {
			return Reply.fail("没有上传文件");
		}
		JsonArray data = new JsonArray();
		for (Request.Upload file : req.files()) {
			JsonObject row = SharedServices.add(state, file);
			row.addProperty("APPBH", req.param("APPBH"));
			row.addProperty("WDSX", req.param("WDSX"));
			data.add(Json.obj("BH", Json.str(row, "XH"), "WJMC", file.fileName));
		}
		return Reply.json(Json.obj("result", true, "data", data));
	}

	/**
	 * Files the form of the process whose SERVICE is service: a business record (XH as sent, else
	 * APPBH, else new) of the signed-in user (userid) with the form's upper-case fields, title BT (the
	 * form's XXBT or LWBT, else the applicant's name and the form's name); its attachments FJ
	 * ([{"BH"}]) or DBFJ ("[BH, ...]") of stored files; its relations YWGL ([{"MBYWXH"}], or a map
	 * list's text); a workflow instance and its first step, held by the step's handler (the
	 * applicant). {"result":true,"data":{LCLXBH, XH, LCSLBH, BZBH}}, or {"result":false,"MSG"}.
	 */
	static Reply save(State state, Request req, String service) {
		JsonObject process = State.find(state.table(WorkflowServices.PROCESSES), "SERVICE", service);
		JsonObject user = state.user(req.userId());
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String xh = req.firstParam("XH", "APPBH");
		if (xh == null) {
			xh = State.newId();
		}
		List<JsonObject> records = state.table(WorkflowServices.RECORDS);
		if (State.find(records, "XH", xh) != null) {
			return Reply.fail("该申请已提交");
		}
		String name = Json.str(user, "YHMC");
		String title = req.firstParam("XXBT", "LWBT");
		JsonObject record = Json.obj("XH", xh, "LCLXBH", Json.str(process, "LCLXBH"),
				"BT", title != null ? title : name + Json.str(process, "YWMC"), "SQRBH", Json.str(user, "YHID"),
				"SQR", name, "SQBMBH", Json.str(user, "BMBH"), "SQBM", NoticeServices.deptName(state, Json.str(user, "BMBH")),
				"SQSJ", State.now());
		for (Map.Entry<String, List<String>> p : req.params().entrySet()) {
			if (FIELD.matcher(p.getKey()).matches() && !HEADER.contains(p.getKey()) && !LINKS.contains(p.getKey())) {
				record.addProperty(p.getKey(), p.getValue().get(0));
			}
		}
		records.add(record);

		for (String bh : attachments(req)) {
			if (State.find(state.table(SharedServices.FILES), "XH", bh) != null) {
				state.table(WorkflowServices.ATTACHMENTS).add(Json.obj("YWXH", xh, "XH", bh, "LB", "FJ"));
			}
		}
		for (String target : relations(req.param("YWGL"))) {
			if (State.find(records, "XH", target) != null) {
				state.table(WorkflowServices.RELATIONS).add(Json.obj("YWXH", xh, "GLXH", target, "LX", "关联业务"));
			}
		}

		String lcslbh = State.newId();
		JsonObject instance = Json.obj("LCSLBH", lcslbh, "LCLXBH", Json.str(process, "LCLXBH"), "YWBH", xh,
				"FQRID", Json.str(user, "YHID"), "LCKSSJ", State.now(), "LCJSSJ", "", "ZT", "在办");
		state.table(WorkflowServices.INSTANCES).add(instance);
		JsonObject first = process.getAsJsonArray("STEPS").get(0).getAsJsonObject();
		List<String> holders = WorkflowServices.handlers(state, first, instance);
		JsonObject step = WorkflowServices.openStep(state, lcslbh, Json.str(first, "BZDYBH"), Json.str(first, "BZMC"),
				WorkflowServices.HANDLE, holders.isEmpty() ? Json.str(user, "YHID") : holders.get(0), "", "");
		return Reply.json(Json.obj("result", true, "data", Json.obj("LCLXBH", Json.str(process, "LCLXBH"), "XH", xh,
				"LCSLBH", lcslbh, "BZBH", Json.str(step, "BZBH"))));
	}

	/** The file numbers of FJ ([{"BH"}]) and DBFJ (a list's text "[a, b]"). */
	private static List<String> attachments(Request req) {
		List<String> out = new ArrayList<>();
		String fj = req.param("FJ", "");
		if (fj.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(fj).getAsJsonArray()) {
				if (e.isJsonObject() && e.getAsJsonObject().has("BH")) {
					out.add(e.getAsJsonObject().get("BH").getAsString());
				}
			}
		}
		String dbfj = req.param("DBFJ", "");
		if (dbfj.length() > 2) {
			for (String bh : dbfj.substring(1, dbfj.length() - 1).split(",")) {
				out.add(bh.trim());
			}
		}
		return out;
	}

	/** The related records (MBYWXH) of YWGL: a JSON array, or the text of a list of maps. */
	private static Set<String> relations(String ywgl) {
		Set<String> out = new LinkedHashSet<>();
		if (ywgl == null || ywgl.isEmpty()) {
			return out;
		}
		try {
			for (JsonElement e : JsonParser.parseString(ywgl).getAsJsonArray()) {
				String target = Json.str(e.getAsJsonObject(), "MBYWXH");
				if (target != null) {
					out.add(target);
				}
			}
		} catch (RuntimeException notJson) {
			Matcher m = TARGET.matcher(ywgl);
			while (m.find()) {
				out.add(m.group(1));
			}
		}
		return out;
	}

	/**
	 * The signed-in user's leave balances in days: NJSJ, the year's annual leave less the annual
	 * leave (QJFL QJLX_NJ) applied for starting this year; TXSJ, the overtime days (JBSC) of the
	 * user's finished overtime applications less the time off (QJLX_TXJ) applied for.
	 * {"result":true,"data":{"NJSJ","TXSJ"}}.
	 */
	static Reply leaveBalance(State state, Request req) {
		String user = req.userId();
		if (state.user(user) == null) {
			return Reply.fail("用户不存在");
		}
		String leave = lclxbh(state, "WORKFLOW_QJSQ");
		String overtime = lclxbh(state, "WORKFLOW_JBSQ");
		String year = String.valueOf(LocalDate.now().getYear());
		BigDecimal annual = ANNUAL_LEAVE;
		BigDecimal timeOff = BigDecimal.ZERO;
		for (JsonObject r : state.table(WorkflowServices.RECORDS)) {
			if (!user.equals(Json.str(r, "SQRBH"))) {
				continue;
			}
			if (leave.equals(Json.str(r, "LCLXBH"))) {
				String kind = Json.str(r, "QJFL");
				if (ANNUAL.equals(kind) && String.valueOf(Json.str(r, "KSSJ")).startsWith(year)) {
					annual = annual.subtract(days(Json.str(r, "QJSC")));
				} else if (TIME_OFF.equals(kind)) {
					timeOff = timeOff.subtract(days(Json.str(r, "QJSC")));
				}
			} else if (overtime.equals(Json.str(r, "LCLXBH"))) {
				JsonObject instance = State.find(state.table(WorkflowServices.INSTANCES), "YWBH", Json.str(r, "XH"));
				if (instance != null && "办结".equals(Json.str(instance, "ZT"))) {
					timeOff = timeOff.add(days(Json.str(r, "JBSC")));
				}
			}
		}
		return Reply.json(Json.obj("result", true, "data", Json.obj("NJSJ", text(annual.max(BigDecimal.ZERO)),
				"TXSJ", text(timeOff.max(BigDecimal.ZERO)))));
	}

	private static String lclxbh(State state, String service) {
		return Json.str(State.find(state.table(WorkflowServices.PROCESSES), "SERVICE", service), "LCLXBH");
	}

	/** A number of days as the forms send it ("1.5"); anything else counts as none. */
	private static BigDecimal days(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String text(BigDecimal days) {
		return days.stripTrailingZeros().toPlainString();
	}

	/**
	 * The business records the signed-in user started or took a step in, except SourceId (the
	 * relating form's record), whose title holds BT; newest first, page P_CURRENT of P_PAGESIZE:
	 * {"result":true,"data":[{XH, LCLXBH, YWLXBH, YWLXMC, YWBT, FQR, SQSJ, LYYWXH (SourceId),
	 * MBYWXH (the record), PZXH (its process type)}],"totalCount":n}.
	 */
	static Reply relatable(State state, Request req) {
		String user = req.userId();
		String source = req.param("SourceId", "");
		String text = req.param("BT", "");
		Set<String> mine = new LinkedHashSet<>();
		for (JsonObject step : state.tasks()) {
			if (user != null && user.equals(Json.str(step, "BLRID"))) {
				mine.add(Json.str(step, "LCSLBH"));
			}
		}
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject r : state.table(WorkflowServices.RECORDS)) {
			JsonObject instance = State.find(state.table(WorkflowServices.INSTANCES), "YWBH", Json.str(r, "XH"));
			boolean involved = user != null && user.equals(Json.str(r, "SQRBH"))
					|| instance != null && mine.contains(Json.str(instance, "LCSLBH"));
			if (involved && !source.equals(Json.str(r, "XH")) && String.valueOf(Json.str(r, "BT")).contains(text)) {
				hits.add(r);
			}
		}
		hits.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Json.str(r, "SQSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject r : req.page(hits, 10)) {
			JsonObject process = WorkflowServices.process(state, Json.str(r, "LCLXBH"));
			data.add(Json.obj("XH", Json.str(r, "XH"), "LCLXBH", Json.str(r, "LCLXBH"), "YWLXBH", Json.str(r, "LCLXBH"),
					"YWLXMC", Json.str(process, "YWMC"), "YWBT", Json.str(r, "BT"), "FQR", Json.str(r, "SQR"),
					"SQSJ", Json.str(r, "SQSJ"), "LYYWXH", source, "MBYWXH", Json.str(r, "XH"),
					"PZXH", Json.str(r, "LCLXBH")));
		}
		return Reply.data(data, hits.size());
	}

	/**
	 * The assets whose name holds BT; for a transfer (SQLX ZCZY) only those not scrapped; by
	 * number, page P_CURRENT of P_PAGESIZE: {"result":true,"data":[the asset's columns, with
	 * LYYWXH (SourceId), MBYWXH (the asset) and YWBT (its name) for the relating form]},"totalCount":n}.
	 */
	static Reply assets(State state, Request req) {
		String text = req.param("BT", "");
		boolean transfer = "ZCZY".equals(req.param("SQLX"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject a : state.table(ASSETS)) {
			if (String.valueOf(Json.str(a, "ZCMC")).contains(text) && !(transfer && SCRAPPED.equals(Json.str(a, "ZCZT")))) {
				hits.add(a);
			}
		}
		hits.sort(Comparator.comparing((JsonObject a) -> String.valueOf(Json.str(a, "ZCBH"))));
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject a : req.page(hits, 10)) {
			JsonObject row = a.deepCopy();
			row.addProperty("LYYWXH", req.param("SourceId", ""));
			row.addProperty("MBYWXH", Json.str(a, "XH"));
			row.addProperty("YWBT", Json.str(a, "ZCMC"));
			data.add(row);
		}
		return Reply.data(data, hits.size());
	}
}
