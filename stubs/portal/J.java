// Stands in for: nothing of its own; JSON building/reading shortcuts for the portal stand-in (stubs/portal).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/** J.o("k", v, ...) builds an object, J.a(v, ...) an array; values: String, Number, Boolean, Character, JsonElement, null. */
public final class J {
    private J() {
    }

    public static JsonElement v(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Character) return new JsonPrimitive((Character) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(v(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        // Pairs are read two at a time, so a trailing key with no value is skipped.
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
        return o;
    }

    public static JsonArray a(Object... vs) {
        JsonArray a = new JsonArray();
        for (Object x : vs) a.add(v(x));
        return a;
    }

    /** A deep copy (for answering without exposing live store rows). */
    public static <T extends JsonElement> T copy(T e) {
        @SuppressWarnings("unchecked") T c = (T) e.deepCopy();
        return c;
    }

    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null ? def : s;
    }

    public static long lng(JsonObject o, String k, long def) {
        String s = str(o, k);
        if (s == null) return def;
        try {
            // Parsing as a double accepts "12.9" or "1e3"; the cast truncates these to 12 or 1000,
            // and text that is not a number gives def.
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int num(JsonObject o, String k, int def) {
        return (int) lng(o, k, def);
    }

    public static boolean bool(JsonObject o, String k, boolean def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    public static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
