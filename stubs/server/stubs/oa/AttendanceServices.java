// Stand-in for the OA server, which cannot be had: the attendance month sheets.
package stubs.oa;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * QUERY_INTERFACE_LIST methods QueryKqxx and insertKqxx (through {@link OaServer#registerMethod}) over
 * the table {@link #ATTENDANCES}: one row per user (YHBH) and month (NY, yyyy-MM) with the day codes
 * RQ1..RQ31 (RQ1 is the 26th of the month before), SHZT (WTJ saved, YTJ submitted) and BZ.
 */
public final class AttendanceServices {

	/** The service name all methods share. */
	public static final String INTERFACE_LIST = "QUERY_INTERFACE_LIST";
	/** The month sheets, seeded from attendances.json when it exists. */
	public static final String ATTENDANCES = "attendances";

	private AttendanceServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerMethod(INTERFACE_LIST, "QueryKqxx", req -> query(state, req));
		server.registerMethod(INTERFACE_LIST, "insertKqxx", req -> insert(state, req));
	}

	/**
	 * QueryKqxx (YHBH, NY): {"result":[row]}, the stored sheet, or for a month not saved yet a blank
	 * one in SHZT BJ (editing): {XH,YHBH,YHMC,BMBH,NY,RQ1..RQ31,SHZT,BZ}, every day "" when unmarked.
	 */
	static Reply query(State state, Request req) {
		String yhbh = req.param("YHBH");
		String ny = req.param("NY");
		if (yhbh == null || ny == null) {
			return Reply.fail("缺少用户或年月");
		}
		JsonObject row = find(state, yhbh, ny);
		if (row == null) {
			row = Json.obj("XH", "", "YHBH", yhbh, "NY", ny);
			for (int i = 1; i <= 31; i++) {
				row.addProperty("RQ" + i, "");
			}
			row.addProperty("SHZT", "BJ");
			row.addProperty("BZ", "");
		}
		List<JsonObject> result = new ArrayList<>();
		result.add(row.deepCopy());
		return Reply.json(Json.obj("result", Json.array(result)));
	}

	/**
	 * insertKqxx (YHBH, YHMC, BMBH, NY, RQ1..RQn, SHZT, BZ): creates or replaces the user's sheet of
	 * that month (days not sent are ""), {"result":true}.
	 */
	static Reply insert(State state, Request req) {
		String yhbh = req.param("YHBH");
		String ny = req.param("NY");
		if (yhbh == null || ny == null) {
			return Reply.fail("缺少用户或年月");
		}
		JsonObject row = find(state, yhbh, ny);
		if (row == null) {
			row = Json.obj("XH", State.newId(), "YHBH", yhbh, "NY", ny);
			state.table(ATTENDANCES).add(row);
		}
		row.addProperty("YHMC", req.param("YHMC", ""));
		row.addProperty("BMBH", req.param("BMBH", ""));
		for (int i = 1; i <= 31; i++) {
			row.addProperty("RQ" + i, req.param("RQ" + i, ""));
		}
		row.addProperty("SHZT", req.param("SHZT", "WTJ"));
		row.addProperty("BZ", req.param("BZ", ""));
		row.addProperty("XGSJ", State.now());
		return Reply.json(Json.obj("result", true, "MSG", ""));
	}

	/** The user's sheet of the month, or null. */
	public static JsonObject find(State state, String yhbh, String ny) {
		for (JsonObject r : state.table(ATTENDANCES)) {
			if (yhbh.equals(Json.str(r, "YHBH")) && ny.equals(Json.str(r, "NY"))) {
				return r;
			}
		}
		return null;
	}
}
