// Stands in for: the portal's savings ledger: accounts per member and type, their mutations, transfers between
// own accounts, opening a new savings product (v1/savings, v1/savings/{type}/mutations, v1/transfers/{ref},
// v1/savings/available-types, v1/savings/add; action=savingsTransfer is in Actions).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Store sections: "savings_types" (seeded), "savings_accounts" {id (= wallet_id), member_id, code, balance, opened_at,
 * product_id?}, "mutations" {id, wallet_id, member_id, code, type, amount (signed), description, reference (null: none),
 * created_at (unix), balance_before, balance_after}, "transfers" {ref, member_id, description, created_at, amount, from, to}.
 * Every balance change goes through credit/debit, which record the mutation. The member's main wallet is WALLET.
 */
public final class Savings {
    /** The main wallet (Simpanan Sukarela): orders are charged to it, deposits credit it, withdrawals debit it. */
    public static final String WALLET = "sukarela";

    private Savings() {
    }

    static void register(Portal p) {
        seed(p.store());
        p.route("GET", "v1/savings", Savings::overview);
        p.route("GET", "v1/savings/available-types", Savings::availableTypes);
        p.route("POST", "v1/savings/add", Savings::add);
        p.route("GET", "v1/savings/{type}/mutations", Savings::mutations);
        p.route("GET", "v1/transfers/{ref}", r -> {
            JsonObject t = r.store().find("transfers", "ref", r.param("ref"));
            if (t == null || J.num(t, "member_id", 0) != r.memberId()) return Res.error(404, "Transfer tidak ditemukan.");
            return Res.ok(transferJson(t));
        });
    }

    // ── Wallet API (for every area) ────────────────────────────────────────

    /** The member's account of this type (the first one), or null. */
    public static JsonObject account(Store s, int memberId, String code) {
        for (JsonElement e : s.list("savings_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (J.num(a, "member_id", 0) == memberId && code.equals(J.str(a, "code"))) return a;
        }
        return null;
    }

    public static JsonObject accountById(Store s, int walletId) {
        return s.find("savings_accounts", "id", walletId);
    }

    public static List<JsonObject> accounts(Store s, int memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("savings_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (J.num(a, "member_id", 0) == memberId) out.add(a);
        }
        return out;
    }

    /** Balance of the member's account of this type (0 when there is none). */
    public static long balance(Store s, int memberId, String code) {
        JsonObject a = account(s, memberId, code);
        return a == null ? 0 : J.lng(a, "balance", 0);
    }

    /** Adds amount (> 0) to the member's account of type code; records and returns the mutation. 404 if no such account. */
    public static JsonObject credit(Store s, int memberId, String code, long amount, String type, String description, String reference) {
        return move(s, need(s, memberId, code), amount, type, description, reference);
    }

    /** Takes amount (> 0) from the account; 422 "Saldo ... tidak mencukupi" when the balance is short. Returns the mutation. */
    public static JsonObject debit(Store s, int memberId, String code, long amount, String type, String description, String reference) {
        JsonObject a = need(s, memberId, code);
        if (J.lng(a, "balance", 0) < amount) throw new Res.Fail(422, "Saldo " + typeName(s, code) + " tidak mencukupi.");
        return move(s, a, -amount, type, description, reference);
    }

    /** A new reference, e.g. ref("TRF") → "TRF-20261214-5A3F9C". */
    public static String ref(String prefix) {
        return prefix + "-" + Store.fmt("yyyyMMdd", Store.now()) + "-" + Store.randomHex(3).toUpperCase(Locale.ROOT);
    }

    /** Display name of a savings type ("Simpanan Sukarela"). */
    public static String typeName(Store s, String code) {
        JsonObject t = s.find("savings_types", "code", code);
        return t == null ? code : J.str(t, "name", code);
    }

    private static JsonObject need(Store s, int memberId, String code) {
        JsonObject a = account(s, memberId, code);
        if (a == null) throw new Res.Fail(404, typeName(s, code) + " tidak ditemukan.");
        return a;
    }

    private static JsonObject move(Store s, JsonObject acct, long signed, String type, String description, String reference) {
        return move(s, acct, signed, type, description, reference, Store.now());
    }

    private static JsonObject move(Store s, JsonObject acct, long signed, String type, String description, String reference, long at) {
        long before = J.lng(acct, "balance", 0);
        long after = before + signed;
        acct.addProperty("balance", after);
        JsonObject m = J.o(
                "id", s.nextId("mutations"),
                "wallet_id", J.num(acct, "id", 0),
                "member_id", J.num(acct, "member_id", 0),
                "code", J.str(acct, "code"),
                "type", type,
                "amount", signed,
                "description", description,
                "reference", reference,
                "created_at", at,
                "balance_before", before,
                "balance_after", after);
        s.list("mutations").add(m);
        return m;
    }

    // ── Seed ───────────────────────────────────────────────────────────────

    /** Seeded accounts carry "history" [{days_ago, amount, type, description}]: their balance and mutations come from it. */
    private static void seed(Store s) {
        long now = Store.now();
        for (JsonElement e : s.list("savings_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("id")) a.addProperty("id", s.nextId("savings_accounts"));
            JsonArray hist = J.arr(a, "history");
            a.remove("history");
            a.addProperty("opened_at", now - J.lng(a, "opened_days_ago", 90) * 86400);
            a.remove("opened_days_ago");
            if (!a.has("balance") || hist != null) a.addProperty("balance", 0);
            if (hist == null) continue;
            for (JsonElement h : hist) {
                JsonObject x = h.getAsJsonObject();
                long at = now - J.lng(x, "days_ago", 0) * 86400 - J.lng(x, "hours_ago", 0) * 3600;
                String type = J.str(x, "type", "savings_deposit");
                String ref = J.str(x, "reference", (type.contains("deposit") ? "DEP" : "TRX") + "-" + Store.fmt("yyyyMMdd", at) + "-" + String.format("%06d", s.nextId("seed_refs")));
                move(s, a, J.lng(x, "amount", 0), type, J.str(x, "description", "Setoran"), ref, at);
            }
        }
    }

    // ── Endpoints ──────────────────────────────────────────────────────────

    private static Res overview(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        JsonArray accounts = new JsonArray();
        JsonObject from = new JsonObject(), to = new JsonObject();
        long total = 0, total30 = 0;
        for (JsonObject a : accounts(s, mid)) {
            String code = J.str(a, "code");
            JsonObject t = s.find("savings_types", "code", code);
            long bal = J.lng(a, "balance", 0);
            long past = balanceDaysAgo(s, a, 30);
            total += bal;
            total30 += past;
            double g = growth(past, bal);
            String dir = direction(past, bal);
            JsonObject row = J.o(
                    "id", code,
                    "code", code,
                    "wallet_id", J.num(a, "id", 0),
                    "title", J.str(t, "name", code),
                    "label", label(s, a, t),
                    "balance", bal,
                    "balance_formatted", Store.rp(bal),
                    "arrow", arrow(dir),
                    "growth", g,
                    "direction", dir,
                    "color", J.str(t, "color", "#64748b"),
                    "icon", J.str(t, "icon", "fa-wallet"));
            accounts.add(row);
            if (J.bool(t, "transfer_out", false)) from.addProperty(code, J.str(t, "name", code));
            if (J.bool(t, "transfer_in", false)) to.addProperty(code, J.str(t, "name", code));
        }
        String dir = direction(total30, total);
        JsonObject header = J.o(
                "title", "Saldo Simpanan",
                "balance", total,
                "balance_formatted", Store.rp(total),
                "arrow", arrow(dir),
                "growth", growth(total30, total),
                "direction", dir,
                "period", "30 hari terakhir");
        JsonArray actions = J.a(
                J.o("action", "savings_deposit", "icon", "fa-circle-plus", "title", "Setor"),
                J.o("action", "savings_transfer", "icon", "fa-right-left", "title", "Transfer", "transfer_from", from, "transfer_to", to),
                J.o("action", "savings_withdraw", "icon", "fa-circle-minus", "title", "Tarik"),
                J.o("action", "add_saving", "icon", "fa-circle-plus", "title", "Tambah Simpanan"));
        return Res.ok(J.o("header", header, "actions", actions, "accounts", accounts));
    }

    private static String label(Store s, JsonObject a, JsonObject t) {
        JsonObject prod = productOf(t, J.num(a, "product_id", 0));
        if (prod != null) {
            long due = J.lng(a, "opened_at", 0) + J.lng(prod, "duration_months", 0) * 30L * 86400;
            return J.str(prod, "name") + " • jatuh tempo " + Store.date(due);
        }
        return J.str(t, "label", "");
    }

    private static JsonObject productOf(JsonObject type, int productId) {
        JsonArray ps = J.arr(type, "products");
        if (ps == null || productId == 0) return null;
        for (JsonElement e : ps) if (J.num(e.getAsJsonObject(), "id", -1) == productId) return e.getAsJsonObject();
        return null;
    }

    private static long balanceDaysAgo(Store s, JsonObject acct, int days) {
        long since = Store.now() - days * 86400L;
        long bal = J.lng(acct, "balance", 0);
        int wid = J.num(acct, "id", 0);
        for (JsonElement e : s.list("mutations")) {
            JsonObject m = e.getAsJsonObject();
            if (J.num(m, "wallet_id", 0) == wid && J.lng(m, "created_at", 0) > since) bal -= J.lng(m, "amount", 0);
        }
        return bal;
    }

    private static double growth(long past, long now) {
        if (past == now) return 0.0;
        if (past <= 0) return 100.0;
        return Math.round((now - past) * 1000.0 / past) / 10.0;
    }

    private static String direction(long past, long now) {
        return now > past ? "up" : now < past ? "down" : "flat";
    }

    private static String arrow(String dir) {
        return "up".equals(dir) ? "↑" : "down".equals(dir) ? "↓" : "→";
    }

    /** Filters: start_date / end_date (yyyy-MM-dd, Asia/Jakarta, inclusive); type "savings_deposit" = money in,
     * "savings_transfer_out" = money out (the app's Masuk / Keluar chips), any other value = that exact type. */
    private static Res mutations(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        String code = r.param("type");
        JsonObject acct;
        int walletId = r.qInt("wallet_id", 0);
        if (walletId > 0) {
            acct = accountById(s, walletId);
            if (acct != null && J.num(acct, "member_id", 0) != mid) acct = null;
        } else {
            acct = account(s, mid, code);
        }
        if (acct == null) return Res.error(404, "Simpanan tidak ditemukan.");
        long start = Store.parse(r.q("start_date"));
        long end = Store.parse(r.q("end_date"));
        if (end >= 0) end += 86400;
        String type = r.q("type");
        List<JsonObject> rows = new ArrayList<>();
        int wid = J.num(acct, "id", 0);
        for (JsonElement e : s.list("mutations")) {
            JsonObject m = e.getAsJsonObject();
            if (J.num(m, "wallet_id", 0) != wid) continue;
            long at = J.lng(m, "created_at", 0);
            if (start >= 0 && at < start) continue;
            if (end >= 0 && at >= end) continue;
            long amt = J.lng(m, "amount", 0);
            if (type != null) {
                if (type.equals("savings_deposit")) {
                    if (amt < 0) continue;
                } else if (type.equals("savings_transfer_out")) {
                    if (amt >= 0) continue;
                } else if (!type.equals(J.str(m, "type"))) continue;
            }
            rows.add(m);
        }
        rows.sort((a, b) -> {
            int c = Long.compare(J.lng(b, "created_at", 0), J.lng(a, "created_at", 0));
            return c != 0 ? c : Long.compare(J.lng(b, "id", 0), J.lng(a, "id", 0));
        });
        return paged(rows, r.qInt("page", 1), r.qInt("per_page", 20), Savings::mutationJson);
    }

    static JsonObject mutationJson(JsonObject m) {
        return J.o(
                "id", J.lng(m, "id", 0),
                "wallet_id", J.num(m, "wallet_id", 0),
                "savings_type", J.str(m, "code"),
                "type", J.str(m, "type"),
                "amount", J.lng(m, "amount", 0),
                "description", J.str(m, "description", ""),
                "reference", J.str(m, "reference"),
                "created_at", iso(J.lng(m, "created_at", 0)),
                "balance_before", J.lng(m, "balance_before", 0),
                "balance_after", J.lng(m, "balance_after", 0));
    }

    /** "yyyy-MM-dd'T'HH:mm:ss.000000'Z'" in UTC, the form the app parses. */
    static String iso(long unix) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(unix * 1000));
    }

    /** {"status":true,"message":"OK","data":[page rows],"meta":{current_page,last_page,per_page,total}}. */
    static Res paged(List<JsonObject> rows, int page, int perPage, java.util.function.Function<JsonObject, JsonObject> map) {
        if (perPage < 1) perPage = 20;
        if (page < 1) page = 1;
        int total = rows.size();
        int last = Math.max(1, (total + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) data.add(map.apply(rows.get(i)));
        JsonObject o = J.o("status", true, "message", "OK", "data", data,
                "meta", J.o("current_page", page, "last_page", last, "per_page", perPage, "total", total));
        return Res.json(200, o);
    }

    // ── Transfers ──────────────────────────────────────────────────────────

    /** Moves amount between two of the member's accounts; both mutations share one reference. Returns the transfer row. */
    static JsonObject transfer(Store s, int memberId, String fromCode, String toCode, long amount) {
        if (fromCode == null || toCode == null) throw new Res.Fail(422, "Pilih simpanan sumber dan tujuan.");
        if (fromCode.equals(toCode)) throw new Res.Fail(422, "Simpanan sumber dan tujuan tidak boleh sama.");
        if (amount <= 0) throw new Res.Fail(422, "Nominal transfer tidak valid.");
        JsonObject from = account(s, memberId, fromCode), to = account(s, memberId, toCode);
        if (from == null || to == null) throw new Res.Fail(404, "Simpanan tidak ditemukan.");
        JsonObject tf = s.find("savings_types", "code", fromCode), tt = s.find("savings_types", "code", toCode);
        if (!J.bool(tf, "transfer_out", false)) throw new Res.Fail(422, typeName(s, fromCode) + " tidak dapat dipindahkan.");
        if (!J.bool(tt, "transfer_in", false)) throw new Res.Fail(422, typeName(s, toCode) + " tidak dapat menerima transfer.");
        if (J.lng(from, "balance", 0) < amount) throw new Res.Fail(422, "Saldo " + typeName(s, fromCode) + " tidak mencukupi.");
        String ref = ref("TRF");
        String desc = "Transfer " + typeName(s, fromCode) + " ke " + typeName(s, toCode);
        JsonObject out = debit(s, memberId, fromCode, amount, "savings_transfer_out", "Transfer ke " + typeName(s, toCode), ref);
        JsonObject in = credit(s, memberId, toCode, amount, "savings_transfer_in", "Transfer dari " + typeName(s, fromCode), ref);
        JsonObject t = J.o(
                "ref", ref,
                "member_id", memberId,
                "description", desc,
                "amount", amount,
                "created_at", Store.now(),
                "from", side(s, out),
                "to", side(s, in));
        s.list("transfers").add(t);
        return t;
    }

    private static JsonObject side(Store s, JsonObject m) {
        return J.o("name", typeName(s, J.str(m, "code")), "code", J.str(m, "code"), "wallet_id", J.num(m, "wallet_id", 0),
                "amount", J.lng(m, "amount", 0), "balance_before", J.lng(m, "balance_before", 0), "balance_after", J.lng(m, "balance_after", 0));
    }

    static JsonObject transferJson(JsonObject t) {
        return J.o(
                "ref", J.str(t, "ref"),
                "description", J.str(t, "description"),
                "amount", J.lng(t, "amount", 0),
                "amount_formatted", Store.rp(J.lng(t, "amount", 0)),
                "created_at", iso(J.lng(t, "created_at", 0)),
                "from", J.copy(J.obj(t, "from")),
                "to", J.copy(J.obj(t, "to")));
    }

    // ── Opening a savings product ──────────────────────────────────────────

    private static Res availableTypes(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("savings_types")) {
            JsonObject t = e.getAsJsonObject();
            String code = J.str(t, "code");
            boolean held = account(s, mid, code) != null;
            JsonArray prods = new JsonArray();
            JsonArray ps = J.arr(t, "products");
            if (ps != null) for (JsonElement pe : ps) {
                JsonObject p = pe.getAsJsonObject();
                JsonObject o = J.o(
                        "id", J.num(p, "id", 0),
                        "name", J.str(p, "name"),
                        "duration_months", J.num(p, "duration_months", 0),
                        "profit_sharing_percent", p.get("profit_sharing_percent").getAsDouble(),
                        "min_amount", J.lng(p, "min_amount", 0),
                        "min_amount_formatted", Store.rp(J.lng(p, "min_amount", 0)),
                        "max_amount", p.has("max_amount") && !p.get("max_amount").isJsonNull() ? (Object) J.lng(p, "max_amount", 0) : null);
                prods.add(o);
            }
            out.add(J.o(
                    "code", code,
                    "name", J.str(t, "name"),
                    "description", J.str(t, "description", ""),
                    "icon", J.str(t, "icon", "fa-wallet"),
                    "can_add", !held && J.bool(t, "can_open", false),
                    "min_amount", J.lng(t, "min_amount", 0),
                    "products", prods));
        }
        return Res.ok(out);
    }

    /** {type_code, amount, product_id?, notes?}: opens the account; the first amount comes from the main wallet. */
    private static Res add(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        String code = r.need("type_code");
        JsonObject t = s.find("savings_types", "code", code);
        if (t == null) return Res.error(422, "Jenis simpanan tidak dikenal.");
        if (account(s, mid, code) != null) return Res.error(422, J.str(t, "name") + " sudah tersedia.");
        if (!J.bool(t, "can_open", false)) return Res.error(422, J.str(t, "name") + " tidak dapat dibuka dari aplikasi.");
        long amount = r.num("amount", 0);
        long min = J.lng(t, "min_amount", 0);
        Long max = null;
        JsonObject prod = null;
        JsonArray ps = J.arr(t, "products");
        if (ps != null && ps.size() > 0) {
            prod = productOf(t, (int) r.num("product_id", 0));
            if (prod == null) return Res.error(422, "Pilih produk " + J.str(t, "name") + ".");
            min = J.lng(prod, "min_amount", 0);
            if (prod.has("max_amount") && !prod.get("max_amount").isJsonNull()) max = J.lng(prod, "max_amount", 0);
        }
        if (amount < min) return Res.error(422, "Nominal minimal " + Store.rp(min) + ".");
        if (max != null && amount > max) return Res.error(422, "Nominal maksimal " + Store.rp(max) + ".");
        if (amount > 0 && balance(s, mid, WALLET) < amount) return Res.error(422, "Saldo " + typeName(s, WALLET) + " tidak mencukupi.");
        JsonObject acct = J.o("id", s.nextId("savings_accounts"), "member_id", mid, "code", code, "balance", 0, "opened_at", Store.now());
        if (prod != null) acct.addProperty("product_id", J.num(prod, "id", 0));
        if (r.str("notes") != null) acct.addProperty("notes", r.str("notes"));
        s.list("savings_accounts").add(acct);
        String ref = ref("SAV");
        if (amount > 0) {
            debit(s, mid, WALLET, amount, "savings_transfer_out", "Setoran awal " + J.str(t, "name"), ref);
            credit(s, mid, code, amount, "savings_deposit", "Setoran awal " + J.str(t, "name"), ref);
        }
        return Res.ok("Simpanan berhasil ditambahkan.", J.o(
                "id", code, "code", code, "wallet_id", J.num(acct, "id", 0), "title", J.str(t, "name"),
                "balance", J.lng(acct, "balance", 0), "balance_formatted", Store.rp(J.lng(acct, "balance", 0)), "reference", ref));
    }
}
