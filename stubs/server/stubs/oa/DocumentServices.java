// Stand-in for the OA server, which cannot be had: official documents, information items and the document centre.
package stubs.oa;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Document queries: incoming, outgoing and signed-report documents (GWGL_LWXX_QUERY,
 * GWGL_FWXX_QUERY, GWGL_QBXX_QUERY; table {@link #DOCUMENTS}), information items by column
 * (XXGL_WDLIST_QUERY, DB_WXLIST_POST), the document centre's folder tree (WORKFLOW_WDZX; the older
 * screens' WDZX_ROOT_FOLDER, WDZX_FOLDER_FILE, DOWNLOAD_WDZX_FILE; table {@link #TREE}) and the
 * stored files (table {@link #FILES}, served by {@link SharedServices}).
 * <p>
 * Information items are rows of {@link State#notices()}, found there by XXGL_WDINFO_QUERY
 * ({@link NoticeServices}); the items of {@code doc_items.json} join that table here. The files of
 * {@code doc_files.json} ({XH, WJMC, FILE: the bytes' path under the data files}) join
 * {@link #FILES}, which attachments (FJ XH) and the tree's files (XH) name.
 */
public final class DocumentServices {

	/**
	 * Documents: XH (a business record) and the kind's own columns its record does not hold; the
	 * record's workflow instance, whose process names the KIND (SW/FW/QB), gives the rest.
	 */
	public static final String DOCUMENTS = "documents";
	/** The document centre: XH, WJJXH (parent folder, "ROOT" at the top), LX (folder/file), MC. */
	public static final String TREE = "doc_tree";
	/** Stored files: XH, WJMC, FILE (seeded bytes) or DATA (base64). */
	public static final String FILES = SharedServices.FILES;

	private DocumentServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		state.notices().addAll(State.load("doc_items.json"));
		state.table(FILES).addAll(State.load("doc_files.json"));
		server.register("GWGL_LWXX_QUERY", req -> documents(state, req, "SW", "LWBT", "SWDJR", "SWRQ"));
		server.register("GWGL_FWXX_QUERY", req -> documents(state, req, "FW", "BT", "NGR", "NGSJ"));
		server.register("GWGL_QBXX_QUERY", req -> documents(state, req, "QB", "BT", "NGR", "NGRQ"));
		server.register("XXGL_WDLIST_QUERY", req -> items(state, req));
		server.register("DB_WXLIST_POST", req -> items(state, req));
		server.register("WORKFLOW_WDZX", req -> folder(state, req));
		server.register("WDZX_ROOT_FOLDER", req -> oldFolder(state, req, "ROOT"));
		server.register("WDZX_FOLDER_FILE", req -> oldFolder(state, req, req.param("XH")));
		server.register("DOWNLOAD_WDZX_FILE", req -> oldDownload(state, req));
	}

	static boolean contains(String text, String part) {
		return part == null || (text != null && text.contains(part));
	}

	/** Page P_CURRENT (from 1) of P_PAGESIZE: {"result":true,"totalCount":n,"data":[rows with ROWNUMBER]}. */
	static Reply page(Request req, List<JsonObject> rows, int defaultSize) {
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("ROWNUMBER", String.valueOf(i + 1));
		}
		return Reply.json(Json.obj("result", true, "totalCount", rows.size(), "data", Json.array(req.page(rows, defaultSize))));
	}

	/**
	 * The documents of one kind: the records of the instances whose process files that KIND, each
	 * with its seed row's columns, else the form's (the author: the applicant), and its current
	 * step (the latest open one, else the last; copies aside) with its handler BZCLR and YWZT
	 * Underway while that step is open, else Finished. Title (contains), author, KSSJ-JSSJ on the
	 * date column, YWZT (Underway / Finished, empty for all) or SFJB=true (those with a step the
	 * caller has done); newest first.
	 */
	static Reply documents(State state, Request req, String kind, String title, String author, String date) {
		String bt = req.param(title, null);
		String ngr = req.param(author, null);
		String from = req.param("KSSJ", null);
		String to = req.param("JSSJ", null);
		String ywzt = req.param("YWZT", null);
		boolean handled = "true".equals(req.param("SFJB"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject instance : state.table(WorkflowServices.INSTANCES)) {
			if (!kind.equals(Json.str(WorkflowServices.process(state, Json.str(instance, "LCLXBH")), "KIND"))) {
				continue;
			}
			String xh = Json.str(instance, "YWBH");
			JsonObject record = State.find(state.table(WorkflowServices.RECORDS), "XH", xh);
			JsonObject d = Json.obj("XH", xh, title, Json.str(record, title), author, Json.str(record, "SQR"),
					date, Json.str(record, date), "LCLXBH", Json.str(instance, "LCLXBH"), "LCSLBH", Json.str(instance, "LCSLBH"));
			JsonObject seed = State.find(state.table(DOCUMENTS), "XH", xh);
			for (String column : seed == null ? Set.<String>of() : seed.keySet()) {
				d.add(column, seed.get(column));
			}
			JsonObject current = null;
			boolean mine = false;
			for (JsonObject s : WorkflowServices.steps(state, Json.str(instance, "LCSLBH"))) {
				if (!WorkflowServices.READ.equals(Json.str(s, "BZLX"))
						&& (current == null || !WorkflowServices.isDone(s) || WorkflowServices.isDone(current))) {
					current = s;
				}
				mine |= WorkflowServices.isDone(s) && String.valueOf(req.userId()).equals(Json.str(s, "BLRID"));
			}
			d.addProperty("BZBH", Json.str(current, "BZBH"));
			d.addProperty("BZDYBH", Json.str(current, "BZDYBH"));
			d.addProperty("DQBZMC", Json.str(current, "BZMC"));
			d.addProperty("BZCLR", WorkflowServices.userName(state, Json.str(current, "BLRID")));
			d.addProperty("YWZT", WorkflowServices.isDone(current) ? "Finished" : "Underway");
			if (!contains(Json.str(d, title), bt) || !contains(Json.str(d, author), ngr) || !Json.inDates(Json.str(d, date), from, to)
					|| (ywzt != null && !ywzt.equals(Json.str(d, "YWZT"))) || (handled && !mine)) {
				continue;
			}
			hits.add(d);
		}
		hits.sort(Comparator.comparing((JsonObject d) -> String.valueOf(Json.str(d, date))).reversed());
		return page(req, hits, 10);
	}

	/**
	 * Information items: LMXH (column; none = all), SFYD 0/1 (the caller's unread / read ones), BT
	 * (title contains), FBR (publisher id or name), KSSJ-JSSJ on CJSJ; newest first. Rows:
	 * {XH,BT,LMXH,LMMC,ZZ,ZZSZBM,CJSJ,SFYD,ROWNUMBER}.
	 */
	static Reply items(State state, Request req) {
		String yhid = req.userId();
		String lmxh = req.param("LMXH", null);
		String sfyd = req.param("SFYD", null);
		String bt = req.param("BT", null);
		String fbr = req.param("FBR", null);
		String from = req.param("KSSJ", null);
		String to = req.param("JSSJ", null);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject n : state.notices()) {
			boolean read = NoticeServices.isRead(state, Json.str(n, "XH"), yhid);
			if ((lmxh != null && !lmxh.equals(Json.str(n, "LMXH"))) || (sfyd != null && "1".equals(sfyd) != read)
					|| !contains(Json.str(n, "BT"), bt) || !Json.inDates(Json.str(n, "CJSJ"), from, to)
					|| (fbr != null && !fbr.equals(Json.str(n, "FBR")) && !contains(Json.str(n, "FBRMC"), fbr))) {
				continue;
			}
			JsonObject row = Json.pick(n, "XH", "BT", "LMXH", "LMMC", "CJSJ");
			row.addProperty("ZZ", Json.str(n, "FBRMC"));
			row.addProperty("ZZSZBM", NoticeServices.deptName(state, Json.str(n, "FBBM")));
			row.addProperty("SFYD", read ? "1" : "0");
			hits.add(row);
		}
		hits.sort(Comparator.comparing((JsonObject n) -> String.valueOf(Json.str(n, "CJSJ"))).reversed());
		return page(req, hits, 10);
	}

	/** Folders first, each in the tree's order. */
	static final Comparator<JsonObject> TREE_ORDER = Comparator.comparing((JsonObject n) -> !"folder".equals(Json.str(n, "LX")));

	/** The rows under the folder: its children, or with a title every row of its subtree whose MC contains it. */
	static List<JsonObject> under(State state, String folder, String title) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject n : state.table(TREE)) {
			if (folder.equals(Json.str(n, "WJJXH"))) {
				if (title == null || contains(Json.str(n, "MC"), title)) {
					out.add(n);
				}
				if (title != null && "folder".equals(Json.str(n, "LX"))) {
					out.addAll(under(state, Json.str(n, "XH"), title));
				}
			}
		}
		return out;
	}

	/** XH (the folder, "ROOT" at the top), BT (title search in it): {"result":true,"data":[{XH,WJJXH,LX,MC}]}. */
	static Reply folder(State state, Request req) {
		String xh = req.param("XH", "ROOT");
		if (!"ROOT".equals(xh) && State.find(state.table(TREE), "XH", xh) == null) {
			return Reply.fail("文件夹不存在");
		}
		List<JsonObject> rows = under(state, xh, req.param("BT", null));
		rows.sort(TREE_ORDER);
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject n : rows) {
			data.add(Json.pick(n, "XH", "WJJXH", "LX", "MC"));
		}
		return Reply.data(data);
	}

	/** The top-level folder a tree row lies in ("ROOT" for a top-level file): the older screens' library, WDKXH. */
	static String library(State state, JsonObject n) {
		String parent = Json.str(n, "WJJXH");
		if ("ROOT".equals(parent)) {
			return "folder".equals(Json.str(n, "LX")) ? Json.str(n, "XH") : "ROOT";
		}
		JsonObject up = State.find(state.table(TREE), "XH", parent);
		return up == null ? "ROOT" : library(state, up);
	}

	/**
	 * The older document centre: the folder's children whose name contains searchCriteria, paged
	 * (P_CURRENT, P_PAGESIZE): {"result":true,"totalCount":n,"data":[{XH,WDMC,WDLX (F folder, D
	 * file),WDKXH,ROWNUMBER}]}.
	 */
	static Reply oldFolder(State state, Request req, String folder) {
		String search = req.param("searchCriteria", null);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : state.table(TREE)) {
			if (folder != null && folder.equals(Json.str(n, "WJJXH")) && contains(Json.str(n, "MC"), search)) {
				rows.add(n);
			}
		}
		rows.sort(TREE_ORDER);
		List<JsonObject> data = new ArrayList<>();
		for (JsonObject n : rows) {
			data.add(Json.obj("XH", Json.str(n, "XH"), "WDMC", Json.str(n, "MC"),
					"WDLX", "folder".equals(Json.str(n, "LX")) ? "F" : "D", "WDKXH", library(state, n)));
		}
		return page(req, data, 15);
	}

	/** XH, WDKXH: the bytes of that file of that library (HTTP 404 when it is not there). */
	static Reply oldDownload(State state, Request req) throws IOException {
		JsonObject n = State.find(state.table(TREE), "XH", req.param("XH"));
		if (n == null || "folder".equals(Json.str(n, "LX")) || !library(state, n).equals(req.param("WDKXH"))) {
			return Reply.text(404, "文件不存在");
		}
		return SharedServices.download(state, req);
	}
}
