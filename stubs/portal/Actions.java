// Stands in for: the portal's action endpoint POST v1/actions (action=order | deposit | savingsTransfer | repay);
// other areas add their own actions with Actions.action(name, handler).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Actions {
    private static final Map<String, Handler> ACTIONS = new HashMap<>();
    /** Smallest deposit the portal takes. */
    public static final long MIN_DEPOSIT = 10000;

    private Actions() {
    }

    /** Adds an action of POST v1/actions, picked by the body's "action". */
    public static void action(String name, Handler h) {
        ACTIONS.put(name, h);
    }

    static void register(Portal p) {
        action("order", Actions::order);
        action("deposit", Actions::deposit);
        action("savingsTransfer", r -> {
            JsonObject t = Savings.transfer(r.store(), r.memberId(), r.str("saving_from"), r.str("saving_to"), r.num("amount", 0));
            return Res.ok("Transfer Berhasil", Savings.transferJson(t));
        });
        action("repay", Actions::repay);
        p.route("POST", "v1/actions", r -> {
            String a = r.str("action");
            Handler h = a == null ? null : ACTIONS.get(a);
            if (h == null) return Res.error(422, "Aksi tidak dikenal.");
            return h.handle(r);
        });
    }

    /**
     * An order the portal turns down: HTTP 200 with status false and the reason, which is how OrderBottomSheet
     * reads a refusal (it shows "message"; an HTTP error only gives it the status line).
     */
    private static Res refused(String message) {
        return Res.json(200, J.o("status", false, "message", message));
    }

    /** {product_id, destination}: prices the product, charges the main wallet, records the transaction. */
    private static Res order(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        JsonObject p = Products.product(s, (int) r.num("product_id", 0));
        if (p == null) return refused("Produk tidak ditemukan.");
        JsonObject st = J.obj(p, "status");
        if (st != null && J.num(st, "status", 1) == 0) return refused("Produk " + J.str(p, "name") + " sedang tidak tersedia: " + J.str(st, "label", "gangguan") + ".");
        String dest = r.str("destination");
        if (dest == null || dest.trim().length() < 4) return refused("Nomor tujuan tidak valid.");
        dest = dest.trim();
        long bill = J.bool(p, "bill", false) ? Products.billFor(dest) : 0;
        long price = J.lng(p, "price", 0) + bill;
        if (price > 0 && Savings.balance(s, mid, Savings.WALLET) < price) {
            return refused("Saldo " + Savings.typeName(s, Savings.WALLET) + " tidak mencukupi. Saldo Anda " + Store.rp(Savings.balance(s, mid, Savings.WALLET)) + ".");
        }
        long proc = J.lng(p, "process_seconds", 0);
        JsonObject t = Transactions.create(s, mid, "order", "TRX", J.str(p, "name"), dest, price, proc > 0 ? "process" : "success");
        t.addProperty("product_id", J.num(p, "id", 0));
        if (price > 0) {
            Savings.debit(s, mid, Savings.WALLET, price, "purchase", "Pembelian " + J.str(p, "name") + " " + dest, J.str(t, "ref_id"));
        }
        if (proc > 0) {
            t.addProperty("process_until", Store.now() + proc);
            t.addProperty("notes", "Pesanan sedang diproses oleh penyedia.");
        }
        JsonArray lines = new JsonArray();
        if (J.bool(p, "inquiry", false)) {
            long amount = Products.billFor(dest);
            t.addProperty("bill_amount", amount);
            t.addProperty("serial_number", "Tagihan " + dest + ": " + Store.rp(amount));
            t.addProperty("notes", "Tagihan ditemukan. Lanjutkan pembayaran bila sesuai.");
            lines.add(J.o("text", "Tagihan: " + Store.rp(amount)));
        } else if (bill > 0) {
            t.addProperty("serial_number", "LUNAS-" + Store.randomHex(6).toUpperCase());
            lines.add(J.o("text", "Tagihan " + Store.rp(bill) + " + admin " + Store.rp(J.lng(p, "price", 0))));
        } else if ("token".equals(J.str(p, "sn_format"))) {
            StringBuilder tok = new StringBuilder();
            String d = digits(20);
            for (int i = 0; i < 20; i += 4) tok.append(i == 0 ? "" : "-").append(d, i, i + 4);
            t.addProperty("serial_number", tok.toString());
        } else {
            t.addProperty("serial_number", digits(18));
        }
        if (lines.size() > 0) t.add("optional_body", lines);
        JsonObject d = Transactions.detail(s, t);
        return Res.ok(proc > 0 ? "Transaksi sedang diproses." : "Transaksi berhasil.", d);
    }

    /** {amount, payment_code}: a deposit waiting for payment, with the method's instruction. */
    private static Res deposit(Req r) {
        Store s = r.store();
        int mid = r.memberId();
        long amount = r.num("amount", 0);
        if (amount < MIN_DEPOSIT) return Res.error(422, "Minimal pengisian deposit " + Store.rp(MIN_DEPOSIT) + ".");
        Payments.method(s, r.str("payment_code"));
        if (Savings.account(s, mid, Savings.WALLET) == null) return Res.error(404, Savings.typeName(s, Savings.WALLET) + " tidak ditemukan.");
        JsonObject t = Transactions.create(s, mid, "deposit", "DEP", "Deposit " + Savings.typeName(s, Savings.WALLET),
                Savings.typeName(s, Savings.WALLET), amount, "wait_payment");
        JsonObject ins = Payments.start(s, t, r.str("payment_code"));
        return Res.ok("Silakan selesaikan pembayaran.", ins);
    }

    /** {transaction_id?, ref_id?}: the payment instruction of a transaction still waiting for payment. */
    private static Res repay(Req r) {
        Store s = r.store();
        JsonObject t = null;
        if (r.str("transaction_id") != null) t = s.find("transactions", "id", r.str("transaction_id"));
        if (t == null && r.str("ref_id") != null) t = s.find("transactions", "ref_id", r.str("ref_id"));
        if (t == null || J.num(t, "member_id", 0) != r.memberId()) return Res.error(404, "Transaksi tidak ditemukan.");
        Transactions.tick(t);
        if (!"wait_payment".equals(J.str(t, "status")) || !t.has("payment_code")) {
            return Res.error(422, "Transaksi tidak sedang menunggu pembayaran.");
        }
        return Res.ok("Instruksi pembayaran.", Payments.instruction(t));
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        java.util.concurrent.ThreadLocalRandom rnd = java.util.concurrent.ThreadLocalRandom.current();
        for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }
}
