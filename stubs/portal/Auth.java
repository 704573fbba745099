// Stands in for: the portal's member login verified through WhatsApp (v1/login, v1/login-status, v1/logout),
// and WhatsApp itself: POST /stub/whatsapp {"from": "<sender number>", "text": "<message>"} = "the member sent the message".
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Login requests are rows of store section "login_requests":
 * {request_token, challenge, member_id, status: pending|approved|expired|invalid, created_at, expires_at, token, device}.
 * Another area may set a row's status to "invalid" (e.g. "it's not me"); login-status then answers invalid.
 */
final class Auth {
    private Auth() {
    }

    static void register(Portal p) {
        p.route("POST", "v1/login", Auth::login);
        p.route("GET", "v1/login-status", Auth::status);
        p.route("POST", "v1/logout", r -> {
            r.store().revokeToken(r.token());
            return Res.json(200, J.o("status", true, "success", true, "message", "Berhasil keluar."));
        });
        p.web("POST", "stub/whatsapp", Auth::whatsapp);
    }

    private static Res login(Req r) {
        Store s = r.store();
        String idMember = r.str("id_member");
        if (idMember == null) return Res.error(422, "ID member wajib diisi.");
        JsonObject m = s.memberByNumber(idMember);
        if (m == null) return Res.error(404, "ID member tidak ditemukan");
        String wa = J.str(m, "whatsapp_number");
        if (wa == null || wa.isBlank()) return Res.error(422, "Member belum memiliki nomor WhatsApp terdaftar");

        JsonObject cfg = s.obj("config");
        long ttl = J.lng(cfg, "login_ttl", 300);
        long now = Store.now();
        String challenge = "PLX-" + Store.randomHex(3).toUpperCase(Locale.ROOT);
        String token = Store.randomHex(24);
        String text = "Halo, saya ingin masuk ke aplikasi Koperasi. Kode verifikasi: " + challenge;
        String waUrl = "https://wa.me/" + digits(J.str(cfg, "whatsapp_number", "6281100000000")) + "?text="
                + URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
        JsonElement device = r.body().get("device");
        s.list("login_requests").add(J.o(
                "request_token", token,
                "challenge", challenge,
                "member_id", m.get("id").getAsInt(),
                "status", "pending",
                "created_at", now,
                "expires_at", now + ttl,
                "device", device == null ? new JsonObject() : device.deepCopy()));
        return Res.ok("Silakan kirim pesan verifikasi melalui WhatsApp.", J.o(
                "request_token", token,
                "challenge", challenge,
                "wa_url", waUrl,
                "expires_at", now + ttl,
                "ttl", ttl));
    }

    private static Res status(Req r) {
        Store s = r.store();
        JsonObject req = s.find("login_requests", "request_token", r.q("request_token") == null ? "" : r.q("request_token"));
        if (req == null) return Res.ok(J.o("status", "invalid"));
        expire(req);
        String st = J.str(req, "status");
        if (!"approved".equals(st)) return Res.ok(J.o("status", st, "expires_at", J.lng(req, "expires_at", 0)));
        JsonObject m = s.member(J.num(req, "member_id", 0));
        if (m == null) return Res.ok(J.o("status", "invalid"));
        return Res.ok("Login berhasil.", J.o(
                "status", "approved",
                "token", J.str(req, "token"),
                "user", user(m)));
    }

    /** The user object the app stores at login. */
    static JsonObject user(JsonObject m) {
        return J.o(
                "id", m.get("id").getAsInt(),
                "name", J.str(m, "name"),
                "email", J.str(m, "email"),
                "id_member", m.get("id_member").getAsInt(),
                "whatsapp_number", J.str(m, "whatsapp_number", ""));
    }

    private static void expire(JsonObject req) {
        if ("pending".equals(J.str(req, "status")) && Store.now() > J.lng(req, "expires_at", 0)) req.addProperty("status", "expired");
    }

    /** WhatsApp stand-in: the message from "from" holding a pending challenge approves that request. */
    private static Res whatsapp(Req r) {
        Store s = r.store();
        String from = r.str("from");
        String text = r.str("text");
        if (from == null || text == null) return Res.error(422, "from dan text wajib diisi.");
        String upper = text.toUpperCase(Locale.ROOT);
        JsonObject match = null;
        for (JsonElement e : s.list("login_requests")) {
            JsonObject q = e.getAsJsonObject();
            if (upper.contains(J.str(q, "challenge").toUpperCase(Locale.ROOT))) match = q; // latest wins
        }
        if (match == null) return Res.error(404, "Tidak ada permintaan login dengan kode tersebut.");
        expire(match);
        if (!"pending".equals(J.str(match, "status"))) return Res.error(409, "Permintaan login sudah " + J.str(match, "status") + ".");
        JsonObject m = s.member(J.num(match, "member_id", 0));
        if (m == null || !normalize(J.str(m, "whatsapp_number")).equals(normalize(from))) {
            return Res.error(403, "Pesan tidak berasal dari nomor WhatsApp member.");
        }
        String token = s.issueToken(m.get("id").getAsInt());
        match.addProperty("status", "approved");
        match.addProperty("token", token);
        match.addProperty("approved_at", Store.now());
        NotificationRoutes.onLogin(s, m.get("id").getAsInt(), token, J.str(J.obj(match, "device"), "device_name"));
        return Res.ok("Login disetujui.", J.o("request_token", J.str(match, "request_token"), "id_member", m.get("id_member").getAsInt()));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** "0812..", "+62812..", "62812.." → "62812..". */
    static String normalize(String n) {
        String d = digits(n);
        if (d.startsWith("0")) d = "62" + d.substring(1);
        return d;
    }
}
