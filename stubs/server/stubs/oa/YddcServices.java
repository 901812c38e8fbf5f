// Stand-in for the supervision (yddc) server, which cannot be had: its REST paths under /oa.
package stubs.oa;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The supervision server's paths ({@code YddcServiceType}), served by path under
 * {@link OaServer#OA_PATH}. Each request carries userid and sim in the query string and a JSON body.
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

	private YddcServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerPath(COMMON_DATA, req -> rows(commonCodes(state)));
		server.registerPath(AREA_DATA, req -> rows(areas(state)));
		server.registerPath(COMMON_PEOPLE, req -> rows(users(state)));
		server.registerPath(COMMON_DEPART, req -> rows(departments(state)));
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
