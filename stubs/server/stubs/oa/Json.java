// Stand-in for the OA server, which cannot be had: small JSON helpers.
package stubs.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/** Helpers for building and reading the rows and answers. */
public final class Json {

	private Json() {
	}

	/** An object from alternating keys and values (String, Number, Boolean, JsonElement or null). */
	public static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.add(String.valueOf(keyValues[i]), value(keyValues[i + 1]));
		}
		return o;
	}

	public static JsonElement value(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	public static JsonArray array(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** The value as text (a number or boolean as its text), or null when absent or JSON null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** True when text lies within the yyyy-MM-dd bounds (each may be null: unbounded); compares the date part. */
	static boolean inDates(String text, String from, String to) {
		String day = text == null ? "" : text.substring(0, Math.min(10, text.length()));
		return (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
	}

	/** A copy of the row's array under key, or an empty array when it has none. */
	static JsonArray arrayCopy(JsonObject row, String key) {
		return row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key).deepCopy() : new JsonArray();
	}

	/** A copy of the row without the named keys. */
	public static JsonObject without(JsonObject row, String... keys) {
		JsonObject c = row.deepCopy();
		for (String k : keys) {
			c.remove(k);
		}
		return c;
	}

	/** A copy holding only the named keys that the row has. */
	public static JsonObject pick(JsonObject row, String... keys) {
		JsonObject c = new JsonObject();
		for (String k : keys) {
			if (row.has(k)) {
				c.add(k, row.get(k).deepCopy());
			}
		}
		return c;
	}
}
