// Stand-in for the OA server, which cannot be had: the base tables the app syncs.
package stubs.oa;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The four tables SyncDatabase copies into the app's database, each answered as
 * {"result":true,"data":[row...]} whose keys are the table's columns: QUERY_COMN_GGDMZ
 * (T_COMN_GGDMZ), QUERY_DEPARTMENT (T_ADMIN_RMS_ZZJG), QUERY_ALL_USERS (T_ADMIN_RMS_YH, without
 * passwords), WDGL_LMXX_QUERY (T_OA_XXGL_LMXX).
 */
public final class BaseDataServices {

	private BaseDataServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("QUERY_COMN_GGDMZ", req -> Reply.data(commonCodes(state)));
		server.register("QUERY_DEPARTMENT", req -> Reply.data(departments(state)));
		server.register("QUERY_ALL_USERS", req -> Reply.data(users(state)));
		server.register("WDGL_LMXX_QUERY", req -> Reply.data(columns(state)));
	}

	/** Valid codes (SFYX not "0"), by code set and then PXM. */
	static List<JsonObject> commonCodes(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : state.codes()) {
			if (!"0".equals(Json.str(c, "SFYX"))) {
				out.add(c.deepCopy());
			}
		}
		out.sort(Comparator.comparing((JsonObject c) -> String.valueOf(Json.str(c, "DMJBH")))
				.thenComparingInt(c -> SystemServices.intOf(c, "PXM")));
		return out;
	}

	/** Departments by PXH. */
	static List<JsonObject> departments(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : state.departments()) {
			out.add(d.deepCopy());
		}
		out.sort(Comparator.comparingInt(d -> SystemServices.intOf(d, "PXH")));
		return out;
	}

	/** Users by PXH, passwords left out. */
	static List<JsonObject> users(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : state.users()) {
			out.add(Json.without(u, "YHMM", "YHMM_OLD"));
		}
		out.sort(Comparator.comparingInt(u -> SystemServices.intOf(u, "PXH")));
		return out;
	}

	/** Document columns: LMXH, LMMC, SFYZLM. */
	static List<JsonObject> columns(State state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : state.columns()) {
			out.add(Json.pick(c, "LMXH", "LMMC", "SFYZLM"));
		}
		return out;
	}
}
