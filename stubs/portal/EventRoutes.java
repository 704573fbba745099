// Stands in for: the portal's event list (GET v1/events: header and events, images and pages on the web base) and a page per event (web base event/{id}).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seed key "events": {header{title, subtitle}, events[{id, title, date_time, location, image, button_text, action_url,
 * description}]}; image and action_url may be relative to the web base ("{web}" prefix or plain path); an event with no
 * action_url links to its own page event/{id}. A plain image path is answered as it is (the app joins it to its web
 * base), a "{web}" one as an absolute URL.
 * Switchboard: POST /stub/events {"fail": 503} makes v1/events answer that HTTP status, {"events": [...]} answers
 * those in place of the seeded ones; {} goes back to the seed.
 */
final class EventRoutes {
    private EventRoutes() {
    }

    static void register(Portal p) {
        p.route("GET", "v1/events", EventRoutes::list);
        p.web("GET", "event/{id}", EventRoutes::page);
        p.web("POST", "stub/events", r -> {
            JsonObject sw = r.store().obj(SWITCH);
            for (String k : new java.util.ArrayList<>(sw.keySet())) sw.remove(k);
            for (java.util.Map.Entry<String, JsonElement> e : r.body().entrySet()) sw.add(e.getKey(), J.copy(e.getValue()));
            return Res.ok(J.copy(sw));
        });
    }

    static final String SWITCH = "events_stub";

    private static Res list(Req r) {
        JsonObject seed = r.store().obj("events"), sw = r.store().obj(SWITCH);
        int fail = J.num(sw, "fail", 0);
        if (fail >= 400) return Res.error(fail, "Event sedang tidak dapat dimuat.");
        JsonObject header = J.obj(seed, "header");
        JsonArray out = new JsonArray();
        JsonArray events = sw.has("events") ? J.arr(sw, "events") : J.arr(seed, "events");
        if (events != null) {
            for (JsonElement e : events) {
                JsonObject ev = J.copy(e.getAsJsonObject());
                ev.remove("description");
                String img = J.str(ev, "image");
                if (img != null && img.startsWith("{web}")) ev.addProperty("image", Links.abs(r, img));
                String url = J.str(ev, "action_url");
                ev.addProperty("action_url", Links.abs(r, url == null ? "event/" + J.str(ev, "id") : url));
                out.add(ev);
            }
        }
        return Res.ok(J.o("header", header == null ? J.o("title", "Event", "subtitle", "") : J.copy(header), "events", out));
    }

    private static Res page(Req r) {
        JsonArray events = J.arr(r.store().obj("events"), "events");
        if (events != null) {
            for (JsonElement e : events) {
                JsonObject ev = e.getAsJsonObject();
                if (!String.valueOf(r.param("id")).equals(J.str(ev, "id"))) continue;
                return Res.html("<!doctype html><html lang=\"id\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + "<title>" + esc(J.str(ev, "title")) + "</title></head><body>"
                        + (J.str(ev, "image") != null ? "<img style=\"width:100%\" src=\"" + esc(Links.abs(r, J.str(ev, "image"))) + "\">" : "")
                        + "<h1>" + esc(J.str(ev, "title")) + "</h1><p>" + esc(J.str(ev, "date_time")) + " · " + esc(J.str(ev, "location")) + "</p>"
                        + "<p>" + esc(J.str(ev, "description", "")) + "</p></body></html>");
            }
        }
        return Res.text(404, "text/html; charset=utf-8", "<h1>Event tidak ditemukan</h1>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
