// Stand-in for the OA server, which cannot be had: one HTTP answer.
package stubs.oa;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An answer: status, content type, body bytes and extra headers.
 */
public final class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public final int status;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<>();

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body == null ? new byte[0] : body;
	}

	/** HTTP 200 with this JSON. */
	public static Reply json(JsonElement json) {
		return json(200, json);
	}

	public static Reply json(int status, JsonElement json) {
		return new Reply(status, "application/json;charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	/** {"result":false,"MSG":msg} with HTTP 200. */
	public static Reply fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", false);
		o.addProperty("MSG", msg);
		return json(o);
	}

	/** {"result":true,"data":[rows]} with HTTP 200. */
	public static Reply data(List<JsonObject> rows) {
		return json(Json.obj("result", true, "data", Json.array(rows)));
	}

	/** {"result":true,"data":[rows],"totalCount":totalCount} with HTTP 200. */
	public static Reply data(List<JsonObject> rows, int totalCount) {
		return json(Json.obj("result", true, "data", Json.array(rows), "totalCount", totalCount));
	}

	/** A file download: the bytes, with the name in Content-Disposition. */
	public static Reply file(String contentType, byte[] data, String fileName) {
		Reply r = new Reply(200, contentType == null ? "application/octet-stream" : contentType, data);
		if (fileName != null) {
			r.headers.put("Content-Disposition", "attachment; filename=\""
					+ URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20") + "\"");
		}
		return r;
	}

	public static Reply text(int status, String text) {
		return new Reply(status, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	void send(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		for (Map.Entry<String, String> h : headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(body);
				}
			}
		}
		ex.close();
	}
}
