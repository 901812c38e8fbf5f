// Stand-in for the OA server, which cannot be had: the report-centre pages and the incremental table sync.
package stubs.oa;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The report pages FormCenterActivity loads from the SP {@code path} ({@code /pages/android/bbzx/
 * bbzx.jsp}, the overview built from users, departments, notices and tasks, and {@code cwbb.jsp},
 * the finance report of {@code finance.json}), and the incremental sync of DataSyncManager:
 * DATASYNC_REQUEST (table, lastSyncTime) and SYNC_TABLES (UNION_TABLES, UNION_SYNC_TIMES,
 * comma-separated alike) answer, per table, the rows whose XGSJ is later than the given time (all
 * rows for "-1"), as text blocks split by "########" lines: JSON
 * {"table":"T_X","data":[row...]} when protcol_support=json, else XML
 * {@code <sync table="T_X"><row><COL>value</COL>...</row></sync>}.
 */
public final class FormServices {

	public static final String FINANCE = "finance";
	/** The line between two tables' blocks. */
	public static final String SEPARATOR = "########";
	/** The app's table names that sync, and the server table each is kept in. */
	static final Map<String, String> SYNC_SOURCES = new LinkedHashMap<>();

	static {
		SYNC_SOURCES.put("T_ADMIN_RMS_YH", State.USERS);
		SYNC_SOURCES.put("T_ADMIN_RMS_ZZJG", State.DEPARTMENTS);
		SYNC_SOURCES.put("T_COMN_GGDMZ", State.CODES);
		SYNC_SOURCES.put("T_OA_XXGL_LMXX", State.COLUMNS);
	}

	private FormServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.registerPath("/pages/android/bbzx/bbzx.jsp", req -> overviewPage(state));
		server.registerPath("/pages/android/bbzx/cwbb.jsp", req -> financePage(state));
		server.register("DATASYNC_REQUEST", req -> sync(state, req.param("table", ""),
				req.param("lastSyncTime", "-1"), req.param("protcol_support")));
		server.register("SYNC_TABLES", req -> sync(state, req.param("UNION_TABLES", ""),
				req.param("UNION_SYNC_TIMES", ""), req.param("protcol_support")));
	}

	/**
	 * Changes one column of a synced table's row on the server, as an edit there would: the row of
	 * {@code table} (the app's table name) whose keyColumn is key gets the value and XGSJ now.
	 */
	public static JsonObject changeRow(State state, String table, String keyColumn, String key, String column,
			String value) {
		synchronized (state) {
			JsonObject row = State.find(state.table(SYNC_SOURCES.get(table)), keyColumn, key);
			row.addProperty(column, value);
			row.addProperty("XGSJ", State.now());
			return row;
		}
	}

	/** The blocks of the comma-separated tables, each with its rows changed after its time. */
	static Reply sync(State state, String tables, String times, String protocol) {
		boolean json = "json".equals(protocol);
		String[] names = tables.split(",");
		String[] since = times.split(",");
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			String table = names[i].trim();
			if (table.isEmpty()) {
				continue;
			}
			List<JsonObject> rows = changedSince(state, table, i < since.length ? since[i].trim() : "-1");
			if (out.length() > 0) {
				out.append('\n').append(SEPARATOR).append('\n');
			}
			out.append(json ? jsonBlock(table, rows) : xmlBlock(table, rows));
		}
		return new Reply(200, "text/plain;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Rows of the table with XGSJ after since ("-1" or empty: all rows), passwords left out. */
	static List<JsonObject> changedSince(State state, String table, String since) {
		List<JsonObject> out = new ArrayList<>();
		String source = SYNC_SOURCES.get(table);
		if (source == null) {
			return out;
		}
		boolean all = since.isEmpty() || "-1".equals(since);
		for (JsonObject r : state.table(source)) {
			String changed = Json.str(r, "XGSJ");
			if (all || (changed != null && changed.compareTo(since) > 0)) {
				out.add(Json.without(r, "YHMM", "YHMM_OLD"));
			}
		}
		return out;
	}

	static String jsonBlock(String table, List<JsonObject> rows) {
		return Reply.GSON.toJson(Json.obj("table", table, "data", Json.array(rows)));
	}

	static String xmlBlock(String table, List<JsonObject> rows) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<sync table=\"")
				.append(escape(table)).append("\">\n");
		for (JsonObject r : rows) {
			xml.append("<row>");
			for (String column : r.keySet()) {
				String v = Json.str(r, column);
				if (v != null) {
					xml.append('<').append(column).append('>').append(escape(v)).append("</").append(column).append('>');
				}
			}
			xml.append("</row>\n");
		}
		return xml.append("</sync>").toString();
	}

	/** 综合报表: head count per department, information items per column, open tasks. */
	static Reply overviewPage(State state) {
		StringBuilder body = new StringBuilder("<h3>人员统计</h3><table><tr><th>部门</th><th>人数</th></tr>");
		List<JsonObject> depts = new ArrayList<>(state.departments());
		depts.sort(Comparator.comparingInt(d -> SystemServices.intOf(d, "PXH")));
		for (JsonObject d : depts) {
			int n = 0;
			for (JsonObject u : state.users()) {
				if (Json.str(d, "ZZBH").equals(Json.str(u, "BMBH"))) {
					n++;
				}
			}
			if (n > 0) {
				body.append(row(Json.str(d, "ZZJC"), String.valueOf(n)));
			}
		}
		body.append(row("合计", String.valueOf(state.users().size()))).append("</table>");
		Map<String, Integer> notices = new LinkedHashMap<>();
		for (JsonObject n : state.notices()) {
			notices.merge(Json.str(n, "LMMC"), 1, Integer::sum);
		}
		body.append("<h3>信息发布</h3><table><tr><th>类别</th><th>篇数</th></tr>");
		for (Map.Entry<String, Integer> e : notices.entrySet()) {
			body.append(row(e.getKey(), String.valueOf(e.getValue())));
		}
		int open = 0;
		for (JsonObject t : state.tasks()) {
			if (!"1".equals(Json.str(t, "SFBJ"))) {
				open++;
			}
		}
		body.append("</table><h3>待办任务</h3><p>在办 ").append(open).append(" 件，共 ")
				.append(state.tasks().size()).append(" 件</p>");
		return page("综合报表", body);
	}

	/** 财务报表: budget and spending (万元) per item, with each kind's total and rate. */
	static Reply financePage(State state) {
		List<JsonObject> items = new ArrayList<>(state.table(FINANCE));
		items.sort(Comparator.comparingInt(f -> SystemServices.intOf(f, "PXH")));
		Map<String, double[]> totals = new LinkedHashMap<>();
		StringBuilder body = new StringBuilder("<table><tr><th>类别</th><th>科目</th><th>预算(万元)</th>"
				+ "<th>执行(万元)</th><th>执行率</th></tr>");
		for (JsonObject f : items) {
			double budget = f.get("YSJE").getAsDouble();
			double spent = f.get("SJJE").getAsDouble();
			double[] t = totals.computeIfAbsent(Json.str(f, "LB"), k -> new double[2]);
			t[0] += budget;
			t[1] += spent;
			body.append(row(Json.str(f, "LB"), Json.str(f, "KM"), money(budget), money(spent), rate(spent, budget)));
		}
		body.append("</table><h3>分类合计</h3><table><tr><th>类别</th><th>预算(万元)</th><th>执行(万元)</th><th>执行率</th></tr>");
		for (Map.Entry<String, double[]> e : totals.entrySet()) {
			double[] t = e.getValue();
			body.append(row(e.getKey(), money(t[0]), money(t[1]), rate(t[1], t[0])));
		}
		return page("财务报表", body.append("</table>"));
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String rate(double spent, double budget) {
		return budget == 0 ? "-" : String.format("%.1f%%", spent * 100 / budget);
	}

	private static String row(String... cells) {
		StringBuilder tr = new StringBuilder("<tr>");
		for (String c : cells) {
			tr.append("<td>").append(escape(c)).append("</td>");
		}
		return tr.append("</tr>").toString();
	}

	private static Reply page(String title, CharSequence body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
				+ "<style>table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px}</style>"
				+ "</head><body><h2>" + title + "</h2>" + body + "</body></html>";
		return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
