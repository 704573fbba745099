// Stands in for: the portal's product catalogue for ordering (v1/products), with the provider groups and the
// phone-number validator rules (validators + validator_version).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Store section "products": {"<product_id slug>": [product, ...]}; a product: {id, name, description, price,
 * group {id, name}, provider {title}, status {status, label} (status 0 = unavailable), image_thumbnail ("images/..."),
 * product_pay_id? (follow-up product offered on the result screen), bill? (price = bill of the destination + price as fee),
 * process_seconds? (order stays "process" that long), inquiry? (an inquiry: records the bill, charges price)}.
 * Section "validators": {version, results: [{name, regex, providers: [group id]}]}; group ids 1..6 = Telkomsel,
 * Indosat, XL, Tri, Smartfren, Axis as in res/raw/validators.json.
 */
public final class Products {
    private Products() {
    }

    static void register(Portal p) {
        p.route("GET", "v1/products", r -> {
            Store s = r.store();
            String pid = r.q("product_id");
            JsonObject validators = validators(s, r.qInt("validator_version", -1));
            JsonArray list = pid == null ? null : J.arr(s.obj("products"), pid);
            if (list == null) {
                return Res.json(200, J.o("status", false, "rc", 14, "message", "Produk tidak ditemukan.", "data", new JsonArray(), "validators", validators));
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : list) out.add(json(s, e.getAsJsonObject(), r.portal.baseUrl()));
            return Res.json(200, J.o("status", true, "rc", 0, "message", "OK", "data", out, "validators", validators));
        });
    }

    /** {version, results}: the rules are sent only when the app's version differs from the server's. */
    static JsonObject validators(Store s, int clientVersion) {
        JsonObject v = s.obj("validators");
        int version = J.num(v, "version", 1);
        JsonArray results = clientVersion == version ? new JsonArray() : J.copy(J.arr(v, "results") == null ? new JsonArray() : J.arr(v, "results"));
        return J.o("version", version, "results", results);
    }

    /** A product by id, over all product lists, or null. */
    public static JsonObject product(Store s, int id) {
        if (id == 0) return null;
        for (Map.Entry<String, JsonElement> e : s.obj("products").entrySet()) {
            for (JsonElement p : e.getValue().getAsJsonArray()) {
                if (J.num(p.getAsJsonObject(), "id", -1) == id) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product as the app reads it (base = web base for image_thumbnail, which the app loads as given; null = leave relative). */
    static JsonObject json(Store s, JsonObject p, String base) {
        long price = J.lng(p, "price", 0);
        JsonObject o = J.o(
                "id", J.num(p, "id", 0),
                "product_id", J.num(p, "id", 0),
                "name", J.str(p, "name"),
                "description", J.str(p, "description", ""),
                "price", price,
                "price_str", J.bool(p, "bill", false) ? "Sesuai tagihan + admin " + Store.rp(price) : Store.rp(price));
        JsonObject g = J.obj(p, "group");
        if (g != null) o.add("group", J.copy(g));
        JsonObject pr = J.obj(p, "provider");
        if (pr != null) o.add("provider", J.copy(pr));
        JsonObject st = J.obj(p, "status");
        o.add("status", st != null ? J.copy(st) : J.o("status", 1, "label", "Tersedia"));
        String img = J.str(p, "image_thumbnail");
        if (img != null) o.addProperty("image_thumbnail", base != null && !img.startsWith("http") ? base + img : img);
        return o;
    }

    /** The bill a "bill" product pays for a destination (a stand-in for the biller's inquiry): Rp 50.000 .. Rp 449.000. */
    static long billFor(String destination) {
        long h = 0;
        for (char c : destination.toCharArray()) h = h * 31 + c;
        return 50000 + Math.floorMod(h, 400) * 1000L;
    }
}
