// Stand-in for the OA server, which cannot be had: its data, kept in memory.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data. Each table is a list of rows (JSON objects whose keys are the table columns),
 * seeded from {@code <name>.json} in the data files: the class-path resource
 * {@code /stubdata/<name>.json}, else the file {@code <dir>/<name>.json} where dir is the system
 * property {@code oa.stubdata} (default {@code stubs/data}). A table without a file starts empty.
 * Handlers run with this object locked (see {@link OaServer}).
 */
public class State {

	public static final String USERS = "users";
	public static final String DEPARTMENTS = "departments";
	public static final String CODES = "codes";
	public static final String COLUMNS = "columns";
	public static final String NOTICES = "notices";
	public static final String TASKS = "tasks";
	/** The supervision (yddc) server's tables: YDDC_COMMON, T_DC_ADDRESS, T_YDDC_RMS_YH, T_YDDC_RMS_ZZJG. */
	public static final String YDDC_CODES = "yddc_codes";
	public static final String YDDC_AREAS = "yddc_areas";
	public static final String YDDC_USERS = "yddc_users";
	public static final String YDDC_DEPTS = "yddc_depts";

	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	/** Saved home menus: key "yhid|type" → the MENU1 text the client sent. */
	private final Map<String, String> menus = new LinkedHashMap<>();

	public State() {
		for (String t : new String[] { USERS, DEPARTMENTS, CODES, COLUMNS, NOTICES, TASKS,
				YDDC_CODES, YDDC_AREAS, YDDC_USERS, YDDC_DEPTS }) {
			table(t);
		}
		if (users().isEmpty()) {
			System.err.println("OA stand-in: no users seeded: neither /stubdata/users.json on the class path nor "
					+ Paths.get(System.getProperty("oa.stubdata", "stubs/data"), "users.json").toAbsolutePath());
		}
	}

	/** The rows of a table (live list), seeded from its data file on first use. */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = load(name + ".json");
			tables.put(name, rows);
		}
		return rows;
	}

	public List<JsonObject> users() {
		return table(USERS);
	}

	public List<JsonObject> departments() {
		return table(DEPARTMENTS);
	}

	public List<JsonObject> codes() {
		return table(CODES);
	}

	public List<JsonObject> columns() {
		return table(COLUMNS);
	}

	public List<JsonObject> notices() {
		return table(NOTICES);
	}

	/**
	 * Workflow tasks. A task waits on the user whose id is in {@code BLRID} until its {@code SFBJ}
	 * (finished) is "1".
	 */
	public List<JsonObject> tasks() {
		return table(TASKS);
	}

	/** Supervision common codes (YDDC_COMMON): DMJBH code set, FDM parent code. */
	public List<JsonObject> yddcCodes() {
		return table(YDDC_CODES);
	}

	/** Supervision regions (T_DC_ADDRESS): FDM_XH is the parent's XZQHDM, XZJB the level 1-3. */
	public List<JsonObject> yddcAreas() {
		return table(YDDC_AREAS);
	}

	/** Supervision users (T_YDDC_RMS_YH): BMBH is a ZZBH of {@link #yddcDepts()}. */
	public List<JsonObject> yddcUsers() {
		return table(YDDC_USERS);
	}

	/** Supervision departments (T_YDDC_RMS_ZZJG). */
	public List<JsonObject> yddcDepts() {
		return table(YDDC_DEPTS);
	}

	/** The user with this YHID, or null. */
	public JsonObject user(String yhid) {
		return find(users(), "YHID", yhid);
	}

	/** The department with this ZZBH, or null. */
	public JsonObject department(String zzbh) {
		return find(departments(), "ZZBH", zzbh);
	}

	/** Number of unfinished tasks waiting on this user. */
	public int openTaskCount(String yhid) {
		int n = 0;
		for (JsonObject t : tasks()) {
			if (yhid != null && yhid.equals(Json.str(t, "BLRID")) && !"1".equals(Json.str(t, "SFBJ"))) {
				n++;
			}
		}
		return n;
	}

	public synchronized String menu(String yhid, String type) {
		return menus.get(yhid + "|" + type);
	}

	public synchronized void saveMenu(String yhid, String type, String menu) {
		menus.put(yhid + "|" + type, menu);
	}

	/** The first row whose column equals value, or null. */
	public static JsonObject find(List<JsonObject> rows, String column, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject r : rows) {
			if (value.equals(Json.str(r, column))) {
				return r;
			}
		}
		return null;
	}

	/** Current time as the server stores it: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new row key. */
	public static String newId() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	static List<JsonObject> load(String file) {
		List<JsonObject> rows = new ArrayList<>();
		JsonElement parsed = null;
		try (InputStream in = State.class.getResourceAsStream("/stubdata/" + file)) {
			if (in != null) {
				parsed = parse(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read /stubdata/" + file, e);
		}
		if (parsed == null) {
			Path p = Paths.get(System.getProperty("oa.stubdata", "stubs/data"), file);
			if (Files.isRegularFile(p)) {
				try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
					parsed = parse(r);
				} catch (IOException e) {
					throw new IllegalStateException("cannot read " + p, e);
				}
			}
		}
		if (parsed != null) {
			JsonArray arr = parsed.getAsJsonArray();
			for (JsonElement e : arr) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private static JsonElement parse(Reader r) {
		return JsonParser.parseReader(r);
	}
}
