// Stands in for: the portal's payment gateway side: the payment methods (v1/payment-methods) and the payment
// instructions it hands out (QRIS payload, virtual account number, payment-app link). Paying happens only
// through the payment-network stand-in POST /stub/pay/{ref} (Transactions).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Store section "payment_methods": {code, name, icon, type (4 QRIS, 6 virtual account, else payment app),
 * va_prefix (VA), deeplink (app link template with {ref} and {amount}), fee}.
 */
public final class Payments {
    public static final int QRIS = 4, VA = 6, APP = 5;
    /** Seconds a payment instruction stays valid. */
    public static final long PAY_TTL = 24 * 3600;

    private Payments() {
    }

    static void register(Portal p) {
        p.route("GET", "v1/payment-methods", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.store().list("payment_methods")) {
                JsonObject m = e.getAsJsonObject();
                if (!J.bool(m, "active", true)) continue;
                out.add(J.o("code", J.str(m, "code"), "name", J.str(m, "name"), "icon", J.str(m, "icon", ""),
                        "type", J.num(m, "type", APP), "fee", J.lng(m, "fee", 0)));
            }
            return Res.ok(out);
        });
    }

    /** The active method with this code, or 422. */
    public static JsonObject method(Store s, String code) {
        JsonObject m = code == null ? null : s.find("payment_methods", "code", code);
        if (m == null || !J.bool(m, "active", true)) throw new Res.Fail(422, "Metode pembayaran tidak valid.");
        return m;
    }

    /**
     * Puts transaction row trx (with its "price") on the method: status wait_payment, the instruction stored on it
     * (payment_code, payment_name, payment_type, deeplink, pay_expires_at). Returns instruction(trx).
     */
    public static JsonObject start(Store s, JsonObject trx, String methodCode) {
        JsonObject m = method(s, methodCode);
        int type = J.num(m, "type", APP);
        long amount = J.lng(trx, "price", 0);
        String ref = J.str(trx, "ref_id");
        String link;
        if (type == QRIS) {
            link = qris(ref, amount, J.str(s.obj("config"), "merchant_name", "KOPERASI PELVINEX"));
        } else if (type == VA) {
            JsonObject member = s.member(J.num(trx, "member_id", 0));
            String idm = member == null ? "0" : J.str(member, "id_member", "0");
            link = J.str(m, "va_prefix", "8800") + String.format("%06d", Long.parseLong(Auth.digits(idm).isEmpty() ? "0" : Auth.digits(idm)) % 1000000)
                    + String.format("%04d", J.lng(trx, "id", 0) % 10000);
        } else {
            link = J.str(m, "deeplink", "https://pay.example/{ref}").replace("{ref}", ref).replace("{amount}", String.valueOf(amount));
        }
        trx.addProperty("status", "wait_payment");
        trx.addProperty("payment_code", J.str(m, "code"));
        trx.addProperty("payment_name", J.str(m, "name"));
        trx.addProperty("payment_type", type);
        trx.addProperty("deeplink", link);
        trx.addProperty("pay_expires_at", Store.now() + PAY_TTL);
        return instruction(trx);
    }

    /** What the app reads to open the QRIS / VA / payment-app screen: {id, transaction_id, ref_id, type, deeplink, amount, ...}. */
    public static JsonObject instruction(JsonObject trx) {
        long amount = J.lng(trx, "price", 0);
        return J.o(
                "id", J.lng(trx, "id", 0),
                "transaction_id", J.lng(trx, "id", 0),
                "ref_id", J.str(trx, "ref_id"),
                "type", J.num(trx, "payment_type", APP),
                "deeplink", J.str(trx, "deeplink", ""),
                "amount", amount,
                "amount_formatted", Store.rp(amount),
                "payment_code", J.str(trx, "payment_code", ""),
                "payment_name", J.str(trx, "payment_name", ""),
                "status", J.str(trx, "status"),
                "expired_at", Store.dateTime(J.lng(trx, "pay_expires_at", 0)));
    }

    // ── QRIS payload (EMV merchant-presented QR, dynamic, with CRC) ────────

    static String qris(String ref, long amount, String merchant) {
        String acct = tlv("00", "ID.CO.QRIS.WWW") + tlv("01", "936008990000000001") + tlv("02", "ID2026000000001") + tlv("03", "UMI");
        StringBuilder sb = new StringBuilder();
        sb.append(tlv("00", "01")).append(tlv("01", "12")).append(tlv("26", acct)).append(tlv("52", "5499"))
                .append(tlv("53", "360")).append(tlv("54", String.valueOf(amount))).append(tlv("58", "ID"))
                .append(tlv("59", merchant.length() > 25 ? merchant.substring(0, 25) : merchant)).append(tlv("60", "JAKARTA"))
                .append(tlv("62", tlv("01", ref.length() > 25 ? ref.substring(0, 25) : ref))).append("6304");
        return sb + String.format("%04X", crc16(sb.toString()));
    }

    private static String tlv(String tag, String v) {
        return tag + String.format("%02d", v.length()) + v;
    }

    private static int crc16(String s) {
        int crc = 0xFFFF;
        for (byte b : s.getBytes(java.nio.charset.StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
        }
        return crc;
    }
}
