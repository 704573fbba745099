// Stands in for: the portal's vehicle rental for members enrolled in "rental_kendaraan" (v1/vehicle-rental/...: fleet, rental orders, their status) and the member search (v1/members/search) of the order form.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Sections "vehicles" and "rental_orders" (seedable), rows as AddVehicleActivity / AddRentalOrderActivity post them plus
 * id, owner_id (the member's user id), created_at; a vehicle's "status" is "available" or "rented"; an order carries a
 * copy of its vehicle under "vehicle". An open order (not completed/cancelled) keeps its vehicle "rented".
 */
final class RentalRoutes {
    private RentalRoutes() {
    }

    static final String VEHICLES = "vehicles";
    static final String ORDERS = "rental_orders";
    /** A refused request is answered 200 {status:false, message}: the rental screens show that message (an HTTP error only as "HTTP 4xx"). */
    static final int REFUSED = 200;

    static void register(Portal p) {
        Store s = p.store();
        Links.relative(s.list(ORDERS), "start_", "start_datetime", "datetime");
        Links.relative(s.list(ORDERS), "end_", "end_datetime", "datetime");
        Links.relative(s.list(ORDERS), "created_", "created_at", "datetime");
        for (JsonElement e : s.list(ORDERS)) {
            JsonObject o = e.getAsJsonObject();
            JsonObject v = s.find(VEHICLES, "id", J.lng(o, "vehicle_id", 0));
            if (v == null) continue;
            if (!o.has("vehicle")) o.add("vehicle", vehicleCopy(v));
            if (isOpen(o)) v.addProperty("status", "rented");
        }
        Transactions.onPaid("rental", RentalRoutes::paid);
        p.route("GET", "v1/vehicle-rental/vehicles", r -> Res.ok(newestFirst(Links.ownRows(r.store(), VEHICLES, "owner_id", r.memberId()))));
        p.route("POST", "v1/vehicle-rental/vehicles", RentalRoutes::storeVehicle);
        p.route("DELETE", "v1/vehicle-rental/vehicles/{id}", RentalRoutes::deleteVehicle);
        p.route("GET", "v1/vehicle-rental/orders", r -> Res.ok(orders(r)));
        p.route("POST", "v1/vehicle-rental/orders", RentalRoutes::storeOrder);
        p.route("PUT", "v1/vehicle-rental/orders/{id}/status", RentalRoutes::updateStatus);
        p.route("GET", "v1/members/search", RentalRoutes::searchMembers);
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(J.copy(rows.get(i)));
        return out;
    }

    private static void requireProgram(Req r) {
        if (!ProgramRoutes.enrolledIn(r.store(), r.memberId(), "rental_kendaraan")) {
            throw new Res.Fail(REFUSED, "Anda belum terdaftar di program Rental Kendaraan.");
        }
    }

    /** The member's own row of `section` with the path's {id}; 404 otherwise. */
    private static JsonObject own(Req r, String section, String what) {
        JsonObject row = r.store().find(section, "id", r.param("id"));
        if (row == null || J.num(row, "owner_id", -1) != r.memberId()) throw new Res.Fail(404, what + " tidak ditemukan.");
        return row;
    }

    private static JsonObject vehicle(Req r) {
        return own(r, VEHICLES, "Kendaraan");
    }

    private static JsonObject order(Req r) {
        return own(r, ORDERS, "Data penyewaan");
    }

    // ── Vehicles ───────────────────────────────────────────────────────────

    private static Res storeVehicle(Req r) {
        requireProgram(r);
        JsonObject b = r.body();
        String type = r.str("vehicle_type");
        if (type == null || !(type.equals("motor") || type.equals("mobil"))) return Res.error(REFUSED, "Jenis kendaraan harus motor atau mobil.");
        String brand = r.need("brand_model");
        String plate = r.need("license_plate").trim().toUpperCase(Locale.ROOT);
        for (JsonElement e : Links.ownRows(r.store(), VEHICLES, "owner_id", r.memberId())) {
            String other = J.str(e.getAsJsonObject(), "license_plate", "");
            if (other.replace(" ", "").equalsIgnoreCase(plate.replace(" ", ""))) {
                return Res.error(REFUSED, "Plat nomor " + plate + " sudah terdaftar.");
            }
        }
        JsonArray rates = new JsonArray();
        JsonArray sent = J.arr(b, "rental_rates");
        if (sent != null) {
            for (JsonElement e : sent) {
                if (!e.isJsonObject()) continue;
                JsonObject rate = e.getAsJsonObject();
                if (J.lng(rate, "price", 0) <= 0) continue;
                rates.add(J.copy(rate));
            }
        }
        long perDay = r.num("rental_rate_per_day", 0);
        if (rates.size() == 0 && perDay <= 0) return Res.error(REFUSED, "Tarif sewa wajib diisi.");

        long id = r.store().nextId(VEHICLES);
        JsonObject v = J.o("id", id, "owner_id", r.memberId(), "vehicle_type", type, "brand_model", brand.trim(),
                "license_plate", plate, "engine_capacity", J.str(b, "engine_capacity", ""));
        if (type.equals("motor") && r.str("transmission") != null) v.addProperty("transmission", r.str("transmission"));
        if (type.equals("mobil") && r.str("car_type") != null) v.addProperty("car_type", r.str("car_type"));
        if (r.str("year") != null) v.addProperty("year", r.num("year", 0));
        if (type.equals("mobil") && r.str("seats") != null) v.addProperty("seats", r.num("seats", 0));
        v.addProperty("rental_rate_per_day", b.has("rental_rate_per_day") ? b.get("rental_rate_per_day").getAsDouble() : 0.0);
        v.addProperty("rental_rate_per_hour", b.has("rental_rate_per_hour") ? b.get("rental_rate_per_hour").getAsDouble() : 0.0);
        v.add("rental_rates", rates);
        v.addProperty("status", "available");
        v.addProperty("created_at", Store.dateTime(Store.now()));
        r.store().list(VEHICLES).add(v);
        return Res.ok("Data kendaraan berhasil disimpan", J.copy(v));
    }

    private static Res deleteVehicle(Req r) {
        JsonObject v = vehicle(r);
        if (openOrderFor(r.store(), J.lng(v, "id", 0)) != null) return Res.error(REFUSED, "Kendaraan sedang disewa dan tidak dapat dihapus.");
        r.store().list(VEHICLES).remove(v);
        return Res.ok("Kendaraan berhasil dihapus", null);
    }

    private static JsonObject openOrderFor(Store s, long vehicleId) {
        for (JsonElement e : s.list(ORDERS)) {
            JsonObject o = e.getAsJsonObject();
            if (J.lng(o, "vehicle_id", -1) == vehicleId && isOpen(o)) return o;
        }
        return null;
    }

    private static boolean isOpen(JsonObject o) {
        String st = J.str(o, "rental_status", "active");
        return !st.equals("completed") && !st.equals("cancelled");
    }

    // ── Orders ─────────────────────────────────────────────────────────────

    private static JsonArray orders(Req r) {
        JsonArray rows = Links.ownRows(r.store(), ORDERS, "owner_id", r.memberId());
        for (JsonElement e : rows) syncPayment(r.store(), e.getAsJsonObject());
        return newestFirst(rows);
    }

    private static JsonObject vehicleCopy(JsonObject v) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"id", "vehicle_type", "brand_model", "license_plate", "engine_capacity", "transmission", "car_type", "year", "seats"}) {
            if (v.has(k)) c.add(k, v.get(k));
        }
        return c;
    }

    private static Res storeOrder(Req r) {
        requireProgram(r);
        Store s = r.store();
        JsonObject b = r.body();
        JsonObject v = s.find(VEHICLES, "id", r.num("vehicle_id", 0));
        if (v == null || J.num(v, "owner_id", -1) != r.memberId()) return Res.error(REFUSED, "Harap pilih armada kendaraan yang tersedia.");
        if (!"available".equals(J.str(v, "status", "available")) || openOrderFor(s, J.lng(v, "id", 0)) != null) {
            return Res.error(REFUSED, "Kendaraan " + J.str(v, "brand_model") + " sedang disewa.");
        }
        String renterType = "member".equals(r.str("renter_type")) ? "member" : "non_member";
        String name = r.str("renter_name"), phone = r.str("renter_phone");
        JsonObject renterMember = null;
        if (renterType.equals("member") && r.str("renter_member_id") != null) {
            renterMember = s.member((int) r.num("renter_member_id", 0));
            if (renterMember == null) return Res.error(REFUSED, "Anggota penyewa tidak ditemukan.");
            if (name == null) name = J.str(renterMember, "name");
            if (phone == null) phone = J.str(renterMember, "whatsapp_number");
        }
        if (name == null) return Res.error(REFUSED, "Harap isi Nama Lengkap Penyewa");
        if (phone == null) return Res.error(REFUSED, "Harap isi Nomor WhatsApp / HP Penyewa");
        long start = Store.parse(r.str("start_datetime")), end = Store.parse(r.str("end_datetime"));
        if (start < 0 || end < 0) return Res.error(REFUSED, "Waktu mulai dan selesai sewa wajib diisi.");
        if (end <= start) return Res.error(REFUSED, "Waktu selesai harus setelah waktu mulai.");
        double total = b.has("total_price") && !b.get("total_price").isJsonNull() ? b.get("total_price").getAsDouble() : 0.0;
        if (total <= 0) return Res.error(REFUSED, "Total harga sewa wajib diisi.");
        String pay = r.str("payment_status");
        if (pay == null || !(pay.equals("paid") || pay.equals("dp") || pay.equals("unpaid"))) pay = "unpaid";
        String rental = r.str("rental_status");
        if (rental == null) rental = pay.equals("paid") ? "active" : "pending";

        long id = s.nextId(ORDERS);
        JsonObject o = J.o("id", id, "owner_id", r.memberId(), "vehicle_id", J.lng(v, "id", 0), "renter_type", renterType);
        if (renterMember != null) o.addProperty("renter_member_id", J.num(renterMember, "id", 0));
        o.addProperty("renter_name", name);
        o.addProperty("renter_phone", phone);
        o.addProperty("renter_identity_no", J.str(b, "renter_identity_no", ""));
        if (r.str("renter_identity_photo") != null) o.addProperty("renter_identity_photo", r.str("renter_identity_photo"));
        o.addProperty("start_datetime", Store.dateTime(start));
        o.addProperty("end_datetime", Store.dateTime(end));
        o.addProperty("total_price", total);
        o.addProperty("late_fee_per_hour", b.has("late_fee_per_hour") && !b.get("late_fee_per_hour").isJsonNull() ? b.get("late_fee_per_hour").getAsDouble() : 20000.0);
        o.addProperty("payment_status", pay);
        o.addProperty("payment_method", J.str(b, "payment_method", "cash"));
        o.addProperty("rental_status", rental);
        o.addProperty("notes", J.str(b, "notes", ""));
        o.addProperty("created_at", Store.dateTime(Store.now()));
        v.addProperty("status", "rented");
        o.add("vehicle", vehicleCopy(v));
        s.list(ORDERS).add(o);
        syncPayment(s, o);
        return Res.ok("Transaksi penyewaan berhasil disimpan", J.copy(o));
    }

    /** Body {rental_status, payment_status}; completing or cancelling frees the vehicle. */
    private static Res updateStatus(Req r) {
        Store s = r.store();
        JsonObject o = order(r);
        String rental = r.str("rental_status"), pay = r.str("payment_status");
        if (rental == null && pay == null) return Res.error(REFUSED, "Status wajib diisi.");
        if (rental != null && !(rental.equals("pending") || rental.equals("active") || rental.equals("completed") || rental.equals("cancelled"))) {
            return Res.error(REFUSED, "Status sewa tidak dikenal.");
        }
        if (pay != null && !(pay.equals("paid") || pay.equals("dp") || pay.equals("unpaid"))) return Res.error(REFUSED, "Status pembayaran tidak dikenal.");
        if (!isOpen(o)) return Res.error(REFUSED, "Penyewaan ini sudah " + (J.str(o, "rental_status").equals("completed") ? "selesai." : "dibatalkan."));
        if (pay != null) o.addProperty("payment_status", pay);
        if (rental != null) {
            o.addProperty("rental_status", rental);
            if (!isOpen(o)) {
                long now = Store.now();
                o.addProperty(rental.equals("completed") ? "completed_at" : "cancelled_at", Store.dateTime(now));
                long end = Store.parse(J.str(o, "end_datetime"));
                if (rental.equals("completed") && end > 0 && now > end) {
                    long hours = (now - end + 3599) / 3600;
                    o.addProperty("late_hours", hours);
                    o.addProperty("late_fee_total", hours * J.lng(o, "late_fee_per_hour", 0));
                }
                JsonObject v = s.find(VEHICLES, "id", J.lng(o, "vehicle_id", 0));
                if (v != null && openOrderFor(s, J.lng(v, "id", 0)) == null) v.addProperty("status", "available");
            }
        }
        // Settled by hand (or closed): its pending online payment can no longer be paid.
        JsonObject t = o.has("transaction_id") ? s.find("transactions", "id", J.lng(o, "transaction_id", 0)) : null;
        if (t != null && "wait_payment".equals(J.str(t, "status")) && ("paid".equals(J.str(o, "payment_status")) || !isOpen(o))) {
            t.addProperty("status", "failed");
            t.addProperty("error_message", "paid".equals(J.str(o, "payment_status")) ? "Pembayaran sewa diterima langsung oleh pemilik." : "Penyewaan dibatalkan.");
        }
        String msg = "completed".equals(rental) ? "Penyewaan telah selesai & armada kendaraan tersedia" : "Status penyewaan diperbarui";
        return Res.ok(msg, J.copy(o));
    }

    /**
     * An open order not yet paid, whose payment_method is one of the portal's payment methods (not cash / saldo),
     * gets a transaction of kind "rental" waiting for payment (a new one when the last one expired); its id goes on the
     * order as transaction_id, so "continue payment" in the app asks for that transaction's instruction (action=repay).
     */
    static void syncPayment(Store s, JsonObject o) {
        String pay = J.str(o, "payment_status", "paid");
        if (pay.equals("paid") || !isOpen(o)) return;
        JsonObject t = o.has("transaction_id") ? s.find("transactions", "id", J.lng(o, "transaction_id", 0)) : null;
        if (t != null) {
            Transactions.tick(t);
            if (!"failed".equals(J.str(t, "status"))) return;
        }
        JsonObject pm = s.find("payment_methods", "code", J.str(o, "payment_method", ""));
        if (pm == null || !J.bool(pm, "active", true)) return;
        long amount = (long) Math.ceil(o.get("total_price").getAsDouble());
        if (amount <= 0) return;
        JsonObject v = J.obj(o, "vehicle");
        String what = "Sewa " + J.str(v, "brand_model", "kendaraan") + " (" + J.str(v, "license_plate", "-") + ")";
        t = Transactions.create(s, J.num(o, "owner_id", 0), "rental", "RNT", what, J.str(o, "renter_name", "-"), amount, "wait_payment");
        t.addProperty("rental_order_id", J.lng(o, "id", 0));
        t.addProperty("notes", "Pembayaran sewa oleh " + J.str(o, "renter_name", "penyewa"));
        Payments.start(s, t, J.str(pm, "code"));
        o.addProperty("transaction_id", J.lng(t, "id", 0));
        o.addProperty("ref_id", J.str(t, "ref_id"));
    }

    /** A paid rental transaction: the owner's main wallet receives it, the order becomes paid (and active if pending). */
    private static void paid(Store s, JsonObject t) {
        JsonObject o = s.find(ORDERS, "id", J.lng(t, "rental_order_id", 0));
        int owner = J.num(t, "member_id", 0);
        if (Savings.account(s, owner, Savings.WALLET) != null) {
            Savings.credit(s, owner, Savings.WALLET, J.lng(t, "price", 0), "rental_income",
                    J.str(t, "product_name", "Pembayaran sewa"), J.str(t, "ref_id"));
        }
        if (o == null) return;
        o.addProperty("payment_status", "paid");
        o.addProperty("paid_at", Store.dateTime(Store.now()));
        if ("pending".equals(J.str(o, "rental_status"))) o.addProperty("rental_status", "active");
    }

    // ── Members ────────────────────────────────────────────────────────────

    /** q over name, member number and WhatsApp number; empty q lists every member but the caller. */
    private static Res searchMembers(Req r) {
        String q = r.q("q");
        String ql = q == null ? null : q.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (J.num(m, "id", -1) == r.memberId()) continue;
            String name = J.str(m, "name", ""), no = J.str(m, "id_member", ""), wa = J.str(m, "whatsapp_number", "");
            if (ql != null && !name.toLowerCase(Locale.ROOT).contains(ql) && !no.contains(ql) && !wa.contains(ql)) continue;
            out.add(J.o("id", J.num(m, "id", 0), "name", name, "member_no", no, "member_id", no,
                    "whatsapp_number", wa, "phone", wa, "nik", J.str(m, "nik", "")));
            if (out.size() >= 50) break;
        }
        return Res.ok(out);
    }
}
