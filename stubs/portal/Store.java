// Stands in for: the cooperative's portal database (stubs/portal): all state in memory, seeded from seed.json.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The portal's state. seed.json is one object with a top-level key per area ("members", "home", "products", ...);
 * each section is kept here as live, mutable JSON (section / list / obj), so an area keeps its rows in its own section.
 * Every handler runs while holding this object's monitor (Portal's dispatcher does synchronized (store)), so handlers
 * need no locking of their own; code outside a handler (tests) should use synchronized (store) { ... } too.
 */
public final class Store {
    public static final TimeZone TZ = TimeZone.getTimeZone("Asia/Jakarta");
    private static final SecureRandom RND = new SecureRandom();

    private final JsonObject seed;
    private final Map<String, Long> sequences = new HashMap<>();
    /** Bearer token → member user id. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Free-form per-area state that is not JSON. */
    private final Map<String, Object> extras = new HashMap<>();

    public Store(JsonObject seed) {
        this.seed = seed;
        list("members");
    }

    /** Reads the seed from system property portal.seed, else stubs/portal/seed.json (relative to the working dir). */
    public static Store load() {
        String p = System.getProperty("portal.seed", "stubs/portal/seed.json");
        try {
            String text = Files.readString(Path.of(p), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("portal: cannot read seed " + Path.of(p).toAbsolutePath() + ": " + e, e);
        }
    }

    // ── Sections ───────────────────────────────────────────────────────────

    /** A top-level seed section, live (changes stay), or null. */
    public synchronized JsonElement section(String key) {
        return seed.get(key);
    }

    /** A top-level section as an array, created empty when absent. */
    public synchronized JsonArray list(String key) {
        JsonElement e = seed.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            seed.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** A top-level section as an object, created empty when absent. */
    public synchronized JsonObject obj(String key) {
        JsonElement e = seed.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            seed.add(key, e);
        }
        return e.getAsJsonObject();
    }

    /** Per-area state that is not JSON; created by the supplier on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T extra(String key, java.util.function.Supplier<T> init) {
        return (T) extras.computeIfAbsent(key, k -> init.get());
    }

    /** The object of array section `key` whose field `field` equals value (compared as strings), or null. */
    public synchronized JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            JsonElement f = o.get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Next id for rows of array section `key`: one above the largest "id" seeded there, counting up. */
    public synchronized long nextId(String key) {
        Long cur = sequences.get(key);
        if (cur == null) {
            long max = 0;
            for (JsonElement e : list(key)) {
                JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : null;
                if (id != null && id.isJsonPrimitive()) {
                    try {
                        max = Math.max(max, id.getAsLong());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            cur = max;
        }
        sequences.put(key, ++cur);
        return cur;
    }

    // ── Members and tokens ─────────────────────────────────────────────────

    /** By user id ("id"). */
    public synchronized JsonObject member(int id) {
        return find("members", "id", id);
    }

    /** By member number ("id_member"), as typed. */
    public synchronized JsonObject memberByNumber(String idMember) {
        if (idMember == null) return null;
        return find("members", "id_member", idMember.trim());
    }

    public synchronized String issueToken(int memberId) {
        String t = memberId + "|" + randomHex(20);
        tokens.put(t, memberId);
        return t;
    }

    public synchronized JsonObject memberForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : member(id);
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** "Rp 150.000" (negative: "-Rp 150.000"). */
    public static String rp(long amount) {
        String s = String.format(Locale.US, "%,d", Math.abs(amount)).replace(',', '.');
        return (amount < 0 ? "-Rp " : "Rp ") + s;
    }

    /** Unix seconds now. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss" in Asia/Jakarta for unix seconds. */
    public static String dateTime(long unix) {
        return fmt("yyyy-MM-dd HH:mm:ss", unix);
    }

    /** "yyyy-MM-dd" in Asia/Jakarta for unix seconds. */
    public static String date(long unix) {
        return fmt("yyyy-MM-dd", unix);
    }

    public static String fmt(String pattern, long unix) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, new Locale("id", "ID"));
        f.setTimeZone(TZ);
        return f.format(new Date(unix * 1000));
    }

    /** Parses "yyyy-MM-dd[ HH:mm:ss]" (Asia/Jakarta) to unix seconds, or -1. */
    public static long parse(String s) {
        if (s == null) return -1;
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setTimeZone(TZ);
                f.setLenient(false);
                return f.parse(s.trim()).getTime() / 1000;
            } catch (Exception ignored) {
            }
        }
        return -1;
    }
}
