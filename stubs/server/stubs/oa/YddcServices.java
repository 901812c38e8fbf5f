// Stand-in for the supervision (yddc) server, which cannot be had: its REST paths under /oa.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The supervision server's paths ({@code YddcServiceType}), served by path under
 * {@link OaServer#OA_PATH}. Each request carries userid and sim in the query string and a JSON body
 * (the upload a multipart body); the user is the query string's userid.
 * <p>
 * Data: supervision tasks (调查工作, {@code yddc_tasks}: RYFW the people's ids, SFGD "1" archived),
 * each user's current task ({@code yddc_current}), evidence records ({@code yddc_evidence}: QZZT "0"
 * saved, "1" submitted), archive documents ({@code yddc_docs}: WDBQ their tag codes, SZQY_* their
 * region) and files ({@code yddc_files}: LXDM/YWSJID the record they belong to, their bytes in
 * DATA as base64 or, in the seeds, NR as text). The archive lists the documents' files and the
 * files of submitted evidence records.
 * <p>
 * Answers are objects with {@code successful} (true), the record under {@code model}; a request
 * that cannot be served answers an HTTP error status with {@code successful} false and {@code msg}.
 * <p>
 * The four lookups SyncDatabase copies into the app's database answer a bare JSON array of rows
 * whose keys are exactly the local table's columns (the client inserts every key as a column):
 * COMMON_DATA (YDDC_COMMON), AREA_DATA (T_DC_ADDRESS), COMMON_PEOPLE (T_YDDC_RMS_YH, without
 * passwords) and COMMON_DEPART (T_YDDC_RMS_ZZJG).
 */
public final class YddcServices {

	public static final String COMMON_DATA = "/platform/system/commoncodecontroller/getCommonCodes";
	public static final String AREA_DATA = "/business/administrativeregion/administrativeregiontreecontroller/findHblses";
	public static final String COMMON_PEOPLE = "/business/admin/user/businessadminusercontroller/getUsers";
	public static final String COMMON_DEPART = "/platform/rms/deptcontroller/searchdept";

	/** Columns of YDDC_COMMON (CommonBean). */
	static final String[] CODE_COLUMNS = { "XH", "DM", "DMJBH", "DMMC", "FDM", "PXH", "BZ", "SFYX", "ORGID",
			"CJR", "CJSJ", "XGR", "XGSJ" };
	/** Columns of T_DC_ADDRESS (AddressBean). */
	static final String[] AREA_COLUMNS = { "FDM_XH", "XZQHDM", "JC", "XZJB", "SFYX", "XZH" };
	/** Columns of T_YDDC_RMS_YH (YDDCPeople), the password YHMM left out. */
	static final String[] USER_COLUMNS = { "YHID", "XTZH", "YHMC", "YHZW", "YHSJ", "BGDH", "JJLXRSJ", "PYJX",
			"BMBH", "BMMC", "XB", "SFYX", "SFZG", "PXH" };
	/** Columns of T_YDDC_RMS_ZZJG (YDDCDepart). */
	static final String[] DEPT_COLUMNS = { "ID", "XH", "ZZQC", "ZZJC", "LXDH", "ZZLX", "XTBH", "SFYX", "CLEVEL",
			"FGBMLD", "SJQX", "QXGLRY", "SFSFBM", "SFZFBM", "BMJB", "CJR", "CJSJ", "XGR", "XGSJ", "SJZZXH", "ZZDH",
			"PXH", "PYJX", "ZZBH" };

	public static final String TASK_LIST = "/yddc/dcgzgl/jbxx/dcgzManageController/queryDcgzs";
	public static final String EVIDENCE_LIST = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/queryDcgzQzjlgls";
	public static final String TASK_DETAIL = "/yddc/dcgzgl/jbxx/dcgzManageController/detailData/";
	public static final String ADD_TASK = "/yddc/dcgzgl/jbxx/dcgzManageController/saveDcgz/";
	public static final String TASK_PEOPLE = "/yddc/dcgzgl/ryfw/ryfwcontroller/queryRyfwsForList";
	public static final String QUERY_CURRENT_TASK = "/yddc/dcgzgl/dqrw/dcgzdqrwcontroller/queryDqrw";
	public static final String SET_CURRENT_TASK = "/yddc/dcgzgl/dqrw/dcgzdqrwcontroller/setDqrw/";
	public static final String EVIDENCE_DETAIL = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/detailData/";
	public static final String SAVE_EVIDENCE = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/saveDcgzQzjlgl";
	public static final String SUBMIT_EVIDENCE = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/tiQzjl";
	public static final String UPLOAD = "/platform/file/filemanagecontroller/upload";
	public static final String DELETE_FILE = "/platform/file/filemanagecontroller/deletefile/";
	public static final String DOWNLOAD = "/platform/file/filemanagecontroller/downloadfilebyid/";
	public static final String FILE_INFOS = "/platform/file/filemanagecontroller/queryfileinfos/";
	public static final String DOC_LIST = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/queryYsydWdglManages";
	public static final String DOC_DETAIL = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/detailData/";
	public static final String FILE_DETAIL = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/detail/";

	public static final String TASKS = "yddc_tasks";
	public static final String CURRENT = "yddc_current";
	public static final String EVIDENCE = "yddc_evidence";
	public static final String DOCS = "yddc_docs";
	public static final String FILES = "yddc_files";

	/** File categories (LXDM) of evidence records and archive documents. */
	public static final String LXDM_EVIDENCE = "DCGZ_QZJL";
	public static final String LXDM_DOC = "YSYD_WDGL";
	/** Archive row types (WDLX). */
	public static final String WDLX_EVIDENCE = "YSYD_QZJL";
	public static final String WDLX_DOC = "YSYD_WDGL";

	/** The sub-categories (ZLXDM → name) each file category lists, even when empty. */
	static final Map<String, Map<String, String>> SUB_TYPES = new LinkedHashMap<>();
	static {
		Map<String, String> evidence = new LinkedHashMap<>();
		evidence.put("QZFJ", "取证附件");
		SUB_TYPES.put(LXDM_EVIDENCE, evidence);
		Map<String, String> doc = new LinkedHashMap<>();
		doc.put("WDFJ", "文档附件");
		SUB_TYPES.put(LXDM_DOC, doc);
	}

	/** The evidence fields the client saves (EvidenceBean.setSaveJson). */
	static final String[] EVIDENCE_FIELDS = { "DCGZ_XH", "RWMC", "QZJD", "QZBZ", "QZLX", "QZFS", "QZMC", "QZDD",
			"ZB_JD", "ZB_WD", "QZDD_1S", "QZDD_2S", "QZDD_3X", "QZDD_XXDZ", "XCMS" };
	/** The task fields the client saves (AddSuperviseActivity). */
	static final String[] TASK_FIELDS = { "RWMC", "RWLX", "WTLX", "BLR", "DCDD_1S", "DCDD_2S", "DCDD_3X", "QSSJ",
			"JSSJ", "RWMS" };

	private YddcServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerPath(COMMON_DATA, req -> rows(commonCodes(state)));
		server.registerPath(AREA_DATA, req -> rows(areas(state)));
		server.registerPath(COMMON_PEOPLE, req -> rows(users(state)));
		server.registerPath(COMMON_DEPART, req -> rows(departments(state)));

		server.registerPath(TASK_LIST, req -> taskList(state, req));
		server.registerPath(EVIDENCE_LIST, req -> evidenceList(state, req));
		server.registerPath(TASK_DETAIL, req -> taskDetail(state, req));
		server.registerPath(ADD_TASK, req -> saveTask(state, req));
		server.registerPath(TASK_PEOPLE, req -> taskPeople(state, req));
		server.registerPath(QUERY_CURRENT_TASK, req -> queryCurrentTask(state, req));
		server.registerPath(SET_CURRENT_TASK, req -> setCurrentTask(state, req));
		server.registerPath(EVIDENCE_DETAIL, req -> evidenceDetail(state, req));
		server.registerPath(SAVE_EVIDENCE, req -> saveEvidence(state, req, false));
		server.registerPath(SUBMIT_EVIDENCE, req -> saveEvidence(state, req, true));
		server.registerPath(UPLOAD, req -> upload(state, req));
		server.registerPath(DELETE_FILE, req -> deleteFile(state, req));
		server.registerPath(DOWNLOAD, req -> download(state, tail(req, DOWNLOAD)));
		server.registerPath(FILE_INFOS, req -> fileInfos(state, req));
		server.registerPath(DOC_LIST, req -> docList(state, req));
		server.registerPath(DOC_DETAIL, req -> download(state, tail(req, DOC_DETAIL)));
		server.registerPath(FILE_DETAIL, req -> fileDetail(state, req));
	}

	// ---- supervision tasks ----

	/**
	 * queryDcgzs, body pageNum, pageSize: the tasks the user is among (as detailData's SFDQYH),
	 * newest first, {successful, total, list: [task...]}.
	 */
	static Reply taskList(State state, Request req) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject task : state.table(TASKS)) {
			JsonObject view = taskView(state, task, req.userId());
			if ("1".equals(Json.str(view, "SFDQYH"))) {
				out.add(view);
			}
		}
		return newestFirst(out, body(req));
	}

	/**
	 * queryDcgzQzjlgls, body pageNum, pageSize: the records the user created, newest first,
	 * {successful, total, list: [record...]}.
	 */
	static Reply evidenceList(State state, Request req) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject record : state.table(EVIDENCE)) {
			if (req.userId() != null && req.userId().equals(Json.str(record, "CJR"))) {
				out.add(record);
			}
		}
		return newestFirst(out, body(req));
	}

	/** The rows by CJSJ, newest first, page pageNum of pageSize: {successful, total, list}. */
	static Reply newestFirst(List<JsonObject> rows, JsonObject b) {
		rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Json.str(r, "CJSJ"))).reversed());
		List<JsonObject> page = page(rows, intOf(b, "pageNum", 1), intOf(b, "pageSize", 10));
		return Reply.json(Json.obj("successful", true, "total", rows.size(), "list", Json.array(page)));
	}

	/**
	 * detailData/{XH} (the client writes "detailData//XH"): {successful, model: the task with SF, DS,
	 * QX (region names), WTLX_TXT, BLRMC, SFDQYH ("1" when the user is among its people, its
	 * leader or its creator) and SFDQRW ("1" when it is the user's current task)}.
	 */
	static Reply taskDetail(State state, Request req) {
		JsonObject task = State.find(state.table(TASKS), "XH", tail(req, TASK_DETAIL));
		if (task == null) {
			return error(404, "调查工作不存在");
		}
		return ok(taskView(state, task, req.userId()));
	}

	static JsonObject taskView(State state, JsonObject task, String user) {
		JsonObject model = task.deepCopy();
		model.addProperty("SF", areaName(state, Json.str(task, "DCDD_1S")));
		model.addProperty("DS", areaName(state, Json.str(task, "DCDD_2S")));
		model.addProperty("QX", areaName(state, Json.str(task, "DCDD_3X")));
		JsonObject wtlx = State.find(state.yddcCodes(), "DM", Json.str(task, "WTLX"));
		model.addProperty("WTLX_TXT", wtlx == null ? "" : Json.str(wtlx, "DMMC"));
		model.addProperty("BLRMC", userNames(state, Json.str(task, "BLR")));
		boolean member = user != null && (ids(task.get("RYFW")).contains(user)
				|| ids(task.get("BLR")).contains(user) || user.equals(Json.str(task, "CJR")));
		model.addProperty("SFDQYH", member ? "1" : "0");
		JsonObject current = State.find(state.table(CURRENT), "YHID", user);
		model.addProperty("SFDQRW", current != null && Json.str(task, "XH").equals(Json.str(current, "DCGZ_XH")) ? "1" : "0");
		return model;
	}

	/**
	 * saveDcgz: the task from the JSON body (RWMC required; RYFW a list of user ids), created for
	 * the user, not archived. {successful, model}.
	 */
	static Reply saveTask(State state, Request req) {
		JsonObject b = body(req);
		if (empty(Json.str(b, "RWMC"))) {
			return error(400, "请填写任务名称");
		}
		JsonObject task = new JsonObject();
		task.addProperty("XH", State.newId());
		for (String f : TASK_FIELDS) {
			task.addProperty(f, Json.str(b, f));
		}
		JsonArray ryfw = new JsonArray();
		for (String id : ids(b.get("RYFW"))) {
			ryfw.add(id);
		}
		task.add("RYFW", ryfw);
		task.addProperty("SFGD", "0");
		task.addProperty("CJR", req.userId());
		task.addProperty("CJSJ", State.now());
		state.table(TASKS).add(task);
		return ok(task);
	}

	/** queryRyfwsForList, body DCGZ_XH: the task's people [{RYID, RYMC, BMMC, YHZW}]. */
	static Reply taskPeople(State state, Request req) {
		JsonObject task = State.find(state.table(TASKS), "XH", Json.str(body(req), "DCGZ_XH"));
		if (task == null) {
			return error(404, "调查工作不存在");
		}
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids(task.get("RYFW"))) {
			JsonObject u = State.find(state.yddcUsers(), "YHID", id);
			if (u != null) {
				JsonObject dept = State.find(state.yddcDepts(), "ZZBH", Json.str(u, "BMBH"));
				out.add(Json.obj("RYID", id, "RYMC", Json.str(u, "YHMC"), "BMMC", dept == null ? "" : Json.str(dept, "ZZJC"),
						"YHZW", Json.str(u, "YHZW")));
			}
		}
		return rows(out);
	}

	/**
	 * queryDqrw: {successful:true, model: the user's current task (as detailData)}, or
	 * {successful:false, msg} when the user has none or it has been archived since.
	 */
	static Reply queryCurrentTask(State state, Request req) {
		JsonObject current = State.find(state.table(CURRENT), "YHID", req.userId());
		JsonObject task = current == null ? null : State.find(state.table(TASKS), "XH", Json.str(current, "DCGZ_XH"));
		if (task == null || "1".equals(Json.str(task, "SFGD"))) {
			return Reply.json(Json.obj("successful", false, "msg", "没有当前任务"));
		}
		return ok(taskView(state, task, req.userId()));
	}

	/**
	 * setDqrw/{XH}: makes the task (not archived) the user's current one, in place of any other.
	 * Answers the user's current tasks [{YHID, DCGZ_XH, RWMC}].
	 */
	static Reply setCurrentTask(State state, Request req) {
		JsonObject task = State.find(state.table(TASKS), "XH", tail(req, SET_CURRENT_TASK));
		if (task == null) {
			return error(404, "调查工作不存在");
		}
		if ("1".equals(Json.str(task, "SFGD"))) {
			return error(400, "调查工作已归档");
		}
		String user = req.userId();
		state.table(CURRENT).removeIf(c -> user != null && user.equals(Json.str(c, "YHID")));
		JsonObject current = Json.obj("YHID", user, "DCGZ_XH", Json.str(task, "XH"), "RWMC", Json.str(task, "RWMC"),
				"SZSJ", State.now());
		state.table(CURRENT).add(current);
		List<JsonObject> out = new ArrayList<>();
		out.add(current);
		return rows(out);
	}

	// ---- evidence records ----

	/** qzjlgl detailData/{XH}: {successful, model: the record} (CJSJ, XGSJ in ms). */
	static Reply evidenceDetail(State state, Request req) {
		JsonObject record = State.find(state.table(EVIDENCE), "XH", tail(req, EVIDENCE_DETAIL));
		if (record == null) {
			return error(404, "取证记录不存在");
		}
		return ok(record);
	}

	/**
	 * saveDcgzQzjlgl / tiQzjl, body the record's fields (EVIDENCE_FIELDS) with XH (an existing
	 * record) or XH_TEMP (a new one: the files uploaded under XH_TEMP move to its XH). The task
	 * DCGZ_XH must exist. Saving keeps QZZT (new: "0"); submitting sets it to "1", which puts the
	 * record's files into the archive. {successful, model}.
	 */
	static Reply saveEvidence(State state, Request req, boolean submit) {
		JsonObject b = body(req);
		if (State.find(state.table(TASKS), "XH", Json.str(b, "DCGZ_XH")) == null) {
			return error(400, "调查工作不存在");
		}
		long now = System.currentTimeMillis();
		JsonObject record;
		String xh = Json.str(b, "XH");
		if (!empty(xh)) {
			record = State.find(state.table(EVIDENCE), "XH", xh);
			if (record == null) {
				return error(404, "取证记录不存在");
			}
		} else {
			record = new JsonObject();
			record.addProperty("XH", State.newId());
			record.addProperty("QZZT", "0");
			record.addProperty("SFYX", "1");
			record.addProperty("CJR", req.userId());
			record.addProperty("CJSJ", now);
			String temp = Json.str(b, "XH_TEMP");
			for (JsonObject f : state.table(FILES)) {
				if (temp != null && LXDM_EVIDENCE.equals(Json.str(f, "LXDM")) && temp.equals(Json.str(f, "YWSJID"))) {
					f.addProperty("YWSJID", Json.str(record, "XH"));
				}
			}
			state.table(EVIDENCE).add(record);
		}
		for (String f : EVIDENCE_FIELDS) {
			if (b.has(f)) {
				record.add(f, b.get(f).deepCopy());
			}
		}
		if (submit) {
			record.addProperty("QZZT", "1");
		}
		record.addProperty("XGR", req.userId());
		record.addProperty("XGSJ", now);
		return ok(record);
	}

	// ---- files ----

	/**
	 * upload (multipart): the file part PATH with WJMC (the uploaded file's name when empty), WJLX,
	 * WJDX (KB), LXDM, ZLXDM and YWSJID. Keeps the bytes; answers the file (WJID, WJMC, WJDX, WJLX, ...).
	 */
	static Reply upload(State state, Request req) {
		Request.Upload part = req.file("PATH");
		if (part == null) {
			return error(400, "没有上传文件");
		}
		String name = req.param("WJMC", part.fileName);
		String suffix = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
		JsonObject file = new JsonObject();
		file.addProperty("WJID", State.newId());
		file.addProperty("WJMC", name);
		file.addProperty("WJLX", req.param("WJLX", suffix));
		file.addProperty("WJDX", req.intParam("WJDX", part.data.length / 1024));
		file.addProperty("LXDM", req.param("LXDM"));
		file.addProperty("ZLXDM", req.param("ZLXDM"));
		file.addProperty("YWSJID", req.param("YWSJID"));
		file.addProperty("SCR", req.userId());
		file.addProperty("SCSJ", State.now());
		file.addProperty("DATA", Base64.getEncoder().encodeToString(part.data));
		state.table(FILES).add(file);
		JsonObject answer = fileView(state, file);
		answer.addProperty("successful", true);
		return Reply.json(answer);
	}

	/** deletefile/{WJID}: removes the file. {successful}. */
	static Reply deleteFile(State state, Request req) {
		JsonObject file = State.find(state.table(FILES), "WJID", tail(req, DELETE_FILE));
		if (file == null) {
			return error(404, "文件不存在");
		}
		state.table(FILES).remove(file);
		return Reply.json(Json.obj("successful", true));
	}

	/** downloadfilebyid/{WJID} and the document path detailData/{WJID}: the file's bytes. */
	static Reply download(State state, String wjid) {
		JsonObject file = State.find(state.table(FILES), "WJID", wjid);
		if (file == null) {
			return error(404, "文件不存在");
		}
		return Reply.file(null, bytes(file), Json.str(file, "WJMC"));
	}

	/** A stored file's bytes: DATA (base64), else the seed's text NR. */
	public static byte[] bytes(JsonObject file) {
		String data = Json.str(file, "DATA");
		return data != null ? Base64.getDecoder().decode(data) : String.valueOf(Json.str(file, "NR")).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * queryfileinfos/, body LXDMS (categories, comma-separated), YWSJID, pageNum, pageSize: the
	 * record's files by sub-category, {zlxList: [{ZLXDM, ZLXMC, total, fileList: [file...]}]}, each
	 * sub-category of the categories listed even when empty.
	 */
	static Reply fileInfos(State state, Request req) {
		JsonObject b = body(req);
		String ywsjid = Json.str(b, "YWSJID");
		List<String> lxdms = ids(b.get("LXDMS"));
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		Map<String, String> names = new LinkedHashMap<>();
		for (String lxdm : lxdms) {
			Map<String, String> subs = SUB_TYPES.get(lxdm);
			if (subs != null) {
				for (Map.Entry<String, String> e : subs.entrySet()) {
					groups.put(e.getKey(), new ArrayList<>());
					names.put(e.getKey(), e.getValue());
				}
			}
		}
		for (JsonObject f : state.table(FILES)) {
			if (ywsjid != null && ywsjid.equals(Json.str(f, "YWSJID")) && lxdms.contains(Json.str(f, "LXDM"))) {
				groups.computeIfAbsent(String.valueOf(Json.str(f, "ZLXDM")), k -> new ArrayList<>()).add(fileView(state, f));
			}
		}
		int size = intOf(b, "pageSize", 999);
		int page = intOf(b, "pageNum", 1);
		JsonArray zlx = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			List<JsonObject> files = g.getValue();
			files.sort(Comparator.comparing(f -> String.valueOf(Json.str(f, "SCSJ"))));
			zlx.add(Json.obj("ZLXDM", g.getKey(), "ZLXMC", names.getOrDefault(g.getKey(), ""), "total", files.size(),
					"fileList", Json.array(page(files, page, size))));
		}
		return Reply.json(Json.obj("successful", true, "zlxList", zlx));
	}

	/** A file as the client sees it: without its bytes, SCR the uploader's name. */
	static JsonObject fileView(State state, JsonObject file) {
		JsonObject v = Json.without(file, "DATA", "NR");
		v.addProperty("SCR", userNames(state, Json.str(file, "SCR")));
		return v;
	}

	// ---- archive ----

	/**
	 * queryYsydWdglManages, body pageNum, pageSize, WJMC (part of the file name), startDate /
	 * endDate (yyyy-MM-dd, on the upload day), WDBQ (tag codes: a document carrying any of them),
	 * SZQY_1S / SZQY_2S / SZQY_3X (region codes): the archive's files, newest first,
	 * {successful, total, list: [{XH (the file's id), WJMC, WJLX, WJDX, SCR, SCSJ, DALX, WDLX, YWSJ
	 * (the record's XH), QZJLXH (evidence rows)}]}.
	 */
	static Reply docList(State state, Request req) {
		JsonObject b = body(req);
		String name = Json.str(b, "WJMC");
		String start = Json.str(b, "startDate");
		String end = Json.str(b, "endDate");
		List<String> tags = ids(b.get("WDBQ"));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : archive(state)) {
			if (!empty(name) && !String.valueOf(Json.str(row, "WJMC")).contains(name)
					|| !Json.inDates(String.valueOf(Json.str(row, "SCSJ")), empty(start) ? null : start, empty(end) ? null : end)
					|| !tags.isEmpty() && ids(row.get("WDBQ")).stream().noneMatch(tags::contains)) {
				continue;
			}
			boolean inRegion = true;
			for (String level : new String[] { "SZQY_1S", "SZQY_2S", "SZQY_3X" }) {
				String want = Json.str(b, level);
				if (!empty(want) && !want.equals(Json.str(row, level))) {
					inRegion = false;
				}
			}
			if (inRegion) {
				out.add(row);
			}
		}
		out.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Json.str(r, "SCSJ"))).reversed());
		List<JsonObject> page = page(out, intOf(b, "pageNum", 1), intOf(b, "pageSize", 10));
		return Reply.json(Json.obj("successful", true, "total", out.size(), "list", Json.array(page)));
	}

	/** Every archive row: the documents' files, then the files of submitted evidence records. */
	static List<JsonObject> archive(State state) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : state.table(FILES)) {
			String lxdm = Json.str(f, "LXDM");
			JsonObject row = fileView(state, f);
			row.addProperty("XH", Json.str(f, "WJID"));
			row.addProperty("YWSJ", Json.str(f, "YWSJID"));
			if (LXDM_DOC.equals(lxdm)) {
				JsonObject doc = State.find(state.table(DOCS), "XH", Json.str(f, "YWSJID"));
				if (doc == null) {
					continue;
				}
				row.addProperty("WDLX", WDLX_DOC);
				row.addProperty("DALX", Json.str(doc, "DALX"));
				row.add("WDBQ", doc.has("WDBQ") ? doc.get("WDBQ").deepCopy() : new JsonArray());
				row.addProperty("SZQY_1S", Json.str(doc, "SZQY_1S"));
				row.addProperty("SZQY_2S", Json.str(doc, "SZQY_2S"));
				row.addProperty("SZQY_3X", Json.str(doc, "SZQY_3X"));
				rows.add(row);
			} else if (LXDM_EVIDENCE.equals(lxdm)) {
				JsonObject record = State.find(state.table(EVIDENCE), "XH", Json.str(f, "YWSJID"));
				if (record == null || !"1".equals(Json.str(record, "QZZT"))) {
					continue;
				}
				row.addProperty("WDLX", WDLX_EVIDENCE);
				row.addProperty("DALX", "取证记录");
				row.addProperty("QZJLXH", Json.str(record, "XH"));
				row.add("WDBQ", new JsonArray());
				row.addProperty("SZQY_1S", Json.str(record, "QZDD_1S"));
				row.addProperty("SZQY_2S", Json.str(record, "QZDD_2S"));
				row.addProperty("SZQY_3X", Json.str(record, "QZDD_3X"));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * detail/{XH}: the archived record, a document or an evidence record, as {successful, model:
	 * {XH, WDMC, DALX, RWMC, SCR, SCSJ, SZQY (region names), WDBQ_TXT (tag names), WDMS}}.
	 */
	static Reply fileDetail(State state, Request req) {
		String xh = tail(req, FILE_DETAIL);
		JsonObject doc = State.find(state.table(DOCS), "XH", xh);
		if (doc != null) {
			List<String> tagNames = new ArrayList<>();
			for (String tag : ids(doc.get("WDBQ"))) {
				JsonObject code = State.find(state.yddcCodes(), "DM", tag);
				tagNames.add(code == null ? tag : Json.str(code, "DMMC"));
			}
			return ok(Json.obj("XH", xh, "WDMC", Json.str(doc, "WDMC"), "DALX", Json.str(doc, "DALX"), "RWMC", "",
					"SCR", userNames(state, Json.str(doc, "SCR")), "SCSJ", Json.str(doc, "SCSJ"),
					"SZQY", region(state, doc, "SZQY_1S", "SZQY_2S", "SZQY_3X"), "WDBQ_TXT", String.join("、", tagNames),
					"WDMS", Json.str(doc, "WDMS")));
		}
		JsonObject record = State.find(state.table(EVIDENCE), "XH", xh);
		if (record != null) {
			String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.get("CJSJ").getAsLong()));
			return ok(Json.obj("XH", xh, "WDMC", Json.str(record, "QZMC"), "DALX", "取证记录",
					"RWMC", Json.str(record, "RWMC"), "SCR", userNames(state, Json.str(record, "CJR")), "SCSJ", created,
					"SZQY", region(state, record, "QZDD_1S", "QZDD_2S", "QZDD_3X"), "WDBQ_TXT", "",
					"WDMS", Json.str(record, "XCMS")));
		}
		return error(404, "档案不存在");
	}

	// ---- helpers ----

	/** The request's JSON body (an object; none: empty), with the query and form parameters it lacks. */
	static JsonObject body(Request req) {
		String text = req.bodyText().trim();
		JsonObject b = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
		for (Map.Entry<String, List<String>> p : req.params().entrySet()) {
			if (!b.has(p.getKey()) && !p.getValue().isEmpty()) {
				b.addProperty(p.getKey(), p.getValue().get(0));
			}
		}
		return b;
	}

	/** The id after the registered path (the client may double the slash before it). */
	static String tail(Request req, String path) {
		String t = OaServer.pathTail(req, path);
		while (t.startsWith("/")) {
			t = t.substring(1);
		}
		return t;
	}

	/** Ids held as a JSON array or as comma-separated text. */
	static List<String> ids(JsonElement e) {
		List<String> out = new ArrayList<>();
		if (e == null || e.isJsonNull()) {
			return out;
		}
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (!x.isJsonNull() && !x.getAsString().isEmpty()) {
					out.add(x.getAsString());
				}
			}
		} else {
			out.addAll(ids(e.getAsString()));
		}
		return out;
	}

	/** The ids of comma-separated text, each trimmed, empty ones left out (none when null). */
	static List<String> ids(String text) {
		List<String> out = new ArrayList<>();
		if (text != null) {
			for (String s : text.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	/** The supervision users' names (YHMC) for the ids, joined with ","; an unknown id stands as itself. */
	static String userNames(State state, String ids) {
		List<String> names = new ArrayList<>();
		for (String id : ids(ids)) {
			JsonObject u = State.find(state.yddcUsers(), "YHID", id);
			names.add(u == null ? id : Json.str(u, "YHMC"));
		}
		return String.join(",", names);
	}

	static String areaName(State state, String code) {
		JsonObject a = State.find(state.yddcAreas(), "XZQHDM", code);
		return a == null ? "" : Json.str(a, "JC");
	}

	static String region(State state, JsonObject row, String... levels) {
		StringBuilder sb = new StringBuilder();
		for (String level : levels) {
			sb.append(areaName(state, Json.str(row, level)));
		}
		return sb.toString();
	}

	static int intOf(JsonObject o, String key, int def) {
		String v = Json.str(o, key);
		try {
			return v == null ? def : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Reply ok(JsonObject model) {
		return Reply.json(Json.obj("successful", true, "model", model));
	}

	static Reply error(int status, String msg) {
		return Reply.json(status, Json.obj("successful", false, "msg", msg));
	}

	/** Valid codes (SFYX not "0"), by code set, parent code and PXH. */
	static List<JsonObject> commonCodes(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : state.yddcCodes()) {
			if (!"0".equals(Json.str(c, "SFYX"))) {
				out.add(Json.pick(c, CODE_COLUMNS));
			}
		}
		out.sort(Comparator.comparing((JsonObject c) -> String.valueOf(Json.str(c, "DMJBH")))
				.thenComparing(c -> String.valueOf(Json.str(c, "FDM")))
				.thenComparingInt(c -> SystemServices.intOf(c, "PXH")));
		return out;
	}

	/** Valid regions, by level and then XZH. */
	static List<JsonObject> areas(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : state.yddcAreas()) {
			if (!"0".equals(Json.str(a, "SFYX"))) {
				out.add(Json.pick(a, AREA_COLUMNS));
			}
		}
		out.sort(Comparator.comparingInt((JsonObject a) -> SystemServices.intOf(a, "XZJB"))
				.thenComparingInt(a -> SystemServices.intOf(a, "XZH")));
		return out;
	}

	/** Valid users by PXH, without passwords; BMMC is the short name (ZZJC) of the user's department. */
	static List<JsonObject> users(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : state.yddcUsers()) {
			if ("0".equals(Json.str(u, "SFYX"))) {
				continue;
			}
			JsonObject row = Json.pick(u, USER_COLUMNS);
			JsonObject dept = State.find(state.yddcDepts(), "ZZBH", Json.str(u, "BMBH"));
			if (dept != null) {
				row.addProperty("BMMC", Json.str(dept, "ZZJC"));
			}
			out.add(row);
		}
		out.sort(Comparator.comparingInt(u -> SystemServices.intOf(u, "PXH")));
		return out;
	}

	/** Valid departments by PXH. */
	static List<JsonObject> departments(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : state.yddcDepts()) {
			if (!"0".equals(Json.str(d, "SFYX"))) {
				out.add(Json.pick(d, DEPT_COLUMNS));
			}
		}
		out.sort(Comparator.comparingInt(d -> SystemServices.intOf(d, "PXH")));
		return out;
	}

	/** The rows as a bare JSON array, the shape every yddc lookup answers. */
	static Reply rows(List<JsonObject> rows) {
		return Reply.json(Json.array(rows));
	}
}
