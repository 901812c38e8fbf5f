// Stand-in for the OA server, which cannot be had: the meeting rooms and their bookings.
package stubs.oa;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The rooms are the common codes of set HYS (XH = DM, HYSMC = DMNR). The bookings are the table
 * {@code meetings}: XH, HYSXH (room), HYBT, HYSQR (applicant's name), HYKSSJ / HYJSSJ
 * ("yyyy-MM-dd HH:mm"), SFQYHYS, CYRS, SSBM, NRGK, BZ, HYZCR, HYSSPQK. A seeded row gives DAY
 * (days from this week's Monday) with KSSK / JSSK ("HH:mm") instead, turned into HYKSSJ / HYJSSJ
 * on first use. Two bookings of one room may not overlap.
 * <p>
 * QUERY_INTERFACE_LIST methods selectHysList, selectHysqList, EditHyxx, deleteHY; QUERY_HYSGL_LIST,
 * QUERY_HYSGL_DETAIL.
 */
public final class MeetingServices {

	public static final String MEETINGS = "meetings";
	private static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private MeetingServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerMethod("QUERY_INTERFACE_LIST", "selectHysList", req -> rooms(state));
		server.registerMethod("QUERY_INTERFACE_LIST", "selectHysqList", req -> bookings(state, req));
		server.registerMethod("QUERY_INTERFACE_LIST", "EditHyxx", req -> edit(state, req));
		server.registerMethod("QUERY_INTERFACE_LIST", "deleteHY", req -> delete(state, req));
		server.register("QUERY_HYSGL_LIST", req -> weekList(state, req));
		server.register("QUERY_HYSGL_DETAIL", req -> detail(state, req));
	}

	/** The bookings, seeded rows dated, in start order. */
	public static List<JsonObject> meetings(State state) {
		List<JsonObject> rows = state.table(MEETINGS);
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (JsonObject r : rows) {
			if (!r.has("HYKSSJ")) {
				String day = monday.plusDays(r.get("DAY").getAsInt()).toString();
				r.addProperty("HYKSSJ", day + " " + Json.str(r, "KSSK"));
				r.addProperty("HYJSSJ", day + " " + Json.str(r, "JSSK"));
			}
		}
		rows.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "HYKSSJ")));
		return rows;
	}

	/** {"result":true,"data":[{XH,HYSMC}]} */
	static Reply rooms(State state) {
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject c : state.codes()) {
			if ("HYS".equals(Json.str(c, "DMJBH"))) {
				data.add(Json.obj("XH", Json.str(c, "DM"), "HYSMC", Json.str(c, "DMNR")));
			}
		}
		return Reply.data(data);
	}

	/**
	 * XH: that booking in full, with HYKSSJ / HYJSSJ as ISO dates and the times as KSSJ / JSSJ;
	 * else HYSXH: the room's bookings {XH,HYSXH,HYBT,HYSQR,KSSJ,JSSJ}. {"result":true,"data":[...]}
	 */
	static Reply bookings(State state, Request req) throws Exception {
		String xh = req.param("XH", null);
		String room = req.param("HYSXH", null);
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject m : meetings(state)) {
			if (xh != null ? xh.equals(Json.str(m, "XH")) : room == null || room.equals(Json.str(m, "HYSXH"))) {
				JsonObject row = xh != null ? Json.without(m, "DAY", "KSSK", "JSSK") : Json.pick(m, "XH", "HYSXH", "HYBT", "HYSQR");
				if (xh != null) {
					row.addProperty("HYKSSJ", iso.format(local.parse(Json.str(m, "HYKSSJ"))));
					row.addProperty("HYJSSJ", iso.format(local.parse(Json.str(m, "HYJSSJ"))));
				}
				row.addProperty("KSSJ", Json.str(m, "HYKSSJ"));
				row.addProperty("JSSJ", Json.str(m, "HYJSSJ"));
				data.add(row);
			}
		}
		return Reply.data(data);
	}

	/**
	 * Books (no XH) or revises (XH) a room: {"result":"true"}, or {"result":"false","MSG":...} when
	 * the room is missing, the booking is gone, or another booking of the room overlaps.
	 */
	static Reply edit(State state, Request req) {
		String xh = req.param("XH", null);
		String room = req.param("HYSXH", "");
		String start = req.param("HYKSSJ", "");
		String end = req.param("HYJSSJ", "");
		JsonObject row = xh == null ? new JsonObject() : State.find(meetings(state), "XH", xh);
		if (row == null || room.isEmpty() || start.isEmpty() || end.compareTo(start) <= 0) {
			return Reply.json(Json.obj("result", "false", "MSG", row == null ? "预定不存在" : "请选择会议室和时间"));
		}
		for (JsonObject m : meetings(state)) {
			if (m != row && room.equals(Json.str(m, "HYSXH"))
					&& start.compareTo(Json.str(m, "HYJSSJ")) < 0 && Json.str(m, "HYKSSJ").compareTo(end) < 0) {
				return Reply.json(Json.obj("result", "false", "MSG", "与「" + Json.str(m, "HYBT") + "」时间冲突"));
			}
		}
		for (String k : new String[] { "HYSXH", "HYKSSJ", "HYJSSJ", "HYBT", "HYSQR", "SFQYHYS", "CYRS", "SSBM", "NRGK", "BZ" }) {
			row.addProperty(k, req.param(k, ""));
		}
		if (xh == null) {
			row.addProperty("XH", State.newId());
			row.addProperty("HYSSPQK", "未审批");
			row.addProperty("CJR", req.userId());
			row.addProperty("CJSJ", State.now());
			state.table(MEETINGS).add(row);
		}
		return Reply.json(Json.obj("result", "true", "MSG", ""));
	}

	/** {"result":"true"} when the booking XH was removed, else "false". */
	static Reply delete(State state, Request req) {
		List<JsonObject> rows = meetings(state);
		boolean removed = rows.remove(State.find(rows, "XH", req.param("XH")));
		return Reply.json(Json.obj("result", String.valueOf(removed)));
	}

	/**
	 * DATA {HYS (room, optional), HYKSSJ / HYJSSJ (first and last day, "yyyy-MM-dd")}:
	 * {"result":true,"data":[{XH,XQ,HYSMC,HYSJ,HYBT,HYSQR,HYSSPQK,HYKSSJ,HYJSSJ}]}
	 */
	static Reply weekList(State state, Request req) {
		JsonObject filter = JsonParser.parseString(req.param("DATA", "{}")).getAsJsonObject();
		String room = Json.str(filter, "HYS");
		String from = Json.str(filter, "HYKSSJ");
		String to = Json.str(filter, "HYJSSJ");
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject m : meetings(state)) {
			String day = Json.str(m, "HYKSSJ").substring(0, 10);
			if ((room == null || room.equals(Json.str(m, "HYSXH"))) && Json.inDates(day, from, to)) {
				JsonObject row = Json.pick(m, "XH", "HYBT", "HYSQR", "HYSSPQK", "HYKSSJ", "HYJSSJ");
				row.addProperty("XQ", WEEKDAYS[LocalDate.parse(day).getDayOfWeek().getValue() - 1]);
				row.addProperty("HYSMC", roomName(state, Json.str(m, "HYSXH")));
				row.addProperty("HYSJ", time(m));
				data.add(row);
			}
		}
		return Reply.data(data);
	}

	/** XH: {"result":true,"基本信息":{HYSMC,HYSJ,HYBT,HYZCR,CYR,SQR,NR},"附件":[]} */
	static Reply detail(State state, Request req) {
		JsonObject m = State.find(meetings(state), "XH", req.param("XH"));
		if (m == null) {
			return Reply.fail("预定不存在");
		}
		JsonObject info = Json.obj("HYSMC", roomName(state, Json.str(m, "HYSXH")), "HYSJ", time(m));
		String[][] fields = { { "HYBT", "HYBT" }, { "HYZCR", "HYZCR" }, { "CYR", "CYRS" }, { "SQR", "HYSQR" }, { "NR", "NRGK" } };
		for (String[] f : fields) {
			info.addProperty(f[0], m.has(f[1]) ? Json.str(m, f[1]) : "");
		}
		return Reply.json(Json.obj("result", true, "基本信息", info, "附件", Json.array(new ArrayList<JsonObject>())));
	}

	private static String roomName(State state, String xh) {
		for (JsonObject c : state.codes()) {
			if ("HYS".equals(Json.str(c, "DMJBH")) && String.valueOf(xh).equals(Json.str(c, "DM"))) {
				return Json.str(c, "DMNR");
			}
		}
		return "";
	}

	/** "yyyy-MM-dd HH:mm-HH:mm" */
	private static String time(JsonObject m) {
		return Json.str(m, "HYKSSJ") + "-" + Json.str(m, "HYJSSJ").substring(11);
	}
}
