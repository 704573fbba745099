// Stands in for: the portal's member invitations (v1/invitations...: allowed member types, history, create single or multi-use, cancel, resend by WhatsApp) and the join page each QR points at (web base join/{code}).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seed key "invitation_settings": {can_select_type, can_multi_use, allowed_types[{id, name}], single_valid_days};
 * section "invitations" (seedable): {id, owner_id, code, name, whatsapp_number, member_type_id, member_type_name,
 * is_multi_use, expired_date, cancelled, used_by_name, used_by_member_number, used_count, wa_status, resend_count,
 * created_at}. The answered "status" is worked out when answering: 2 used (single use), 1 expired or cancelled, 0 active.
 */
final class InvitationRoutes {
    private InvitationRoutes() {
    }

    static final String SECTION = "invitations";

    static void register(Portal p) {
        Links.relative(p.store().list(SECTION), "created_", "created_at", "datetime");
        Links.relative(p.store().list(SECTION), "expires_", "expired_date", "date");
        p.route("GET", "v1/invitations/allowed-member-types", r -> Res.ok(allowed(r.store())));
        p.route("GET", "v1/invitations", InvitationRoutes::list);
        p.route("POST", "v1/invitations", InvitationRoutes::create);
        p.route("POST", "v1/invitations/{id}/cancel", InvitationRoutes::cancel);
        p.route("POST", "v1/invitations/{id}/resend", InvitationRoutes::resend);
        p.web("GET", "join/{code}", InvitationRoutes::joinPage);
        p.web("POST", "join/{code}", InvitationRoutes::join);
    }

    private static JsonObject settings(Store s) {
        return s.obj("invitation_settings");
    }

    private static JsonObject allowed(Store s) {
        JsonObject st = settings(s);
        JsonArray types = J.arr(st, "allowed_types");
        return J.o("can_select_type", J.bool(st, "can_select_type", true),
                "can_multi_use", J.bool(st, "can_multi_use", true),
                "allowed_types", types == null ? new JsonArray() : J.copy(types));
    }

    private static JsonObject type(Store s, int id) {
        JsonArray types = J.arr(settings(s), "allowed_types");
        if (types == null) return null;
        for (JsonElement e : types) if (J.num(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        return null;
    }

    /** 2 used, 1 expired or cancelled, 0 active. */
    static int status(JsonObject inv) {
        if (!J.bool(inv, "is_multi_use", false) && J.str(inv, "used_by_name") != null) return 2;
        if (J.bool(inv, "cancelled", false)) return 1;
        String exp = J.str(inv, "expired_date");
        if (exp != null && Store.date(Store.now()).compareTo(exp) > 0) return 1;
        return 0;
    }

    private static JsonObject view(Req r, JsonObject inv) {
        JsonObject o = J.copy(inv);
        o.remove("owner_id");
        int st = status(inv);
        o.addProperty("status", st);
        o.addProperty("status_text", st == 2 ? "Terpakai" : st == 1 ? (J.bool(inv, "cancelled", false) ? "Dibatalkan" : "Kedaluwarsa") : "Aktif");
        o.addProperty("qr_content", Links.webBase(r) + "join/" + J.str(inv, "code"));
        for (String k : new String[]{"used_by_name", "used_by_member_number", "expired_date"}) {
            if (o.has(k) && o.get(k).isJsonNull()) o.remove(k);
        }
        return o;
    }

    private static Res list(Req r) {
        JsonArray own = Links.ownRows(r.store(), SECTION, "owner_id", r.memberId());
        JsonArray rows = new JsonArray();
        for (int i = own.size() - 1; i >= 0; i--) rows.add(view(r, own.get(i).getAsJsonObject()));
        return Res.ok(Links.paginate(rows, r.qInt("page", 1), r.qInt("per_page", 20)));
    }

    private static String newCode(Store s) {
        String code;
        do {
            code = Store.randomHex(5).toUpperCase();
        } while (s.find(SECTION, "code", code) != null);
        return code;
    }

    private static Res create(Req r) {
        Store s = r.store();
        JsonObject st = settings(s);
        boolean multi = "true".equals(r.str("is_multi_use"));
        if (multi && !J.bool(st, "can_multi_use", true)) return Res.error(403, "Anda tidak dapat membuat undangan multi-guna.");
        JsonArray types = J.arr(st, "allowed_types");
        JsonObject t;
        if (r.str("member_type_id") != null) {
            t = type(s, (int) r.num("member_type_id", -1));
            if (t == null) return Res.error(422, "Jenis anggota tidak diizinkan.");
            if (!J.bool(st, "can_select_type", true) && types != null && types.size() > 0 && t != types.get(0).getAsJsonObject()) {
                return Res.error(403, "Anda tidak dapat memilih jenis anggota.");
            }
        } else {
            t = types == null || types.size() == 0 ? null : types.get(0).getAsJsonObject();
        }
        String name = r.str("name"), wa = r.str("whatsapp_number"), expired = null;
        if (multi) {
            expired = r.str("expired_date");
            if (expired == null || Store.parse(expired) < 0) return Res.error(422, "Tanggal kedaluwarsa wajib diisi.");
            expired = Store.date(Store.parse(expired));
            if (expired.compareTo(Store.date(Store.now())) <= 0) return Res.error(422, "Tanggal kedaluwarsa harus setelah hari ini.");
            if (name == null) name = "Undangan Terbuka";
            wa = null;
        } else {
            if (name == null) return Res.error(422, "Nama penerima wajib diisi.");
            String digits = wa == null ? "" : wa.replaceAll("[^0-9]", "");
            if (digits.length() < 9 || digits.length() > 15) return Res.error(422, "Nomor WhatsApp tidak valid.");
            wa = digits;
            int days = J.num(st, "single_valid_days", 0);
            if (days > 0) expired = Store.date(Store.now() + days * 86400L);
        }
        long id = s.nextId(SECTION);
        JsonObject inv = J.o("id", id, "owner_id", r.memberId(), "code", newCode(s), "name", name.trim(),
                "whatsapp_number", multi ? "0000000000" : wa,
                "member_type_id", t == null ? null : J.num(t, "id", 0),
                "member_type_name", t == null ? "Anggota" : J.str(t, "name", "Anggota"),
                "is_multi_use", multi, "expired_date", expired, "cancelled", false, "used_count", 0,
                "wa_status", multi ? "none" : "sent", "resend_count", 0, "created_at", Store.dateTime(Store.now()));
        s.list(SECTION).add(inv);
        return Res.ok(multi ? "Undangan terbuka berhasil dibuat" : "Undangan berhasil dibuat dan dikirim ke WhatsApp", view(r, inv));
    }

    private static JsonObject own(Req r) {
        JsonObject inv = r.store().find(SECTION, "id", r.param("id"));
        if (inv == null || J.num(inv, "owner_id", -1) != r.memberId()) throw new Res.Fail(404, "Undangan tidak ditemukan.");
        return inv;
    }

    private static Res cancel(Req r) {
        JsonObject inv = own(r);
        int st = status(inv);
        if (st == 2) return Res.error(422, "Undangan sudah digunakan dan tidak dapat dibatalkan.");
        if (st == 1) return Res.error(422, "Undangan sudah tidak aktif.");
        inv.addProperty("cancelled", true);
        inv.addProperty("cancelled_at", Store.dateTime(Store.now()));
        return Res.ok("Undangan berhasil dibatalkan", view(r, inv));
    }

    /** Counted in resend_count; a used one cannot be resent, nor a multi-use one (it has no WhatsApp number). */
    private static Res resend(Req r) {
        JsonObject inv = own(r);
        if (status(inv) == 2) return Res.error(422, "Undangan sudah digunakan.");
        if (J.bool(inv, "is_multi_use", false)) return Res.error(422, "Undangan terbuka tidak memiliki nomor WhatsApp.");
        inv.addProperty("resend_count", J.num(inv, "resend_count", 0) + 1);
        inv.addProperty("wa_status", "sent");
        inv.addProperty("last_sent_at", Store.dateTime(Store.now()));
        return Res.ok("Undangan berhasil dikirim ulang ke WhatsApp", view(r, inv));
    }

    /**
     * Someone joins through the link (web base POST join/{code} {name, member_number?}): a single-use invitation becomes
     * used by them, a multi-use one counts the use; the inviter gets a notification.
     */
    private static Res join(Req r) {
        Store s = r.store();
        JsonObject inv = s.find(SECTION, "code", r.param("code"));
        if (inv == null) return Res.error(404, "Undangan tidak ditemukan.");
        if (status(inv) != 0) return Res.error(422, "Undangan sudah tidak berlaku.");
        String name = r.need("name");
        String number = r.str("member_number") == null ? String.valueOf(20000 + s.nextId("joined_members")) : r.str("member_number");
        inv.addProperty("used_count", J.num(inv, "used_count", 0) + 1);
        if (!J.bool(inv, "is_multi_use", false)) {
            inv.addProperty("used_by_name", name);
            inv.addProperty("used_by_member_number", number);
            inv.addProperty("used_at", Store.dateTime(Store.now()));
        }
        NotificationRoutes.add(s, J.num(inv, "owner_id", 0), "info", "info", "Undangan digunakan",
                name + " telah bergabung melalui undangan Anda.", "ic_info", null, "InvitationActivity", null, null);
        return Res.ok("Berhasil bergabung.", view(r, inv));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The page a scanned QR opens: who invites, for which member type, and whether the link still works. */
    private static Res joinPage(Req r) {
        JsonObject inv = r.store().find(SECTION, "code", r.param("code"));
        String body;
        if (inv == null) {
            body = "<h1>Undangan tidak ditemukan</h1>";
        } else {
            JsonObject owner = r.store().member(J.num(inv, "owner_id", 0));
            int st = status(inv);
            body = "<h1>Undangan Bergabung Koperasi</h1>"
                    + "<p>Diundang oleh: <b>" + esc(owner == null ? "-" : J.str(owner, "name")) + "</b></p>"
                    + "<p>Untuk: " + esc(J.str(inv, "name")) + "</p>"
                    + "<p>Jenis anggota: " + esc(J.str(inv, "member_type_name")) + "</p>"
                    + (J.str(inv, "expired_date") != null ? "<p>Berlaku sampai: " + esc(J.str(inv, "expired_date")) + "</p>" : "")
                    + "<p>Status: <b>" + (st == 2 ? "Sudah digunakan" : st == 1 ? "Tidak berlaku" : "Aktif") + "</b></p>"
                    + "<p>Kode undangan: <code>" + esc(J.str(inv, "code")) + "</code></p>";
        }
        return Res.html("<!doctype html><html lang=\"id\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Undangan Koperasi</title></head><body>" + body + "</body></html>");
    }
}
