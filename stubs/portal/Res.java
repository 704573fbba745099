// Stands in for: the HTTP answers of the cooperative's portal (stubs/portal): JSON with a status, PNG, HTML, files.
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An answer: status, content type, bytes, extra headers. */
public final class Res {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Res(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Any JSON with an HTTP status. */
    public static Res json(int status, JsonElement json) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 {"status":true,"message":"OK","data":data}. */
    public static Res ok(JsonElement data) {
        return ok("OK", data);
    }

    /** 200 {"status":true,"message":message,"data":data} (data left out when null). */
    public static Res ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return json(200, o);
    }

    /** status {"status":false,"message":message}. */
    public static Res error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return json(status, o);
    }

    public static Res text(int status, String contentType, String text) {
        return new Res(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Res html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }

    public static Res bytes(String contentType, byte[] data) {
        return new Res(200, contentType, data);
    }

    public Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Thrown anywhere in a handler: answered as error(status, message). */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
