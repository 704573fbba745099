// Stands in for: the portal's home dashboard (v1/home): the header (user, member type, avatar, main wallet),
// the server-driven sections, the FCM request, the server prompts (auto open, popup image, forced update) and validators.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Store section "home": {sections: [...] (main_page.results; "{web}" in any string becomes the web base URL),
 * toolbar: {...}, prompts: {auto_open, popup_image, force_update}}. POST /stub/home/prompts (Web) changes the prompts.
 * require_fcm is true while the member row has no "fcm_token" (the notification area sets it).
 */
final class Home {
    private Home() {
    }

    static void register(Portal p) {
        p.route("GET", "v1/home", r -> {
            Store s = r.store();
            JsonObject m = r.member();
            JsonObject home = s.obj("home");
            String base = r.portal.baseUrl();
            JsonObject member = J.o("member_type", J.str(m, "member_type", "Anggota"), "id_member", m.get("id_member").getAsInt());
            JsonObject user = J.o(
                    "id", m.get("id").getAsInt(),
                    "name", J.str(m, "name"),
                    "email", J.str(m, "email", ""),
                    "id_member", m.get("id_member").getAsInt(),
                    "member_type", J.str(m, "member_type", "Anggota"),
                    "profile_img", J.str(m, "profile_img", ""),
                    "member", member);
            long wallet = Savings.balance(s, r.memberId(), Savings.WALLET);
            JsonObject headers = J.o("user", user, "wallet_sukarela", wallet, "wallet_sukarela_str", Store.rp(wallet));
            JsonArray sections = J.arr(home, "sections");
            JsonObject prompts = J.obj(home, "prompts");
            String fcm = J.str(m, "fcm_token");
            JsonObject data = J.o(
                    "require_fcm", fcm == null || fcm.isBlank(),
                    "headers", headers,
                    "main_page", J.o("results", Web.withBase(sections == null ? new JsonArray() : J.copy(sections), base)),
                    "home_toolbar_button", Web.withBase(J.obj(home, "toolbar") == null ? new JsonObject() : J.copy(J.obj(home, "toolbar")), base),
                    "auto_open", prompt(prompts, "auto_open", J.o("data", null, "confirmation", null), base),
                    "popup_image", prompt(prompts, "popup_image", J.o("url", null, "onclick", null), base),
                    "force_update", prompts != null && prompts.has("force_update") ? prompts.get("force_update") : J.v(0));
            return Res.json(200, J.o("status", true, "message", "OK", "data", data,
                    "validators", Products.validators(s, -1)));
        });
    }

    private static JsonElement prompt(JsonObject prompts, String key, JsonObject def, String base) {
        JsonObject o = J.obj(prompts, key);
        if (o == null) return def;
        return Web.withBase(J.copy(o), base);
    }
}
