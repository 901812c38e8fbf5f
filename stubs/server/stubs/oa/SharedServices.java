// Stand-in for the OA server, which cannot be had: the stored attachment files.
package stubs.oa;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

/**
 * DOWNLOAD_OA_FILE (XH: the stored file's bytes) and ACTION_UPDATE_FILE (multipart: file part PATH
 * and WDBH; the upload replaces the file stored under XH = WDBH, or adds it).
 * <p>
 * Table {@link #FILES} ({@code oa_files.json}): rows {XH, WJMC, FILE}, where FILE names the seeded
 * bytes under the data files ({@code files/...}); the bytes are held in the row as base64
 * {@code DATA} once read or uploaded, with their size in {@code WJDX} and the time in {@code XGSJ}.
 */
public final class SharedServices {

	public static final String FILES = "oa_files";

	private SharedServices() {
	}

	public static void register(OaServer server) {
		State state = server.getState();
		server.register("DOWNLOAD_OA_FILE", req -> download(state, req));
		server.register("ACTION_UPDATE_FILE", req -> update(state, req));
	}

	/** The stored file's bytes (HTTP 404 when there is no file under XH). */
	static Reply download(State state, Request req) throws IOException {
		JsonObject row = State.find(state.table(FILES), "XH", req.param("XH"));
		byte[] data = row == null ? null : content(row);
		if (data == null) {
			return Reply.text(404, "文件不存在");
		}
		return Reply.file("application/octet-stream", data, Json.str(row, "WJMC"));
	}

	/** Stores the uploaded PATH under WDBH: {"retcode":"0"}, or {"retcode":"1"} without file or WDBH. */
	static Reply update(State state, Request req) {
		String wdbh = req.param("WDBH");
		Request.Upload upload = req.file("PATH");
		if (wdbh == null || wdbh.isEmpty() || upload == null) {
			return Reply.json(Json.obj("retcode", "1", "MSG", "缺少文件或文档编号"));
		}
		List<JsonObject> files = state.table(FILES);
		JsonObject row = State.find(files, "XH", wdbh);
		if (row == null) {
			row = Json.obj("XH", wdbh, "WJMC", upload.fileName);
			files.add(row);
		}
		store(row, upload.data);
		return Reply.json(Json.obj("retcode", "0", "MSG", ""));
	}

	/** Stores the uploaded file under a new XH (WJMC its name) and returns its row. */
	static JsonObject add(State state, Request.Upload upload) {
		JsonObject row = Json.obj("XH", State.newId(), "WJMC", upload.fileName);
		store(row, upload.data);
		state.table(FILES).add(row);
		return row;
	}

	/** The bytes stored under this XH, or null. */
	public static byte[] content(State state, String xh) throws IOException {
		JsonObject row = State.find(state.table(FILES), "XH", xh);
		return row == null ? null : content(row);
	}

	private static byte[] content(JsonObject row) throws IOException {
		String data = Json.str(row, "DATA");
		if (data != null) {
			return Base64.getDecoder().decode(data);
		}
		String file = Json.str(row, "FILE");
		byte[] bytes = file == null ? null : seeded(file);
		if (bytes != null) {
			store(row, bytes);
		}
		return bytes;
	}

	private static void store(JsonObject row, byte[] bytes) {
		row.addProperty("DATA", Base64.getEncoder().encodeToString(bytes));
		row.addProperty("WJDX", String.valueOf(bytes.length));
		row.addProperty("XGSJ", State.now());
	}

	/** A seeded file: the class-path resource /stubdata/name, else the file under oa.stubdata. */
	private static byte[] seeded(String name) throws IOException {
		try (InputStream in = SharedServices.class.getResourceAsStream("/stubdata/" + name)) {
			if (in != null) {
				return in.readAllBytes();
			}
		}
		Path p = Paths.get(System.getProperty("oa.stubdata", "stubs/data"), name);
		return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}
}
