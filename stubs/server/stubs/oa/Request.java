// Stand-in for the OA server, which cannot be had: one parsed request.
package stubs.oa;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request with its parameters gathered from the query string, an x-www-form-urlencoded body
 * and a multipart/form-data body (in that order), and the uploaded files kept in memory.
 */
public final class Request {

	/** A file part of a multipart body. */
	public static final class Upload {
		public final String field;
		public final String fileName;
		public final byte[] data;

		Upload(String field, String fileName, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static final Pattern HEADER_PARAM = Pattern.compile("([A-Za-z0-9_\\-]+\\*?)\\s*=\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^;]*)");

	private final String path;
	private final Map<String, List<String>> headers;
	private final byte[] body;
	private final Map<String, List<String>> params = new LinkedHashMap<>();
	private final List<Upload> uploads = new ArrayList<>();

	public Request(String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
		this.path = path;
		this.headers = headers;
		this.body = body == null ? new byte[0] : body;
		parseUrlEncoded(rawQuery, StandardCharsets.UTF_8);
		String type = header("Content-Type");
		if (type != null && this.body.length > 0) {
			String lower = type.toLowerCase(Locale.ROOT);
			Charset cs = charsetOf(type, StandardCharsets.UTF_8);
			if (lower.startsWith("application/x-www-form-urlencoded")) {
				parseUrlEncoded(new String(this.body, StandardCharsets.ISO_8859_1), cs);
			} else if (lower.startsWith("multipart/")) {
				String boundary = headerParams(type).get("boundary");
				if (boundary != null) {
					parseMultipart(boundary);
				}
			}
		}
	}

	static Request read(HttpExchange ex) throws IOException {
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = readAll(in);
		}
		Map<String, List<String>> headers = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue());
		}
		return new Request(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), headers, body);
	}

	public String path() {
		return path;
	}

	public String header(String name) {
		List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/** First value of the parameter, or null. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/** First value of the parameter, or def when absent or empty. */
	public String param(String name, String def) {
		String v = param(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The first of the named parameters that has a non-empty value, or null. */
	public String firstParam(String... names) {
		for (String n : names) {
			String v = param(n);
			if (v != null && !v.isEmpty()) {
				return v;
			}
		}
		return null;
	}

	/** The rows of page P_CURRENT (from 1) of P_PAGESIZE (defaultSize when not sent). */
	public <T> List<T> page(List<T> rows, int defaultSize) {
		int size = Math.max(1, intParam("P_PAGESIZE", defaultSize));
		int from = (Math.max(1, intParam("P_CURRENT", 1)) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	public int intParam(String name, int def) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public Map<String, List<String>> params() {
		return Collections.unmodifiableMap(params);
	}

	/** The first uploaded file of this field, or null. */
	public Upload file(String field) {
		for (Upload u : uploads) {
			if (u.field.equals(field)) {
				return u;
			}
		}
		return null;
	}

	public List<Upload> files() {
		return Collections.unmodifiableList(uploads);
	}

	public String bodyText() {
		return new String(body, charsetOf(header("Content-Type"), StandardCharsets.UTF_8));
	}

	/** The signed-in user's id as every non-login call sends it. */
	public String userId() {
		return param("userid");
	}

	private void add(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	private void parseUrlEncoded(String text, Charset cs) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(decode(k, cs), decode(v, cs));
		}
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int headerEnd = indexOf(body, headEnd, start);
			if (headerEnd < 0) {
				break;
			}
			int contentStart = headerEnd + headEnd.length;
			int end = indexOf(body, next, contentStart);
			if (end < 0) {
				break;
			}
			Map<String, String> partHeaders = new LinkedHashMap<>();
			for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					partHeaders.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
			}
			byte[] content = new byte[end - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			addPart(partHeaders, content);
			pos = end + 2;
		}
	}

	private void addPart(Map<String, String> partHeaders, byte[] content) {
		Map<String, String> disposition = headerParams(partHeaders.get("content-disposition"));
		String name = disposition.get("name");
		if (name == null) {
			return;
		}
		String partType = partHeaders.get("content-type");
		String fileName = disposition.containsKey("filename*") ? disposition.get("filename*") : disposition.get("filename");
		if (fileName != null) {
			uploads.add(new Upload(name, fileName, content));
		} else {
			add(name, new String(content, charsetOf(partType, StandardCharsets.UTF_8)));
		}
	}

	/** The name=value parameters of a header such as Content-Type or Content-Disposition. */
	static Map<String, String> headerParams(String header) {
		Map<String, String> out = new LinkedHashMap<>();
		if (header == null) {
			return out;
		}
		int semi = header.indexOf(';');
		if (semi < 0) {
			return out;
		}
		Matcher m = HEADER_PARAM.matcher(header.substring(semi + 1));
		while (m.find()) {
			String key = m.group(1).toLowerCase(Locale.ROOT);
			String value = m.group(3) != null ? m.group(3).replace("\\\"", "\"") : m.group(2).trim();
			if (key.endsWith("*")) {
				// RFC 5987: charset'lang'percent-encoded
				int q = value.indexOf('\'');
				int q2 = q < 0 ? -1 : value.indexOf('\'', q + 1);
				if (q2 > 0) {
					Charset cs = StandardCharsets.UTF_8;
					try {
						cs = Charset.forName(value.substring(0, q));
					} catch (RuntimeException ignored) {
					}
					value = decode(value.substring(q2 + 1), cs);
				}
			}
			out.put(key, value);
		}
		return out;
	}

	private static Charset charsetOf(String contentType, Charset def) {
		String cs = headerParams(contentType).get("charset");
		if (cs != null) {
			try {
				return Charset.forName(cs);
			} catch (RuntimeException ignored) {
			}
		}
		return def;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
