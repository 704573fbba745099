/*
 * Shows a form for adding a motorcycle or car for rent and posts it to the API as one JSON body.
 * onCreate binds the views, wires the listeners, switches the form to motor layout and adds two
 * starter rate rows. The two checkboxes act as a single choice, and updateFormMode swaps labels,
 * hints and visible sections to match. Rate rows are inflated into llRatesContainer and hold their
 * own state, which saveVehicle reads back by position. saveVehicle then validates, builds the
 * payload, sends it on the IO dispatcher and returns to the main thread to report the result.
 */
package net.pelvinex.member.ui.rental

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.strOrNull

/**
 * Only the vehicle type and the car type are kept as state outside the views; each rate row's
 * duration, unit and price live only in its inflated views.
 */
class AddVehicleActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var cbMotor: CheckBox
    private lateinit var cbMobil: CheckBox
    private lateinit var tvLabelCc: TextView
    private lateinit var etEngineCapacity: EditText
    private lateinit var etLicensePlate: EditText
    private lateinit var rgTransmission: RadioGroup
    private lateinit var rbMatic: RadioButton
    private lateinit var rbManual: RadioButton
    private lateinit var btnCarTypeDropdown: LinearLayout
    private lateinit var tvSelectedCarType: TextView
    private lateinit var etBrandModel: EditText
    private lateinit var etYear: EditText
    private lateinit var llSeatsContainer: LinearLayout
    private lateinit var etSeats: EditText
    private lateinit var llRatesContainer: LinearLayout
    private lateinit var btnAddRateRow: MaterialButton
    private lateinit var btnCancel: MaterialButton
    private lateinit var btnConfirm: MaterialButton

    /**
     * The popup menu lists these entries, and a picked entry's title becomes selectedCarType,
     * which starts as the first one and is sent as car_type only in car mode.
     */
    private val carTypeOptions = arrayOf("MPV", "SUV", "Hatchback", "Sedan", "City Car")
    private var selectedCarType = "MPV"

    /**
     * Order matters: addRateRow's defaultUnitIdx indexes this array (0 is "Jam", 1 is "Hari"), and
     * saveVehicle maps spinner positions back through it, so reordering changes the defaults and
     * which row counts as the per-day or per-hour rate.
     */
    private val durationUnits = arrayOf("Jam", "Hari", "Minggu", "Bulan", "Tahun")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vehicle)

        bindViews()
        setupListeners()

        // Default: Motor mode
        updateFormMode(isMotor = true)

        // Add default rate rows
        addRateRow("3", 0, "150000") // 3 Jam
        addRateRow("1", 1, "350000") // 1 Hari
    }

    /** The checkboxes come back checked as they were, so the fields follow the restored type. */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        updateFormMode(isMotor = cbMotor.isChecked)
    }

    /**
     * Must run before setupListeners and updateFormMode, which use these lateinit fields and would
     * throw if they were read first.
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        cbMotor = findViewById(R.id.cb_motor)
        cbMobil = findViewById(R.id.cb_mobil)
        tvLabelCc = findViewById(R.id.tv_label_cc)
        etEngineCapacity = findViewById(R.id.et_engine_capacity)
        etLicensePlate = findViewById(R.id.et_license_plate)
        rgTransmission = findViewById(R.id.rg_transmission)
        rbMatic = findViewById(R.id.rb_matic)
        rbManual = findViewById(R.id.rb_manual)
        btnCarTypeDropdown = findViewById(R.id.btn_car_type_dropdown)
        tvSelectedCarType = findViewById(R.id.tv_selected_car_type)
        etBrandModel = findViewById(R.id.et_brand_model)
        etYear = findViewById(R.id.et_year)
        llSeatsContainer = findViewById(R.id.ll_seats_container)
        etSeats = findViewById(R.id.et_seats)
        llRatesContainer = findViewById(R.id.ll_rates_container)
        btnAddRateRow = findViewById(R.id.btn_add_rate_row)
        btnCancel = findViewById(R.id.btn_cancel)
        btnConfirm = findViewById(R.id.btn_confirm)

        setSupportActionBar(toolbar)
        // Leaving here sets no result, the same as Cancel, so only a successful save returns
        // RESULT_OK.
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupListeners() {
        // Radio checkbox logic (mutually exclusive)
        cbMotor.setOnClickListener {
            cbMotor.isChecked = true
            cbMobil.isChecked = false
            updateFormMode(isMotor = true)
        }
        cbMobil.setOnClickListener {
            cbMobil.isChecked = true
            cbMotor.isChecked = false
            updateFormMode(isMotor = false)
        }

        // Car type dropdown
        btnCarTypeDropdown.setOnClickListener { showCarTypePopupMenu(it) }

        // Add rate row
        btnAddRateRow.setOnClickListener { addRateRow() }

        // Cancel
        btnCancel.setOnClickListener { finish() }

        // Confirm
        btnConfirm.setOnClickListener { saveVehicle() }
    }

    /**
     * Changes only labels, hints and visibility; values typed into hidden fields stay, but
     * saveVehicle ignores transmission in car mode and seats in motor mode.
     */
    private fun updateFormMode(isMotor: Boolean) {
        if (isMotor) {
            tvLabelCc.text = "CC Motor"
            etEngineCapacity.hint = "Masukan CC Motor Anda"
            rgTransmission.visibility = View.VISIBLE
            btnCarTypeDropdown.visibility = View.GONE
            etBrandModel.hint = "Masukan Tipe Kendaraan Anda"
            llSeatsContainer.visibility = View.GONE
        } else {
            tvLabelCc.text = "CC Mobil"
            etEngineCapacity.hint = "Masukan CC Mobil Anda"
            rgTransmission.visibility = View.GONE
            btnCarTypeDropdown.visibility = View.VISIBLE
            etBrandModel.hint = "Masukan Merk Kendaraan Anda"
            llSeatsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A new menu is built on each click; the chosen title string itself is the value stored and
     * sent.
     */
    private fun showCarTypePopupMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        carTypeOptions.forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener { menuItem ->
            selectedCarType = menuItem.title.toString()
            tvSelectedCarType.text = selectedCarType
            true
        }
        popup.show()
    }

    /**
     * The row is inflated without attaching so it can be added last, after its defaults are set;
     * rows can be removed down to zero, which leaves both primary rates at 0.
     */
    private fun addRateRow(defaultValue: String = "1", defaultUnitIdx: Int = 1, defaultPrice: String = "") {
        val inflater = LayoutInflater.from(this)
        val rowView = inflater.inflate(R.layout.item_dynamic_rate_input, llRatesContainer, false)

        val etDuration: EditText = rowView.findViewById(R.id.et_rate_duration)
        val spinnerUnit: Spinner = rowView.findViewById(R.id.spinner_rate_unit)
        val etPrice: EditText = rowView.findViewById(R.id.et_rate_price)
        val btnRemove: ImageView = rowView.findViewById(R.id.btn_remove_rate)

        val unitAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, durationUnits)
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerUnit.adapter = unitAdapter

        // Thousand Separator logic
        setupThousandSeparator(etPrice)

        etDuration.setText(defaultValue)
        spinnerUnit.setSelection(defaultUnitIdx)
        // A default is reduced to digits and grouped, e.g. "150000" becomes "150.000"; one with no
        // digits is set raw and then emptied by the watcher, and digits past the Long range format
        // as 0.
        if (defaultPrice.isNotEmpty()) {
            val numOnly = defaultPrice.replace(Regex("[^0-9]"), "")
            if (numOnly.isNotEmpty()) {
                val parsed = numOnly.toLongOrNull() ?: 0L
                etPrice.setText(NumberFormat.getInstance(Locale("id", "ID")).format(parsed))
            } else {
                etPrice.setText(defaultPrice)
            }
        }

        btnRemove.setOnClickListener {
            llRatesContainer.removeView(rowView)
        }

        llRatesContainer.addView(rowView)
    }

    /**
     * Keeps the field as digits grouped in Indonesian style: typing "1500000" gives "1.500.000".
     * current holds the last text this watcher wrote, so its own setText is recognised and not
     * handled again.
     */
    private fun setupThousandSeparator(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            private var current = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (str != current) {
                    // Detaching before setText stops the watcher from calling itself; it is
                    // reattached at the end in both branches.
                    editText.removeTextChangedListener(this)
                    val cleanString = str.replace(Regex("[^0-9]"), "")
                    if (cleanString.isNotEmpty()) {
                        val parsed = cleanString.toLongOrNull() ?: 0L
                        val formatted = NumberFormat.getInstance(Locale("id", "ID")).format(parsed)
                        current = formatted
                        editText.setText(formatted)
                        // The cursor always goes to the end, because separators added or removed
                        // would shift any earlier position.
                        editText.setSelection(formatted.length)
                    } else {
                        current = ""
                        editText.setText("")
                    }
                    editText.addTextChangedListener(this)
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Checks fields in form order and stops with a toast at the first empty one. A non-empty year
     * that is not a number passes the check but is left out of the payload.
     */
    private fun saveVehicle() {
        val isMotor = cbMotor.isChecked
        val vehicleType = if (isMotor) "motor" else "mobil"
        val engineCap = etEngineCapacity.text.toString().trim()
        val licensePlate = etLicensePlate.text.toString().trim()
        val brandModel = etBrandModel.text.toString().trim()
        val yearStr = etYear.text.toString().trim()
        val seatsStr = etSeats.text.toString().trim()

        if (engineCap.isEmpty()) {
            Toast.makeText(this, "Harap isi ${if (isMotor) "CC Motor" else "CC Mobil"}", Toast.LENGTH_SHORT).show()
            return
        }
        if (licensePlate.isEmpty()) {
            Toast.makeText(this, "Harap isi Nomor Polisi", Toast.LENGTH_SHORT).show()
            return
        }
        if (brandModel.isEmpty()) {
            Toast.makeText(this, "Harap isi ${if (isMotor) "Tipe Kendaraan" else "Merk Kendaraan"}", Toast.LENGTH_SHORT).show()
            return
        }
        if (yearStr.isEmpty()) {
            Toast.makeText(this, "Harap isi Tahun Produksi Kendaraan", Toast.LENGTH_SHORT).show()
            return
        }

        val yearInt = yearStr.toIntOrNull()
        // Seats are read only in car mode, where an empty or non-numeric value stops the save.
        val seatsInt = if (!isMotor) seatsStr.toIntOrNull() else null

        if (!isMotor && seatsInt == null) {
            Toast.makeText(this, "Harap isi jumlah Seat mobil", Toast.LENGTH_SHORT).show()
            return
        }

        // In motor mode any state other than rbMatic checked, including no choice at all, is sent
        // as "manual".
        val transmission = if (isMotor) {
            if (rbMatic.isChecked) "matic" else "manual"
        } else null

        val carType = if (!isMotor) selectedCarType else null

        // Build Rate array
        val ratesArray = JsonArray()
        var primaryPerDay = 0.0
        var primaryPerHour = 0.0

        // Rows are read back in on-screen order. A non-numeric duration counts as 1, a spinner
        // with no selection counts as "Hari", and a row whose price has no digits above 0 is
        // skipped.
        val rowCount = llRatesContainer.childCount
        for (i in 0 until rowCount) {
            val row = llRatesContainer.getChildAt(i)
            val etDur: EditText = row.findViewById(R.id.et_rate_duration)
            val spUnit: Spinner = row.findViewById(R.id.spinner_rate_unit)
            val etP: EditText = row.findViewById(R.id.et_rate_price)

            val durVal = etDur.text.toString().toIntOrNull() ?: 1
            val pos = spUnit.selectedItemPosition
            val unitVal = if (pos >= 0 && pos < durationUnits.size) durationUnits[pos] else "Hari"
            val priceInput = etP.text.toString()
            val priceDouble = priceInput.replace(Regex("[^0-9]"), "").toDoubleOrNull() ?: 0.0

            if (priceDouble > 0) {
                val rateObj = JsonObject()
                // E.g. a row of 3 "Jam" at "150.000" becomes value 3, unit "jam", price 150000.0,
                // label "Per 3 Jam".
                val labelStr = "Per $durVal $unitVal"
                rateObj.addProperty("value", durVal)
                rateObj.addProperty("unit", unitVal.lowercase(Locale.ROOT))
                rateObj.addProperty("price", priceDouble)
                rateObj.addProperty("label", labelStr)
                ratesArray.add(rateObj)

                // Only a row with duration exactly 1 sets a primary rate, and a later matching row
                // overwrites an earlier one.
                if (unitVal.equals("Hari", ignoreCase = true) && durVal == 1) {
                    primaryPerDay = priceDouble
                } else if (unitVal.equals("Jam", ignoreCase = true) && durVal == 1) {
                    primaryPerHour = priceDouble
                }
            }
        }

        // Fall back to the first rate's price when no 1-day rate was given
        if (primaryPerDay <= 0 && ratesArray.size() > 0) {
            // E.g. if only a 3 "Jam" row at 150000 remains, rental_rate_per_day becomes 150000
            // while rental_rate_per_hour stays 0.
            primaryPerDay = ratesArray[0].asJsonObject["price"]?.asDouble ?: 0.0
        }

        // Construct request body
        val payload = JsonObject()
        payload.addProperty("vehicle_type", vehicleType)
        payload.addProperty("brand_model", brandModel)
        payload.addProperty("license_plate", licensePlate)
        payload.addProperty("engine_capacity", engineCap)
        if (transmission != null) payload.addProperty("transmission", transmission)
        if (carType != null) payload.addProperty("car_type", carType)
        if (yearInt != null) payload.addProperty("year", yearInt)
        if (seatsInt != null) payload.addProperty("seats", seatsInt)
        payload.addProperty("rental_rate_per_day", primaryPerDay)
        payload.addProperty("rental_rate_per_hour", primaryPerHour)
        payload.add("rental_rates", ratesArray)
        payload.addProperty("status", "available")

        // The loading dialog opens before the launch, and both the success and the failure branch
        // close it on the main thread. The request runs on IO inside lifecycleScope, so it is
        // cancelled with the activity.
        UIHelper.showLoading(this, "Menyimpan data kendaraan...")
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.getApiService().storeVehicle(payload)
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    // Only a status that is the boolean true counts as success; the result is set
                    // before finish so the caller receives RESULT_OK.
                    if (response.boolOrNull("status") == true) {
                        Toast.makeText(this@AddVehicleActivity, "Data kendaraan berhasil disimpan!", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // Any other response shows the server's message when present, or a fixed
                        // fallback text.
                        val errorMsg = response.strOrNull("message") ?: "Gagal menyimpan data kendaraan"
                        Toast.makeText(this@AddVehicleActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    val errMsg = UIHelper.filterMessage(e.message)
                    // A null message from filterMessage falls back to a generic error text.
                    Toast.makeText(this@AddVehicleActivity, errMsg ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
