// Stands in for: the portal's member programs (GET/POST v1/user-program-settings): program categories, enrolment and their switches (RoleOnActivity).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seed key "program_settings": [{category_key, category_title, is_enrolled, verification_status, registration_url,
 * items[{item_key, title, is_active}]}] (registration_url "{web}path" is a page on the web base), the same for every
 * member at first; each member's own copy lives in section "program_state" {"<user id>": {categories[...]}}.
 */
final class ProgramRoutes {
    private ProgramRoutes() {
    }

    static void register(Portal p) {
        p.route("GET", "v1/user-program-settings", r -> Res.ok(answer(r)));
        p.route("POST", "v1/user-program-settings", ProgramRoutes::save);
    }

    /** The member's live categories (copied from the seed on first use). */
    static JsonArray categories(Store s, int memberId) {
        JsonObject st = Links.memberState(s, "program_state", memberId);
        if (!st.has("categories")) st.add("categories", J.copy(s.list("program_settings")));
        return st.getAsJsonArray("categories");
    }

    /** True when the member is enrolled in a category holding the item (e.g. "rental_kendaraan"). */
    static boolean enrolledIn(Store s, int memberId, String itemKey) {
        for (JsonElement ce : categories(s, memberId)) {
            JsonObject c = ce.getAsJsonObject();
            if (!J.bool(c, "is_enrolled", true)) continue;
            JsonArray items = J.arr(c, "items");
            if (items == null) continue;
            for (JsonElement ie : items) if (itemKey.equals(J.str(ie.getAsJsonObject(), "item_key"))) return true;
        }
        return false;
    }

    private static JsonArray answer(Req r) {
        JsonArray out = J.copy(categories(r.store(), r.memberId()));
        for (JsonElement ce : out) {
            JsonObject c = ce.getAsJsonObject();
            String url = J.str(c, "registration_url");
            if (url != null) c.addProperty("registration_url", Links.abs(r, url));
        }
        return out;
    }

    /** Body {items:[{category_key, item_key, is_active}]}: only items of enrolled categories change. */
    private static Res save(Req r) {
        JsonArray items = J.arr(r.body(), "items");
        if (items == null) return Res.error(422, "Kolom items wajib diisi.");
        JsonArray cats = categories(r.store(), r.memberId());
        int changed = 0;
        for (JsonElement ue : items) {
            if (!ue.isJsonObject()) continue;
            JsonObject u = ue.getAsJsonObject();
            String ck = J.str(u, "category_key"), ik = J.str(u, "item_key");
            JsonElement active = u.get("is_active");
            if (ck == null || ik == null || active == null || !active.isJsonPrimitive()) continue;
            for (JsonElement ce : cats) {
                JsonObject c = ce.getAsJsonObject();
                if (!ck.equals(J.str(c, "category_key"))) continue;
                // The app sends every pair, also those of categories it shows locked: those stay as they are.
                if (!J.bool(c, "is_enrolled", true)) continue;
                JsonArray ci = J.arr(c, "items");
                if (ci == null) continue;
                for (JsonElement ie : ci) {
                    JsonObject it = ie.getAsJsonObject();
                    if (ik.equals(J.str(it, "item_key"))) {
                        it.addProperty("is_active", active.getAsBoolean());
                        changed++;
                    }
                }
            }
        }
        return Res.ok("Pengaturan program berhasil diperbarui", J.o("updated", changed, "categories", answer(r)));
    }
}
