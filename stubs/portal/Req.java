// Stands in for: the request side of the cooperative's portal (stubs/portal): path and query parameters, JSON, form and multipart bodies, the Bearer token's member.
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the handlers see it. */
public final class Req {
    public final String method;
    /** Path below the API base ("v1/home") or the web base ("images/x.png"), without leading "/". */
    public final String path;
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final byte[] raw;
    public final String contentType;
    public final Portal portal;
    final HttpExchange ex;
    private JsonObject json;
    /** Set by the dispatcher for authenticated routes (and for any request carrying a valid token). */
    JsonObject member;
    String token;

    /** A multipart file part. */
    public static final class Upload {
        public final String name, filename, contentType;
        public final byte[] data;

        Upload(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    Req(Portal portal, HttpExchange ex, String path) throws java.io.IOException {
        this.portal = portal;
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        String rq = ex.getRequestURI().getRawQuery();
        if (rq != null) parseUrlEncoded(rq, query);
        this.raw = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        String lc = contentType.toLowerCase();
        if (lc.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(raw, StandardCharsets.UTF_8), form);
        } else if (lc.startsWith("multipart/form-data")) {
            parseMultipart();
        }
    }

    // ── Parameters ─────────────────────────────────────────────────────────

    /** Path parameter {name} of the route's pattern (URL-decoded). */
    public String param(String name) {
        return pathParams.get(name);
    }

    /** Query parameter, or null when absent or blank. */
    public String q(String name) {
        String v = query.get(name);
        return v == null || v.isBlank() ? null : v;
    }

    public int qInt(String name, int def) {
        String v = q(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /**
     * The body as a JsonObject: the JSON object sent, or for a form / multipart body its text fields as strings.
     * Never null (an empty object when there is no body).
     */
    public JsonObject body() {
        if (json == null) {
            json = new JsonObject();
            if (!form.isEmpty()) {
                form.forEach(json::addProperty);
            } else if (raw.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (Exception ignored) {
                    // not JSON: left empty
                }
            }
        }
        return json;
    }

    /** A body field as a string (JSON primitive or form field), or null when absent/null/blank. */
    public String str(String key) {
        JsonElement e = body().get(key);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isBlank() ? null : s;
    }

    /** A body field as a long (numbers or numeric strings; digits only are kept), or def. */
    public long num(String key, long def) {
        String s = str(key);
        if (s == null) return def;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            String d = s.replaceAll("[^0-9]", "");
            return d.isEmpty() ? def : Long.parseLong(d);
        }
    }

    /** Missing field → 422 {"status":false,"message":"<key> wajib diisi"}. */
    public String need(String key) {
        String s = str(key);
        if (s == null) throw new Res.Fail(422, "Kolom " + key + " wajib diisi.");
        return s;
    }

    // ── Authentication ─────────────────────────────────────────────────────

    /** The authenticated member (an object of store "members"); 401 when there is none. */
    public JsonObject member() {
        if (member == null) throw new Res.Fail(401, "Unauthenticated.");
        return member;
    }

    /** The authenticated member's user id ("id"). */
    public int memberId() {
        return member().get("id").getAsInt();
    }

    /** The Bearer token sent, or null. */
    public String token() {
        return token;
    }

    public Store store() {
        return portal.store();
    }

    // ── Parsing ────────────────────────────────────────────────────────────

    static void parseUrlEncoded(String s, Map<String, String> into) {
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, headerEnd + 4, Math.max(end, headerEnd + 4));
            String name = null, filename = null, ctype = "application/octet-stream";
            for (String h : headers.split("\r\n")) {
                String lh = h.toLowerCase();
                if (lh.startsWith("content-disposition:")) {
                    name = attr(h, "name");
                    filename = attr(h, "filename");
                } else if (lh.startsWith("content-type:")) {
                    ctype = h.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) files.put(name, new Upload(name, filename, ctype, data));
                else form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }


    @Override
    public String toString() {
        return method + " " + path + (query.isEmpty() ? "" : " " + query);
    }
}
