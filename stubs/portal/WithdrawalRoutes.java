// Stands in for: the portal's withdrawals from the member's main wallet to a bank or e-wallet (v1/payout-methods, v1/profile/withdrawal-account, v1/wallet/withdraw, v1/wallet/withdrawals), and the payout network that settles them (web base POST stub/withdrawals/{ref} {"status": "success" | "rejected"}).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seed key "payout_methods": [{code, name, icon}] (icon relative to the web base); section "withdrawal_accounts"
 * {"<user id>": {payment_code, bank, rek, rek_name}} (seedable); section "withdrawals" {id, ref, member_id, amount,
 * payment_code, bank, rek, rek_name, notes, status: pending|success|rejected, created_at (unix)}. A withdrawal takes the
 * amount from the main wallet at once (a mutation of Savings.WALLET); a rejected one gives it back.
 */
final class WithdrawalRoutes {
    private WithdrawalRoutes() {
    }

    static final long MIN = 10_000;

    static void register(Portal p) {
        Links.relative(p.store().list("withdrawals"), "", "created_at", "unix");
        p.route("GET", "v1/payout-methods", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.store().list("payout_methods")) {
                JsonObject m = J.copy(e.getAsJsonObject());
                if (J.str(m, "icon") != null) m.addProperty("icon", Links.abs(r, J.str(m, "icon")));
                out.add(m);
            }
            return Res.ok(out);
        });
        p.route("GET", "v1/profile/withdrawal-account", r -> Res.ok(accountJson(r, account(r.store(), r.memberId()))));
        p.route("POST", "v1/profile/withdrawal-account", WithdrawalRoutes::saveAccount);
        p.route("POST", "v1/wallet/withdraw", WithdrawalRoutes::withdraw);
        p.route("GET", "v1/wallet/withdrawals", WithdrawalRoutes::history);
        p.web("POST", "stub/withdrawals/{ref}", WithdrawalRoutes::settle);
    }

    /** The member's saved account, or null. */
    static JsonObject account(Store s, int memberId) {
        return J.obj(s.obj("withdrawal_accounts"), String.valueOf(memberId));
    }

    static boolean configured(JsonObject acc) {
        return acc != null && J.str(acc, "bank") != null && !J.str(acc, "bank").isBlank()
                && J.str(acc, "rek") != null && !J.str(acc, "rek").isBlank();
    }

    private static JsonObject method(Store s, String code) {
        return code == null ? null : s.find("payout_methods", "code", code);
    }

    private static JsonObject accountJson(Req r, JsonObject acc) {
        if (acc == null) {
            return J.o("is_configured", false, "payment_code", "", "bank", "", "rek", "", "rek_name", "");
        }
        JsonObject m = method(r.store(), J.str(acc, "payment_code"));
        JsonObject o = J.o("is_configured", configured(acc),
                "payment_code", J.str(acc, "payment_code", ""),
                "bank", J.str(acc, "bank", ""),
                "rek", J.str(acc, "rek", ""),
                "rek_name", J.str(acc, "rek_name", ""));
        if (m != null && J.str(m, "icon") != null) o.addProperty("icon", Links.abs(r, J.str(m, "icon")));
        return o;
    }

    /** The settings screen reads a refusal from "status"/"message" of a 200 answer. */
    private static Res refuse(String message) {
        return Res.json(200, J.o("status", false, "message", message));
    }

    /** Body {payment_code, bank, rek, rek_name}; the code must be one of the payout methods. */
    private static Res saveAccount(Req r) {
        Store s = r.store();
        JsonObject m = method(s, r.str("payment_code"));
        if (m == null) return refuse("Pilih metode / bank tujuan terlebih dahulu");
        String rek = r.str("rek");
        if (rek == null) return refuse("Masukkan nomor rekening / no. e-wallet");
        rek = rek.replaceAll("[\\s-]", "");
        if (!rek.matches("[0-9]{6,20}")) return refuse("Nomor rekening / e-wallet harus 6-20 angka");
        String name = r.str("rek_name");
        if (name == null) return refuse("Masukkan nama pemilik rekening");
        JsonObject acc = J.o("payment_code", J.str(m, "code"), "bank", J.str(m, "name"), "rek", rek, "rek_name", name.trim(),
                "updated_at", Store.dateTime(Store.now()));
        s.obj("withdrawal_accounts").add(String.valueOf(r.memberId()), acc);
        return Res.ok("Rekening penarikan berhasil disimpan", accountJson(r, acc));
    }

    /** Body {amount, notes?}: takes the amount from the main wallet and lists the request as pending. */
    private static Res withdraw(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        JsonObject acc = account(s, mid);
        if (!configured(acc)) return Res.error(422, "Rekening penarikan belum diatur.");
        long amount = r.num("amount", 0);
        if (amount < MIN) return Res.error(422, "Minimal penarikan saldo adalah " + Store.rp(MIN));
        String ref = Savings.ref("WDR");
        String dest = J.str(acc, "bank") + " • " + J.str(acc, "rek");
        Savings.debit(s, mid, Savings.WALLET, amount, "savings_withdraw", "Penarikan ke " + dest, ref);
        JsonObject w = J.o("id", s.nextId("withdrawals"), "ref", ref, "member_id", mid, "amount", amount,
                "payment_code", J.str(acc, "payment_code"), "bank", J.str(acc, "bank"), "rek", J.str(acc, "rek"),
                "rek_name", J.str(acc, "rek_name", ""), "notes", r.str("notes"), "status", "pending", "created_at", Store.now());
        s.list("withdrawals").add(w);
        return Res.ok("Permintaan penarikan dana berhasil dibuat dan sedang diproses!", view(s, w));
    }

    private static JsonObject view(Store s, JsonObject w) {
        String st = J.str(w, "status", "pending");
        long at = J.lng(w, "created_at", 0);
        long amount = J.lng(w, "amount", 0);
        return J.o("id", J.lng(w, "id", 0), "ref", J.str(w, "ref"), "amount", amount, "amount_formatted", Store.rp(amount),
                "payment_code", J.str(w, "payment_code"), "bank", J.str(w, "bank"), "rek", J.str(w, "rek"),
                "rek_name", J.str(w, "rek_name", ""), "status", st,
                "status_text", st.equals("success") ? "Berhasil" : st.equals("rejected") ? "Ditolak" : "Diproses",
                "status_badge_color", st.equals("success") ? "#16A34A" : st.equals("rejected") ? "#DC2626" : "#D97706",
                "created_at", Store.dateTime(at), "date_formatted", Store.fmt("dd MMM yyyy, HH:mm", at));
    }

    /** Newest first: data{items, current_page, last_page, per_page, has_more, total}. */
    private static Res history(Req r) {
        Store s = r.store();
        JsonArray own = Links.ownRows(s, "withdrawals", "member_id", r.memberId());
        JsonArray rows = new JsonArray();
        for (int i = own.size() - 1; i >= 0; i--) rows.add(view(s, own.get(i).getAsJsonObject()));
        JsonObject pg = Links.paginate(rows, r.qInt("page", 1), r.qInt("per_page", 15));
        int cur = J.num(pg, "current_page", 1), last = J.num(pg, "last_page", 1);
        return Res.ok(J.o("items", pg.get("data"), "current_page", cur, "last_page", last, "per_page", pg.get("per_page"),
                "has_more", cur < last, "total", pg.get("total")));
    }

    /** Payout network stand-in: {"status":"success"} completes a pending withdrawal, "rejected" refunds it. */
    private static Res settle(Req r) {
        Store s = r.store();
        JsonObject w = s.find("withdrawals", "ref", r.param("ref"));
        if (w == null) return Res.error(404, "Penarikan tidak ditemukan.");
        if (!"pending".equals(J.str(w, "status"))) return Res.error(409, "Penarikan sudah " + J.str(w, "status") + ".");
        String st = r.str("status") == null ? "success" : r.str("status");
        if (!st.equals("success") && !st.equals("rejected")) return Res.error(422, "status harus success atau rejected.");
        w.addProperty("status", st);
        w.addProperty("settled_at", Store.now());
        if (st.equals("rejected")) {
            Savings.credit(s, J.num(w, "member_id", 0), Savings.WALLET, J.lng(w, "amount", 0), "savings_deposit",
                    "Pengembalian penarikan " + J.str(w, "ref"), J.str(w, "ref"));
        }
        return Res.ok(view(s, w));
    }
}
