// Stand-in for the OA server, which cannot be had: the schedule (日程) services.
package stubs.oa;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schedules kept per user in the table {@code schedules}: RCBH (key), YHID / YHMC (owner), RCZT
 * (subject), RCDD (place), RCXQ (content), RCLX (type code of {@code schedule_types}), KSSJ / JSSJ
 * ("yyyy-MM-dd HH:mm"), TXFS (reminder code NONE, START, FIVE_MINUTES, ...), ORIGINAL_ID (the
 * client's system-calendar key), SFGK ("0" public, "1" private), PTRY (participants), BZ.
 * Leaders are the users with SFLD "1"; others see only their public schedules.
 * <p>
 * QUERY_INTERFACE_LIST methods: selectRcList, deleteRC, selectRcLx, selectTxxx, EditRcxx;
 * services QUERY_RCGL_LIST (week list) and QUERY_RCGL_DETAIL.
 */
public final class ScheduleServices {

	public static final String SCHEDULES = "schedules";
	public static final String TYPES = "schedule_types";
	/** Time-off balance per user: YHID, YHMC, TXSC (hours). */
	public static final String REST = "schedule_rest";

	private static final String SERVICE = "QUERY_INTERFACE_LIST";
	private static final String[] WEEK_DAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/** Reminder codes the client sends (RemindType names) and the texts it shows and parses back. */
	private static final Map<String, String> REMINDS = new LinkedHashMap<>();

	static {
		REMINDS.put("NONE", "不提醒");
		REMINDS.put("START", "日程开始时");
		REMINDS.put("FIVE_MINUTES", "提前5分钟");
		REMINDS.put("HALF_HOUR_MINUTES", "提前30分钟");
		REMINDS.put("HOUR", "提前1小时");
		REMINDS.put("DAY", "提前1天");
	}

	private ScheduleServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerMethod(SERVICE, "selectRcList", req -> list(state, req));
		server.registerMethod(SERVICE, "deleteRC", req -> delete(state, req));
		server.registerMethod(SERVICE, "selectRcLx", req -> types(state));
		server.registerMethod(SERVICE, "selectTxxx", req -> rest(state, req));
		server.registerMethod(SERVICE, "EditRcxx", req -> edit(state, req));
		server.register("QUERY_RCGL_LIST", req -> weekList(state, req));
		server.register("QUERY_RCGL_DETAIL", req -> detail(state, req));
	}

	/**
	 * type GRRC: the schedules of YHID (else the user named YHMC) whose KSSJ starts with RCRQ
	 * (yyyy-MM); type LDRC: the leaders' public schedules on RCRQ (yyyy-MM-dd). By start time:
	 * {"result":true,"data":[{RCBH,RCZT,RCDD,RCXQ,LXMC,KSSJ,JSSJ,LDNAME,ORIGINAL_ID,TXFS}]}.
	 */
	static Reply list(State state, Request req) {
		String type = req.param("type", "GRRC");
		String day = req.param("RCRQ", "");
		String owner = req.param("YHID", null);
		if (owner == null) {
			JsonObject user = State.find(state.users(), "YHMC", req.param("YHMC"));
			owner = user == null ? null : Json.str(user, "YHID");
		}
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject s : state.table(SCHEDULES)) {
			if (!String.valueOf(Json.str(s, "KSSJ")).startsWith(day)) {
				continue;
			}
			boolean mine = "GRRC".equals(type) && owner != null && owner.equals(Json.str(s, "YHID"));
			boolean leaders = "LDRC".equals(type) && isLeaderPublic(state, s);
			if (mine || leaders) {
				hits.add(s);
			}
		}
		hits.sort(Comparator.comparing((JsonObject s) -> String.valueOf(Json.str(s, "KSSJ"))));
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject s : hits) {
			data.add(Json.obj("RCBH", Json.str(s, "RCBH"), "RCZT", Json.str(s, "RCZT"), "RCDD", Json.str(s, "RCDD"),
					"RCXQ", Json.str(s, "RCXQ"), "LXMC", typeName(state, Json.str(s, "RCLX")),
					"KSSJ", Json.str(s, "KSSJ"), "JSSJ", Json.str(s, "JSSJ"), "LDNAME", Json.str(s, "YHMC"),
					"ORIGINAL_ID", Json.str(s, "ORIGINAL_ID"), "TXFS", remindText(Json.str(s, "TXFS"))));
		}
		return Reply.data(data);
	}

	/** RCBH: removes that schedule, {"result":true}; an unknown RCBH fails. */
	static Reply delete(State state, Request req) {
		String rcbh = req.param("RCBH");
		for (Iterator<JsonObject> it = state.table(SCHEDULES).iterator(); it.hasNext();) {
			if (rcbh != null && rcbh.equals(Json.str(it.next(), "RCBH"))) {
				it.remove();
				return Reply.json(Json.obj("result", true));
			}
		}
		return Reply.fail("日程不存在");
	}

	/** {"result":true,"data":[{LXBH,LXMC}]} */
	static Reply types(State state) {
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject t : state.table(TYPES)) {
			data.add(Json.pick(t, "LXBH", "LXMC"));
		}
		return Reply.data(data);
	}

	/** YHMC: the user's time-off hours left, {"result":true,"data":"8"} ("0" when none). */
	static Reply rest(State state, Request req) {
		JsonObject row = State.find(state.table(REST), "YHMC", req.param("YHMC"));
		return Reply.json(Json.obj("result", true, "data", row == null ? "0" : Json.str(row, "TXSC")));
	}

	/**
	 * Saves a schedule of YHID / YHMC: a new one when RCBH is empty or "null", else that one (its
	 * owner only).
	 * RCZT, RCKSSJ and RCJSSJ are required. {"result":"true"}, or {"result":"false","MSG":...}.
	 */
	static Reply edit(State state, Request req) {
		String yhid = req.param("YHID", null);
		String subject = req.param("RCZT", "").trim();
		String start = req.param("RCKSSJ", "");
		String end = req.param("RCJSSJ", "");
		if (yhid == null || subject.isEmpty() || start.length() < 16 || end.length() < 16) {
			return Reply.json(Json.obj("result", "false", "MSG", "日程信息不完整"));
		}
		String rcbh = req.param("RCBH", null);
		JsonObject row;
		// The client sends a new schedule's (missing) RCBH as the text "null".
		if (rcbh == null || "null".equals(rcbh)) {
			row = new JsonObject();
			row.addProperty("RCBH", State.newId());
			row.addProperty("YHID", yhid);
			row.addProperty("YHMC", req.param("YHMC", yhid));
			row.addProperty("PTRY", req.param("YHMC", yhid));
			row.addProperty("BZ", "");
			state.table(SCHEDULES).add(row);
		} else {
			row = State.find(state.table(SCHEDULES), "RCBH", rcbh);
			if (row == null || !yhid.equals(Json.str(row, "YHID"))) {
				return Reply.json(Json.obj("result", "false", "MSG", "日程不存在"));
			}
		}
		row.addProperty("RCZT", subject);
		row.addProperty("RCDD", req.param("RCDD", ""));
		row.addProperty("RCXQ", req.param("RCXQ", ""));
		if (req.param("RCLX") != null) {
			row.addProperty("RCLX", req.param("RCLX"));
		}
		row.addProperty("KSSJ", start);
		row.addProperty("JSSJ", end);
		row.addProperty("TXFS", req.param("TXFS", "NONE"));
		row.addProperty("ORIGINAL_ID", req.param("ORIGINAL_ID", ""));
		row.addProperty("SFGK", req.param("SFGK", "0"));
		return Reply.json(Json.obj("result", "true"));
	}

	/**
	 * DATA {"RCKSSJ":"yyyy-MM-dd","RCJSSJ":"yyyy-MM-dd"[,"RCSSR":yhid]}: the schedules starting on
	 * those days, of RCSSR or else the leaders' public ones:
	 * {"result":true,"data":[{XH,XQ,RCSJ,RCSSR,RCBT,NR,DD,RCKSSJ,RCJSSJ}]}.
	 */
	static Reply weekList(State state, Request req) {
		JsonObject filter = JsonParser.parseString(req.param("DATA", "{}")).getAsJsonObject();
		String from = Json.str(filter, "RCKSSJ");
		String to = Json.str(filter, "RCJSSJ");
		String owner = Json.str(filter, "RCSSR");
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject s : state.table(SCHEDULES)) {
			String start = String.valueOf(Json.str(s, "KSSJ"));
			if (start.length() < 16) {
				continue;
			}
			String date = start.substring(0, 10);
			if (!Json.inDates(date, from, to)) {
				continue;
			}
			if (owner != null ? !owner.equals(Json.str(s, "YHID")) : !isLeaderPublic(state, s)) {
				continue;
			}
			String end = String.valueOf(Json.str(s, "JSSJ"));
			data.add(Json.obj("XH", Json.str(s, "RCBH"),
					"XQ", WEEK_DAYS[LocalDate.parse(date).getDayOfWeek().getValue() - 1],
					"RCSJ", start.substring(11, 16) + "-" + (end.length() >= 16 ? end.substring(11, 16) : ""),
					"RCSSR", Json.str(s, "YHID"), "RCBT", Json.str(s, "RCZT"), "NR", Json.str(s, "RCXQ"),
					"DD", Json.str(s, "RCDD"), "RCKSSJ", start, "RCJSSJ", end));
		}
		return Reply.data(data);
	}

	/** XH: {"result":true,"基本信息":{RCKSSJ,RCJSSJ,RCBT,DD,PTRY,NR,BZ}}; an unknown XH fails. */
	static Reply detail(State state, Request req) {
		JsonObject s = State.find(state.table(SCHEDULES), "RCBH", req.param("XH"));
		if (s == null) {
			return Reply.fail("日程不存在");
		}
		JsonObject info = Json.obj("RCKSSJ", Json.str(s, "KSSJ"), "RCJSSJ", Json.str(s, "JSSJ"),
				"RCBT", Json.str(s, "RCZT"), "DD", Json.str(s, "RCDD"), "PTRY", Json.str(s, "PTRY"),
				"NR", Json.str(s, "RCXQ"), "BZ", Json.str(s, "BZ"));
		return Reply.json(Json.obj("result", true, "基本信息", info));
	}

	/** A public schedule (SFGK not "1") of a leader (SFLD "1"). */
	private static boolean isLeaderPublic(State state, JsonObject schedule) {
		JsonObject owner = state.user(Json.str(schedule, "YHID"));
		return owner != null && "1".equals(Json.str(owner, "SFLD")) && !"1".equals(Json.str(schedule, "SFGK"));
	}

	private static String typeName(State state, String lxbh) {
		JsonObject type = State.find(state.table(TYPES), "LXBH", lxbh);
		return type == null ? null : Json.str(type, "LXMC");
	}

	private static String remindText(String code) {
		return code == null ? null : REMINDS.getOrDefault(code, code);
	}
}
