// Stands in for: the portal's notifications: push device registration (v1/notification/register, unregister), the inbox (v1/notifications..., read flags, unread count), login alerts raised when a member logs in on another device and "it's not me" (v1/notification/cancel-login). The portal sending a notification is POST stub/notifications on the web base; sent pushes are listed at stub/pushes.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Section "notifications" (seedable): {id, member_id (0 or absent: every member), type, notification_layout
 * ("info" | "big_image" | "login_alert"), title, body, icon, image_url, open_activity, open_fragment, data{}, created_at,
 * read_by[user ids], deleted_by[user ids]}. Section "notification_devices": {id, member_id, fcm_token, device_name,
 * platform, updated_at}. Section "login_sessions": {id, member_id, token, device_name, created_at, revoked}; its id is the
 * token_id of a login alert. Section "push_outbox": what would have gone out through FCM ({fcm_token, data{}}), for a
 * test to deliver to FCMService; POST stub/notifications sends one (inbox row + pushes).
 */
final class NotificationRoutes {
    private NotificationRoutes() {
    }

    static final String SECTION = "notifications";
    static final String DEVICES = "notification_devices";
    static final String SESSIONS = "login_sessions";

    static void register(Portal p) {
        Links.relative(p.store().list(SECTION), "", "created_at", "datetime");
        p.route("POST", "v1/notification/register", NotificationRoutes::registerDevice);
        p.route("POST", "v1/notification/unregister", NotificationRoutes::unregisterDevice);
        p.route("POST", "v1/notification/cancel-login", NotificationRoutes::cancelLogin);
        p.route("GET", "v1/notifications", NotificationRoutes::list);
        p.route("GET", "v1/notifications/unread-count", r -> {
            int n = unread(r.store(), r.memberId());
            return Res.json(200, J.o("status", true, "message", "OK", "unread_count", n, "data", J.o("unread_count", n)));
        });
        p.route("POST", "v1/notifications/read-all", NotificationRoutes::readAll);
        p.route("POST", "v1/notifications/{id}/read", NotificationRoutes::read);
        p.route("DELETE", "v1/notifications/{id}", NotificationRoutes::delete);
        // What would have gone out through FCM (newest last), for a test or the start run to hand to FCMService.
        p.web("GET", "stub/pushes", r -> Res.ok(J.copy(r.store().list("push_outbox"))));
        // The portal's own sending: a notification for a member (member_id = user id; 0 or absent: everyone), shown
        // in the inbox and queued as a push to that member's devices (answers the inbox row).
        p.web("POST", "stub/notifications", NotificationRoutes::send);
    }

    private static Res send(Req r) {
        Store s = r.store();
        int to = (int) r.num("member_id", 0);
        JsonObject data = r.body().has("data") && r.body().get("data").isJsonObject() ? r.body().getAsJsonObject("data") : null;
        JsonObject n = add(s, to, r.str("type") == null ? "info" : r.str("type"),
                r.str("notification_layout") == null ? "info" : r.str("notification_layout"), r.need("title"),
                r.str("body") == null ? "" : r.str("body"), r.str("icon"), r.str("image_url"), r.str("open_activity"),
                r.str("open_fragment"), data == null ? null : J.copy(data));
        // A data message: every value a string, as FCM delivers them.
        JsonObject push = new JsonObject();
        for (String k : new String[]{"title", "body", "type", "icon", "open_activity", "open_fragment"}) {
            if (J.str(n, k) != null) push.addProperty(k, J.str(n, k));
        }
        if (J.str(n, "image_url") != null) push.addProperty("image_url", Links.abs(r, J.str(n, "image_url")));
        // FCM refuses data keys such as "from" or "message_type", or ones starting with "google"
        // or "gcm", and caps the data payload at 4 KB. This outbox copies every primitive entry of
        // data without those checks, so a payload it queues may not be one FCM would accept.
        if (data != null) {
            for (var e : data.entrySet()) {
                if (e.getValue().isJsonPrimitive()) push.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        push.addProperty("notification_id", String.valueOf(J.lng(n, "id", 0)));
        for (JsonElement e : s.list(DEVICES)) {
            int owner = J.num(e.getAsJsonObject(), "member_id", -1);
            if (to == 0 || owner == to) {
                s.list("push_outbox").add(J.o("fcm_token", J.str(e.getAsJsonObject(), "fcm_token"), "member_id", owner,
                        "data", J.copy(push), "queued_at", Store.dateTime(Store.now())));
            }
        }
        return Res.ok(J.copy(n));
    }

    // ── Login hook (called by the login flow when a token is issued) ───────

    /**
     * Records the new session; when the member still has another live session, raises a login alert for the member
     * (token_id = the new session's id, so "it's not me" on the other device ends the new one) and queues its push.
     */
    static void onLogin(Store s, int memberId, String token, String deviceName) {
        long now = Store.now();
        boolean other = false;
        for (JsonElement e : s.list(SESSIONS)) {
            JsonObject ss = e.getAsJsonObject();
            if (J.num(ss, "member_id", -1) == memberId && !J.bool(ss, "revoked", false) && s.memberForToken(J.str(ss, "token")) != null) {
                other = true;
            }
        }
        long id = s.nextId(SESSIONS);
        String device = deviceName == null || deviceName.isBlank() ? "perangkat lain" : deviceName;
        s.list(SESSIONS).add(J.o("id", id, "member_id", memberId, "token", token, "device_name", device,
                "created_at", Store.dateTime(now), "revoked", false));
        if (!other) return;
        String body = "Akun Anda baru saja masuk di " + device + " pada " + Store.fmt("dd MMM yyyy HH:mm", now)
                + " WIB. Jika ini bukan Anda, tekan \"Bukan Saya\".";
        JsonObject data = J.o("token_id", id, "device_name", device, "login_at", Store.dateTime(now));
        // The push opens the inbox, where the alert's "Bukan Saya" button is; the inbox row itself opens nothing more.
        JsonObject n = add(s, memberId, "security", "login_alert", "Login di perangkat lain", body, "ic_security", null,
                null, null, data);
        JsonObject push = J.o("title", J.str(n, "title"), "body", body, "type", "security", "channel_id", "default",
                "icon", "ic_security", "open_activity", "ActivityNotification", "notification_id", String.valueOf(J.lng(n, "id", 0)),
                "token_id", String.valueOf(id));
        queuePush(s, memberId, token, push);
    }

    /** Adds a notification for one member (0: everyone) and answers the stored row. */
    static JsonObject add(Store s, int memberId, String type, String layout, String title, String body, String icon,
                          String imageUrl, String openActivity, String openFragment, JsonObject data) {
        JsonObject n = J.o("id", s.nextId(SECTION), "member_id", memberId, "type", type, "notification_layout", layout,
                "title", title, "body", body);
        if (icon != null) n.addProperty("icon", icon);
        if (imageUrl != null) n.addProperty("image_url", imageUrl);
        if (openActivity != null) n.addProperty("open_activity", openActivity);
        if (openFragment != null) n.addProperty("open_fragment", openFragment);
        n.add("data", data == null ? new JsonObject() : data);
        n.addProperty("created_at", Store.dateTime(Store.now()));
        n.add("read_by", new JsonArray());
        s.list(SECTION).add(n);
        return n;
    }

    /** Queues a data message for every device of the member except the one using skipToken's session. */
    static void queuePush(Store s, int memberId, String skipToken, JsonObject data) {
        String skipDevice = null;
        for (JsonElement e : s.list(DEVICES)) {
            JsonObject d = e.getAsJsonObject();
            if (skipToken != null && skipToken.equals(J.str(d, "token"))) skipDevice = J.str(d, "fcm_token");
        }
        for (JsonElement e : s.list(DEVICES)) {
            JsonObject d = e.getAsJsonObject();
            if (J.num(d, "member_id", -1) != memberId || J.str(d, "fcm_token", "").equals(skipDevice)) continue;
            s.list("push_outbox").add(J.o("fcm_token", J.str(d, "fcm_token"), "member_id", memberId, "data", J.copy(data),
                    "queued_at", Store.dateTime(Store.now())));
        }
    }

    // ── Devices ────────────────────────────────────────────────────────────

    private static Res registerDevice(Req r) {
        String token = r.need("fcm_token");
        Store s = r.store();
        JsonObject d = s.find(DEVICES, "fcm_token", token);
        if (d == null) {
            d = J.o("id", s.nextId(DEVICES), "fcm_token", token);
            s.list(DEVICES).add(d);
        }
        d.addProperty("member_id", r.memberId());
        d.addProperty("token", r.token());
        d.addProperty("device_name", r.str("device_name") == null ? "Android" : r.str("device_name"));
        d.addProperty("platform", r.str("platform") == null ? "Android" : r.str("platform"));
        d.addProperty("updated_at", Store.dateTime(Store.now()));
        r.member().addProperty("fcm_token", token);
        for (JsonElement e : s.list(SESSIONS)) {
            JsonObject ss = e.getAsJsonObject();
            if (r.token() != null && r.token().equals(J.str(ss, "token")) && r.str("device_name") != null) {
                ss.addProperty("device_name", r.str("device_name"));
            }
        }
        return Res.json(200, J.o("status", true, "success", true, "message", "Perangkat terdaftar untuk notifikasi",
                "data", J.o("id", J.lng(d, "id", 0), "device_name", J.str(d, "device_name"), "platform", J.str(d, "platform"))));
    }

    private static Res unregisterDevice(Req r) {
        String token = r.need("fcm_token");
        JsonObject d = r.store().find(DEVICES, "fcm_token", token);
        if (d == null || J.num(d, "member_id", -1) != r.memberId()) return Res.error(404, "Perangkat tidak terdaftar.");
        r.store().list(DEVICES).remove(d);
        if (token.equals(J.str(r.member(), "fcm_token"))) {
            r.member().remove("fcm_token");
            for (JsonElement e : r.store().list(DEVICES)) {
                if (J.num(e.getAsJsonObject(), "member_id", -1) == r.memberId()) r.member().addProperty("fcm_token", J.str(e.getAsJsonObject(), "fcm_token"));
            }
        }
        return Res.json(200, J.o("status", true, "success", true, "message", "Perangkat dihapus dari notifikasi"));
    }

    // ── Inbox ──────────────────────────────────────────────────────────────

    private static boolean has(JsonObject n, String key, int memberId) {
        JsonArray a = J.arr(n, key);
        if (a == null) return false;
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsInt() == memberId) return true;
        return false;
    }

    private static boolean visible(JsonObject n, int memberId) {
        int to = J.num(n, "member_id", 0);
        return (to == 0 || to == memberId) && !has(n, "deleted_by", memberId);
    }

    private static boolean isRead(JsonObject n, int memberId) {
        return has(n, "read_by", memberId);
    }

    static int unread(Store s, int memberId) {
        int c = 0;
        for (JsonElement e : s.list(SECTION)) {
            JsonObject n = e.getAsJsonObject();
            if (visible(n, memberId) && !isRead(n, memberId)) c++;
        }
        return c;
    }

    private static JsonObject view(Req r, JsonObject n, int memberId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", J.lng(n, "id", 0));
        o.addProperty("type", J.str(n, "type", "info"));
        o.addProperty("notification_layout", J.str(n, "notification_layout", "info"));
        o.addProperty("title", J.str(n, "title", ""));
        o.addProperty("body", J.str(n, "body", ""));
        o.addProperty("icon", J.str(n, "icon")); // JSON null when it has none
        if (J.str(n, "image_url") != null) o.addProperty("image_url", Links.abs(r, J.str(n, "image_url")));
        if (J.str(n, "open_activity") != null) o.addProperty("open_activity", J.str(n, "open_activity"));
        if (J.str(n, "open_fragment") != null) o.addProperty("open_fragment", J.str(n, "open_fragment"));
        o.add("data", J.obj(n, "data") == null ? new JsonObject() : J.copy(J.obj(n, "data")));
        long at = Store.parse(J.str(n, "created_at"));
        o.addProperty("created_at", J.str(n, "created_at", ""));
        o.addProperty("time_ago", at < 0 ? "" : Links.timeAgo(at));
        o.addProperty("is_read", isRead(n, memberId));
        return o;
    }

    /** Newest first; ?type= filters on type or layout, ?unread_only=1 the unread ones. */
    private static Res list(Req r) {
        int me = r.memberId();
        String type = r.q("type");
        boolean unreadOnly = "1".equals(r.q("unread_only")) || "true".equals(r.q("unread_only"));
        JsonArray all = r.store().list(SECTION);
        JsonArray rows = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            if (!visible(n, me)) continue;
            if (type != null && !type.equals(J.str(n, "type")) && !type.equals(J.str(n, "notification_layout"))) continue;
            if (unreadOnly && isRead(n, me)) continue;
            rows.add(view(r, n, me));
        }
        int n = unread(r.store(), me);
        return Res.json(200, J.o("status", true, "message", "OK",
                "notifications", Links.paginate(rows, r.qInt("page", 1), r.qInt("per_page", 20)), "unread_count", n));
    }

    private static JsonObject own(Req r) {
        JsonObject n = r.store().find(SECTION, "id", r.param("id"));
        if (n == null || !visible(n, r.memberId())) throw new Res.Fail(404, "Notifikasi tidak ditemukan.");
        return n;
    }

    private static void markRead(JsonObject n, int memberId) {
        if (isRead(n, memberId)) return;
        JsonArray a = J.arr(n, "read_by");
        if (a == null) {
            a = new JsonArray();
            n.add("read_by", a);
        }
        a.add(memberId);
    }

    private static Res read(Req r) {
        JsonObject n = own(r);
        markRead(n, r.memberId());
        return Res.json(200, J.o("status", true, "message", "Notifikasi ditandai telah dibaca", "unread_count", unread(r.store(), r.memberId())));
    }

    private static Res readAll(Req r) {
        int me = r.memberId();
        for (JsonElement e : r.store().list(SECTION)) {
            JsonObject n = e.getAsJsonObject();
            if (visible(n, me)) markRead(n, me);
        }
        return Res.json(200, J.o("status", true, "message", "Semua notifikasi ditandai telah dibaca", "unread_count", 0));
    }

    private static Res delete(Req r) {
        JsonObject n = own(r);
        int me = r.memberId();
        if (J.num(n, "member_id", 0) == me) {
            r.store().list(SECTION).remove(n);
        } else {
            JsonArray a = J.arr(n, "deleted_by");
            if (a == null) {
                a = new JsonArray();
                n.add("deleted_by", a);
            }
            a.add(me);
        }
        return Res.json(200, J.o("status", true, "message", "Notifikasi dihapus"));
    }

    // ── "It's not me" ──────────────────────────────────────────────────────

    /** Body {token_id}: ends that session of the caller (its Bearer token stops working). */
    private static Res cancelLogin(Req r) {
        long tokenId = r.num("token_id", -1);
        JsonObject ss = r.store().find(SESSIONS, "id", tokenId);
        if (ss == null || J.num(ss, "member_id", -1) != r.memberId()) return cancelAnswer(false, "Sesi login tidak ditemukan.");
        if (J.str(ss, "token", "").equals(r.token())) return cancelAnswer(false, "Sesi ini sedang Anda gunakan.");
        if (J.bool(ss, "revoked", false) || r.store().memberForToken(J.str(ss, "token")) == null) {
            return cancelAnswer(false, "Sesi login tersebut sudah tidak aktif.");
        }
        r.store().revokeToken(J.str(ss, "token"));
        ss.addProperty("revoked", true);
        ss.addProperty("revoked_at", Store.dateTime(Store.now()));
        for (JsonElement e : r.store().list("login_requests")) {
            JsonObject q = e.getAsJsonObject();
            if (J.str(ss, "token", "").equals(J.str(q, "token"))) q.addProperty("status", "invalid");
        }
        for (JsonElement e : r.store().list(SECTION)) {
            JsonObject n = e.getAsJsonObject();
            if ("login_alert".equals(J.str(n, "notification_layout")) && J.lng(J.obj(n, "data"), "token_id", -2) == tokenId) {
                markRead(n, r.memberId());
            }
        }
        return cancelAnswer(true, "Sesi login di " + J.str(ss, "device_name", "perangkat lain") + " telah dicabut.");
    }

    private static Res cancelAnswer(boolean ok, String message) {
        return Res.json(200, J.o("success", ok, "status", ok, "message", message, "results", J.o("message", message)));
    }
}
