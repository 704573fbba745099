/*
 * Shows one rental vehicle, received as a JSON string in the "vehicle_json" intent extra, and lets
 * the user delete it through the API. onCreate binds the views, then parses the extra into
 * vehicleData. populateData reads that object to fill the text views, build the price rows and
 * wire the delete button. Deletion goes from a confirmation dialog to deleteVehicle, which calls
 * the API on the IO dispatcher and switches back to Main for UI work. vehicleId is only set inside
 * populateData, so it holds the parsed id before the delete button can ever be pressed.
 */
package net.pelvinex.member.ui.rental

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.numOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.UIHelper

class VehicleDetailActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var tvDetailVehicleIcon: TextView
    private lateinit var tvDetailBrandModel: TextView
    private lateinit var tvDetailLicensePlate: TextView
    private lateinit var tvDetailStatusBadge: TextView
    private lateinit var tvDetailType: TextView
    private lateinit var tvDetailCc: TextView
    private lateinit var tvDetailTransmission: TextView
    private lateinit var tvDetailYear: TextView
    private lateinit var tvDetailSeats: TextView
    private lateinit var llDetailDynamicRates: LinearLayout
    private lateinit var btnDeleteVehicle: MaterialButton

    /**
     * Set in populateData from the "id" field, or 0 when numOrNull yields nothing; deleteVehicle
     * sends whatever value this holds.
     */
    private var vehicleId: Long = 0
    private var vehicleData: JsonObject? = null
    /**
     * Indonesian-locale currency format with no fraction digits, so a price of 150000.0 prints as
     * a rupiah amount with thousands grouping and no decimal part.
     */
    private val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
        maximumFractionDigits = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_detail)

        // Must run before parseIntentData, because populateData writes to these lateinit views and
        // would throw UninitializedPropertyAccessException if they were still unset.
        bindViews()
        parseIntentData()
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        tvDetailVehicleIcon = findViewById(R.id.tv_detail_vehicle_icon)
        tvDetailBrandModel = findViewById(R.id.tv_detail_brand_model)
        tvDetailLicensePlate = findViewById(R.id.tv_detail_license_plate)
        tvDetailStatusBadge = findViewById(R.id.tv_detail_status_badge)
        tvDetailType = findViewById(R.id.tv_detail_type)
        tvDetailCc = findViewById(R.id.tv_detail_cc)
        tvDetailTransmission = findViewById(R.id.tv_detail_transmission)
        tvDetailYear = findViewById(R.id.tv_detail_year)
        tvDetailSeats = findViewById(R.id.tv_detail_seats)
        llDetailDynamicRates = findViewById(R.id.ll_detail_dynamic_rates)
        btnDeleteVehicle = findViewById(R.id.btn_delete_vehicle)

        setSupportActionBar(toolbar)
        // The back arrow closes the screen without calling setResult, so the caller gets no
        // RESULT_OK.
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * A missing or empty extra, or text that is not a JSON object, shows a toast and finishes.
     * Because populateData runs inside the same try, any exception while filling the views also
     * ends the screen.
     */
    private fun parseIntentData() {
        val vehicleJson = intent.getStringExtra("vehicle_json")
        if (!vehicleJson.isNullOrEmpty()) {
            try {
                vehicleData = JsonParser.parseString(vehicleJson).asJsonObject
                populateData()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "Gagal memproses data kendaraan", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            Toast.makeText(this, "Data kendaraan tidak ditemukan", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Returns at once if vehicleData is null.
     */
    private fun populateData() {
        val v = vehicleData ?: return
        vehicleId = v.numOrNull("id")?.toLong() ?: 0L
        // A missing type defaults to "motor", and any value other than exactly "motor" is shown as
        // a car.
        val type = v.strOrNull("vehicle_type") ?: "motor"

        val isMotor = type == "motor"
        tvDetailVehicleIcon.text = if (isMotor) "🛵" else "🚗"

        val brandModel = v.strOrNull("brand_model") ?: "-"
        val plate = v.strOrNull("license_plate") ?: "-"
        // Only the exact value "rented" gets the amber badge; missing or unknown statuses all fall
        // into the green available branch.
        val status = v.strOrNull("status") ?: "available"

        tvDetailBrandModel.text = brandModel
        tvDetailLicensePlate.text = plate

        if (status == "rented") {
            tvDetailStatusBadge.text = "SEDANG DISEWA"
            tvDetailStatusBadge.setBackgroundColor(Color.parseColor("#fef3c7"))
            tvDetailStatusBadge.setTextColor(Color.parseColor("#d97706"))
        } else {
            tvDetailStatusBadge.text = "TERSEDIA"
            tvDetailStatusBadge.setBackgroundColor(Color.parseColor("#dcfce7"))
            tvDetailStatusBadge.setTextColor(Color.parseColor("#16a34a"))
        }

        tvDetailType.text = if (isMotor) "Motor" else "Mobil"

        val cc = v.strOrNull("engine_capacity")
        // A missing capacity still shows the unit, as "- CC".
        tvDetailCc.text = "${cc ?: "-"} CC"

        val transmission = v.strOrNull("transmission")
        val carType = v.strOrNull("car_type")
        // Transmission wins over car_type. For example, an empty transmission with car_type
        // "matic" shows "MATIC", and both empty show "-".
        tvDetailTransmission.text = when {
            !transmission.isNullOrEmpty() -> transmission.uppercase()
            !carType.isNullOrEmpty() -> carType.uppercase()
            else -> "-"
        }

        val year = v.numOrNull("year")?.toInt()
        // Zero or negative years are treated like a missing one and show "-".
        tvDetailYear.text = if (year != null && year > 0) year.toString() else "-"

        val seats = v.numOrNull("seats")?.toInt()
        tvDetailSeats.text = if (seats != null && seats > 0) "$seats Seat" else "-"

        // Populate dynamic rates
        llDetailDynamicRates.removeAllViews()
        var ratesFilled = false

        // rental_rates may arrive either as a JSON array or as a string holding array JSON, and
        // both forms are parsed to the same array.
        if (v.has("rental_rates") && !v.get("rental_rates").isJsonNull) {
            try {
                val ratesJson = if (v.get("rental_rates").isJsonArray) {
                    v.getAsJsonArray("rental_rates")
                } else {
                    JsonParser.parseString(v.get("rental_rates").asString).asJsonArray
                }
                if (ratesJson != null && ratesJson.size() > 0) {
                    // Set before the loop runs. If a later element is not an object and throws,
                    // the rows already added stay and the per-day/per-hour fallback is skipped;
                    // with a bad second element, only the first rate row shows.
                    ratesFilled = true
                    for (i in 0 until ratesJson.size()) {
                        val rate = ratesJson.get(i).asJsonObject
                        // A missing label gives an empty label, and a missing price is formatted
                        // as zero rather than skipping the row.
                        val label = rate.strOrNull("label") ?: ""
                        val price = rate.numOrNull("price")?.toDouble() ?: 0.0
                        val priceStr = currencyFormat.format(price)

                        val tvRate = TextView(this).apply {
                            text = "🏷️  $label : $priceStr"
                            setTextColor(ContextCompat.getColor(this@VehicleDetailActivity, R.color.blue_primary))
                            textSize = 14f
                            setTypeface(Typeface.DEFAULT_BOLD)
                            // Padding values are raw pixels, not dp.
                            setPadding(0, 8, 0, 8)
                        }
                        llDetailDynamicRates.addView(tvRate)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fallback used only when no rate rows came from rental_rates. Only positive rates get a
        // row, so with both at 0 the container stays empty.
        if (!ratesFilled) {
            val dayRate = v.numOrNull("rental_rate_per_day")?.toDouble() ?: 0.0
            val hourRate = v.numOrNull("rental_rate_per_hour")?.toDouble() ?: 0.0
            if (dayRate > 0) {
                val tvDayRate = TextView(this).apply {
                    text = "🏷️  Per 1 Hari : ${currencyFormat.format(dayRate)}"
                    setTextColor(ContextCompat.getColor(this@VehicleDetailActivity, R.color.blue_primary))
                    textSize = 14f
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setPadding(0, 8, 0, 8)
                }
                llDetailDynamicRates.addView(tvDayRate)
            }
            if (hourRate > 0) {
                val tvHourRate = TextView(this).apply {
                    text = "🏷️  Per 1 Jam : ${currencyFormat.format(hourRate)}"
                    setTextColor(ContextCompat.getColor(this@VehicleDetailActivity, R.color.blue_primary))
                    textSize = 14f
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setPadding(0, 8, 0, 8)
                }
                llDetailDynamicRates.addView(tvHourRate)
            }
        }

        // Wired only once parsing succeeds; on failure the activity has already been told to
        // finish.
        btnDeleteVehicle.setOnClickListener {
            confirmDeleteVehicle()
        }
    }

    /**
     * deleteVehicle runs only from the positive button; cancelling leaves the vehicle untouched.
     */
    private fun confirmDeleteVehicle() {
        UIHelper.showConfirm(
            context = this,
            title = "Hapus Armada Kendaraan",
            message = "Apakah Anda yakin ingin menghapus data kendaraan ini dari daftar armada?",
            positiveText = "Ya, Hapus",
            negativeText = "Batal",
            onPositive = { deleteVehicle() }
        )
    }

    private fun deleteVehicle() {
        UIHelper.showLoading(this, "Menghapus kendaraan...")
        // The network call runs on IO, and every toast or loading change is switched back to Main.
        // lifecycleScope cancels this coroutine if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.deleteVehicle(vehicleId)
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    // A missing or non-boolean "status" counts as failure. The screen then stays
                    // open and shows the server "message" or a default text.
                    val status = response.boolOrNull("status") ?: false
                    if (status) {
                        Toast.makeText(this@VehicleDetailActivity, "Armada kendaraan berhasil dihapus!", Toast.LENGTH_SHORT).show()
                        // Lets a caller that started this screen for a result know the vehicle was
                        // deleted.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        val message = response.strOrNull("message") ?: "Gagal menghapus kendaraan"
                        Toast.makeText(this@VehicleDetailActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Any thrown error, such as a network failure, hides the loading dialog and shows
                // UIHelper's filtered message, or a generic one when that is null.
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    val friendly = UIHelper.filterMessage(e.message)
                    Toast.makeText(this@VehicleDetailActivity, friendly ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
