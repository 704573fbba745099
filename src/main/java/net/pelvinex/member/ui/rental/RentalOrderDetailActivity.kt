/*
 * Shows one rental order that arrives as a JSON string extra, and offers three actions on it:
 * resume payment, message the renter on WhatsApp, and mark the rental completed. onCreate binds
 * the views first, then parseIntentData parses the extra into orderData and calls populateData,
 * which fills every text, badge and button and attaches the click listeners. The payment and
 * completion requests run on the IO dispatcher inside lifecycleScope, then switch to Main to hide
 * the loading indicator and react to the response. orderData and orderId are written once while
 * the screen is filled and are read later by the click handlers.
 */
package net.pelvinex.member.ui.rental

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.doubleOrNull
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.numOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.transaction.DeeplinkPaymentActivity
import net.pelvinex.member.ui.transaction.QrisPaymentActivity
import net.pelvinex.member.ui.transaction.VaPaymentActivity

class RentalOrderDetailActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var cardOverdueWarning: MaterialCardView
    private lateinit var tvOverdueDetailText: TextView
    private lateinit var tvOrderStatusBadge: TextView
    private lateinit var tvPaymentStatusBadge: TextView

    private lateinit var tvDetailRenterName: TextView
    private lateinit var tvDetailRenterPhone: TextView
    private lateinit var tvDetailRenterNik: TextView
    private lateinit var ivDetailKtpPhoto: ImageView

    private lateinit var tvDetailVehicleBrand: TextView
    private lateinit var tvDetailVehicleSpecs: TextView

    private lateinit var tvDetailStartDatetime: TextView
    private lateinit var tvDetailEndDatetime: TextView

    private lateinit var tvDetailTotalPrice: TextView
    private lateinit var tvDetailLateFee: TextView
    private lateinit var tvDetailNotes: TextView

    private lateinit var btnContinuePayment: MaterialButton
    private lateinit var btnChatWhatsapp: MaterialButton
    private lateinit var btnCompleteRental: MaterialButton

    /**
     * Parsed order, null until parseIntentData succeeds; continuePaymentProcess reads
     * transaction_id from it at click time.
     */
    private var orderData: JsonObject? = null
    /**
     * Taken from the order's "id" in populateData, stays 0 when that field is absent, and is the
     * identifier completeRentalOrder sends to updateOrderStatus.
     */
    private var orderId: Long = 0

    /**
     * Indonesian currency with no fraction digits, so 150000.0 is shown as a whole rupiah amount
     * using id-ID grouping.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
        maximumFractionDigits = 0
    }

    /**
     * Server datetime strings must match this pattern exactly; both formatReadableDate and
     * checkOverdueStatus parse with it, in the device's default time zone since none is set, while
     * the display pattern appends 'WIB' as literal text whatever that zone is.
     */
    private val apiDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private val displayDateFormat = SimpleDateFormat("EEEE, dd MMM yyyy - HH:mm 'WIB'", Locale("id", "ID"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rental_order_detail)

        bindViews()
        // Must run after bindViews, because populateData writes straight into the lateinit views
        // and would throw if they were still unassigned.
        parseIntentData()
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        cardOverdueWarning = findViewById(R.id.card_overdue_warning)
        tvOverdueDetailText = findViewById(R.id.tv_overdue_detail_text)
        tvOrderStatusBadge = findViewById(R.id.tv_order_status_badge)
        tvPaymentStatusBadge = findViewById(R.id.tv_payment_status_badge)

        tvDetailRenterName = findViewById(R.id.tv_detail_renter_name)
        tvDetailRenterPhone = findViewById(R.id.tv_detail_renter_phone)
        tvDetailRenterNik = findViewById(R.id.tv_detail_renter_nik)
        ivDetailKtpPhoto = findViewById(R.id.iv_detail_ktp_photo)

        tvDetailVehicleBrand = findViewById(R.id.tv_detail_vehicle_brand)
        tvDetailVehicleSpecs = findViewById(R.id.tv_detail_vehicle_specs)

        tvDetailStartDatetime = findViewById(R.id.tv_detail_start_datetime)
        tvDetailEndDatetime = findViewById(R.id.tv_detail_end_datetime)

        tvDetailTotalPrice = findViewById(R.id.tv_detail_total_price)
        tvDetailLateFee = findViewById(R.id.tv_detail_late_fee)
        tvDetailNotes = findViewById(R.id.tv_detail_notes)

        btnContinuePayment = findViewById(R.id.btn_continue_payment)
        btnChatWhatsapp = findViewById(R.id.btn_chat_whatsapp)
        btnCompleteRental = findViewById(R.id.btn_complete_rental)

        setSupportActionBar(toolbar)
        // Closes the screen without setting a result, unlike a successful completion.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun parseIntentData() {
        // The whole order is expected serialized under "order_json"; a null or empty extra ends
        // the activity with a toast.
        val orderJsonStr = intent.getStringExtra("order_json")
        if (!orderJsonStr.isNullOrEmpty()) {
            try {
                // asJsonObject throws when the JSON is an array or primitive, and any exception
                // raised inside populateData lands in the same catch, so a rendering failure also
                // closes the screen.
                orderData = JsonParser.parseString(orderJsonStr).asJsonObject
                populateData()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "Gagal memproses detail transaksi sewa", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            Toast.makeText(this, "Data transaksi sewa tidak ditemukan", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun populateData() {
        val data = orderData ?: return

        // A fractional id is truncated by toLong.
        orderId = data.numOrNull("id")?.toLong() ?: 0

        // Missing fields default to active, paid and cash, so an order without status fields shows
        // "SEWA AKTIF" and "LUNAS" and hides the continue-payment button.
        val rentalStatus = data.strOrNull("rental_status") ?: "active"
        val paymentStatus = data.strOrNull("payment_status") ?: "paid"
        val paymentMethod = data.strOrNull("payment_method") ?: "cash"

        // Set Status Pills
        tvOrderStatusBadge.text = when (rentalStatus) {
            "pending" -> "MENUNGGU PEMBAYARAN"
            "active" -> if (paymentStatus == "paid") "SEWA AKTIF" else "MENUNGGU PEMBAYARAN"
            "completed" -> "SELESAI"
            "cancelled" -> "DIBATALKAN"
            else -> if (paymentStatus == "paid") "SEWA AKTIF" else "MENUNGGU PEMBAYARAN"
        }

        // Any unrecognised value falls through to "BELUM BAYAR", but the payment button below
        // appears only for unpaid, wait_payment and pending, so a value such as "dp" or an unknown
        // one shows no button.
        tvPaymentStatusBadge.text = when (paymentStatus) {
            "paid" -> "LUNAS"
            "dp" -> "DP / UANG MUKA"
            "unpaid", "wait_payment", "pending" -> "BELUM BAYAR"
            else -> "BELUM BAYAR"
        }

        // Controls Button Visibility
        if (rentalStatus == "completed") {
            // The button is shown for every other status, cancelled included.
            btnCompleteRental.visibility = View.GONE
        } else {
            btnCompleteRental.visibility = View.VISIBLE
        }

        // This match ignores case while the badge's when matches exactly, so "UNPAID" shows the
        // button and gets its badge text through the else branch.
        if (paymentStatus.equals("unpaid", true) || paymentStatus.equals("wait_payment", true) || paymentStatus.equals("pending", true)) {
            btnContinuePayment.visibility = View.VISIBLE
            btnContinuePayment.setOnClickListener {
                // The total is read when the button is clicked; a missing total becomes 0.0, and
                // continuePaymentProcess then refuses it.
                val total = data.doubleOrNull("total_price") ?: 0.0
                continuePaymentProcess(paymentMethod, total)
            }
        } else {
            btnContinuePayment.visibility = View.GONE
        }

        // Renter & Identity info
        val renterName = data.strOrNull("renter_name") ?: "-"
        val renterPhone = data.strOrNull("renter_phone") ?: "-"
        val renterNik = data.strOrNull("renter_identity_no") ?: "-"
        // Passed to setImageURI as-is; a missing or empty path, or an exception while parsing or
        // setting it, shows the placeholder instead.
        val ktpPhotoPath = data.strOrNull("renter_identity_photo")

        tvDetailRenterName.text = renterName
        tvDetailRenterPhone.text = renterPhone
        tvDetailRenterNik.text = renterNik

        if (!ktpPhotoPath.isNullOrEmpty()) {
            try {
                ivDetailKtpPhoto.setImageURI(Uri.parse(ktpPhotoPath))
            } catch (e: Exception) {
                ivDetailKtpPhoto.setImageResource(R.drawable.bg_placeholder)
            }
        } else {
            ivDetailKtpPhoto.setImageResource(R.drawable.bg_placeholder)
        }

        // Unit vehicle info
        val vehicle = data.objOrNull("vehicle")
        // These defaults stay in place when the order carries no "vehicle" object.
        var brandModel = "-"
        var licensePlate = "-"
        var vehicleType = "KENDARAAN"
        var engineCapacity = ""

        if (vehicle != null) {
            brandModel = vehicle.strOrNull("brand_model") ?: "-"
            licensePlate = vehicle.strOrNull("license_plate") ?: "-"
            vehicleType = vehicle.strOrNull("vehicle_type")?.uppercase() ?: "KENDARAAN"
            engineCapacity = vehicle.strOrNull("engine_capacity") ?: ""
        }

        tvDetailVehicleBrand.text = "[$vehicleType] $brandModel"
        // For example, plate "B 1234 XYZ" with capacity "150" gives "Plat Nomor: B 1234 XYZ • 150
        // CC"; an empty capacity leaves only a trailing space after the plate.
        tvDetailVehicleSpecs.text = "Plat Nomor: $licensePlate ${if (engineCapacity.isNotEmpty()) "• $engineCapacity CC" else ""}"

        // Schedule info
        val startRaw = data.strOrNull("start_datetime") ?: ""
        // The raw strings are kept because they are also passed unformatted into the WhatsApp
        // greeting and used for the overdue check.
        val endRaw = data.strOrNull("end_datetime") ?: ""

        tvDetailStartDatetime.text = formatReadableDate(startRaw)
        tvDetailEndDatetime.text = formatReadableDate(endRaw)

        // Financial info
        val totalPrice = data.doubleOrNull("total_price") ?: 0.0
        // Defaults to 20000 when absent, and this one value drives both the displayed hourly rate
        // and the overdue estimate.
        val lateFee = data.doubleOrNull("late_fee_per_hour") ?: 20000.0
        val notes = data.strOrNull("notes") ?: "-"

        tvDetailTotalPrice.text = currencyFormat.format(totalPrice)
        tvDetailLateFee.text = "Tarif Denda Keterlambatan: ${currencyFormat.format(lateFee)} / Jam"
        tvDetailNotes.text = "Catatan: $notes"

        // Handle Overdue Calculation
        checkOverdueStatus(rentalStatus, endRaw, lateFee)

        // Chat contact
        btnChatWhatsapp.setOnClickListener {
            // The listener captures the values read during population, not values fetched at click
            // time.
            openWhatsAppChat(renterName, renterPhone, brandModel, licensePlate, startRaw, endRaw)
        }

        // Completed button assignment
        btnCompleteRental.setOnClickListener {
            confirmCompleteRental()
        }
    }

    private fun continuePaymentProcess(paymentMethod: String, totalPrice: Double) {
        // Zero or negative totals never reach the server.
        if (totalPrice <= 0) {
            Toast.makeText(this, "Nominal sewa tidak valid", Toast.LENGTH_SHORT).show()
            return
        }

        UIHelper.showLoading(this, "Memuat halaman pembayaran...")
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A positive transaction_id asks the server to repay that transaction; otherwise a
                // new deposit is made for the total truncated to whole rupiah, so 150000.75 is
                // sent as 150000.
                val existingTransId = orderData?.numOrNull("transaction_id")?.toLong()
                val payload = JsonObject()

                if (existingTransId != null && existingTransId > 0) {
                    payload.addProperty("action", "repay")
                    payload.addProperty("transaction_id", existingTransId)
                    payload.addProperty("payment_code", paymentMethod)
                } else {
                    payload.addProperty("action", "deposit")
                    payload.addProperty("amount", totalPrice.toLong())
                    payload.addProperty("payment_code", paymentMethod)
                }

                // Runs on the IO dispatcher; any thrown error, network or parsing, goes to the
                // outer catch.
                val resp = RetrofitClient.apiService.performAction(payload)

                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    if (resp.boolOrNull("status") == true) {
                        // Each field is looked up in "data" first, then at the top level; without
                        // "data" both lookups hit the response itself.
                        val dataObj = resp.objOrNull("data") ?: resp
                        val paymentType = dataObj.intOrNull("type") ?: resp.intOrNull("type") ?: 0
                        val incomingDeeplink = dataObj.strOrNull("deeplink") ?: resp.strOrNull("deeplink") ?: ""
                        val refId = dataObj.strOrNull("ref_id") ?: resp.strOrNull("ref_id") ?: ""
                        val txId = dataObj.strOrNull("id") ?: resp.strOrNull("id") ?: ""
                        // Falls back to the requested total as a whole-number string.
                        val amount = dataObj.strOrNull("amount") ?: resp.strOrNull("amount") ?: totalPrice.toLong().toString()

                        // Buka Deeplink jika ada URL
                        if (incomingDeeplink.startsWith("http://") || incomingDeeplink.startsWith("https://") || incomingDeeplink.contains("://")) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(incomingDeeplink))
                                startActivity(intent)
                                return@withContext
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // Buka Aktivitas Pembayaran sesuai tipe
                        val targetActivity = when (paymentType) {
                            // Type 4 opens QrisPaymentActivity, 6 opens VaPaymentActivity, and
                            // every other value, including the 0 used when type is missing, opens
                            // DeeplinkPaymentActivity.
                            4 -> QrisPaymentActivity::class.java
                            6 -> VaPaymentActivity::class.java
                            else -> DeeplinkPaymentActivity::class.java
                        }
                        // All four extras are strings, possibly empty, under the keys the payment
                        // screens read.
                        val intent = Intent(this@RentalOrderDetailActivity, targetActivity).apply {
                            putExtra("deeplink", incomingDeeplink)
                            putExtra("ref_id", refId)
                            putExtra("id", txId)
                            putExtra("amount", amount)
                        }
                        startActivity(intent)
                    } else {
                        val msg = resp.strOrNull("message") ?: "Gagal memuat instruksi pembayaran"
                        Toast.makeText(this@RentalOrderDetailActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // The loading indicator is hidden on Main before the toast; when filterMessage
                // returns null a generic message is shown.
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    val err = UIHelper.filterMessage(e.message)
                    Toast.makeText(this@RentalOrderDetailActivity, err ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Only a rental whose status is exactly "active" can be overdue; payment status is not
     * considered. Elapsed time is rounded up to whole hours with a minimum of 1, so 2 h 20 min
     * becomes 3 hours and at 20000 per hour gives an estimate of 60000. A parse failure hides the
     * card.
     */
    private fun checkOverdueStatus(rentalStatus: String, endDatetimeStr: String, lateFeePerHour: Double) {
        if (rentalStatus == "active" && endDatetimeStr.isNotEmpty()) {
            try {
                val endDate = apiDateFormat.parse(endDatetimeStr) ?: return
                val now = Calendar.getInstance().time
                if (now.after(endDate)) {
                    val diffMs = now.time - endDate.time
                    val diffHours = Math.ceil(diffMs.toDouble() / (1000 * 60 * 60)).toInt().coerceAtLeast(1)
                    val fineTotal = diffHours * lateFeePerHour

                    cardOverdueWarning.visibility = View.VISIBLE
                    tvOverdueDetailText.text = "Transaksi ini telah melewati batas waktu pengembalian sekitar $diffHours Jam.\nEstimasi Biaya Denda: ${currencyFormat.format(fineTotal)}"
                } else {
                    cardOverdueWarning.visibility = View.GONE
                }
            } catch (e: Exception) {
                cardOverdueWarning.visibility = View.GONE
            }
        } else {
            cardOverdueWarning.visibility = View.GONE
        }
    }

    private fun openWhatsAppChat(renterName: String, renterPhone: String, vehicleBrand: String, plate: String, startRaw: String, endRaw: String) {
        // Digits only, then an Indonesian country prefix: "0812-3456-789" becomes "628123456789",
        // "+62 812…" becomes "62812…", "812…" becomes "62812…", and the "-" default becomes just
        // "62".
        var cleanPhone = renterPhone.replace(Regex("[^0-9]"), "")
        if (cleanPhone.startsWith("0")) {
            cleanPhone = "62" + cleanPhone.substring(1)
        } else if (!cleanPhone.startsWith("62")) {
            cleanPhone = "62$cleanPhone"
        }

        // Uses the raw API datetime strings, not the formatted display text.
        val greeting = "Halo Kak $renterName, kami dari Mitra Sentosa mengenai penyewaan kendaraan $vehicleBrand ($plate) periode $startRaw s/d $endRaw."
        // URLEncoder uses form encoding, so spaces become '+' in the text parameter.
        val encodedText = URLEncoder.encode(greeting, "UTF-8")
        val url = "https://api.whatsapp.com/send?phone=$cleanPhone&text=$encodedText"

        // The catch covers the case where no app can handle the link, such as
        // ActivityNotFoundException.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Aplikasi WhatsApp tidak ditemukan di HP Anda", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * An empty input shows "-", a string that does not parse with apiDateFormat is returned
     * unchanged, and a parsed one is rendered in the Indonesian long form.
     */
    private fun formatReadableDate(rawDateStr: String): String {
        if (rawDateStr.isEmpty()) return "-"
        try {
            val date = apiDateFormat.parse(rawDateStr)
            if (date != null) {
                return displayDateFormat.format(date)
            }
        } catch (e: Exception) {
        }
        return rawDateStr
    }

    private fun confirmCompleteRental() {
        // Completion only runs after the user confirms in this dialog.
        UIHelper.showConfirm(
            this,
            "Selesaikan Penyewaan",
            "Apakah Anda yakin kendaraan telah dikembalikan dan ingin menyelesaikan transaksi penyewaan ini?",
            positiveText = "Ya, Selesaikan",
            negativeText = "Batal",
            onPositive = {
                completeRentalOrder()
            }
        )
    }

    private fun completeRentalOrder() {
        UIHelper.showLoading(this, "Memperbarui status penyewaan...")

        // Marks the order paid as well as completed, whatever its current payment status.
        val updateOrder = JsonObject().apply {
            addProperty("rental_status", "completed")
            addProperty("payment_status", "paid")
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Sends orderId, which is 0 if the order had no "id".
                val response = RetrofitClient.apiService.updateOrderStatus(orderId, updateOrder)
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    if (response.boolOrNull("status") == true) {
                        Toast.makeText(this@RentalOrderDetailActivity, "Penyewaan telah selesai & armada kendaraan tersedia", Toast.LENGTH_SHORT).show()
                        // RESULT_OK tells the caller the order changed before this screen closes.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        val msg = response.strOrNull("message") ?: "Gagal memperbarui status"
                        Toast.makeText(this@RentalOrderDetailActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    val err = UIHelper.filterMessage(e.message)
                    Toast.makeText(this@RentalOrderDetailActivity, err ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
