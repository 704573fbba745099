/*
 * Runs a form for entering a vehicle rental order. It loads vehicles, members and payment methods
 * in background coroutines, lets the user choose the renter, a KTP photo, a start time and a
 * duration, and posts everything as one JSON payload. Start time, duration and unit all feed
 * recalculateEndTimeAndPrice, which keeps endCalendar in step and fills the total price from the
 * selected vehicle's rates unless the user has typed a price. Network calls run on Dispatchers.IO
 * and switch back to Main before touching views or shared lists. Views are lateinit, so they must
 * be bound in onCreate before any listener or recalculation runs.
 */
package net.pelvinex.member.ui.rental

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.PermissionHelper
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.numOrNull
import net.pelvinex.member.ui.helper.strOrNull

class AddRentalOrderActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    internal lateinit var spinnerVehicle: Spinner
    private lateinit var tvVehicleRateInfo: TextView

    private lateinit var rgRenterType: RadioGroup
    private lateinit var rbNonMember: RadioButton
    private lateinit var rbMember: RadioButton
    private lateinit var llMemberSearchContainer: LinearLayout
    internal lateinit var spinnerMemberSearch: Spinner
    internal lateinit var etRenterName: EditText
    internal lateinit var etRenterPhone: EditText
    internal lateinit var etRenterNik: EditText
    private lateinit var ivKtpPreview: ImageView
    private lateinit var btnTakeKtpPhoto: MaterialButton
    private lateinit var btnPickKtpPhoto: MaterialButton

    private lateinit var btnSelectStartDatetime: MaterialButton
    private lateinit var etDuration: EditText
    private lateinit var spinnerDurationUnit: Spinner
    private lateinit var tvCalculatedEndDatetime: TextView
    private lateinit var etTotalPrice: EditText

    private lateinit var rgPaymentStatus: RadioGroup
    private lateinit var rbPaid: RadioButton
    private lateinit var rbDp: RadioButton
    private lateinit var rbUnpaid: RadioButton
    private lateinit var spinnerPaymentMethod: Spinner
    private lateinit var etLateFee: EditText

    private lateinit var switchEnableReminder: SwitchCompat
    private lateinit var etNotes: EditText
    private lateinit var btnCancel: MaterialButton
    private lateinit var btnConfirm: MaterialButton

    /**
     * Kept as raw Gson objects so keys such as rental_rate_per_day and rental_rates are read
     * straight from the server's JSON.
     */
    internal val vehiclesList = mutableListOf<JsonObject>()
    internal val membersList = mutableListOf<JsonObject>()
    /**
     * The vehicle whose rates drive recalculateEndTimeAndPrice and updateVehicleRateInfo;
     * saveRentalOrder refuses to submit while it is null.
     */
    internal var selectedVehicle: JsonObject? = null
    /**
     * Sent as renter_member_id only when the member radio is checked; switching to non-member
     * clears it.
     */
    internal var selectedMemberId: Int? = null

    /**
     * These labels double as keys: recalculateEndTimeAndPrice matches these exact strings, and
     * rental_rates units are compared to them ignoring case, so renaming one changes pricing.
     */
    private val durationUnits = arrayOf("Jam", "Hari", "Minggu")
    /**
     * Set by either the camera result or the gallery result, whichever arrived last.
     */
    private var ktpPhotoUri: Uri? = null
    /**
     * startCalendar begins at the moment the activity is created; endCalendar is derived from it
     * and is written only by recalculateEndTimeAndPrice.
     */
    private val startCalendar = Calendar.getInstance()
    private val endCalendar = Calendar.getInstance()
    /**
     * Set when the price field changes while it has focus; while true, recalculation leaves the
     * typed price alone.
     */
    internal var isPriceManuallyEdited = false
    private lateinit var permissionHelper: PermissionHelper

    /**
     * The API format uses Locale.US so its digits stay ASCII whatever the device locale, while the
     * display format renders Indonesian day and month names.
     */
    private val displayDateFormat = SimpleDateFormat("EEEE, dd MMM yyyy - HH:mm 'WIB'", Locale("id", "ID"))
    private val apiDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * Rupiah formatting with no decimal places, used only for the rate info line.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
        maximumFractionDigits = 0
    }

    /**
     * Takes the Uri that the capture screen puts in its result Intent's data; a cancelled or empty
     * result keeps the previous photo and preview.
     */
    private val cameraCaptureLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val capturedUri = result.data?.data
            if (capturedUri != null) {
                ktpPhotoUri = capturedUri
                ivKtpPreview.setImageURI(capturedUri)
            }
        }
    }

    /**
     * GetContent yields null when the user backs out, and then the current photo is kept.
     */
    private val galleryPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            ktpPhotoUri = uri
            ivKtpPreview.setImageURI(uri)
        }
    }

    /**
     * Order matters: views are bound first because every later step touches lateinit views. The
     * first recalculation runs with no vehicle selected, so it only fills the end time and leaves
     * the price field alone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_rental_order)

        bindViews()
        setupListeners()
        setupSpinners()

        // Set default start time to current datetime
        updateStartDatetimeDisplay()
        recalculateEndTimeAndPrice()

        // The three requests run independently and may finish in any order.
        fetchAvailableVehicles()
        fetchMemberList()
        fetchPaymentMethods()
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        spinnerVehicle = findViewById(R.id.spinner_vehicle)
        tvVehicleRateInfo = findViewById(R.id.tv_vehicle_rate_info)

        rgRenterType = findViewById(R.id.rg_renter_type)
        rbNonMember = findViewById(R.id.rb_non_member)
        rbMember = findViewById(R.id.rb_member)
        llMemberSearchContainer = findViewById(R.id.ll_member_search_container)
        spinnerMemberSearch = findViewById(R.id.spinner_member_search)
        etRenterName = findViewById(R.id.et_renter_name)
        etRenterPhone = findViewById(R.id.et_renter_phone)
        etRenterNik = findViewById(R.id.et_renter_nik)
        ivKtpPreview = findViewById(R.id.iv_ktp_preview)
        btnTakeKtpPhoto = findViewById(R.id.btn_take_ktp_photo)
        btnPickKtpPhoto = findViewById(R.id.btn_pick_ktp_photo)

        btnSelectStartDatetime = findViewById(R.id.btn_select_start_datetime)
        etDuration = findViewById(R.id.et_duration)
        spinnerDurationUnit = findViewById(R.id.spinner_duration_unit)
        tvCalculatedEndDatetime = findViewById(R.id.tv_calculated_end_datetime)
        etTotalPrice = findViewById(R.id.et_total_price)

        rgPaymentStatus = findViewById(R.id.rg_payment_status)
        rbPaid = findViewById(R.id.rb_paid)
        rbDp = findViewById(R.id.rb_dp)
        rbUnpaid = findViewById(R.id.rb_unpaid)
        spinnerPaymentMethod = findViewById(R.id.spinner_payment_method)
        etLateFee = findViewById(R.id.et_late_fee)

        switchEnableReminder = findViewById(R.id.switch_enable_reminder)
        etNotes = findViewById(R.id.et_notes)
        btnCancel = findViewById(R.id.btn_cancel)
        btnConfirm = findViewById(R.id.btn_confirm)

        // The late fee default is set after the separator watcher is attached, so it shows as
        // 20.000, and saveRentalOrder strips the dot back to 20000.
        setupThousandSeparator(etTotalPrice)
        setupThousandSeparator(etLateFee)
        etLateFee.setText("20000")
    }

    /**
     * Reformats the field with Indonesian grouping on every change: dots are stripped, the digits
     * parsed, and the number rewritten, so typing 1234567 shows 1.234.567.
     */
    private fun setupThousandSeparator(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().replace(".", "")
                // An empty field returns early, so clearing the field leaves it empty instead of
                // writing 0.
                if (text.isEmpty()) return
                // The watcher detaches itself before setText and reattaches afterwards; otherwise
                // its own edit would trigger it again without end.
                editText.removeTextChangedListener(this)
                try {
                    val value = text.toDoubleOrNull() ?: 0.0
                    val formatter = NumberFormat.getInstance(Locale("id", "ID"))
                    val formatted = formatter.format(value)
                    editText.setText(formatted)
                    // setText would otherwise reset the cursor, so it is moved to the end of the
                    // formatted text.
                    editText.setSelection(formatted.length)
                } catch (e: Exception) { }
                editText.addTextChangedListener(this)
            }
        })
    }

    /**
     * Adapter positions follow durationUnits, which recalculateEndTimeAndPrice indexes with
     * selectedItemPosition.
     */
    private fun setupSpinners() {
        val unitAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, durationUnits)
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerDurationUnit.adapter = unitAdapter
    }

    private fun setupListeners() {
        // Hiding the member search also drops any chosen member, so a non-member order carries no
        // stale renter_member_id.
        rgRenterType.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_member) {
                llMemberSearchContainer.visibility = View.VISIBLE
            } else {
                llMemberSearchContainer.visibility = View.GONE
                selectedMemberId = null
            }
        }

        // The camera screen opens only once CAMERA is granted (setupListeners runs in onCreate,
        // before the activity is started, as the launcher registration requires).
        permissionHelper = PermissionHelper.register(this) { _, isGranted ->
            if (!isGranted) {
                Toast.makeText(this, "Izin akses kamera ditolak", Toast.LENGTH_SHORT).show()
                return@register
            }
            val intent = Intent(this, CameraCaptureActivity::class.java).apply {
                putExtra(CameraCaptureActivity.EXTRA_MODE, CameraCaptureActivity.MODE_KTP)
                putExtra(CameraCaptureActivity.EXTRA_ALLOW_GALLERY, true)
            }
            cameraCaptureLauncher.launch(intent)
        }

        // Goes through the permission helper instead of launching directly; the camera screen is
        // started from the grant callback above.
        btnTakeKtpPhoto.setOnClickListener {
            permissionHelper.request(
                Manifest.permission.CAMERA,
                "Izin akses kamera diperlukan untuk memotret KTP penyewa."
            )
        }

        btnPickKtpPhoto.setOnClickListener {
            galleryPickerLauncher.launch("image/*")
        }

        btnSelectStartDatetime.setOnClickListener {
            showStartDateTimePicker()
        }

        // Recomputes on every keystroke, including when the field is empty, which recalculation
        // treats as a duration of 1.
        etDuration.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                recalculateEndTimeAndPrice()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Spinner selection callbacks also fire for the initial selection, so this reruns
        // recalculation once after the adapter is set.
        spinnerDurationUnit.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                recalculateEndTimeAndPrice()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Focus separates user typing from programmatic setText: recalculation writes the price
        // while focus is elsewhere, so those writes do not set the flag.
        etTotalPrice.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (etTotalPrice.hasFocus()) isPriceManuallyEdited = true
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        btnCancel.setOnClickListener { finish() }
        btnConfirm.setOnClickListener { saveRentalOrder() }
    }

    /**
     * Chains the two dialogs. The date is written into startCalendar as soon as it is picked, and
     * the time dialog opens pre-filled with the current hour and minute in 24-hour mode; the
     * display and end time refresh after the time is confirmed.
     */
    private fun showStartDateTimePicker() {
        val year = startCalendar.get(Calendar.YEAR)
        val month = startCalendar.get(Calendar.MONTH)
        val day = startCalendar.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(this, { _, selectedYear, selectedMonth, selectedDay ->
            startCalendar.set(Calendar.YEAR, selectedYear)
            startCalendar.set(Calendar.MONTH, selectedMonth)
            startCalendar.set(Calendar.DAY_OF_MONTH, selectedDay)

            val hour = startCalendar.get(Calendar.HOUR_OF_DAY)
            val minute = startCalendar.get(Calendar.MINUTE)

            TimePickerDialog(this, { _, selectedHour, selectedMinute ->
                startCalendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                startCalendar.set(Calendar.MINUTE, selectedMinute)
                updateStartDatetimeDisplay()
                recalculateEndTimeAndPrice()
            }, hour, minute, true).show()
        }, year, month, day).show()
    }

    private fun updateStartDatetimeDisplay() {
        btnSelectStartDatetime.text = displayDateFormat.format(startCalendar.time)
    }

    /**
     * Derives endCalendar from startCalendar plus the duration, then picks a price: an exact
     * rental_rates entry wins, and otherwise a flat hourly or daily rate is scaled. A blank or
     * non-numeric duration counts as 1, and an out-of-range unit index falls back to Hari.
     * Example: a start of 10:00 with 3 Jam gives an end of 13:00.
     */
    internal fun recalculateEndTimeAndPrice() {
        val durationValue = etDuration.text.toString().toIntOrNull() ?: 1
        val unitIndex = spinnerDurationUnit.selectedItemPosition
        val selectedUnit = if (unitIndex in durationUnits.indices) durationUnits[unitIndex] else "Hari"

        // Reset from the start time on each call so repeated calls do not pile up additions.
        endCalendar.timeInMillis = startCalendar.timeInMillis
        when (selectedUnit) {
            "Jam" -> endCalendar.add(Calendar.HOUR_OF_DAY, durationValue)
            "Hari" -> endCalendar.add(Calendar.DAY_OF_YEAR, durationValue)
            "Minggu" -> endCalendar.add(Calendar.DAY_OF_YEAR, durationValue * 7)
        }

        tvCalculatedEndDatetime.text = displayDateFormat.format(endCalendar.time)

        // With no vehicle selected, only the end time is updated and the price field is left as it
        // is.
        val vehicle = selectedVehicle
        if (vehicle != null) {
            val dailyRate = vehicle.numOrNull("rental_rate_per_day")?.toDouble() ?: 0.0
            val hourlyRate = vehicle.numOrNull("rental_rate_per_hour")?.toDouble() ?: 0.0

            var calculatedTotal = 0.0
            var foundExactMatch = false

            // rental_rates may arrive either as a JSON array or as a string holding one; both are
            // accepted, and any parse or cast error is logged and falls through to the flat rates.
            if (vehicle.has("rental_rates") && !vehicle.get("rental_rates").isJsonNull) {
                try {
                    val ratesArray = if (vehicle.get("rental_rates").isJsonArray) {
                        vehicle.getAsJsonArray("rental_rates")
                    } else {
                        JsonParser.parseString(vehicle.get("rental_rates").asString).asJsonArray
                    }
                    if (ratesArray != null) {
                        for (i in 0 until ratesArray.size()) {
                            val rateObj = ratesArray[i].asJsonObject
                            val target = rateObj.numOrNull("value")?.toInt() ?: 1
                            val targetUnit = rateObj.strOrNull("unit") ?: ""
                            val customPrice = rateObj.numOrNull("price")?.toDouble() ?: 0.0

                            // A match needs the same count, the same unit ignoring case, and a
                            // positive price; the first match wins. For example, an entry with
                            // value 3, unit hari and price 250000 sets the total to 250000 when
                            // the form says 3 Hari.
                            if (target == durationValue && targetUnit.equals(selectedUnit, ignoreCase = true) && customPrice > 0) {
                                calculatedTotal = customPrice
                                foundExactMatch = true
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The fallbacks convert between units. With no hourly rate, 5 Jam at a daily rate of
            // 240000 costs 240000 / 24 * 5 = 50000. With no daily rate, 2 Hari at 10000 per hour
            // costs 10000 * 24 * 2 = 480000. Weeks use only the daily rate, at 7 days each.
            if (!foundExactMatch) {
                calculatedTotal = when (selectedUnit) {
                    "Jam" -> {
                        if (hourlyRate > 0) hourlyRate * durationValue
                        else if (dailyRate > 0) (dailyRate / 24.0) * durationValue else 0.0
                    }
                    "Hari" -> {
                        if (dailyRate > 0) dailyRate * durationValue
                        else if (hourlyRate > 0) (hourlyRate * 24.0) * durationValue else 0.0
                    }
                    "Minggu" -> {
                        if (dailyRate > 0) (dailyRate * 7.0) * durationValue else 0.0
                    }
                    else -> 0.0
                }
            }

            // The total is written without grouping and rounded to whole units, and the separator
            // watcher then adds the dots. A zero total clears the field instead of showing 0.
            if (!isPriceManuallyEdited) {
                if (calculatedTotal > 0) etTotalPrice.setText(String.format(Locale.US, "%.0f", calculatedTotal))
                else etTotalPrice.setText("")
            }
        }
    }

    private fun fetchAvailableVehicles() {
        UIHelper.showLoading(this, "Memuat daftar kendaraan...")
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.listVehicles()
                // Both outcomes are handled back on the main thread because the handlers touch
                // views.
                withContext(Dispatchers.Main) {
                    // Lists only available vehicles, read as the portal writes them.
                    handleAvailableVehicles(response)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    e.printStackTrace()
                    showVehicleLoadError(e)
                }
            }
        }
    }

    /**
     * A missing or zero rate shows as a dash rather than a formatted zero; the method does nothing
     * while no vehicle is selected.
     */
    internal fun updateVehicleRateInfo() {
        val v = selectedVehicle ?: return
        val daily = v.numOrNull("rental_rate_per_day")?.toDouble() ?: 0.0
        val hourly = v.numOrNull("rental_rate_per_hour")?.toDouble() ?: 0.0
        val dayStr = if (daily > 0) currencyFormat.format(daily) else "-"
        val hrStr = if (hourly > 0) currencyFormat.format(hourly) else "-"
        tvVehicleRateInfo.text = "Tarif Sewa: $dayStr / Hari  |  $hrStr / Jam"
    }

    /**
     * Runs without a loading indicator; a failure only shows a toast, using the filtered exception
     * message when there is one.
     */
    private fun fetchMemberList() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.searchMembers("")
                withContext(Dispatchers.Main) {
                    handleMemberList(response)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@AddRentalOrderActivity, UIHelper.filterMessage(e.message) ?: "Gagal memuat anggota", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Spinner positions map one-to-one onto this list, because updatePaymentMethodSpinner builds
     * its labels by mapping the list in order.
     */
    internal val paymentMethodsList = mutableListOf<JsonObject>()
    /**
     * Starts as cash, matching the first default entry, so submitting without touching the spinner
     * sends cash.
     */
    private var selectedPaymentCode: String = "cash"

    /**
     * The two local defaults are added synchronously before the request, so they sit at positions
     * 0 and 1. Clearing first keeps a repeated call from duplicating them.
     */
    private fun fetchPaymentMethods() {
        paymentMethodsList.clear()

        // Add hardcoded defaults
        val cashObj = JsonObject().apply {
            addProperty("code", "cash")
            addProperty("name", "Tunai / Cash (Langsung)")
        }
        val saldoObj = JsonObject().apply {
            addProperty("code", "saldo")
            addProperty("name", "Saldo Koperasi")
        }
        paymentMethodsList.add(cashObj)
        paymentMethodsList.add(saldoObj)

        // Fetch dynamic payment methods from backend
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getPaymentMethods()
                withContext(Dispatchers.Main) {
                    // Adds the backend's methods after the defaults and rebuilds the spinner.
                    handlePaymentMethods(response)
                }
            } catch (e: Exception) {
                // On failure, refreshPaymentSpinner runs instead and the list still holds the two
                // defaults.
                withContext(Dispatchers.Main) {
                    refreshPaymentSpinner()
                }
            }
        }
    }

    /**
     * Labels get an icon by code: any code starting with va_, qris, saldo, and everything else.
     * Rebuilding replaces both the adapter and the listener, so call this again whenever
     * paymentMethodsList changes.
     */
    internal fun updatePaymentMethodSpinner() {
        val displayNames = paymentMethodsList.map { method ->
            val name = method.strOrNull("name") ?: "-"
            val code = method.strOrNull("code") ?: ""
            when {
                code.startsWith("va_") -> "🏦 $name"
                code == "qris" -> "📱 $name"
                code == "saldo" -> "💳 $name"
                else -> "💵 $name"
            }
        }
        val adapter = ArrayAdapter(this@AddRentalOrderActivity, android.R.layout.simple_spinner_item, displayNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerPaymentMethod.adapter = adapter

        spinnerPaymentMethod.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions outside the list are ignored, and a method without a code falls back
                // to cash.
                if (position in paymentMethodsList.indices) {
                    selectedPaymentCode = paymentMethodsList[position].strOrNull("code") ?: "cash"
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Validates the form, builds the JSON payload and posts it. Vehicle, name and phone are
     * required; NIK and the KTP photo are optional.
     */
    private fun saveRentalOrder() {
        if (selectedVehicle == null) {
            Toast.makeText(this, "Harap pilih armada kendaraan yang tersedia", Toast.LENGTH_SHORT).show()
            return
        }

        val isMemberType = rbMember.isChecked
        val renterType = if (isMemberType) "member" else "non_member"
        val rName = etRenterName.text.toString().trim()
        val rPhone = etRenterPhone.text.toString().trim()
        val rNik = etRenterNik.text.toString().trim()

        if (rName.isEmpty()) {
            Toast.makeText(this, "Harap isi Nama Lengkap Penyewa", Toast.LENGTH_SHORT).show()
            return
        }
        if (rPhone.isEmpty()) {
            Toast.makeText(this, "Harap isi Nomor WhatsApp / HP Penyewa", Toast.LENGTH_SHORT).show()
            return
        }

        // Stripping everything but digits undoes the separator, so 50.000 becomes 50000; an empty
        // field becomes 0.
        val priceText = etTotalPrice.text.toString().replace(Regex("[^0-9]"), "")
        val finalTotalPrice = priceText.toDoubleOrNull() ?: 0.0

        val lateFeeText = etLateFee.text.toString().replace(Regex("[^0-9]"), "")
        val finalLateFee = lateFeeText.toDoubleOrNull() ?: 0.0

        // Exactly one status is sent, and if no radio is checked the order counts as unpaid.
        val pStatus = if (rbPaid.isChecked) {
            "paid"
        } else if (rbDp.isChecked) {
            "dp"
        } else {
            "unpaid"
        }

        val vehIdInt = selectedVehicle?.numOrNull("id")?.toInt() ?: 0
        // endCalendar matches the form because every change to start, duration or unit reran
        // recalculateEndTimeAndPrice.
        val startStr = apiDateFormat.format(startCalendar.time)
        val endStr = apiDateFormat.format(endCalendar.time)

        val rNotes = etNotes.text.toString().trim()
        // Only the Uri's string form is sent, and the key is omitted when no photo was chosen.
        val rKtpPath = ktpPhotoUri?.toString() ?: ""

        val payload = JsonObject().apply {
            addProperty("vehicle_id", vehIdInt)
            addProperty("renter_type", renterType)
            // The member id is sent only for member orders with a member picked; a member order
            // without one is still submitted.
            if (isMemberType && selectedMemberId != null) {
                addProperty("renter_member_id", selectedMemberId!!)
            }
            addProperty("renter_name", rName)
            addProperty("renter_phone", rPhone)
            addProperty("renter_identity_no", rNik)
            if (rKtpPath.isNotEmpty()) {
                addProperty("renter_identity_photo", rKtpPath)
            }
            addProperty("start_datetime", startStr)
            addProperty("end_datetime", endStr)
            addProperty("total_price", finalTotalPrice)
            addProperty("late_fee_per_hour", finalLateFee)
            addProperty("payment_status", pStatus)
            addProperty("payment_method", selectedPaymentCode)
            // A fully paid order is created as active; dp and unpaid orders start as pending.
            addProperty("rental_status", if (pStatus == "paid") "active" else "pending")
            addProperty("notes", rNotes)
        }

        UIHelper.showLoading(this, "Menyimpan transaksi penyewaan...")
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.storeOrder(payload)
                withContext(Dispatchers.Main) {
                    handleSaveRentalOrder(response, null, finalTotalPrice)
                }
            } catch (e: Exception) {
                // On failure, the loading indicator is hidden here before the error toast, and the
                // form stays open for another attempt.
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    Toast.makeText(
                        this@AddRentalOrderActivity,
                        "Gagal menyimpan transaksi penyewaan: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
