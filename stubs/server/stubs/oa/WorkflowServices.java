// Stand-in for the OA server, which cannot be had: the workflow (tasks) services.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small workflow, kept in these tables (seeded from {@code stubs/data}):
 * <ul>
 * <li>{@link #PROCESSES}: process types LCLXBH with LCMC (process name), YWMC (form name), KIND (the
 * document kind SW / FW / QB its records are listed as, see {@link DocumentServices}), SERVICE
 * (the save service of its form; none for the seeded documents' processes), FIELDS [{ZD, MC, DMJBH}] (the record fields the detail shows, a
 * DMJBH field shown as its common-code text) and STEPS [{BZDYBH, BZMC, USERS, NEXT, ACTIONS}]:
 * USERS are user ids or "$SQR" (the applicant) / "$BMLD" (the applicant's department leader), NEXT
 * the BZDYBH of the steps it goes on to, ACTIONS what its holder may do (COUNTERSIGN, ENDORSE,
 * SPLIT, FEEDBACK, SENDBACK, FINISH, TRANSITION; read as the can* flags of the client's
 * WorkflowTransition).</li>
 * <li>{@link #RECORDS}: business records XH with LCLXBH, BT, SQRBH / SQR / SQBMBH / SQBM, SQSJ,
 * the form's fields and BG (tables: [{BT, NR: rows of cells}]).</li>
 * <li>{@link #INSTANCES}: workflow instances LCSLBH of record YWBH, FQRID (starter), LCKSSJ /
 * LCJSSJ, ZT ("在办" / "办结").</li>
 * <li>{@link State#TASKS}: the step instances BZBH of LCSLBH at step BZDYBH (BZMC), held by
 * BLRID (the client's BZSLR) from BZKSSJ with deadline BZQX; BZLX is the kind ("BL" handling, "HQ"
 * countersign, "HS" joint process, "YD" read: a copy), FSRID / FSYJ who sent it and their note,
 * SFBJ "1" once done at BLSJ with opinion YJ. The steps of an instance are its history.</li>
 * <li>{@link #ATTACHMENTS}: files of a record: YWXH, XH (a file of {@link SharedServices#FILES},
 * which DOWNLOAD_OA_FILE serves), LB ("ZW" text, "FJ" attachment).</li>
 * <li>{@link #RELATIONS}: YWXH related to record GLXH under LX ("关联业务" or "办文依据").</li>
 * </ul>
 * Services: QUERY_TODO_TASK_LIST, QUERY_DONE_TASK_LIST, WORKFLOW_DETAIL_MAIN,
 * WORKFLOW_BEFORE_TRANSITION_NEW (what the holder of a step may do) and WORKFLOW_COPYREADAR_ACTION
 * (copies a step to other people to read).
 */
public final class WorkflowServices {

	public static final String PROCESSES = "wf_processes";
	public static final String RECORDS = "wf_records";
	public static final String INSTANCES = "wf_instances";
	public static final String ATTACHMENTS = "wf_attachments";
	public static final String RELATIONS = "wf_relations";

	/** Step kinds (BZLX). */
	public static final String HANDLE = "BL", COUNTERSIGN = "HQ", JOINT = "HS", READ = "YD";

	/** The client's to-do categories (its "action" extra, sent as SFZB). */
	private static final String READER = "READER", SEAL = "YZ";
	private static final String SEAL_PROCESS = "4300003";
	/** The seal list's STATE: applications under way (申请中). */
	private static final String SEAL_UNDER_WAY = "SQZ";

	private WorkflowServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("QUERY_TODO_TASK_LIST", req -> todoList(state, req));
		server.register("QUERY_DONE_TASK_LIST", req -> doneList(state, req));
		server.register("WORKFLOW_DETAIL_MAIN", req -> detail(state, req));
		server.register("WORKFLOW_BEFORE_TRANSITION_NEW", req -> beforeTransition(state, req));
		server.register("WORKFLOW_COPYREADAR_ACTION", req -> copy(state, req));
	}

	/**
	 * The open steps the user (userid) holds, newest first. SFZB narrows them: READER to the copies
	 * to read, YZ to seal applications; any other category keeps all. dwmc keeps those whose title,
	 * process name, applicant or applicant's department holds it; KSSJ / JSSJ (yyyy-MM-dd) bound
	 * the step's start day. Paged when P_PAGESIZE is sent: {"result":true,"data":[{LCLXBH, YWBH,
	 * LCSLBH, BZBH, BZMC, BZDYBH, BZSLR, LCMC, BT, BZKSSJ, BZQX, SFCS}],"totalCount":n}.
	 * STATE SQZ asks instead for the user's seal applications under way ({@link #sealApplications}).
	 */
	static Reply todoList(State state, Request req) {
		String user = req.userId();
		if (SEAL_UNDER_WAY.equals(req.param("STATE"))) {
			return sealApplications(state, req);
		}
		String category = req.param("SFZB", "");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject step : state.tasks()) {
			JsonObject instance = instance(state, Json.str(step, "LCSLBH"));
			if (instance == null || user == null || !user.equals(Json.str(step, "BLRID")) || isDone(step)) {
				continue;
			}
			if (READER.equals(category) && !READ.equals(Json.str(step, "BZLX"))
					|| SEAL.equals(category) && !SEAL_PROCESS.equals(Json.str(instance, "LCLXBH"))) {
				continue;
			}
			if (matches(state, step, instance, req)) {
				hits.add(step);
			}
		}
		hits.sort(Comparator.comparing((JsonObject s) -> String.valueOf(Json.str(s, "BZKSSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject step : req.param("P_PAGESIZE") == null ? hits : req.page(hits, 10)) {
			data.add(row(state, step));
		}
		return Reply.data(data, hits.size());
	}

	/**
	 * The seal applications (the seal process's instances) the user (userid) started that are still
	 * under way, each as the row of its latest open step (where it stands and who holds it), newest
	 * first, paged as the to-do list: {"result":true,"data":[row],"totalCount":n}.
	 */
	static Reply sealApplications(State state, Request req) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject instance : state.table(INSTANCES)) {
			if (!SEAL_PROCESS.equals(Json.str(instance, "LCLXBH")) || !String.valueOf(req.userId()).equals(Json.str(instance, "FQRID"))) {
				continue;
			}
			JsonObject open = null;
			for (JsonObject step : state.tasks()) {
				if (Json.str(instance, "LCSLBH").equals(Json.str(step, "LCSLBH")) && !isDone(step) && (open == null
						|| String.valueOf(Json.str(step, "BZKSSJ")).compareTo(String.valueOf(Json.str(open, "BZKSSJ"))) > 0)) {
					open = step;
				}
			}
			if (open != null) {
				hits.add(open);
			}
		}
		hits.sort(Comparator.comparing((JsonObject s) -> String.valueOf(Json.str(s, "BZKSSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject step : req.page(hits, 10)) {
			data.add(row(state, step));
		}
		return Reply.data(data, hits.size());
	}

	/**
	 * The instances whose steps the user (userid) has done, each once with the user's latest done
	 * step, newest first, filtered by dwmc like the to-do list and paged by P_CURRENT / P_PAGESIZE:
	 * rows as the to-do list's, with TITLE, LCKSSJ and ZT (the instance's state) added.
	 */
	static Reply doneList(State state, Request req) {
		String user = req.userId();
		Map<String, JsonObject> latest = new LinkedHashMap<>();
		for (JsonObject step : state.tasks()) {
			JsonObject instance = instance(state, Json.str(step, "LCSLBH"));
			if (instance == null || user == null || !user.equals(Json.str(step, "BLRID")) || !isDone(step)
					|| !matches(state, step, instance, req)) {
				continue;
			}
			JsonObject seen = latest.get(Json.str(step, "LCSLBH"));
			if (seen == null || String.valueOf(Json.str(step, "BLSJ")).compareTo(String.valueOf(Json.str(seen, "BLSJ"))) > 0) {
				latest.put(Json.str(step, "LCSLBH"), step);
			}
		}
		List<JsonObject> hits = new ArrayList<>(latest.values());
		hits.sort(Comparator.comparing((JsonObject s) -> String.valueOf(Json.str(s, "BLSJ"))).reversed());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject step : req.page(hits, 10)) {
			JsonObject row = row(state, step);
			JsonObject instance = instance(state, Json.str(step, "LCSLBH"));
			row.addProperty("TITLE", Json.str(row, "BT"));
			row.addProperty("LCKSSJ", Json.str(instance, "LCKSSJ"));
			row.addProperty("ZT", Json.str(instance, "ZT"));
			data.add(row);
		}
		return Reply.data(data, hits.size());
	}

	/**
	 * The instance LCSLBH (else the one of record XH) as the detail's sections, in screen order:
	 * [{TITLE, TYPE (whether shown), CONTENT}] for 基本信息 ([{TITLE, TYPE "TEXT", CONTENT}]), the
	 * record's tables (each BG entry a section [{BT, NR}] under its BT), 正文列表 and 附件列表
	 * ([{XH, FILE_NAME, FILE_PATH, FILE_SIZE, EDITGW}]), 关联业务 / 办文依据 ([{CONTENT, XH, LCLXBH,
	 * LCSLBH, BZBH}]) and 办理过程 ([{STEP, CONTENT, REMARK, THEDATE, XGR, BZ}]).
	 */
	static Reply detail(State state, Request req) throws IOException {
		JsonObject instance = instance(state, req.param("LCSLBH"));
		if (instance == null) {
			instance = State.find(state.table(INSTANCES), "YWBH", req.param("XH"));
		}
		JsonObject record = instance == null ? State.find(state.table(RECORDS), "XH", req.param("XH"))
				: State.find(state.table(RECORDS), "XH", Json.str(instance, "YWBH"));
		if (record == null) {
			return Reply.fail("业务不存在");
		}
		JsonArray sections = new JsonArray();
		sections.add(section("基本信息", basicInfo(state, record)));
		if (record.has("BG")) {
			for (JsonElement table : record.getAsJsonArray("BG")) {
				JsonArray content = new JsonArray();
				content.add(table.deepCopy());
				sections.add(section(Json.str(table.getAsJsonObject(), "BT"), content));
			}
		}
		boolean holder = instance != null && holds(state, req.userId(), Json.str(instance, "LCSLBH"));
		sections.add(section("正文列表", files(state, record, "ZW", holder)));
		sections.add(section("附件列表", files(state, record, "FJ", false)));
		for (String kind : new String[] { "关联业务", "办文依据" }) {
			sections.add(section(kind, relations(state, record, kind)));
		}
		if (instance != null) {
			sections.add(section("办理过程", history(state, Json.str(instance, "LCSLBH"))));
		}
		return Reply.json(sections);
	}

	/**
	 * What the holder of open step BZBH may do: {"result":"success", processType (the step's
	 * kind), isDefaultSMS, isCountersignStep, isJointProcessStep, the can* flags of its ACTIONS (a
	 * countersign step may feed back, a joint-process step may feed back or pass it on, a copy may
	 * be marked read), "steps":[{stepId, stepDesc, processType, isCountersignStep,
	 * isJointProcessStep, users:[{userId, userName}]}] (the steps it goes on to)}; otherwise
	 * {"result":"error","message":...}.
	 */
	static Reply beforeTransition(State state, Request req) {
		JsonObject step = State.find(state.tasks(), "BZBH", req.param("BZBH"));
		if (step == null || isDone(step)) {
			return Reply.json(Json.obj("result", "error", "message", "该任务已办理"));
		}
		if (!String.valueOf(Json.str(step, "BLRID")).equals(req.userId())) {
			return Reply.json(Json.obj("result", "error", "message", "该任务不在您的待办中"));
		}
		JsonObject instance = instance(state, Json.str(step, "LCSLBH"));
		JsonObject process = process(state, Json.str(instance, "LCLXBH"));
		String kind = Json.str(step, "BZLX");
		JsonObject answer = Json.obj("result", "success", "message", "", "processType", kind, "isDefaultSMS", "false",
				"isCountersignStep", COUNTERSIGN.equals(kind), "isJointProcessStep", JOINT.equals(kind));
		List<String> actions = new ArrayList<>();
		JsonArray steps = new JsonArray();
		if (HANDLE.equals(kind)) {
			JsonObject def = stepDef(process, Json.str(step, "BZDYBH"));
			for (JsonElement a : def.getAsJsonArray("ACTIONS")) {
				actions.add(a.getAsString());
			}
			for (JsonElement next : def.getAsJsonArray("NEXT")) {
				JsonObject nextDef = stepDef(process, next.getAsString());
				JsonArray users = new JsonArray();
				for (String id : handlers(state, nextDef, instance)) {
					users.add(Json.obj("userId", id, "userName", userName(state, id)));
				}
				steps.add(Json.obj("stepId", Json.str(nextDef, "BZDYBH"), "stepDesc", Json.str(nextDef, "BZMC"),
						"processType", HANDLE, "isCountersignStep", false, "isJointProcessStep", false, "users", users));
			}
		} else if (COUNTERSIGN.equals(kind) || JOINT.equals(kind)) {
			actions.add("FEEDBACK");
		} else if (READ.equals(kind)) {
			actions.add("TRANSITION");
		}
		String[][] flags = { { "COUNTERSIGN", "canCountersign" }, { "ENDORSE", "canEndorse" }, { "FEEDBACK", "canFeedback" },
				{ "SPLIT", "canSplit" }, { "FINISH", "canFinish" }, { "SENDBACK", "canSendback" }, { "REVOKE", "canRevoke" },
				{ "SINGLEFINISH", "canSingleFinish" }, { "TRANSITION", "canTransition" }, { "SIGN", "canSign" } };
		for (String[] flag : flags) {
			answer.addProperty(flag[1], actions.contains(flag[0]));
		}
		answer.add("steps", steps);
		return Reply.json(answer);
	}

	/**
	 * Sends step BZBH to selectUsers (ids joined by "#") to read, with opinion as the sender's note:
	 * each gets an open copy (BZMC "传阅", kind YD) in their to-do list and the instance's history.
	 * {"result":true} or {"result":false,"message":...}.
	 */
	static Reply copy(State state, Request req) {
		JsonObject step = State.find(state.tasks(), "BZBH", req.param("BZBH"));
		if (step == null) {
			return Reply.json(Json.obj("result", false, "message", "任务不存在"));
		}
		List<String> users = users(state, req.param("selectUsers", ""));
		if (users.isEmpty()) {
			return Reply.json(Json.obj("result", false, "message", "请选择抄送人员"));
		}
		for (String id : users) {
			openStep(state, Json.str(step, "LCSLBH"), Json.str(step, "BZDYBH"), "传阅", READ, id, req.userId(),
					req.param("opinion", ""));
		}
		return Reply.json(Json.obj("result", true, "message", ""));
	}

	/** Opens a step of the instance for the user, sent by sender with its note; returns it. */
	public static JsonObject openStep(State state, String lcslbh, String bzdybh, String bzmc, String kind, String holder,
			String sender, String note) {
		JsonObject step = Json.obj("BZBH", State.newId(), "LCSLBH", lcslbh, "BZDYBH", bzdybh, "BZMC", bzmc, "BZLX", kind,
				"BLRID", holder, "FSRID", sender, "FSYJ", note, "BZKSSJ", State.now(),
				"BZQX", LocalDate.now().plusDays(3).toString(), "SFBJ", "0", "BLSJ", "", "YJ", "");
		state.tasks().add(step);
		return step;
	}

	/** The process type LCLXBH, or null. */
	public static JsonObject process(State state, String lclxbh) {
		return State.find(state.table(PROCESSES), "LCLXBH", lclxbh);
	}

	/** The step definition BZDYBH of the process, or null. */
	public static JsonObject stepDef(JsonObject process, String bzdybh) {
		if (process != null) {
			for (JsonElement e : process.getAsJsonArray("STEPS")) {
				if (e.getAsJsonObject().get("BZDYBH").getAsString().equals(bzdybh)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The users who may hold a step of this definition in the instance ($SQR / $BMLD resolved). */
	public static List<String> handlers(State state, JsonObject stepDef, JsonObject instance) {
		List<String> ids = new ArrayList<>();
		JsonObject record = State.find(state.table(RECORDS), "XH", Json.str(instance, "YWBH"));
		String applicant = record == null ? Json.str(instance, "FQRID") : Json.str(record, "SQRBH");
		for (JsonElement e : stepDef.getAsJsonArray("USERS")) {
			String id = e.getAsString();
			if ("$SQR".equals(id)) {
				id = applicant;
			} else if ("$BMLD".equals(id)) {
				JsonObject user = state.user(applicant);
				JsonObject dept = user == null ? null : state.department(Json.str(user, "BMBH"));
				id = dept == null ? null : Json.str(dept, "FGBMLD");
			}
			if (id != null && state.user(id) != null && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** The instance LCSLBH, or null. */
	public static JsonObject instance(State state, String lcslbh) {
		return State.find(state.table(INSTANCES), "LCSLBH", lcslbh);
	}

	static boolean isDone(JsonObject step) {
		return "1".equals(Json.str(step, "SFBJ"));
	}

	/** A list row for the step. */
	private static JsonObject row(State state, JsonObject step) {
		JsonObject instance = instance(state, Json.str(step, "LCSLBH"));
		JsonObject process = process(state, Json.str(instance, "LCLXBH"));
		JsonObject record = State.find(state.table(RECORDS), "XH", Json.str(instance, "YWBH"));
		String deadline = Json.str(step, "BZQX");
		boolean late = !isDone(step) && deadline != null && !deadline.isEmpty()
				&& deadline.compareTo(LocalDate.now().toString()) < 0;
		return Json.obj("LCLXBH", Json.str(instance, "LCLXBH"), "YWBH", Json.str(instance, "YWBH"),
				"LCSLBH", Json.str(step, "LCSLBH"), "BZBH", Json.str(step, "BZBH"), "BZMC", Json.str(step, "BZMC"),
				"BZDYBH", Json.str(step, "BZDYBH"), "BZSLR", Json.str(step, "BLRID"), "LCMC", Json.str(process, "LCMC"),
				"BT", record == null ? "" : Json.str(record, "BT"), "BZKSSJ", Json.str(step, "BZKSSJ"),
				"BZQX", deadline, "SFCS", late ? "已超时" : "未超时");
	}

	/** Whether the step passes the dwmc text and KSSJ / JSSJ day filters. */
	private static boolean matches(State state, JsonObject step, JsonObject instance, Request req) {
		String text = req.param("dwmc", "");
		if (!text.isEmpty()) {
			JsonObject record = State.find(state.table(RECORDS), "XH", Json.str(instance, "YWBH"));
			JsonObject process = process(state, Json.str(instance, "LCLXBH"));
			boolean found = false;
			for (String v : new String[] { Json.str(record, "BT"), Json.str(record, "SQR"), Json.str(record, "SQBM"),
					Json.str(process, "LCMC") }) {
				found |= v != null && v.contains(text);
			}
			if (!found) {
				return false;
			}
		}
		return Json.inDates(String.valueOf(Json.str(step, "BZKSSJ")), req.param("KSSJ", null), req.param("JSSJ", null));
	}

	private static JsonObject section(String title, JsonArray content) {
		return Json.obj("TITLE", title, "TYPE", content.size() > 0, "CONTENT", content);
	}

	/** 标题, 申请人, 申请部门, 申请时间 and the process's FIELDS, codes as their text. */
	private static JsonArray basicInfo(State state, JsonObject record) {
		JsonArray rows = new JsonArray();
		rows.add(text("标题", Json.str(record, "BT")));
		rows.add(text("申请人", Json.str(record, "SQR")));
		rows.add(text("申请部门", Json.str(record, "SQBM")));
		rows.add(text("申请时间", Json.str(record, "SQSJ")));
		JsonObject process = process(state, Json.str(record, "LCLXBH"));
		if (process != null) {
			for (JsonElement e : process.getAsJsonArray("FIELDS")) {
				JsonObject field = e.getAsJsonObject();
				String value = Json.str(record, Json.str(field, "ZD"));
				String codeSet = Json.str(field, "DMJBH");
				if (codeSet != null && value != null) {
					for (JsonObject code : state.codes()) {
						if (codeSet.equals(Json.str(code, "DMJBH")) && value.equals(Json.str(code, "DM"))) {
							value = Json.str(code, "DMNR");
						}
					}
				}
				rows.add(text(Json.str(field, "MC"), value));
			}
		}
		return rows;
	}

	private static JsonObject text(String title, String content) {
		return Json.obj("TITLE", title, "TYPE", "TEXT", "CONTENT", content == null ? "" : content);
	}

	/** The record's files of kind LB; EDITGW "YES" when the viewer may edit them. */
	private static JsonArray files(State state, JsonObject record, String kind, boolean editable) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonObject a : state.table(ATTACHMENTS)) {
			if (!Json.str(record, "XH").equals(Json.str(a, "YWXH")) || !kind.equals(Json.str(a, "LB"))) {
				continue;
			}
			JsonObject file = State.find(state.table(SharedServices.FILES), "XH", Json.str(a, "XH"));
			byte[] data = SharedServices.content(state, Json.str(a, "XH"));
			if (file != null && data != null) {
				out.add(Json.obj("XH", Json.str(file, "XH"), "FILE_NAME", Json.str(file, "WJMC"),
						"FILE_PATH", Json.str(file, "FILE"), "FILE_SIZE", size(data.length),
						"EDITGW", editable ? "YES" : "NO"));
			}
		}
		return out;
	}

	private static String size(long bytes) {
		return bytes < 1024 ? bytes + "B" : String.format("%.1fKB", bytes / 1024.0);
	}

	/** The records related to this one under LX kind, each with its instance and latest step. */
	private static JsonArray relations(State state, JsonObject record, String kind) {
		JsonArray out = new JsonArray();
		for (JsonObject r : state.table(RELATIONS)) {
			if (!Json.str(record, "XH").equals(Json.str(r, "YWXH")) || !kind.equals(Json.str(r, "LX"))) {
				continue;
			}
			JsonObject other = State.find(state.table(RECORDS), "XH", Json.str(r, "GLXH"));
			if (other == null) {
				continue;
			}
			JsonObject instance = State.find(state.table(INSTANCES), "YWBH", Json.str(other, "XH"));
			String lcslbh = instance == null ? "" : Json.str(instance, "LCSLBH");
			String bzbh = "";
			for (JsonObject s : state.tasks()) {
				if (lcslbh.equals(Json.str(s, "LCSLBH"))) {
					bzbh = Json.str(s, "BZBH");
				}
			}
			out.add(Json.obj("CONTENT", Json.str(other, "BT"), "XH", Json.str(other, "XH"),
					"LCLXBH", Json.str(other, "LCLXBH"), "LCSLBH", lcslbh, "BZBH", bzbh));
		}
		return out;
	}

	/**
	 * The instance's steps in order: the step, its opinion (with its signature QSYJ, if any), who holds
	 * or held it and when it was done; a copy (传阅) names its sender (XGR) and their note (BZ).
	 */
	private static JsonArray history(State state, String lcslbh) {
		JsonArray out = new JsonArray();
		for (JsonObject s : steps(state, lcslbh)) {
			boolean read = READ.equals(Json.str(s, "BZLX"));
			String who = (read ? "阅读人：" : "办理人：") + userName(state, Json.str(s, "BLRID"))
					+ (isDone(s) ? "" : (read ? "（未阅）" : "（办理中）"));
			String signature = s.has("QSYJ") && !Json.str(s, "QSYJ").isEmpty() ? "（" + Json.str(s, "QSYJ") + "）" : "";
			out.add(Json.obj("STEP", Json.str(s, "BZMC"), "CONTENT", Json.str(s, "YJ") + signature, "REMARK", who,
					"THEDATE", isDone(s) ? Json.str(s, "BLSJ") : "",
					"XGR", read ? userName(state, Json.str(s, "FSRID")) : "", "BZ", read ? Json.str(s, "FSYJ") : ""));
		}
		return out;
	}

	/** The instance's steps in the order they were opened. */
	static List<JsonObject> steps(State state, String lcslbh) {
		List<JsonObject> steps = new ArrayList<>();
		for (JsonObject s : state.tasks()) {
			if (lcslbh.equals(Json.str(s, "LCSLBH"))) {
				steps.add(s);
			}
		}
		steps.sort(Comparator.comparing((JsonObject s) -> String.valueOf(Json.str(s, "BZKSSJ"))));
		return steps;
	}

	/** Whether the user holds an open step of the instance. */
	private static boolean holds(State state, String user, String lcslbh) {
		for (JsonObject s : state.tasks()) {
			if (lcslbh.equals(Json.str(s, "LCSLBH")) && user != null && user.equals(Json.str(s, "BLRID")) && !isDone(s)) {
				return true;
			}
		}
		return false;
	}

	/** The known user ids of a "#"-joined list, once each. */
	static List<String> users(State state, String ids) {
		List<String> out = new ArrayList<>();
		for (String id : (ids == null ? "" : ids).split("#")) {
			if (state.user(id.trim()) != null && !out.contains(id.trim())) {
				out.add(id.trim());
			}
		}
		return out;
	}

	/** The user's name (YHMC), or the id itself when there is no such user. */
	static String userName(State state, String yhid) {
		JsonObject user = state.user(yhid);
		return user == null ? String.valueOf(yhid) : Json.str(user, "YHMC");
	}
}
