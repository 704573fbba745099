// Stands in for: nothing of its own; shared helpers of the portal's profile, rental, invitation, event, notification and module areas (stubs/portal).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** Web-base links as the app reached the portal, Laravel-style pages, relative times, per-member state. */
final class Links {
    private Links() {
    }

    /** The web base the app used ("http://host:port/"), from the Host header, else the portal's own. */
    static String webBase(Req r) {
        String host = r.header("Host");
        return host == null || host.isBlank() ? r.portal.baseUrl() : "http://" + host.trim() + "/";
    }

    /** An absolute URL on the web base for a relative path; absolute URLs and in-app paths pass unchanged. */
    static String abs(Req r, String path) {
        if (path == null || path.isBlank()) return path;
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("in-app/") || path.startsWith("inapp/")) return path;
        if (path.startsWith("{web}")) path = path.substring(5);
        while (path.startsWith("/")) path = path.substring(1);
        return webBase(r) + path;
    }

    /** A page of rows as a Laravel paginator: current_page, data, last_page, per_page, total, from, to. */
    static JsonObject paginate(JsonArray rows, int page, int perPage) {
        if (perPage < 1) perPage = 20;
        if (page < 1) page = 1;
        int total = rows.size();
        int last = Math.max(1, (total + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        int from = (page - 1) * perPage;
        for (int i = from; i < Math.min(total, from + perPage); i++) data.add(rows.get(i));
        // Unlike Laravel's LengthAwarePaginator, whose JSON also carries first_page_url,
        // last_page_url, next_page_url, prev_page_url, path and links, this page holds only the
        // seven fields above, so a client that follows a next-page URL finds none here.
        return J.o("current_page", page, "data", data, "last_page", last, "per_page", perPage, "total", total,
                "from", data.size() == 0 ? null : from + 1, "to", data.size() == 0 ? null : from + data.size());
    }

    /** "baru saja", "5 menit yang lalu", "3 jam yang lalu", "2 hari yang lalu", else the date. */
    static String timeAgo(long unix) {
        long d = Store.now() - unix;
        if (d < 60) return "baru saja";
        if (d < 3600) return (d / 60) + " menit yang lalu";
        if (d < 86400) return (d / 3600) + " jam yang lalu";
        if (d < 7 * 86400) return (d / 86400) + " hari yang lalu";
        return Store.fmt("dd MMM yyyy", unix);
    }

    /** Per-member object under section `key` (keyed by user id), created empty. */
    static JsonObject memberState(Store s, String key, int memberId) {
        JsonObject all = s.obj(key);
        String k = String.valueOf(memberId);
        if (!all.has(k) || !all.get(k).isJsonObject()) all.add(k, new JsonObject());
        return all.getAsJsonObject(k);
    }

    /** Rows of array section `key` whose `field` equals memberId. */
    static JsonArray ownRows(Store s, String key, String field, int memberId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(key)) {
            if (e.isJsonObject() && J.num(e.getAsJsonObject(), field, -1) == memberId) out.add(e);
        }
        return out;
    }

    /** Bytes uploaded to the portal (profile photos), served on the web base below uploads/. */
    static final class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static Map<String, Upload> uploads(Store s) {
        return s.extra("uploads", HashMap::new);
    }

    /** "image/png" or "image/jpeg" etc. from the first bytes, else the given type. */
    static String imageType(byte[] b, String given) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return given == null || given.contains("*") ? "application/octet-stream" : given;
    }

    /**
     * Seeded rows may give times relative to the start: "<prefix>days_ago" / "<prefix>hours_ago" (past) or
     * "<prefix>in_days" / "<prefix>in_hours" (future); they are replaced by `field` in the given form
     * ("datetime" yyyy-MM-dd HH:mm:ss, "date" yyyy-MM-dd, "unix").
     */
    static void relative(JsonArray rows, String prefix, String field, String form) {
        long now = Store.now();
        for (JsonElement e : rows) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            long off = 0;
            boolean found = false;
            String[][] keys = {{"days_ago", "-86400"}, {"hours_ago", "-3600"}, {"in_days", "86400"}, {"in_hours", "3600"}};
            for (String[] k : keys) {
                if (o.has(prefix + k[0])) {
                    off += (long) (o.get(prefix + k[0]).getAsDouble() * Long.parseLong(k[1]));
                    o.remove(prefix + k[0]);
                    found = true;
                }
            }
            if (!found) continue;
            long at = now + off;
            if (form.equals("unix")) o.addProperty(field, at);
            else o.addProperty(field, form.equals("date") ? Store.date(at) : Store.dateTime(at));
        }
    }

    static void register(Portal p) {
        // Pages on the web base below mp/ (profile quick links, program registration): seed key "mp_pages" {slug: {title, body}}.
        p.web("GET", "mp/{slug*}", r -> {
            JsonObject pg = J.obj(r.store().obj("mp_pages"), r.param("slug"));
            if (pg == null) return Res.text(404, "text/html; charset=utf-8", Web.page("Tidak ditemukan", "<p>Halaman tidak ditemukan.</p>"));
            return Res.html(Web.page(J.str(pg, "title", r.param("slug")), J.str(pg, "body", "")));
        });
        p.web("GET", "uploads/{path*}", r -> {
            Upload u = uploads(r.store()).get(r.param("path"));
            if (u == null) return Res.error(404, "File tidak ditemukan.");
            return Res.bytes(u.contentType, u.data).header("Cache-Control", "no-cache");
        });
    }
}
