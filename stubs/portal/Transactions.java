// Stands in for: the portal's transaction records (v1/transactions, v1/transactions/detail) and the payment
// network: POST /stub/pay/{ref} marks a transaction waiting for payment as paid (nothing else pays).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Store section "transactions": {id, ref_id, member_id, kind (order|deposit|...), product_id, product_name, destination,
 * price, status (success|process|wait_payment|failed), created_at (unix), serial_number?, notes?, error_message?,
 * payment_* (see Payments.start), process_until?}.
 * Status moves by itself only on reading: process → success once process_until is past; wait_payment → failed once
 * pay_expires_at is past. A paid transaction runs the hook registered for its kind (deposit: credit the wallet).
 */
public final class Transactions {
    private static final Map<String, BiConsumer<Store, JsonObject>> PAID = new HashMap<>();

    private Transactions() {
    }

    /** Runs when a transaction of this kind gets paid through /stub/pay (inside the store lock). */
    public static void onPaid(String kind, BiConsumer<Store, JsonObject> hook) {
        PAID.put(kind, hook);
    }

    static void register(Portal p) {
        seed(p.store());
        onPaid("deposit", (s, t) -> Savings.credit(s, J.num(t, "member_id", 0), Savings.WALLET, J.lng(t, "price", 0),
                "savings_deposit", "Deposit via " + J.str(t, "payment_name", "pembayaran"), J.str(t, "ref_id")));
        p.route("GET", "v1/transactions", Transactions::list);
        p.route("GET", "v1/transactions/detail", r -> {
            JsonObject t = null;
            if (r.q("id") != null) t = r.store().find("transactions", "id", r.q("id"));
            else if (r.q("ref_id") != null) t = r.store().find("transactions", "ref_id", r.q("ref_id"));
            if (t == null || J.num(t, "member_id", 0) != r.memberId()) return Res.error(404, "Transaksi tidak ditemukan.");
            return Res.ok(detail(r.store(), t));
        });
        p.web("POST", "stub/pay/{ref}", r -> {
            Store s = r.store();
            JsonObject t = s.find("transactions", "ref_id", r.param("ref"));
            if (t == null) t = s.find("transactions", "id", r.param("ref"));
            if (t == null) return Res.error(404, "Transaksi tidak ditemukan.");
            tick(t);
            if (!"wait_payment".equals(J.str(t, "status"))) return Res.error(409, "Transaksi tidak menunggu pembayaran (" + J.str(t, "status") + ").");
            markPaid(s, t);
            return Res.ok("Pembayaran diterima.", detail(s, t));
        });
    }

    /** A new transaction row (status as given), added to the store. */
    public static JsonObject create(Store s, int memberId, String kind, String refPrefix, String productName, String destination, long price, String status) {
        long id = s.nextId("transactions");
        JsonObject t = J.o(
                "id", id,
                "ref_id", refPrefix + Store.fmt("yyyyMMdd", Store.now()) + String.format("%06d", id),
                "member_id", memberId,
                "kind", kind,
                "product_name", productName,
                "destination", destination,
                "price", price,
                "status", status,
                "created_at", Store.now());
        s.list("transactions").add(t);
        return t;
    }

    /** Marks a wait_payment transaction paid: status success, paid_at, then its kind's hook. */
    public static void markPaid(Store s, JsonObject t) {
        t.addProperty("status", "success");
        t.addProperty("paid_at", Store.now());
        t.addProperty("notes", "Dibayar melalui " + J.str(t, "payment_name", "pembayaran"));
        BiConsumer<Store, JsonObject> hook = PAID.get(J.str(t, "kind"));
        if (hook != null) hook.accept(s, t);
    }

    /** Time-driven status changes (see class comment). */
    static void tick(JsonObject t) {
        String st = J.str(t, "status");
        long now = Store.now();
        if ("process".equals(st) && now >= J.lng(t, "process_until", 0)) {
            t.addProperty("status", "success");
            t.remove("notes");
        } else if ("wait_payment".equals(st) && t.has("pay_expires_at") && now > J.lng(t, "pay_expires_at", 0)) {
            t.addProperty("status", "failed");
            t.addProperty("error_message", "Batas waktu pembayaran telah habis.");
        }
    }

    private static void seed(Store s) {
        long now = Store.now();
        for (JsonElement e : s.list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("days_ago")) {
                t.addProperty("created_at", now - J.lng(t, "days_ago", 0) * 86400 - J.lng(t, "hours_ago", 0) * 3600);
                t.remove("days_ago");
                t.remove("hours_ago");
            }
            if (!t.has("created_at")) t.addProperty("created_at", now);
            if (!t.has("ref_id")) t.addProperty("ref_id", "TRX" + Store.fmt("yyyyMMdd", J.lng(t, "created_at", now)) + String.format("%06d", J.lng(t, "id", 0)));
        }
    }

    /** The row as the app reads it in a history list; one recorded without a destination has no such key. */
    static JsonObject row(JsonObject t) {
        long price = J.lng(t, "price", 0);
        JsonObject o = J.o(
                "id", J.lng(t, "id", 0),
                "ref_id", J.str(t, "ref_id"),
                "kind", J.str(t, "kind"),
                "product_name", J.str(t, "product_name", "-"),
                "destination", J.str(t, "destination", "-"),
                "created_at", Store.dateTime(J.lng(t, "created_at", 0)),
                "price", price,
                "price_str", Store.rp(price),
                "status", J.str(t, "status"));
        if (J.str(t, "destination") == null) o.remove("destination");
        return o;
    }

    /** The detail the result / receipt screen reads; an optional field kept as a JSON null is sent as null. */
    public static JsonObject detail(Store s, JsonObject t) {
        tick(t);
        JsonObject o = row(t);
        long price = J.lng(t, "price", 0);
        o.addProperty("transaction_id", J.lng(t, "id", 0));
        o.addProperty("product_price", Store.rp(price));
        o.addProperty("date", o.get("created_at").getAsString());
        String st = J.str(t, "status");
        o.addProperty("status_label", label(st, J.str(t, "kind")));
        o.addProperty("notes", J.str(t, "notes", ""));
        JsonObject product = J.o("name", J.str(t, "product_name", "-"), "price_str", Store.rp(price));
        JsonObject prodRow = t.has("product_id") ? Products.product(s, J.num(t, "product_id", 0)) : null;
        if (prodRow != null) {
            product.addProperty("id", J.num(prodRow, "id", 0));
            JsonObject pay = "success".equals(st) ? Products.product(s, J.num(prodRow, "product_pay_id", 0)) : null;
            if (pay != null) {
                JsonObject pj = Products.json(s, pay, null);
                pj.addProperty("description", J.str(pj, "description", "") + (t.has("bill_amount") ? "<br>Tagihan: " + Store.rp(J.lng(t, "bill_amount", 0)) : ""));
                product.add("product_pay", pj);
            }
        }
        o.add("product", product);
        if (t.has("serial_number") && "success".equals(st)) o.addProperty("serial_number", J.str(t, "serial_number"));
        if (t.has("error_message")) o.addProperty("error_message", J.str(t, "error_message"));
        if (t.has("payment_code")) {
            o.addProperty("payment_code", J.str(t, "payment_code"));
            o.addProperty("payment_name", J.str(t, "payment_name"));
            o.addProperty("type", J.num(t, "payment_type", Payments.APP));
            o.addProperty("deeplink", J.str(t, "deeplink", ""));
            o.addProperty("amount", price);
        }
        JsonArray body = new JsonArray();
        JsonArray lines = J.arr(t, "optional_body");
        if (lines != null) body.addAll(lines);
        body.add(J.o("text", "Ref: " + J.str(t, "ref_id")));
        o.add("optional_body", body);
        return o;
    }

    private static String label(String st, String kind) {
        switch (st) {
            case "success":
                return "deposit".equals(kind) ? "Deposit Berhasil" : "Transaksi Berhasil";
            case "wait_payment":
                return "Menunggu Pembayaran";
            case "process":
            case "processing":
                return "Sedang Diproses";
            case "pending":
                return "Menunggu Diproses";
            case "failed":
                return "Transaksi Gagal";
            default:
                return st;
        }
    }

    /** Query: page, per_page, start_date / end_date (yyyy-MM-dd, Asia/Jakarta, inclusive), destination (contains),
     * status: success (success/sukses), proses (process/processing/proses), pending (pending/wait_payment/unpaid), failed. */
    private static Res list(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        long start = Store.parse(r.q("start_date"));
        long end = Store.parse(r.q("end_date"));
        if (end >= 0) end += 86400;
        String dest = r.q("destination");
        String status = r.q("status") == null ? null : r.q("status").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (J.num(t, "member_id", 0) != mid) continue;
            tick(t);
            long at = J.lng(t, "created_at", 0);
            if (start >= 0 && at < start) continue;
            if (end >= 0 && at >= end) continue;
            if (dest != null && !J.str(t, "destination", "").toLowerCase(Locale.ROOT).contains(dest.toLowerCase(Locale.ROOT).trim())) continue;
            if (status != null && !statusMatches(status, J.str(t, "status"))) continue;
            rows.add(t);
        }
        rows.sort((a, b) -> {
            int c = Long.compare(J.lng(b, "created_at", 0), J.lng(a, "created_at", 0));
            return c != 0 ? c : Long.compare(J.lng(b, "id", 0), J.lng(a, "id", 0));
        });
        return Savings.paged(rows, r.qInt("page", 1), r.qInt("per_page", 20), Transactions::row);
    }

    private static boolean statusMatches(String filter, String st) {
        switch (filter) {
            case "success":
            case "sukses":
                return st.equals("success") || st.equals("sukses");
            case "proses":
            case "process":
            case "processing":
                return st.equals("process") || st.equals("processing") || st.equals("proses");
            case "pending":
                return st.equals("pending") || st.equals("wait_payment") || st.equals("unpaid");
            case "failed":
            case "gagal":
                return st.equals("failed") || st.equals("gagal");
            default:
                return st.equals(filter);
        }
    }
}
