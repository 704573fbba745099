// Stands in for: the portal's member profile (v1/profile, v1/profile/update, v1/profile/upload-photo): the profile card and its server-driven settings menu (ProfileFragment).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Seed key "profile": {default_password, member_status, regional (defaults to the member row's member_type / regional),
 * members{"<user id>":{member_status, regional, password}},
 * settings_sections[{name, items[{slug, label, type, icon, value?}]}]}. An item type "{web}path" is a web link on the web base.
 * Per-member values live in section "profile_state" {"<user id>": {values{slug: value}, password, photo_url}}.
 * These answers use "success" (ProfileRepository reads it), not "status".
 */
final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(Portal p) {
        p.route("GET", "v1/profile", r -> ok("OK", profileData(r)));
        p.route("POST", "v1/profile/update", ProfileRoutes::update);
        p.route("POST", "v1/profile/upload-photo", ProfileRoutes::uploadPhoto);
    }

    static Res ok(String message, JsonObject data) {
        return Res.json(200, J.o("success", true, "message", message, "data", data));
    }

    static Res fail(int status, String message) {
        return Res.json(status, J.o("success", false, "message", message));
    }

    private static JsonObject seed(Store s) {
        return s.obj("profile");
    }

    private static JsonObject override(Store s, int memberId) {
        return J.obj(J.obj(seed(s), "members"), String.valueOf(memberId));
    }

    static JsonObject state(Store s, int memberId) {
        JsonObject st = Links.memberState(s, "profile_state", memberId);
        if (!st.has("values")) st.add("values", new JsonObject());
        return st;
    }

    /** The member's password: changed one, else the seeded one for the member, else the default. */
    static String password(Store s, int memberId) {
        String pw = J.str(state(s, memberId), "password");
        if (pw == null) pw = J.str(override(s, memberId), "password");
        return pw == null ? J.str(seed(s), "default_password", "123456") : pw;
    }

    static String photoUrl(Req r, JsonObject member) {
        String own = J.str(state(r.store(), J.num(member, "id", 0)), "photo_url");
        if (own != null) return own;
        String img = J.str(member, "profile_img");
        return img == null || img.isBlank() ? null : Links.abs(r, img);
    }

    /** The current value of an item for the member (saved value, else computed, else the seeded one). */
    private static JsonElement value(Req r, JsonObject member, JsonObject item) {
        Store s = r.store();
        int id = J.num(member, "id", 0);
        String slug = J.str(item, "slug", "");
        JsonObject values = state(s, id).getAsJsonObject("values");
        if ("email".equals(slug)) return J.v(J.str(member, "email"));
        if (values.has(slug)) return values.get(slug);
        return item.has("value") ? item.get("value") : null;
    }

    static JsonObject profileData(Req r) {
        Store s = r.store();
        JsonObject m = r.member();
        int id = J.num(m, "id", 0);
        JsonObject seed = seed(s);
        JsonObject ov = override(s, id);
        JsonObject profile = J.o(
                "id", id,
                "id_member", J.str(m, "id_member"),
                "name", J.str(m, "name"),
                "email", J.str(m, "email"),
                "whatsapp_number", J.str(m, "whatsapp_number"),
                "member_status", J.str(ov, "member_status", J.str(m, "member_type", J.str(seed, "member_status", "Anggota Aktif"))),
                "regional", J.str(ov, "regional", J.str(m, "regional", J.str(seed, "regional", "-"))),
                "photo_url", photoUrl(r, m));

        JsonArray sections = new JsonArray();
        JsonArray tpl = J.arr(seed, "settings_sections");
        if (tpl != null) {
            for (JsonElement se : tpl) {
                JsonObject sec = se.getAsJsonObject();
                JsonArray items = new JsonArray();
                JsonArray ti = J.arr(sec, "items");
                if (ti != null) {
                    for (JsonElement ie : ti) {
                        JsonObject it = J.copy(ie.getAsJsonObject());
                        String type = J.str(it, "type", "");
                        if (type.startsWith("{web}")) it.addProperty("type", Links.abs(r, type));
                        JsonElement v = value(r, m, it);
                        if (v == null || v.isJsonNull()) it.remove("value");
                        else it.add("value", v);
                        String display = display(r, m, it);
                        if (display != null) it.addProperty("display", display);
                        items.add(it);
                    }
                }
                sections.add(J.o("name", J.str(sec, "name", ""), "items", items));
            }
        }
        return J.o("profile", profile, "settings_sections", sections);
    }

    /** The text shown beside an item, where the raw value is not what should be read. */
    private static String display(Req r, JsonObject member, JsonObject item) {
        String type = J.str(item, "type", "");
        String v = J.str(item, "value");
        if ("inapp/Language".equals(type)) return "en".equals(v) ? "English" : "Indonesia";
        if ("inapp/WithdrawalAccount".equals(type)) {
            JsonObject acc = WithdrawalRoutes.account(r.store(), J.num(member, "id", 0));
            return WithdrawalRoutes.configured(acc) ? J.str(acc, "bank") + " • " + J.str(acc, "rek") : "Belum diatur";
        }
        if ("password".equals(type)) return "••••••";
        return J.str(item, "display");
    }

    /** The template item with this slug, or null. */
    private static JsonObject item(Store s, String slug) {
        JsonArray tpl = J.arr(seed(s), "settings_sections");
        if (tpl == null) return null;
        for (JsonElement se : tpl) {
            JsonArray items = J.arr(se.getAsJsonObject(), "items");
            if (items == null) continue;
            for (JsonElement ie : items) {
                if (slug.equals(J.str(ie.getAsJsonObject(), "slug"))) return ie.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The body holds every rendered item {slug: value} (null for the ones without a value), "password" when it is
     * changed (with "current_password" or "old_password" when the app sends it) and "inapp/Language" for the language.
     */
    private static Res update(Req r) {
        Store s = r.store();
        JsonObject m = r.member();
        int id = J.num(m, "id", 0);
        JsonObject body = r.body();
        JsonObject st = state(s, id);
        JsonObject values = st.getAsJsonObject("values");

        String newPass = r.str("password");
        if (newPass != null) {
            if (newPass.length() < 6) return fail(422, "Password minimal 6 karakter");
            String old = r.str("current_password") != null ? r.str("current_password") : r.str("old_password");
            if (old != null && !old.equals(password(s, id))) return fail(422, "Password lama tidak sesuai");
            st.addProperty("password", newPass);
        }

        String lang = r.str("inapp/Language");
        if (lang != null && !lang.equals("id") && !lang.equals("en")) return fail(422, "Bahasa tidak dikenal: " + lang);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            JsonElement v = e.getValue();
            JsonObject it = item(s, key);
            if (it == null || v == null || v.isJsonNull() || !v.isJsonPrimitive()) continue;
            String type = J.str(it, "type", "");
            JsonPrimitive pv = v.getAsJsonPrimitive();
            switch (type) {
                case "switch":
                    if (pv.isBoolean()) values.add(key, pv);
                    break;
                case "input":
                    if (pv.getAsString().isBlank()) break;
                    if ("email".equals(key)) {
                        String email = pv.getAsString().trim();
                        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(422, "Format email tidak valid");
                        m.addProperty("email", email);
                    } else {
                        values.addProperty(key, pv.getAsString().trim());
                    }
                    break;
                case "theme":
                    String mode = pv.getAsString();
                    if (mode.equals("light") || mode.equals("dark") || mode.equals("system")) values.addProperty(key, mode);
                    break;
                case "inapp/Language":
                    if (lang == null) lang = pv.getAsString();
                    break;
                default:
                    break;
            }
        }
        if (lang != null) {
            JsonObject langItem = null;
            JsonArray tpl = J.arr(seed(s), "settings_sections");
            if (tpl != null) {
                for (JsonElement se : tpl) {
                    JsonArray items = J.arr(se.getAsJsonObject(), "items");
                    if (items == null) continue;
                    for (JsonElement ie : items) {
                        if ("inapp/Language".equals(J.str(ie.getAsJsonObject(), "type"))) langItem = ie.getAsJsonObject();
                    }
                }
            }
            String code = lang.equals("en") ? "en" : "id";
            if (langItem != null) values.addProperty(J.str(langItem, "slug", "language"), code);
        }
        return ok(newPass != null ? "Password berhasil diubah" : "Profil berhasil diperbarui", profileData(r));
    }

    /** Multipart part "photo": kept in memory and served on the web base as uploads/profile/... */
    private static Res uploadPhoto(Req r) {
        Req.Upload f = r.files.get("photo");
        if (f == null || f.data.length == 0) return fail(422, "Foto wajib diunggah");
        if (f.data.length > 5 * 1024 * 1024) return fail(422, "Ukuran foto maksimal 5 MB");
        String type = Links.imageType(f.data, f.contentType);
        if (!type.startsWith("image/")) return fail(422, "File harus berupa gambar");
        JsonObject m = r.member();
        int id = J.num(m, "id", 0);
        String ext = type.substring(6).replace("jpeg", "jpg");
        String path = "profile/" + id + "_" + System.currentTimeMillis() + "." + ext;
        Links.uploads(r.store()).put(path, new Links.Upload(type, f.data));
        String url = Links.webBase(r) + "uploads/" + path;
        state(r.store(), id).addProperty("photo_url", url);
        m.addProperty("profile_img", url);
        return ok("Foto profil berhasil diperbarui", J.o("photo_url", url));
    }
}
