/*
 * Shows the member-registration invitations the account has issued and lets the user create, view,
 * copy, share, resend and cancel them. On start it wires the views and the list adapter, then
 * fetches in the background both the member-type rules that shape the create form and the
 * invitation list. Every repository call runs on the IO dispatcher and switches to the main thread
 * before touching views. The type list and the two permission flags are shared state: the rules
 * fetch fills them, and the create dialog reads them each time it opens. A create, cancel or
 * resend that returns a true status reloads the list, and a create also opens the QR dialog for
 * the new invitation.
 */
package net.pelvinex.member.ui.invitation

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.repository.InvitationRepository
import net.pelvinex.member.ui.adapters.InvitationAdapter
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.UIHelper

class InvitationActivity : AppCompatActivity() {

    // ── Views ─────────────────────────────────────────────────────────────────
    private lateinit var btnBack: ImageView
    private lateinit var btnCreateNew: MaterialButton
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rvInvitations: RecyclerView
    private lateinit var layoutEmpty: LinearLayout
    /**
     * Shared by the list load and by the create, cancel and resend actions; showLoading keeps it
     * hidden while the swipe indicator is already spinning.
     */
    private lateinit var progressLoading: ProgressBar

    // ── Logic Variables ───────────────────────────────────────────────────────
    private val repository = InvitationRepository()
    /**
     * Holds the id and display name of each type the account may invite, in the order the server
     * sent them. Spinner position i in the create dialog maps straight to entry i here. The list
     * is empty until the rules fetch succeeds.
     */
    private var allowedMemberTypes = mutableListOf<Pair<Int, String>>()
    /**
     * Both flags stay false until the rules fetch succeeds, so a create dialog opened before then
     * hides the multi-use checkbox and locks the spinner.
     */
    private var canSelectType = false
    private var canMultiUse = false

    // ── Adapter ────────────────────────────────────────────────────────────────
    private lateinit var adapter: InvitationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)

        // initViews must run first. setupRecyclerView sets an adapter on rvInvitations, and
        // loadInvitations reads the adapter and the loading views, all lateinit, so touching any
        // of them before assignment throws.
        initViews()
        setupRecyclerView()
        loadAllowedMemberTypes()
        loadInvitations()
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btn_back)
        btnCreateNew = findViewById(R.id.btn_create_new_invitation)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        rvInvitations = findViewById(R.id.rv_invitations)
        layoutEmpty = findViewById(R.id.layout_empty_state)
        progressLoading = findViewById(R.id.progress_loading)

        btnBack.setOnClickListener { finish() }

        // The create form opens only after the user accepts this confirmation.
        btnCreateNew.setOnClickListener {
            UIHelper.showConfirm(this,
                "Buat QR Undangan",
                "Apakah Anda yakin ingin membuat QR undangan pendaftaran anggota baru?",
                positiveText = "Ya, Buat Undangan",
                negativeText = "Batal",
                onPositive = { showCreateInvitationDialog() }
            )
        }

        swipeRefresh.setColorSchemeResources(R.color.header_background)
        // A pull reloads the list; showLoading(false) stops the swipe indicator once the result
        // arrives, whether it succeeded or failed.
        swipeRefresh.setOnRefreshListener {
            loadInvitations()
        }
    }

    private fun setupRecyclerView() {
        rvInvitations.layoutManager = LinearLayoutManager(this)
        // Starts with an empty list that loadInvitations replaces. Each callback reads fields from
        // the row's JSON object, and a missing string becomes empty, so a row with no "qr_content"
        // ends in the "not available" toast of showQrDialog or copyInvitationUrl.
        adapter = InvitationAdapter(
            items = emptyList(),
            onShowQrClick = { itemObj ->
                val qrContent = itemObj.strOrNull("qr_content") ?: ""
                val invName = itemObj.strOrNull("name") ?: ""
                val typeName = itemObj.strOrNull("member_type_name") ?: ""
                showQrDialog(qrContent, invName, typeName)
            },
            onCopyLinkClick = { itemObj ->
                val qrContent = itemObj.strOrNull("qr_content") ?: ""
                copyInvitationUrl(qrContent)
            },
            onResendClick = { itemObj ->
                val id = itemObj["id"]?.asInt
                if (id != null) {
                    // A row whose "id" is absent does nothing when tapped, with no message.
                    resendInvitation(id)
                }
            },
            onCancelClick = { itemObj ->
                val id = itemObj["id"]?.asInt
                if (id != null) {
                    // "Penerima" is used only as the display name in the confirmation text when
                    // the row has no name.
                    val invName = itemObj.strOrNull("name") ?: "Penerima"
                    confirmCancelInvitation(id, invName)
                }
            }
        )
        rvInvitations.adapter = adapter
    }

    private fun loadAllowedMemberTypes() {
        // Only the success path changes state. If the call fails, the fields keep their earlier
        // values, which are false and empty on the first load.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = repository.getAllowedMemberTypes()
            withContext(Dispatchers.Main) {
                result.onSuccess { response ->
                    val data = response.getAsJsonObject("data")
                    if (data != null) {
                        // A missing key reads as false, which disables the related feature in the
                        // dialog.
                        canSelectType = data.get("can_select_type")?.asBoolean ?: false
                        canMultiUse = data.get("can_multi_use")?.asBoolean ?: false
                        // A missing array counts as empty, so the clear below leaves no types and
                        // the dialog falls back to its single default label.
                        val typesArr = data.getAsJsonArray("allowed_types") ?: com.google.gson.JsonArray()

                        // Clearing before refilling makes a repeated load replace the list rather
                        // than append to it.
                        allowedMemberTypes.clear()
                        for (i in 0 until typesArr.size()) {
                            val tObj = typesArr[i].asJsonObject
                            // Entries without an id are skipped so that spinner positions stay
                            // aligned with usable ids. A missing name becomes a label such as
                            // "Type 3" for id 3.
                            val tId = tObj["id"]?.asInt ?: continue
                            val tName = tObj["name"]?.asString ?: "Type $tId"
                            allowedMemberTypes.add(Pair(tId, tName))
                        }
                    }
                }
            }
        }
    }

    private fun loadInvitations() {
        // When the user started the reload by pulling, the swipe indicator already shows progress,
        // so the bar stays hidden.
        showLoading(true)
        lifecycleScope.launch(Dispatchers.IO) {
            val result = repository.getInvitations()
            withContext(Dispatchers.Main) {
                // Both loading indicators are cleared before the result is handled, so they stop
                // on success and on failure alike.
                showLoading(false)
                result.onSuccess { response ->
                    val data = response.getAsJsonObject("data")
                    // A response with no "data" object leaves the current list and the empty-state
                    // view unchanged.
                    if (data != null) {
                        // Rows sit one level deeper, in data.data. A missing array gives an empty
                        // list, which shows the empty state.
                        val dataArr = data.getAsJsonArray("data") ?: com.google.gson.JsonArray()
                        val list = mutableListOf<JsonObject>()
                        for (i in 0 until dataArr.size()) {
                            list.add(dataArr[i].asJsonObject)
                        }

                        adapter.updateData(list)

                        // Show/hide empty state
                        if (list.isEmpty()) {
                            layoutEmpty.visibility = View.VISIBLE
                            rvInvitations.visibility = View.GONE
                        } else {
                            layoutEmpty.visibility = View.GONE
                            rvInvitations.visibility = View.VISIBLE
                        }
                    }
                }.onFailure { e ->
                    Toast.makeText(this@InvitationActivity,
                        "Gagal memuat riwayat: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // ── Create Invitation Dialog ──────────────────────────────────────────────
    private fun showCreateInvitationDialog() {
        // The form is inflated fresh each time, so no field values or selection carry over from an
        // earlier dialog.
        val dialogView = layoutInflater.inflate(R.layout.dialog_create_invitation, null)
        val etName = dialogView.findViewById<EditText>(R.id.et_name)
        val etWhatsapp = dialogView.findViewById<EditText>(R.id.et_whatsapp)
        val spinnerType = dialogView.findViewById<Spinner>(R.id.sp_member_type)
        val tvTypeInfo = dialogView.findViewById<TextView>(R.id.tv_member_type_info)
        val cbMultiUse = dialogView.findViewById<CheckBox>(R.id.cb_multi_use)
        val llExpiredDate = dialogView.findViewById<LinearLayout>(R.id.ll_expired_date)
        val llPersonalInfo = dialogView.findViewById<LinearLayout>(R.id.ll_personal_info)
        val tvExpiredDate = dialogView.findViewById<TextView>(R.id.tv_expired_date)
        val btnSubmit = dialogView.findViewById<MaterialButton>(R.id.btn_submit)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btn_cancel)

        // The checkbox listener, the date picker and the submit handler all share this variable
        // through their closures. Null means no expiry has been chosen. Submit rejects null only
        // for a multi-use invitation and sends the value unchanged for a single-use one.
        var selectedExpiredDate: String? = null

        // ── Permit multi-use checkbox ──
        cbMultiUse.visibility = if (canMultiUse) View.VISIBLE else View.GONE

        // ── Initialize Member Type Spinner ──
        val typeNames = if (allowedMemberTypes.isNotEmpty()) {
            allowedMemberTypes.map { it.second }
        } else {
            listOf("Anggota")
        }

        // This local adapter feeds the spinner only; inside this method it shadows the list
        // adapter field.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, typeNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerType.adapter = adapter

        // A disabled spinner still reports position 0, so when the type is locked the first
        // allowed type's id is sent.
        if (!canSelectType) {
            spinnerType.isEnabled = false
            tvTypeInfo.text = "Tipe anggota dikunci sesuai role akun Anda."
        } else {
            spinnerType.isEnabled = true
            tvTypeInfo.text = "Anda diizinkan memilih tipe anggota untuk diundang."
        }

        // ── Multi-use toggle logic ──
        cbMultiUse.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Multi-use mode asks for an expiry date instead of a recipient's name and
                // WhatsApp number. Unchecking restores the personal fields and clears the date.
                llExpiredDate.visibility = View.VISIBLE
                llPersonalInfo.visibility = View.GONE
                // Auto-set expired date to 30 days from today
                val calendar = Calendar.getInstance()
                // Adding 30 days rolls over month and year ends. The result is formatted as
                // year-month-day, the same pattern the date picker uses.
                calendar.add(Calendar.DAY_OF_MONTH, 30)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                selectedExpiredDate = sdf.format(calendar.time)
                tvExpiredDate.text = selectedExpiredDate
            } else {
                llExpiredDate.visibility = View.GONE
                llPersonalInfo.visibility = View.VISIBLE
                selectedExpiredDate = null
            }
        }

        // ── Expired Date Picker ──
        tvExpiredDate.setOnClickListener {
            val cal = Calendar.getInstance()
            // The picker opens on today's date. Its month is zero-based, as Calendar.set expects.
            // The minimum below is now plus 86,400,000 ms (24 hours), which keeps today from being
            // picked.
            val datePicker = DatePickerDialog(this, { _, year, month, day ->
                val selectedCal = Calendar.getInstance()
                // Calendar.set leaves the current time of day in place, but only the date part is
                // formatted.
                selectedCal.set(year, month, day)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                selectedExpiredDate = sdf.format(selectedCal.time)
                tvExpiredDate.text = selectedExpiredDate
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            // Set min date to tomorrow
            datePicker.datePicker.minDate = System.currentTimeMillis() + 24 * 60 * 60 * 1000L
            datePicker.show()
        }

        val alert = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        btnCancel.setOnClickListener { alert.dismiss() }

        // A multi-use invitation needs only an expiry date. A single-use one needs a name and then
        // a WhatsApp number, checked in that order. The first empty field gets an error and focus,
        // and the dialog stays open.
        btnSubmit.setOnClickListener {
            val isMultiUse = cbMultiUse.isChecked
            val name = etName.text.toString().trim()
            val whatsapp = etWhatsapp.text.toString().trim()

            // Validations
            if (isMultiUse) {
                if (selectedExpiredDate == null) {
                    Toast.makeText(this, "Tanggal kedaluwarsa harus dipilih", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else {
                if (name.isEmpty()) {
                    etName.error = "Nama penerima harus diisi"
                    etName.requestFocus()
                    return@setOnClickListener
                }
                if (whatsapp.isEmpty()) {
                    etWhatsapp.error = "Nomor WhatsApp harus diisi"
                    etWhatsapp.requestFocus()
                    return@setOnClickListener
                }
            }

            // Get Member Type ID if allowed
            var selectedTypeId: Int? = null
            // The bounds check guards the spinner position. With no loaded types, the id stays
            // null and is sent that way.
            if (allowedMemberTypes.isNotEmpty()) {
                val pos = spinnerType.selectedItemPosition
                if (pos >= 0 && pos < allowedMemberTypes.size) {
                    selectedTypeId = allowedMemberTypes[pos].first
                }
            }

            // The form closes before the request is sent, so after a failure the user has to open
            // it and fill it in again.
            alert.dismiss()
            progressLoading.visibility = View.VISIBLE

            lifecycleScope.launch(Dispatchers.IO) {
                // For a multi-use invitation, the fixed name and number strings shown here are
                // sent in place of the form fields.
                val result = repository.createInvitation(
                    name = if (isMultiUse) "Undangan Terbuka" else name,
                    whatsappNumber = if (isMultiUse) "0000000000" else whatsapp,
                    memberTypeId = selectedTypeId,
                    isMultiUse = isMultiUse,
                    expiredDate = selectedExpiredDate
                )
                withContext(Dispatchers.Main) {
                    progressLoading.visibility = View.GONE
                    result.onSuccess { response ->
                        if (response["status"]?.asBoolean == true) {
                            Toast.makeText(this@InvitationActivity, "Undangan berhasil dibuat!", Toast.LENGTH_SHORT).show()
                            val dataObj = response.getAsJsonObject("data")
                            if (dataObj != null) {
                                val qrContent = dataObj.strOrNull("qr_content") ?: ""
                                // The name the server returns takes priority. Otherwise the name
                                // that was sent is shown.
                                val nameCreated = dataObj.strOrNull("name") ?: if (isMultiUse) "Undangan Terbuka" else name
                                val typeCreated = dataObj.strOrNull("member_type_name") ?: "Member"
                                showQrDialog(qrContent, nameCreated, typeCreated)
                            }
                            // Refresh the list
                            loadInvitations()
                        } else {
                            val msg = response.strOrNull("message") ?: "Gagal membuat undangan"
                            Toast.makeText(this@InvitationActivity, msg, Toast.LENGTH_LONG).show()
                        }
                    }.onFailure { e ->
                        val errMsg = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan"
                        Toast.makeText(this@InvitationActivity, "Gagal membuat undangan: $errMsg", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        alert.show()
    }

    /**
     * Used both by the list row and by the QR dialog. A blank value stops with a toast, and the
     * clipboard is left untouched.
     */
    private fun copyInvitationUrl(url: String) {
        if (url.isBlank()) {
            Toast.makeText(this, "URL undangan tidak tersedia", Toast.LENGTH_SHORT).show()
            return
        }
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is the clip's label, not its content; the copied text is the url.
        val clip = ClipData.newPlainText("Link Undangan Koperasi", url)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Link pendaftaran berhasil disalin ke clipboard!", Toast.LENGTH_SHORT).show()
    }

    private fun shareQrCode(qrContent: String, name: String, typeName: String) {
        if (qrContent.isBlank()) {
            Toast.makeText(this, "Konten QR tidak tersedia", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val barcodeEncoder = BarcodeEncoder()
            // The image shared here is 600 px, larger than the 500 px shown in the dialog, and it
            // is generated again rather than reused.
            val bitmap = barcodeEncoder.encodeBitmap(qrContent, BarcodeFormat.QR_CODE, 600, 600)

            // Create a cache file to share
            val cachePath = File(cacheDir, "images")
            cachePath.mkdirs()
            // The millisecond timestamp gives each share its own file name, so an earlier file is
            // never overwritten.
            val file = File(cachePath, "qr_undangan_${System.currentTimeMillis()}.png")
            val stream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()

            // Get secure content URI
            val contentUri = FileProvider.getUriForFile(this, "${applicationContext.packageName}.fileprovider", file)

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                putExtra(Intent.EXTRA_TEXT, "Undangan Pendaftaran Anggota Koperasi Sentosa Jaya\n\nUntuk: $name ($typeName)\nLink Pendaftaran: $qrContent\n\nSilakan buka link atau scan QR code di atas untuk mendaftar.")
                // Grants the app that receives the intent read access to the content URI; without
                // this grant it cannot open the image.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "Bagikan Undangan"))
        } catch (e: Exception) {
            // The catch covers failures in encoding, writing the file, building the URI and
            // starting the chooser.
            Toast.makeText(this, "Gagal membagikan QR: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showQrDialog(qrContent: String, name: String, typeName: String) {
        // A blank value means no dialog opens at all, only a toast.
        if (qrContent.isBlank()) {
            Toast.makeText(this, "Konten QR tidak tersedia", Toast.LENGTH_SHORT).show()
            return
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_qr_code, null)
        val tvName = dialogView.findViewById<TextView>(R.id.tv_qr_name)
        val tvDetail = dialogView.findViewById<TextView>(R.id.tv_qr_detail)
        val ivQrCode = dialogView.findViewById<ImageView>(R.id.iv_qr_code)
        val btnCopyLink = dialogView.findViewById<MaterialButton>(R.id.btn_copy_link)
        val btnShareQr = dialogView.findViewById<MaterialButton>(R.id.btn_share_qr)
        val btnCloseQr = dialogView.findViewById<MaterialButton>(R.id.btn_close_qr)

        tvName.text = "QR Undangan: $name"
        tvDetail.text = "Tipe: $typeName"

        // If encoding fails, the dialog still opens with an empty image, and the copy and share
        // buttons still work.
        try {
            val barcodeEncoder = BarcodeEncoder()
            val bitmap = barcodeEncoder.encodeBitmap(qrContent, BarcodeFormat.QR_CODE, 500, 500)
            ivQrCode.setImageBitmap(bitmap)
        } catch (e: Exception) {
            Toast.makeText(this, "Gagal membuat QR Bitmap: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }

        val alert = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        btnCopyLink.setOnClickListener {
            copyInvitationUrl(qrContent)
        }

        btnShareQr.setOnClickListener {
            // Sharing repeats the blank check and encodes the QR again at share size.
            shareQrCode(qrContent, name, typeName)
        }

        btnCloseQr.setOnClickListener {
            alert.dismiss()
        }

        alert.show()
    }

    // ── Cancel Invitation ────────────────────────────────────────────────────
    private fun confirmCancelInvitation(id: Int, name: String) {
        // The cancel request is sent only after the user accepts this confirmation.
        UIHelper.showConfirm(this,
            "Batalkan Undangan",
            "Apakah Anda yakin ingin membatalkan undangan untuk \"$name\"? Undangan yang dibatalkan akan menjadi kedaluwarsa dan tidak dapat digunakan lagi.",
            positiveText = "Ya, Batalkan",
            negativeText = "Kembali",
            onPositive = {
                cancelInvitation(id)
            }
        )
    }

    /**
     * A true status shows [doneText] and refreshes the list. Otherwise the server message, or
     * [failText], is shown and the list is left as it was.
     */
    private fun showStatusResult(response: JsonObject, doneText: String, failText: String) {
        if (response["status"]?.asBoolean == true) {
            Toast.makeText(this, doneText, Toast.LENGTH_SHORT).show()
            loadInvitations()
        } else {
            val msg = response.strOrNull("message") ?: failText
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    private fun cancelInvitation(id: Int) {
        // The bar shows even during a swipe refresh, because this path does not go through
        // showLoading.
        progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val result = repository.cancelInvitation(id)
            withContext(Dispatchers.Main) {
                progressLoading.visibility = View.GONE
                result.onSuccess { response ->
                    showStatusResult(response, "Undangan berhasil dibatalkan (kedaluwarsa)", "Gagal membatalkan undangan")
                }.onFailure { e ->
                    Toast.makeText(this@InvitationActivity,
                        "Gagal membatalkan undangan: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // ── Resend Invitation ─────────────────────────────────────────────────────
    private fun resendInvitation(id: Int) {
        progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val result = repository.resendInvitation(id)
            withContext(Dispatchers.Main) {
                progressLoading.visibility = View.GONE
                // As for create and cancel, a response whose status is not true shows the server's
                // message instead.
                result.onSuccess { response ->
                    showStatusResult(response, "Undangan berhasil dikirim ulang ke WhatsApp", "Gagal mengirim ulang undangan")
                }.onFailure { e ->
                    Toast.makeText(this@InvitationActivity,
                        "Gagal mengirim ulang: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The list load uses this helper. The create, cancel and resend actions set the bar directly
     * instead.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            if (!swipeRefresh.isRefreshing) {
                progressLoading.visibility = View.VISIBLE
            }
        } else {
            progressLoading.visibility = View.GONE
            // Hiding also stops the swipe indicator, so one call ends both a pull refresh and a
            // refresh started by a button.
            swipeRefresh.isRefreshing = false
        }
    }
}
