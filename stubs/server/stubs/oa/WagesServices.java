// Stand-in for the OA server, which cannot be had: pay records.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * QUERY_GZXX_LIST: the pay records of yhid (table "wages", seeded: one row per user YHID and month
 * NF / YF, the payable items YFX and the deductions KKX as [{TITLE, CONTENT}]), newest first, by
 * year, each month's totals summed from its items:
 * {"result":true,"data":[{NF,DATA:[{YF,YFHJ,SFHJ,KKHJ,DATA:[{CONTENT:YFX},{CONTENT:KKX}]}]}],"totalCount":months}.
 */
public final class WagesServices {

	public static final String WAGES = "wages";

	private WagesServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("QUERY_GZXX_LIST", req -> wagesList(state, req));
	}

	static Reply wagesList(State state, Request req) {
		String yhid = req.firstParam("yhid", "userid");
		List<JsonObject> months = new ArrayList<>();
		for (JsonObject w : state.table(WAGES)) {
			if (yhid != null && yhid.equals(Json.str(w, "YHID"))) {
				months.add(w);
			}
		}
		months.sort(Comparator.comparingInt((JsonObject w) -> SystemServices.intOf(w, "NF") * 100 + SystemServices.intOf(w, "YF")).reversed());
		Map<String, JsonArray> years = new LinkedHashMap<>();
		for (JsonObject w : months) {
			BigDecimal payable = sum(w.getAsJsonArray("YFX"));
			BigDecimal deducted = sum(w.getAsJsonArray("KKX"));
			JsonArray items = new JsonArray();
			items.add(Json.obj("CONTENT", w.get("YFX").deepCopy()));
			items.add(Json.obj("CONTENT", w.get("KKX").deepCopy()));
			years.computeIfAbsent(Json.str(w, "NF"), k -> new JsonArray()).add(Json.obj("YF", Json.str(w, "YF"),
					"YFHJ", payable.toPlainString(), "SFHJ", payable.subtract(deducted).toPlainString(),
					"KKHJ", deducted.toPlainString(), "DATA", items));
		}
		List<JsonObject> data = new ArrayList<>();
		for (Map.Entry<String, JsonArray> year : years.entrySet()) {
			data.add(Json.obj("NF", year.getKey(), "DATA", year.getValue()));
		}
		return Reply.data(data, months.size());
	}

	static BigDecimal sum(JsonArray items) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement item : items) {
			total = total.add(new BigDecimal(Json.str(item.getAsJsonObject(), "CONTENT")));
		}
		return total;
	}
}
