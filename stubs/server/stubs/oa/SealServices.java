// Stand-in for the OA server, which cannot be had: the seal application form's choices and the annual tasks.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * WORKFLOW_CCSQ method QUERY (the choices of the seal application form) and the QUERY_INTERFACE_LIST
 * methods selectNdrwList, selectYdrwList and updateYdrw (through {@link OaServer#registerMethod}) over
 * the table {@link #ANNUAL_TASKS}: one row per annual task NDRWBH of year ND with RWMC (name),
 * RWLXMC (type), RWBMBH / RWBMMC (department), JHKSSJ / JHJSSJ (planned start / end), RWZXD (the
 * whole task's progress 0-100), YDRW (its month tasks [{XH, RWYD yyyy-MM, RWZQ (period text), RWMC,
 * QZ (weight), ZXD (progress 0-100), ZXQK (how it went)}]) and PJ (comments [{PJNR, PJR, SJ}]).
 */
public final class SealServices {

	public static final String ANNUAL_TASKS = "annual_tasks";
	/** The trainings the form offers (PXXX): BH, MC. */
	public static final String TRAININGS = "trainings";

	private static final String INTERFACE_LIST = "QUERY_INTERFACE_LIST";

	private SealServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerMethod("WORKFLOW_CCSQ", "QUERY", req -> choices(state, req));
		server.registerMethod(INTERFACE_LIST, "selectNdrwList", req -> annualTasks(state, req));
		server.registerMethod(INTERFACE_LIST, "selectYdrwList", req -> monthTasks(state, req));
		server.registerMethod(INTERFACE_LIST, "updateYdrw", req -> updateMonth(state, req));
	}

	/**
	 * The form's choices for the user (userid): {"result":"0","data":{"RWLX":[{DM, DMNR}] (common
	 * codes CCRWLX), "ZYJTGJ":[{BH, MC}] (common codes CCJJGJ), "PXXX":[{BH, MC}] (the trainings),
	 * "BM": the user's department}}; an unknown user gets {"result":"1","MSG":...}.
	 */
	static Reply choices(State state, Request req) {
		JsonObject user = state.user(req.userId());
		if (user == null) {
			return Reply.json(Json.obj("result", "1", "MSG", "用户不存在"));
		}
		JsonArray rwlx = new JsonArray();
		JsonArray zyjtgj = new JsonArray();
		for (JsonObject code : state.codes()) {
			if ("CCRWLX".equals(Json.str(code, "DMJBH"))) {
				rwlx.add(Json.pick(code, "DM", "DMNR"));
			} else if ("CCJJGJ".equals(Json.str(code, "DMJBH"))) {
				zyjtgj.add(Json.obj("BH", Json.str(code, "DM"), "MC", Json.str(code, "DMNR")));
			}
		}
		JsonArray pxxx = new JsonArray();
		for (JsonObject t : state.table(TRAININGS)) {
			pxxx.add(Json.pick(t, "BH", "MC"));
		}
		JsonObject data = Json.obj("RWLX", rwlx, "ZYJTGJ", zyjtgj, "PXXX", pxxx,
				"BM", NoticeServices.deptName(state, Json.str(user, "BMBH")));
		return Reply.json(Json.obj("result", "0", "data", data));
	}

	/**
	 * selectNdrwList: the annual tasks of the user's (userid) department:
	 * {"result":true,"data":[{NDRWBH, ND, RWMC, RWLXMC, RWBMMC, JHKSSJ, JHJSSJ, RWZXD}]}.
	 */
	static Reply annualTasks(State state, Request req) {
		JsonObject user = state.user(req.userId());
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject t : state.table(ANNUAL_TASKS)) {
			if (user != null && String.valueOf(Json.str(user, "BMBH")).equals(Json.str(t, "RWBMBH"))) {
				data.add(Json.without(t, "YDRW", "PJ", "RWBMBH"));
			}
		}
		return Reply.data(data);
	}

	/**
	 * selectYdrwList (NDRWBH): the task's month tasks by month and its comments:
	 * {"result":true,"data":[{XH, RWYD, RWZQ, RWMC, QZ, ZXD, ZXQK, NDRWBH}],"PJ":[{PJNR, PJR, SJ}]}.
	 */
	static Reply monthTasks(State state, Request req) {
		JsonObject task = State.find(state.table(ANNUAL_TASKS), "NDRWBH", req.param("NDRWBH"));
		if (task == null) {
			return Reply.fail("年度任务不存在");
		}
		List<JsonObject> months = new ArrayList<>();
		for (JsonElement e : task.getAsJsonArray("YDRW")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("NDRWBH", Json.str(task, "NDRWBH"));
			months.add(m);
		}
		months.sort((a, b) -> String.valueOf(Json.str(a, "RWYD")).compareTo(String.valueOf(Json.str(b, "RWYD"))));
		return Reply.json(Json.obj("result", true, "data", Json.array(months), "PJ", task.getAsJsonArray("PJ").deepCopy()));
	}

	/**
	 * updateYdrw (NDRWBH, XH, RWYD, ZXD 0-100, ZXQK): stores the month task's progress and how it
	 * went, and the annual task's progress as the weighted mean of its months (by QZ):
	 * {"result":true,"MSG":""}.
	 */
	static Reply updateMonth(State state, Request req) {
		JsonObject task = State.find(state.table(ANNUAL_TASKS), "NDRWBH", req.param("NDRWBH"));
		JsonObject month = null;
		if (task != null) {
			for (JsonElement e : task.getAsJsonArray("YDRW")) {
				JsonObject m = e.getAsJsonObject();
				if (String.valueOf(Json.str(m, "XH")).equals(req.param("XH"))
						&& String.valueOf(Json.str(m, "RWYD")).equals(req.param("RWYD"))) {
					month = m;
				}
			}
		}
		if (month == null) {
			return Reply.fail("月度任务不存在");
		}
		int progress = Math.max(0, Math.min(100, req.intParam("ZXD", 0)));
		month.addProperty("ZXD", String.valueOf(progress));
		month.addProperty("ZXQK", req.param("ZXQK", ""));
		month.addProperty("XGSJ", State.now());
		double weights = 0;
		double done = 0;
		for (JsonElement e : task.getAsJsonArray("YDRW")) {
			JsonObject m = e.getAsJsonObject();
			double weight = number(Json.str(m, "QZ"));
			weights += weight;
			done += weight * number(Json.str(m, "ZXD"));
		}
		task.addProperty("RWZXD", String.valueOf(weights == 0 ? 0 : Math.round(done / weights)));
		return Reply.json(Json.obj("result", true, "MSG", ""));
	}

	private static double number(String text) {
		try {
			return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
