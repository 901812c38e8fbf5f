// Stand-in for the OA server, which cannot be had: handling a workflow step (countersign, joint process, send back, finish, read).
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The services of the handle screens, moving the workflow of {@link WorkflowServices} for real: each
 * action closes the open step the user (userid) holds (SFBJ "1", BLSJ now, YJ the opinion) and opens
 * the steps it hands on, so they show in the chosen people's to-do lists and in the instance's history.
 * A handling step moves on to the step the app chose (selectSteps), one of those its definition goes
 * on to (NEXT), and those steps are held by the people chosen among the step's handlers.
 * <ul>
 * <li>WORKFLOW_BEFORE_COUNTERSIGN / WORKFLOW_BEFORE_ENDORSE / WORKFLOW_BEFORE_JOINT_PROCESS /
 * WORKFLOW_BEFORE_JOINT_PROCESS_TRANSITION (BZBH, selectSteps, showUserShortCut, showStepShortCut):
 * {"result":"success", "steps":[{isCountersignStep, stepId, stepDesc, processType, users:[{userId,
 * userName}]}] (for a handling step the steps it may go on to, selectSteps only when sent, each with
 * its handlers; for a 会商 step its own, with everyone but the user), "userShortCut" / "stepShortCut":
 * {dmjbh, dmList:[{dm, dmnr, bz, pxm}]} (the common phrases of {@link #PHRASES})}; otherwise
 * {"result":"error","message":...}.</li>
 * <li>WORKFLOW_COUNTERSIGN_ACTION (BZBH, selectSteps, opinion, selectUsers "a#b", opinionProcessor,
 * activePoint ALL / SINGLE, type PARALLEL / SERIAL): without opinionProcessor (the endorse screen) each
 * chosen person gets step selectSteps to handle; with it, a countersign group ({@link #GROUPS}) at
 * that step: each chosen person gets a 会签 step (kind HQ; serial: one after the other).</li>
 * <li>WORKFLOW_BEFORE_FEEDBACK (BZBH of a 会签 step): {"result":"success", "countersignOpinion": the
 * group's collected opinions}; WORKFLOW_FEEDBACK_ACTION (BZBH, opinion, countersignOpinion,
 * isUpdate): the feedback joins the collected opinions; when the group is complete (all, or the first
 * with SINGLE) its collector (opinionProcessor, else the starter) gets the step: the group's step when
 * its definition names the collector, else the step the group started from.</li>
 * <li>WORKFLOW_JOINT_PROCESS_ACTION (BZBH, selectSteps, opinion, selectUsers, opinionProcessor,
 * signature "0" agree / "1" disagree): a joint-process group at step selectSteps; each chosen person
 * gets a 会商 step (kind HS). WORKFLOW_JOINT_PROCESS_TRANSITION_ACTION (BZBH of a 会商 step, opinion,
 * selectUsers, signature) passes it on to others in the same group. The signature (QSYJ 同意 / 不同意)
 * shows beside the opinion in the history. WORKFLOW_BEFORE_JOINT_PROCESS_FEEDBACK: {"result":
 * "success", "users":[{userId, userName}]} (the group's collector and starter);
 * WORKFLOW_JOINT_PROCESS_FEEDBACK_ACTION (BZBH, opinion, feedbackUserId "a#b"): when the group's
 * 会商 steps are all done, the people fed back to get the step as the collector of a countersign.</li>
 * <li>WORKFLOW_BEFORE_SENDBACK (BZBH): {"result":true, "parentDefId", "parents":[{stepId (the earlier
 * step's BZBH), stepDefId, stepDesc, processType, users:[{userId, userName, isProcessor}]}]} (the
 * earlier handling steps of the instance); WORKFLOW_SENDBACK_ACTION (form: bzbh, backStepIds,
 * sdf_&lt;stepId&gt; the person, opinion, SFFS, DXNR): the chosen person gets that earlier step
 * again.</li>
 * <li>WORKFLOW_FINISH_ACTION (form: stepId, processer, opinion, the signature as a file part, SFFS,
 * DXNR): the signature is stored ({@link SharedServices#FILES}, its XH in the step's QMXH), every open
 * step of the instance is closed and the instance is 办结.</li>
 * <li>WORKFLOW_TRANSITION_AUTO (form: BZBH, processer, opinion): a copy (kind YD) is marked read; a
 * handling step goes on to the next step of its definition (its handlers each get it), or finishes the
 * instance at the last step.</li>
 * </ul>
 * The actions answer {"result":true,"message":""} or {"result":false,"message":...}.
 */
public final class WorkflowHandleServices {

	/**
	 * Countersign and joint-process groups: HZBH, LX (HQ / HS), LCSLBH, BZDYBH and BZMC of the step
	 * they are at, QSBZDYBH and QSBZMC of the step they started from, FQRID (starter), HZRID
	 * (collector), HDFS (ALL / SINGLE), DDRY (serial: ids still to ask), HQYJ (collected opinions), FKRY
	 * (people fed back to). Their steps carry HZBH.
	 */
	public static final String GROUPS = "wf_groups";
	/**
	 * Common phrases: DM, DMNR, BZ, PXM, and YHID (a user's own phrase) or BZDYBH (a step's phrase;
	 * empty for every step).
	 */
	public static final String PHRASES = "wf_phrases";

	private WorkflowHandleServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("WORKFLOW_BEFORE_COUNTERSIGN", req -> beforeSelect(state, req, "会签", WorkflowServices.COUNTERSIGN));
		server.register("WORKFLOW_BEFORE_ENDORSE", req -> beforeSelect(state, req, "加签", WorkflowServices.COUNTERSIGN));
		server.register("WORKFLOW_BEFORE_JOINT_PROCESS", req -> beforeSelect(state, req, "会商", WorkflowServices.JOINT));
		server.register("WORKFLOW_BEFORE_JOINT_PROCESS_TRANSITION", req -> beforeSelect(state, req, "会商", WorkflowServices.JOINT));
		server.register("WORKFLOW_COUNTERSIGN_ACTION", req -> startGroup(state, req, WorkflowServices.COUNTERSIGN));
		server.register("WORKFLOW_JOINT_PROCESS_ACTION", req -> startGroup(state, req, WorkflowServices.JOINT));
		server.register("WORKFLOW_BEFORE_FEEDBACK", req -> beforeFeedback(state, req));
		server.register("WORKFLOW_FEEDBACK_ACTION", req -> feedback(state, req));
		server.register("WORKFLOW_JOINT_PROCESS_TRANSITION_ACTION", req -> passOn(state, req));
		server.register("WORKFLOW_BEFORE_JOINT_PROCESS_FEEDBACK", req -> beforeJointFeedback(state, req));
		server.register("WORKFLOW_JOINT_PROCESS_FEEDBACK_ACTION", req -> jointFeedback(state, req));
		server.register("WORKFLOW_BEFORE_SENDBACK", req -> beforeSendBack(state, req));
		server.register("WORKFLOW_SENDBACK_ACTION", req -> sendBack(state, req));
		server.register("WORKFLOW_FINISH_ACTION", req -> finish(state, req));
		server.register("WORKFLOW_TRANSITION_AUTO", req -> auto(state, req));
	}

	/**
	 * The steps the user's step may go to, each with its people: on a handle step, the next steps of
	 * its process (only selectSteps when sent) with their handlers; on any other step, everyone
	 * but the user as one step of this kind. With the user's and the step's phrases when asked.
	 */
	static Reply beforeSelect(State state, Request req, String desc, String kind) {
		JsonObject step = held(state, req, req.param("BZBH"));
		if (step == null) {
			return Reply.json(Json.obj("result", "error", "message", "该任务不在您的待办中"));
		}
		JsonArray steps = new JsonArray();
		if (WorkflowServices.HANDLE.equals(Json.str(step, "BZLX"))) {
			JsonObject instance = WorkflowServices.instance(state, Json.str(step, "LCSLBH"));
			for (JsonObject def : nextSteps(state, step, req.param("selectSteps"))) {
				JsonArray users = new JsonArray();
				for (String id : WorkflowServices.handlers(state, def, instance)) {
					users.add(Json.obj("userId", id, "userName", WorkflowServices.userName(state, id)));
				}
				steps.add(Json.obj("isCountersignStep", WorkflowServices.COUNTERSIGN.equals(kind), "stepId", Json.str(def, "BZDYBH"),
						"stepDesc", Json.str(def, "BZMC"), "processType", kind, "users", users));
			}
		} else {
			JsonArray users = new JsonArray();
			for (JsonObject u : state.users()) {
				if (!Json.str(u, "YHID").equals(req.userId())) {
					users.add(Json.obj("userId", Json.str(u, "YHID"), "userName", Json.str(u, "YHMC")));
				}
			}
			steps.add(Json.obj("isCountersignStep", WorkflowServices.COUNTERSIGN.equals(kind), "stepId", Json.str(step, "BZDYBH"),
					"stepDesc", desc, "processType", kind, "users", users));
		}
		JsonObject answer = Json.obj("result", "success", "message", "", "steps", steps);
		if ("true".equals(req.param("showUserShortCut"))) {
			answer.add("userShortCut", phrases(state, "GRCYY", "YHID", req.userId()));
		}
		if ("true".equals(req.param("showStepShortCut"))) {
			answer.add("stepShortCut", phrases(state, "BZCYY", "BZDYBH", Json.str(step, "BZDYBH")));
		}
		return Reply.json(answer);
	}

	/**
	 * Closes the user's step and moves it on to step selectSteps: the chosen people each get it (the
	 * endorse screen, no opinionProcessor), or are asked in a countersign or joint-process group there.
	 */
	static Reply startGroup(State state, Request req, String kind) {
		JsonObject step = held(state, req, req.param("BZBH"));
		if (step == null) {
			return fail("该任务不在您的待办中");
		}
		List<JsonObject> next = nextSteps(state, step, req.param("selectSteps", ""));
		if (next.isEmpty()) {
			return fail("请选择流转步骤");
		}
		JsonObject target = next.get(0);
		List<String> users = WorkflowServices.users(state, req.param("selectUsers", ""));
		if (users.isEmpty()) {
			return fail(WorkflowServices.COUNTERSIGN.equals(kind) ? "请选择会签人员" : "请选择主办人员");
		}
		List<String> processors = WorkflowServices.users(state, req.param("opinionProcessor", ""));
		String collector = processors.isEmpty() ? req.userId() : processors.get(0);
		String opinion = req.param("opinion", "");
		close(step, opinion);
		if (WorkflowServices.COUNTERSIGN.equals(kind) && req.param("opinionProcessor") == null) {
			for (String id : users) {
				WorkflowServices.openStep(state, Json.str(step, "LCSLBH"), Json.str(target, "BZDYBH"), Json.str(target, "BZMC"),
						WorkflowServices.HANDLE, id, req.userId(), opinion);
			}
			return ok();
		}
		if (WorkflowServices.JOINT.equals(kind)) {
			step.addProperty("QSYJ", signature(req.param("signature", "")));
		}
		JsonObject group = Json.obj("HZBH", State.newId(), "LX", kind, "LCSLBH", Json.str(step, "LCSLBH"),
				"BZDYBH", Json.str(target, "BZDYBH"), "BZMC", Json.str(target, "BZMC"), "QSBZDYBH", Json.str(step, "BZDYBH"),
				"QSBZMC", Json.str(step, "BZMC"), "FQRID", req.userId(),
				"HZRID", collector, "HDFS", req.param("activePoint", "ALL"), "DDRY", "", "HQYJ", "", "FKRY", "");
		state.table(GROUPS).add(group);
		boolean serial = "SERIAL".equals(req.param("type"));
		if (serial) {
			group.addProperty("DDRY", String.join("#", users.subList(1, users.size())));
			users = users.subList(0, 1);
		}
		for (String id : users) {
			ask(state, group, id, req.userId(), opinion);
		}
		return ok();
	}

	/** The collected opinions of the countersign group of the user's 会签 step. */
	static Reply beforeFeedback(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		JsonObject group = groupOf(state, step);
		if (group == null) {
			return Reply.json(Json.obj("result", "error", "message", "该任务不是会签任务"));
		}
		return Reply.json(Json.obj("result", "success", "message", "", "countersignOpinion", Json.str(group, "HQYJ")));
	}

	/** A countersigner's feedback: joins the collected opinions; the group goes on or completes. */
	static Reply feedback(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		JsonObject group = groupOf(state, step);
		if (group == null) {
			return fail("该任务不是会签任务");
		}
		String opinion = req.param("opinion", "");
		close(step, opinion);
		String collected = "true".equals(req.param("isUpdate")) ? req.param("countersignOpinion", "") : Json.str(group, "HQYJ");
		group.addProperty("HQYJ", (collected.isEmpty() ? "" : collected + "\n") + WorkflowServices.userName(state, req.userId())
				+ "：" + opinion);
		List<String> waiting = WorkflowServices.users(state, Json.str(group, "DDRY"));
		if ("SINGLE".equals(Json.str(group, "HDFS"))) {
			for (JsonObject s : groupSteps(state, group)) {
				if (!WorkflowServices.isDone(s)) {
					close(s, "");
				}
			}
			waiting.clear();
		}
		if (!waiting.isEmpty()) {
			group.addProperty("DDRY", String.join("#", waiting.subList(1, waiting.size())));
			ask(state, group, waiting.get(0), req.userId(), Json.str(group, "HQYJ"));
		} else if (allDone(state, group)) {
			giveBack(state, group, List.of(Json.str(group, "HZRID")), req.userId(), Json.str(group, "HQYJ"));
		}
		return ok();
	}

	/** A joint processor passes the 会商 step on to other people of the same group. */
	static Reply passOn(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		JsonObject group = groupOf(state, step);
		if (group == null) {
			return fail("该任务不是会商任务");
		}
		List<String> users = WorkflowServices.users(state, req.param("selectUsers", ""));
		if (users.isEmpty()) {
			return fail("请选择主办人员");
		}
		String opinion = req.param("opinion", "");
		close(step, opinion);
		step.addProperty("QSYJ", signature(req.param("signature", "")));
		for (String id : users) {
			ask(state, group, id, req.userId(), opinion);
		}
		return ok();
	}

	/** Whom a joint processor may feed back to: the group's collector and its starter. */
	static Reply beforeJointFeedback(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		JsonObject group = groupOf(state, step);
		if (group == null) {
			return Reply.json(Json.obj("result", "error", "message", "该任务不是会商任务"));
		}
		JsonArray users = new JsonArray();
		for (String id : new String[] { Json.str(group, "HZRID"), Json.str(group, "FQRID") }) {
			JsonObject user = Json.obj("userId", id, "userName", WorkflowServices.userName(state, id));
			if (!users.contains(user)) {
				users.add(user);
			}
		}
		return Reply.json(Json.obj("result", "success", "message", "", "users", users));
	}

	/** A joint processor's feedback; when all 会商 steps are done the people fed back to get the step back. */
	static Reply jointFeedback(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		JsonObject group = groupOf(state, step);
		if (group == null) {
			return fail("该任务不是会商任务");
		}
		List<String> to = WorkflowServices.users(state, req.param("feedbackUserId", ""));
		if (to.isEmpty()) {
			return fail("请选择反馈人员");
		}
		String opinion = req.param("opinion", "");
		close(step, opinion);
		List<String> all = WorkflowServices.users(state, Json.str(group, "FKRY"));
		for (String id : to) {
			if (!all.contains(id)) {
				all.add(id);
			}
		}
		group.addProperty("FKRY", String.join("#", all));
		group.addProperty("HQYJ", (Json.str(group, "HQYJ").isEmpty() ? "" : Json.str(group, "HQYJ") + "\n")
				+ WorkflowServices.userName(state, req.userId()) + "：" + opinion);
		if (allDone(state, group)) {
			giveBack(state, group, all, req.userId(), Json.str(group, "HQYJ"));
		}
		return ok();
	}

	/** The earlier handling steps of the instance, each with the people who may take it again. */
	static Reply beforeSendBack(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		if (step == null || !WorkflowServices.HANDLE.equals(Json.str(step, "BZLX"))) {
			return fail("该任务不能退回");
		}
		JsonObject instance = WorkflowServices.instance(state, Json.str(step, "LCSLBH"));
		JsonObject process = WorkflowServices.process(state, Json.str(instance, "LCLXBH"));
		Map<String, JsonObject> earlier = new LinkedHashMap<>();
		for (JsonObject s : WorkflowServices.steps(state, Json.str(step, "LCSLBH"))) {
			if (WorkflowServices.HANDLE.equals(Json.str(s, "BZLX")) && WorkflowServices.isDone(s)
					&& !Json.str(s, "BZDYBH").equals(Json.str(step, "BZDYBH"))
					&& Json.str(s, "BZKSSJ").compareTo(Json.str(step, "BZKSSJ")) <= 0) {
				earlier.remove(Json.str(s, "BZDYBH"));
				earlier.put(Json.str(s, "BZDYBH"), s);
			}
		}
		JsonArray parents = new JsonArray();
		String parentDefId = "";
		for (JsonObject s : earlier.values()) {
			List<String> ids = new ArrayList<>();
			JsonObject def = WorkflowServices.stepDef(process, Json.str(s, "BZDYBH"));
			if (def != null) {
				ids.addAll(WorkflowServices.handlers(state, def, instance));
			}
			if (!ids.contains(Json.str(s, "BLRID"))) {
				ids.add(0, Json.str(s, "BLRID"));
			}
			JsonArray users = new JsonArray();
			for (String id : ids) {
				users.add(Json.obj("userId", id, "userName", WorkflowServices.userName(state, id),
						"isProcessor", id.equals(Json.str(s, "BLRID"))));
			}
			parents.add(Json.obj("stepId", Json.str(s, "BZBH"), "stepDefId", Json.str(s, "BZDYBH"), "stepDesc",
					Json.str(s, "BZMC"), "processType", WorkflowServices.HANDLE, "users", users));
			parentDefId = Json.str(s, "BZDYBH");
		}
		return Reply.json(Json.obj("result", true, "message", "", "parentDefId", parentDefId, "parents", parents));
	}

	/** Closes the step and gives the chosen earlier step (backStepIds) to the chosen person (sdf_&lt;id&gt;). */
	static Reply sendBack(State state, Request req) {
		JsonObject step = held(state, req, req.param("bzbh"));
		if (step == null) {
			return fail("该任务不在您的待办中");
		}
		String back = req.param("backStepIds", "");
		JsonObject target = State.find(state.tasks(), "BZBH", back);
		if (target == null || !Json.str(target, "LCSLBH").equals(Json.str(step, "LCSLBH"))) {
			return fail("请选择退回步骤");
		}
		List<String> to = WorkflowServices.users(state, req.param("sdf_" + back, ""));
		if (to.isEmpty()) {
			return fail("请选择退回处理人");
		}
		String opinion = req.param("opinion", "");
		close(step, opinion);
		step.addProperty("THBZ", back);
		WorkflowServices.openStep(state, Json.str(step, "LCSLBH"), Json.str(target, "BZDYBH"), Json.str(target, "BZMC"),
				WorkflowServices.HANDLE, to.get(0), req.userId(), opinion);
		return ok();
	}

	/** Closes the step with its signature and every other open step, and ends the instance. */
	static Reply finish(State state, Request req) {
		JsonObject step = held(state, req, req.param("stepId"));
		if (step == null) {
			return fail("该任务不在您的待办中");
		}
		close(step, req.param("opinion", ""));
		for (Request.Upload upload : req.files()) {
			step.addProperty("QMXH", Json.str(SharedServices.add(state, upload), "XH"));
		}
		end(state, Json.str(step, "LCSLBH"));
		return ok();
	}

	/** Marks a copy read, or moves a handling step on to the next step of its definition. */
	static Reply auto(State state, Request req) {
		JsonObject step = held(state, req, req.param("BZBH"));
		if (step == null) {
			return fail("该任务不在您的待办中");
		}
		String opinion = req.param("opinion", "已阅");
		close(step, opinion);
		if (!WorkflowServices.HANDLE.equals(Json.str(step, "BZLX"))) {
			return ok();
		}
		JsonObject instance = WorkflowServices.instance(state, Json.str(step, "LCSLBH"));
		JsonObject process = WorkflowServices.process(state, Json.str(instance, "LCLXBH"));
		JsonObject def = WorkflowServices.stepDef(process, Json.str(step, "BZDYBH"));
		JsonArray next = def == null ? new JsonArray() : def.getAsJsonArray("NEXT");
		if (next.size() == 0) {
			end(state, Json.str(step, "LCSLBH"));
			return ok();
		}
		JsonObject nextDef = WorkflowServices.stepDef(process, next.get(0).getAsString());
		for (String id : WorkflowServices.handlers(state, nextDef, instance)) {
			WorkflowServices.openStep(state, Json.str(step, "LCSLBH"), Json.str(nextDef, "BZDYBH"), Json.str(nextDef, "BZMC"),
					WorkflowServices.HANDLE, id, req.userId(), opinion);
		}
		return ok();
	}

	/** The step definitions the step goes on to (its definition's NEXT); only the selected one when sent. */
	private static List<JsonObject> nextSteps(State state, JsonObject step, String selected) {
		JsonObject process = WorkflowServices.process(state, Json.str(WorkflowServices.instance(state, Json.str(step, "LCSLBH")), "LCLXBH"));
		JsonObject def = WorkflowServices.stepDef(process, Json.str(step, "BZDYBH"));
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement next : def == null ? new JsonArray() : def.getAsJsonArray("NEXT")) {
			if (selected == null || selected.equals(next.getAsString())) {
				out.add(WorkflowServices.stepDef(process, next.getAsString()));
			}
		}
		return out;
	}

	/** The open step BZBH the user holds, or null. */
	private static JsonObject held(State state, Request req, String bzbh) {
		JsonObject step = State.find(state.tasks(), "BZBH", bzbh);
		return step == null || WorkflowServices.isDone(step) || !String.valueOf(Json.str(step, "BLRID")).equals(req.userId())
				? null : step;
	}

	/** The countersign or joint-process group of the step (its HZBH), or null (also when there is no step). */
	private static JsonObject groupOf(State state, JsonObject step) {
		return step == null ? null : State.find(state.table(GROUPS), "HZBH", Json.str(step, "HZBH"));
	}

	private static void close(JsonObject step, String opinion) {
		step.addProperty("SFBJ", "1");
		step.addProperty("BLSJ", State.now());
		step.addProperty("YJ", opinion);
	}

	/** Opens the group's step (会签 / 会商) for the person. */
	private static void ask(State state, JsonObject group, String holder, String sender, String note) {
		boolean countersign = WorkflowServices.COUNTERSIGN.equals(Json.str(group, "LX"));
		JsonObject s = WorkflowServices.openStep(state, Json.str(group, "LCSLBH"), Json.str(group, "BZDYBH"),
				countersign ? "会签" : "会商", Json.str(group, "LX"), holder, sender, note);
		s.addProperty("HZBH", Json.str(group, "HZBH"));
	}

	/**
	 * The group is complete: each person gets the group's step when its definition names them, else the
	 * step the group started from back, with the collected opinions.
	 */
	private static void giveBack(State state, JsonObject group, List<String> to, String sender, String note) {
		JsonObject instance = WorkflowServices.instance(state, Json.str(group, "LCSLBH"));
		JsonObject def = WorkflowServices.stepDef(WorkflowServices.process(state, Json.str(instance, "LCLXBH")), Json.str(group, "BZDYBH"));
		List<String> handlers = def == null ? List.of() : WorkflowServices.handlers(state, def, instance);
		for (String id : to) {
			String at = handlers.contains(id) ? "" : "QS";
			WorkflowServices.openStep(state, Json.str(group, "LCSLBH"), Json.str(group, at + "BZDYBH"), Json.str(group, at + "BZMC"),
					WorkflowServices.HANDLE, id, sender, note);
		}
	}

	private static List<JsonObject> groupSteps(State state, JsonObject group) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : state.tasks()) {
			if (Json.str(group, "HZBH").equals(Json.str(s, "HZBH"))) {
				out.add(s);
			}
		}
		return out;
	}

	private static boolean allDone(State state, JsonObject group) {
		for (JsonObject s : groupSteps(state, group)) {
			if (!WorkflowServices.isDone(s)) {
				return false;
			}
		}
		return true;
	}

	/** Closes every open step of the instance and marks it 办结. */
	private static void end(State state, String lcslbh) {
		for (JsonObject s : state.tasks()) {
			if (lcslbh.equals(Json.str(s, "LCSLBH")) && !WorkflowServices.isDone(s)) {
				close(s, "");
			}
		}
		JsonObject instance = WorkflowServices.instance(state, lcslbh);
		if (instance != null) {
			instance.addProperty("ZT", "办结");
			instance.addProperty("LCJSSJ", State.now());
		}
	}

	/** {dmjbh, dmList} of the phrases whose column (YHID or BZDYBH) is the value (a step's: or empty). */
	private static JsonObject phrases(State state, String dmjbh, String column, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : state.table(PHRASES)) {
			String owner = Json.str(p, column);
			if (owner != null && (owner.equals(value) || "BZDYBH".equals(column) && owner.isEmpty())) {
				rows.add(p);
			}
		}
		rows.sort(Comparator.comparing((JsonObject p) -> Integer.parseInt(Json.str(p, "PXM"))));
		JsonArray list = new JsonArray();
		for (JsonObject p : rows) {
			list.add(Json.obj("dm", Json.str(p, "DM"), "dmnr", Json.str(p, "DMNR"), "bz", Json.str(p, "BZ"), "pxm", Json.str(p, "PXM")));
		}
		return Json.obj("dmjbh", dmjbh, "dmList", list);
	}

	private static String signature(String value) {
		return "0".equals(value) ? "同意" : "1".equals(value) ? "不同意" : "";
	}

	private static Reply ok() {
		return Reply.json(Json.obj("result", true, "message", ""));
	}

	private static Reply fail(String message) {
		return Reply.json(Json.obj("result", false, "message", message));
	}
}
