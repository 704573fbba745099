/*
 * Shows the outcome of one transaction fetched by id, lists it as detail and receipt rows, and
 * offers sharing, PDF export, system printing and Bluetooth printing of a drawn receipt. onCreate
 * reads the intent extras and calls loadFromApi, which fetches on the IO dispatcher and, on
 * success, stores the JSON in transactionData and calls onDataReady. onDataReady binds the views,
 * wires the buttons and, for unfinished statuses, starts a one-second countdown that refetches
 * every 30 seconds. The share, PDF, system and Bluetooth paths all read transactionData and draw
 * through renderReceiptToBitmap, whose look depends on the paper, font, header and footer fields
 * set in the Bluetooth dialog.
 */
package net.pelvinex.member.ui.transaction

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

/**
 * The fetched JSON and the print settings are plain fields filled after onCreate; onCreate does
 * not read savedInstanceState to restore them.
 */
class TransactionResultActivity : AppCompatActivity() {

    private lateinit var ivStatusIcon: ImageView
    private lateinit var tvStatusTitle: TextView
    private lateinit var tvStatusSubtitle: TextView
    private lateinit var tvStatusMessage: TextView
    private lateinit var layoutDetails: LinearLayout
    private lateinit var layoutReceiptFields: LinearLayout
    private lateinit var cardReceipt: MaterialCardView
    private lateinit var btnPrintReceipt: Button
    private lateinit var btnContinuePayment: Button
    private lateinit var btnContinuePaymentProduct: Button
    private lateinit var tvRefreshCountdown: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progressLoading: android.widget.ProgressBar
    /**
     * Created in onCreate before the permission check and before any print path can run.
     */
    private lateinit var bluetoothHelper: BluetoothPrinterHelper
    /**
     * Set by the Cetak button of the Bluetooth dialog to the chosen MAC address, or to null when
     * the placeholder entry is selected.
     */
    private var selectedBtAddress: String? = null

    /**
     * Print settings are changed only by the Cetak button of the Bluetooth dialog, but every
     * renderReceiptToBitmap call reads them, so a share or PDF made after a Bluetooth print uses
     * the same paper width, SN font, header and footer.
     */
    private var selectedPaperSize = "58mm"
    private var selectedFontSn = "Font Default"
    private var customHeader: String = ""
    private var customFooter: String = ""
    /**
     * Number of copies sendToSavedPrinter sends; the dialog keeps it at 1 or more.
     */
    private var printCount: Int = 1

    /**
     * Null until loadFromApi succeeds; every output method returns early while it is null, and
     * refreshes replace it.
     */
    private var transactionData: JsonObject? = null
    /**
     * Written by bindData from the status field; onDataReady reads it to decide whether the
     * countdown starts.
     */
    private var currentStatus: String = "process"
    /**
     * Bound to the main looper so the countdown runnable can touch views; cleared by the back-home
     * button, by a refresh that reaches a final status, and in onDestroy.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    private var refreshCountdownSeconds = 0
    /**
     * Keeps a swipe refresh and a countdown refresh from running two fetches at once.
     */
    private var isRefreshing = false

    companion object {
        /**
         * Turned into 30 whole seconds for the countdown in startAutoRefresh.
         */
        private const val REFRESH_INTERVAL_MS = 30000L // 30 detik
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Drawing system bar backgrounds has to be enabled for the statusBarColor on the next line
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.teal_primary)

        setContentView(R.layout.activity_transaction_result)

        ivStatusIcon = findViewById(R.id.iv_status_icon)
        tvStatusTitle = findViewById(R.id.tv_status_title)
        tvStatusSubtitle = findViewById(R.id.tv_status_subtitle)
        tvStatusMessage = findViewById(R.id.tv_status_message)
        layoutDetails = findViewById(R.id.layout_details)
        layoutReceiptFields = findViewById(R.id.layout_receipt_fields)
        cardReceipt = findViewById(R.id.card_receipt)
        btnPrintReceipt = findViewById(R.id.btn_print_receipt)
        btnContinuePayment = findViewById(R.id.btn_continue_payment)
        btnContinuePaymentProduct = findViewById(R.id.btn_continue_payment_product)
        tvRefreshCountdown = findViewById(R.id.tv_refresh_countdown)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        progressLoading = findViewById(R.id.progress_loading)

        bluetoothHelper = BluetoothPrinterHelper(this)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // Setup SwipeRefreshLayout
        swipeRefresh.setColorSchemeResources(R.color.header_background)
        // A pull refetches by the id in the current transactionData, not by the intent extras.
        swipeRefresh.setOnRefreshListener {
            refreshTransactionData()
        }

        // On Android 12 and above the runtime Bluetooth permissions are requested up front, before
        // the user opens the Bluetooth dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!bluetoothHelper.hasPermissions()) {
                bluetoothHelper.requestPermissions(this)
            }
        }

        val transactionId = intent.getStringExtra("transaction_id")
        // The payment screens also pass ref_id, and put the ref into transaction_id when they had
        // no id; the detail is then looked up by ref_id.
        val refId = intent.getStringExtra("ref_id")

        // With a blank transaction_id nothing is loaded, so the print and back-home listeners,
        // which onDataReady sets, are never wired.
        if (!transactionId.isNullOrBlank()) {
            showLoading(true)
            loadFromApi(transactionId, refId)
        }
    }

    /**
     * Hiding the swipe layout while loading also keeps a pull from starting a refresh before any
     * data exists.
     */
    private fun showLoading(show: Boolean) {
        progressLoading.visibility = if (show) View.VISIBLE else View.GONE
        swipeRefresh.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Runs once, after the first successful load; refreshes call bindData directly, so the
     * listeners and the countdown loop are not set up a second time.
     */
    private fun onDataReady() {
        bindData()

        btnPrintReceipt.setOnClickListener {
            showPrintOptions()
        }

        // Tombol kembali ke Home
        findViewById<View>(R.id.btn_back_home).setOnClickListener {
            // Stops the countdown before leaving so no queued tick fires against a finishing
            // screen.
            refreshHandler.removeCallbacksAndMessages(null)
            val homeIntent = Intent(this, net.pelvinex.member.ui.main.MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and drops
                // the activities above it instead of opening another copy; the tab to show is
                // passed as open_tab.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("open_tab", "home")
            }
            startActivity(homeIntent)
            finish()
        }

        // Auto-refresh for the statuses the refresh loop keeps going for (belum final)
        if (currentStatus in listOf("processing", "process", "pending")) {
            // wait_payment and unpaid are not in this list, so for them no countdown runs even
            // though bindData gives them the clock icon.
            startAutoRefresh()
        }
    }

    /**
     * The fetch runs on the IO dispatcher and its Result is handled back on Main, where the views
     * are touched; refId is passed along for the lookup by ref.
     */
    private fun loadFromApi(transactionID: String, refId: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                fetchTransaction(transactionID, refId)
            }

            // Hidden before either branch, so the spinner also disappears on failure.
            showLoading(false)

            result.onSuccess { data ->
                transactionData = data
                // On failure the filtered error is toasted and the screen closes instead of
                // showing empty rows.
                onDataReady()
            }.onFailure { e ->
                Toast.makeText(this@TransactionResultActivity,
                    "Gagal memuat: ${net.pelvinex.member.ui.helper.UIHelper.filterMessage(e.message)}",
                    Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Rebuilds both row lists and the status area from transactionData; it can run again on every
     * refresh because it removes the old rows first and sets the button and icon state for each
     * known status.
     */
    private fun bindData() {
        val data = transactionData ?: return

        layoutDetails.removeAllViews()
        layoutReceiptFields.removeAllViews()

        // A missing status is treated as success, which shows the check icon and the print button.
        val status = data.strOrNull("status") ?: "success"
        val notes = data.strOrNull("notes") ?: ""
        currentStatus = status

        // A status_label from the server wins; otherwise known codes map to fixed labels and any
        // other code is shown with its first letter capitalised, so "refunded" becomes "Refunded".
        val statusLabel = data.strOrNull("status_label") ?: when (status) {
            "success" -> "Transaksi Berhasil"
            "failed" -> "Transaksi Gagal"
            "sukses" -> "Transaksi Berhasil"
            "pending" -> "Menunggu Diproses"
            "process" -> "Sedang Diproses"
            "processing" -> "Sedang Diproses"
            else -> status.replaceFirstChar { it.uppercaseChar() }
        }

        // tvStatusSubtitle = notes dari API (nullable)
        tvStatusSubtitle.text = notes

        // Reset visibility button "Lanjut Bayar" setiap bind ulang
        btnContinuePaymentProduct.visibility = View.GONE

        // A status outside these three groups leaves the icon, message, print button and countdown
        // text as the layout or the previous bind left them.
        when (status) {
            "success", "sukses" -> {
                ivStatusIcon.setImageResource(R.drawable.ic_check)
                ivStatusIcon.clearColorFilter()
                ivStatusIcon.setColorFilter(ContextCompat.getColor(this, R.color.header_background))
                // Clears a clock rotation left from an earlier bind in which the transaction was
                // still waiting.
                ivStatusIcon.animation = null
                tvStatusMessage.visibility = View.GONE
                btnPrintReceipt.visibility = View.VISIBLE
                tvRefreshCountdown.visibility = View.GONE

                // Tombol "Lanjut Bayar" kalau produk punya product_pay
                val productPay = data.objOrNull("product")?.objOrNull("product_pay")
                // A product_pay object on the product offers a follow-up order, labelled with its
                // name or "Lanjut Bayar".
                if (productPay != null) {
                    btnContinuePaymentProduct.visibility = View.VISIBLE
                    btnContinuePaymentProduct.text = productPay.strOrNull("name") ?: "Lanjut Bayar"
                    btnContinuePaymentProduct.setOnClickListener {
                        // After the user confirms with "Ya", an OrderBottomSheet is given the
                        // destination and the product_pay object and asked to submit the order
                        // from this activity.
                        net.pelvinex.member.ui.helper.UIHelper.showConfirm(
                            this,
                            "Konfirmasi",
                            "Yakin untuk melanjutkan transaksi ?",
                            null,
                            "Ya",
                            "Tidak",
                            {
                                // Reads from the data captured at this bind; each rebind sets a
                                // new listener over the newer data.
                                val dest = data["destination"].asString
                                val sheet = net.pelvinex.member.ui.order.OrderBottomSheet()
                                sheet.setData(dest, productPay)
                                sheet.submitOrder(this)
                            }
                        )
                    }
                }
            }
            "failed" -> {
                ivStatusIcon.setImageResource(R.drawable.ic_close)
                ivStatusIcon.clearColorFilter()
                ivStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark))
                ivStatusIcon.animation = null
                val errorMsg = data.strOrNull("error_message")
                // A blank or missing error_message leaves tvStatusMessage as it was.
                if (!errorMsg.isNullOrBlank()) {
                    tvStatusMessage.visibility = View.VISIBLE
                    tvStatusMessage.text = errorMsg
                }
                btnPrintReceipt.visibility = View.GONE
                btnContinuePayment.visibility = View.GONE
                tvRefreshCountdown.visibility = View.GONE
            }
            "wait_payment", "unpaid", "pending", "process", "processing" -> {
                ivStatusIcon.setImageResource(R.drawable.ic_clock)
                ivStatusIcon.clearColorFilter()
                ivStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_orange_dark))
                // One full turn around the icon's centre every 2000 ms at constant speed,
                // repeating until a later bind or refreshTransaction clears the animation.
                val rotate = RotateAnimation(
                    0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 2000
                    interpolator = LinearInterpolator()
                    repeatCount = android.view.animation.Animation.INFINITE
                }
                ivStatusIcon.startAnimation(rotate)
                tvStatusMessage.visibility = View.GONE
                btnPrintReceipt.visibility = View.GONE
                tvRefreshCountdown.visibility = View.VISIBLE
            }
        }

        // Tombol Lanjut Bayar — hanya jika wait_payment
        val isWaitPayment = status == "wait_payment"
        // Only wait_payment shows this button; every other status hides it below.
        if (isWaitPayment) {
            btnContinuePayment.visibility = View.VISIBLE
            btnContinuePayment.setOnClickListener {
                // Takes id before transaction_id, the opposite of the display order further down,
                // and falls back to empty strings.
                val transactionId = data.strOrNull("id") ?: data.strOrNull("transaction_id") ?: ""
                val refId = data.strOrNull("ref_id") ?: ""
                net.pelvinex.member.ui.helper.UIHelper.showLoading(this, "Memuat instruksi pembayaran...")
                // repay is called on an IO thread after the loading dialog is shown on the main
                // thread.
                CoroutineScope(Dispatchers.IO).launch {
                    repay(transactionId, refId, data)
                }
            }
        } else {
            btnContinuePayment.visibility = View.GONE
        }

        // Data fields — nullable dari API
        val productName = data.strOrNull("product_name") ?: data.objOrNull("product")?.strOrNull("name") ?: "-"
        tvStatusTitle.text = statusLabel

        val transactionId = data.strOrNull("transaction_id") ?: data.strOrNull("id") ?: "-a"
        val destination = data.strOrNull("destination") ?: "-"
        val date = data.strOrNull("created_at") ?: data.strOrNull("date") ?: "-"
        // The price falls back through product_price, product.price_str, price_str and then price;
        // when all are missing it stays null and no price row is added.
        val productPrice = data.strOrNull("product_price") ?: data.objOrNull("product")?.strOrNull("price_str") ?: data.strOrNull("price_str") ?: data.strOrNull("price")
        val localPrice = data.strOrNull("local_price_str")  // harga jual
        val serialNumber = data.strOrNull("serial_number")

        // Tab Detail
        addDetailRow(layoutDetails, "ID Transaksi", transactionId)
        addDetailRow(layoutDetails, "Produk", productName)
        addDetailRow(layoutDetails, "Tujuan", destination)
        if (!productPrice.isNullOrBlank()) addDetailRow(layoutDetails, "Total Bayar", productPrice)
        if (!localPrice.isNullOrBlank()) addDetailRow(layoutDetails, "Harga Jual", localPrice)
        if (!serialNumber.isNullOrBlank()) addDetailRow(layoutDetails, "Serial Number", serialNumber)

        // Tab Struk
        cardReceipt.visibility = View.VISIBLE
        addReceiptRow(layoutReceiptFields, "ID Transaksi", transactionId)
        addReceiptRow(layoutReceiptFields, "Produk", productName)
        addReceiptRow(layoutReceiptFields, "Tujuan", destination)
        addReceiptRow(layoutReceiptFields, "Tanggal", date)
        // The isNullOrBlank check also smart-casts productPrice to String, which addReceiptRow
        // needs.
        if (!productPrice.isNullOrBlank()) addReceiptRow(layoutReceiptFields, "Total Bayar", productPrice)
        if (!localPrice.isNullOrBlank()) addReceiptRow(layoutReceiptFields, "Harga Jual", localPrice)
        if (!serialNumber.isNullOrBlank()) {
            addReceiptRow(layoutReceiptFields, "Serial Number", serialNumber)
        }
    }

    /**
     * Returns without adding a row when the value is null or blank.
     */
    private fun addDetailRow(container: LinearLayout, label: String, value: String?) {
        if (value.isNullOrBlank()) return
        // Inflating against the container with attachToRoot false applies the parent's layout
        // params; the row is then added by hand.
        val row = layoutInflater.inflate(R.layout.item_receipt_row, container, false)
        row.findViewById<TextView>(R.id.tv_row_label).text = label
        row.findViewById<TextView>(R.id.tv_row_value).text = value
        container.addView(row)
    }

    /**
     * Takes a non-null value and does no blank check, so callers filter optional fields
     * themselves.
     */
    private fun addReceiptRow(container: LinearLayout, label: String, value: String) {
        val row = layoutInflater.inflate(R.layout.item_receipt_row, container, false)
        row.findViewById<TextView>(R.id.tv_row_label).text = label
        row.findViewById<TextView>(R.id.tv_row_value).text = value
        container.addView(row)
    }

    private fun showPrintOptions() {
        // The option order has to match the index branches in the click handler below.
        val options = arrayOf(
            "📤 Bagikan",
            "💾 Download PDF",
            "🖨️ Cetak via Lainnya",
            "📡 Cetak ke Bluetooth"
        )
        AlertDialog.Builder(this)
            .setTitle("Cetak & Bagikan")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> shareAsImage()
                    1 -> printToPdf()
                    2 -> printViaAndroidSystem()
                    3 -> showPrintSettingsDialog()
                }
            }
            .show()
    }

    // ═══════════════════════════════════════
    // SHARE AS IMAGE
    // ═══════════════════════════════════════

    private fun shareAsImage() {
        // Without loaded data the option does nothing.
        val data = transactionData ?: return
        try {
            val bitmap = renderReceiptToBitmap(data)
            // A timestamped name gives each share its own file in the cache directory.
            val imageFile = java.io.File(cacheDir, "struk_${System.currentTimeMillis()}.png")
            imageFile.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            // The authority must match a FileProvider declared for this package whose paths cover
            // cacheDir; getUriForFile throws otherwise, and the catch turns that into a toast.
            val uri = androidx.core.content.FileProvider.getUriForFile(
                this, "${packageName}.fileprovider", imageFile
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI without storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "Bagikan Struk"))
        } catch (e: Exception) {
            Toast.makeText(this, "Gagal membagikan: ${net.pelvinex.member.ui.helper.UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }
    }

    // ═══════════════════════════════════════
    // RENDER RECEIPT KE BITMAP
    // Digunakan untuk Share, PDF & Cetak
    // ═══════════════════════════════════════

    private fun renderReceiptToBitmap(data: JsonObject): Bitmap {
        // Uses its own fallbacks: the price defaults to "0" and never reads the plain price key,
        // unlike bindData.
        val productName = data.strOrNull("product_name") ?: data.objOrNull("product")?.strOrNull("name") ?: "-"
        val productPrice = data.strOrNull("product_price") ?: data.objOrNull("product")?.strOrNull("price_str") ?: data.strOrNull("price_str") ?: "0"
        val serialNumber = data.strOrNull("serial_number")
        val transactionId = data.strOrNull("transaction_id") ?: data.strOrNull("id") ?: "-"
        val date = data.strOrNull("created_at") ?: data.strOrNull("date") ?: "-"
        val destination = data.strOrNull("destination") ?: "-"
        // Each object in optional_body contributes its text field as one centred line.
        val optionalBody: JsonArray? = data.arrOrNull("optional_body")

        // Every x position below comes from this width, with a 16 px margin on each side.
        // 384 dots for 58 mm paper, 576 for 80 mm.
        val bitmapWidth = if (selectedPaperSize == "80mm") 576 else 384
        // textPaint and boldPaint are reused through the whole receipt, and their alignment, size,
        // style and colour change along the way, so each section sets what it needs before
        // drawing.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
        val boldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { 
            color = Color.BLACK
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        // Dashed lines of 5 px on and 5 px off, 2 px thick, used for the dividers.
        val dashPaint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 2f
            pathEffect = android.graphics.DashPathEffect(floatArrayOf(5f, 5f), 0f)
        }

        // Initial height; cropped to the drawn content at the end
        val initialHeight = 1500 
        val bitmap = Bitmap.createBitmap(bitmapWidth, initialHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // y is the text baseline for drawText; each section advances it after drawing.
        var y = 40f

        // 1. Logo/Icon (Drawable)
        val logoDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, R.drawable.ic_store, null)
        if (logoDrawable != null) {
            val size = 60
            // Centres the 60 px logo: x = (bitmapWidth - 60) / 2, so it spans x to x + 60 and y 40 to
            // 100.
            val x = (bitmapWidth - size) / 2
            logoDrawable.setBounds(x, 40, x + size, 40 + size)
            logoDrawable.draw(canvas)
            // y goes from 40 to 110, so the first header baseline sits below the logo's bottom
            // edge at 100.
            y += 70f
        }

        // 2. Company Info
        boldPaint.textSize = 24f
        boldPaint.textAlign = Paint.Align.CENTER
        // A custom header from the print settings replaces the placeholder lines: its first line
        // is the bold name, the others are drawn below it.
        val headerLines = customHeader.lines().filter { it.isNotBlank() }
        // Centred on bitmapWidth / 2; for a header of "Shop", "Street" and a blank line, "Shop" is
        // the bold title and only "Street" is drawn under it, since blank lines are dropped.
        canvas.drawText(headerLines.firstOrNull() ?: "TOKO CONTOH", bitmapWidth / 2f, y, boldPaint)
        y += 30f
        textPaint.textSize = 16f
        textPaint.textAlign = Paint.Align.CENTER
        for (line in if (headerLines.isEmpty()) listOf("Jl. Contoh No. 1, Kota Contoh", "Telp: 0800000000") else headerLines.drop(1)) {
            canvas.drawText(line, bitmapWidth / 2f, y, textPaint)
            y += 22f
        }
        // The transaction id is printed again under the header lines.
        canvas.drawText(transactionId, bitmapWidth / 2f, y, textPaint)
        y += 30f

        // Divider
        canvas.drawLine(16f, y, bitmapWidth - 16f, y, dashPaint)
        y += 25f

        // 3. Transaction Meta
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = 18f
        // For a 19-character created_at of date, space and time, take(10) gives the date part and
        // takeLast(8) the time; a shorter value such as "-" is printed whole on both lines.
        canvas.drawText(date.take(10), 16f, y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText("Member", bitmapWidth - 16f, y, textPaint)
        y += 22f
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(date.takeLast(8), 16f, y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        // The destination is cut to at most 15 characters before being right-aligned.
        canvas.drawText(destination.take(15), bitmapWidth - 16f, y, textPaint)
        y += 25f
        canvas.drawLine(16f, y, bitmapWidth - 16f, y, dashPaint)
        y += 35f

        // 4. Product Line
        boldPaint.textAlign = Paint.Align.LEFT
        boldPaint.textSize = 18f
        // The product section always lists a single item with quantity 1.
        canvas.drawText("1. $productName", 16f, y, boldPaint)
        y += 25f
        textPaint.textSize = 16f
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText("   1 x $productPrice", 16f, y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(productPrice, bitmapWidth - 16f, y, textPaint)
        y += 30f

        // Serial Number (dengan word wrap jika panjang)
        if (!serialNumber.isNullOrBlank()) {
            val snText = "   SN: $serialNumber"
            // bitmapWidth - 32 px, the same 16 px margins as the rest of the receipt.
            val maxWidth = bitmapWidth - 32
            // StaticLayout wraps the serial number to maxWidth; it draws with a TextPaint copy, so
            // the Font Besar size of 22 or the Font Tebal bold face does not carry over to
            // textPaint.
            val staticLayout = android.text.StaticLayout.Builder.obtain(snText, 0, snText.length, android.text.TextPaint(textPaint).apply {
                textAlign = Paint.Align.LEFT
                if (selectedFontSn == "Font Besar") textSize = 22f
                if (selectedFontSn == "Font Tebal") typeface = Typeface.DEFAULT_BOLD
            }, maxWidth)
                .setAlignment(android.text.Layout.Alignment.ALIGN_NORMAL)
                .build()
            canvas.save()
            // drawText places a baseline at y while a StaticLayout draws from its top, so the
            // origin moves up by the 16 px default text size to line the first row up with the
            // lines above.
            canvas.translate(16f, y - 16f)
            staticLayout.draw(canvas)
            canvas.restore()
            // Advances by the full wrapped height plus 10 px so later lines start below every SN
            // line.
            y += staticLayout.height + 10f
        }

        // Optional Body Lines
        optionalBody?.let {
            for (i in 0 until it.size()) {
                // Non-object entries are skipped; an object without text still draws an empty line
                // and advances y by 25.
                val item = it.objAtOrNull(i) ?: continue
                val line = item.strOrNull("text") ?: ""
                textPaint.textAlign = Paint.Align.CENTER
                canvas.drawText(line, bitmapWidth / 2f, y, textPaint)
                y += 25f
            }
        }
        y += 10f
        canvas.drawLine(16f, y, bitmapWidth - 16f, y, dashPaint)
        y += 35f

        // 5. Subtotals
        textPaint.textAlign = Paint.Align.LEFT
        // Quantity is fixed at 1, and sub total, total and paid all print the same productPrice,
        // with the change fixed at "Rp 0".
        canvas.drawText("Total QTY : 1", 16f, y, textPaint)
        y += 35f
        canvas.drawText("Sub Total", 16f, y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(productPrice, bitmapWidth - 16f, y, textPaint)
        y += 30f
        boldPaint.textAlign = Paint.Align.LEFT
        canvas.drawText("Total", 16f, y, boldPaint)
        boldPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(productPrice, bitmapWidth - 16f, y, boldPaint)
        y += 30f
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText("Bayar (Saldo)", 16f, y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(productPrice, bitmapWidth - 16f, y, textPaint)
        y += 30f
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText("Kembali", 16f, y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText("Rp 0", bitmapWidth - 16f, y, textPaint)
        y += 45f

        // 6. Footer Box
        textPaint.textSize = 18f
        textPaint.textAlign = Paint.Align.CENTER
        // A blank custom footer falls back to the default thank-you line.
        val footerText = customFooter.ifBlank { "Terimakasih Telah Berbelanja" }
        val textWidth = textPaint.measureText(footerText)
        val boxPadding = 10f
        // The box is the measured text width plus 10 px on each side, running from 25 px above the
        // baseline to 10 px below it.
        val rect = android.graphics.RectF(
            bitmapWidth / 2f - textWidth / 2f - boxPadding,
            y - 25f,
            bitmapWidth / 2f + textWidth / 2f + boxPadding,
            y + 10f
        )
        // textPaint switches to STROKE for the box outline and back to FILL for the text; the
        // green colour stays for the text and is reset to black in the next section.
        textPaint.style = Paint.Style.STROKE
        textPaint.color = "#43B749".toColorInt()
        canvas.drawRect(rect, textPaint)
        textPaint.style = Paint.Style.FILL
        canvas.drawText(footerText, bitmapWidth / 2f, y, textPaint)
        y += 45f

        // 7. Social/Review
        textPaint.color = Color.BLACK
        textPaint.textSize = 14f
        canvas.drawText("Link Kritik dan Saran:", bitmapWidth / 2f, y, textPaint)
        y += 20f
        // The transaction id is appended to the e-receipt address line.
        canvas.drawText("member.toko.example/e-receipt/$transactionId", bitmapWidth / 2f, y, textPaint)

        // Keeps 40 px below the last baseline; the crop height y + 40 has to stay within the 1500
        // px the bitmap was created with.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, (y + 40f).toInt())
    }

    // ═══════════════════════════════════════
    // DOWNLOAD PDF
    // ═══════════════════════════════════════

    private fun printToPdf() {
        val data = transactionData ?: return
        try {
            val bitmap = renderReceiptToBitmap(data)
            val pdfDocument = android.graphics.pdf.PdfDocument()
            // The page size equals the bitmap size, so the whole receipt fits on a single page
            // numbered 1.
            val pageInfo = android.graphics.pdf.PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            pdfDocument.finishPage(page)

            val trxId = data.strOrNull("transaction_id") ?: data.strOrNull("id") ?: "transaksi"
            // Saved to the app's own external Downloads directory; the name depends only on the
            // transaction id, so saving the same transaction again writes over the earlier file.
            val pdfFile = java.io.File(getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "struk_$trxId.pdf")
            pdfFile.outputStream().use { pdfDocument.writeTo(it) }
            // The document is closed after it is written to release its pages.
            pdfDocument.close()

            Toast.makeText(this, "Struk tersimpan: ${pdfFile.absolutePath}", Toast.LENGTH_LONG).show()

            // Langsung buka PDF
            val uri = androidx.core.content.FileProvider.getUriForFile(
                this, "${packageName}.fileprovider", pdfFile
            )
            // Opens the saved PDF in a viewer through a FileProvider URI with read access granted.
            val openIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(openIntent)
        } catch (e: Exception) {
            Toast.makeText(this, "Gagal menyimpan PDF: ${net.pelvinex.member.ui.helper.UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }
    }

    // ═══════════════════════════════════════
    // PRINT VIA ANDROID SYSTEM
    // ═══════════════════════════════════════

    private fun printViaAndroidSystem() {
        val data = transactionData ?: return
        try {
            val bitmap = renderReceiptToBitmap(data)
            // The job name uses only product_name, without the product.name fallback used
            // elsewhere.
            val productName = data.strOrNull("product_name") ?: "-"
            // Returns silently when no PrintManager is available.
            val printManager = ContextCompat.getSystemService(this, PrintManager::class.java) ?: return
            val jobName = "Struk $productName"

            val printAdapter = PrintBitmapAdapter(bitmap)
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        } catch (e: Exception) {
            Toast.makeText(this, "Gagal mencetak: ${net.pelvinex.member.ui.helper.UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }
    }

    // ═══════════════════════════════════════
    // BLUETOOTH PRINTER DIALOG
    // Pilih dari daftar paired devices
    // ═══════════════════════════════════════

    private fun showPrintSettingsDialog() {
        // The dialog shows the current settings; Cetak commits all of them and prints, while Batal
        // drops any edits.
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_print_settings, null)
        dialogBuilder.setView(dialogView).setTitle("Cetak ke Bluetooth")

        // Spinner Perangkat Bluetooth
        val spinnerDevice = dialogView.findViewById<Spinner>(R.id.spinner_bluetooth)
        val pairedDevices = bluetoothHelper.getPairedDevices()
        // Index 0 is a placeholder with an empty address, so each paired device sits at its list
        // index plus one in both lists and both stay aligned with the spinner positions.
        val deviceNames = mutableListOf("Pilih perangkat...")
        val deviceAddresses = mutableListOf("")
        val savedMac = bluetoothHelper.getSavedPrinterMac()
        var savedIndex = 0

        pairedDevices.forEachIndexed { index, device ->
            deviceNames.add("${device.name} (${device.address})")
            deviceAddresses.add(device.address)
            if (device.address == savedMac) {
                // Preselects the saved printer: if the second paired device matches the saved MAC,
                // savedIndex becomes 2; with no match the placeholder stays selected.
                savedIndex = index + 1
            }
        }

        fun spinnerAdapter(items: List<String>) = ArrayAdapter(this, android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spinnerDevice.adapter = spinnerAdapter(deviceNames)

        spinnerDevice.setSelection(savedIndex)

        // Paper size, SN font, header, footer and copies; the print reads them from the fields.
        val paperSizes = listOf("58mm", "80mm")
        val fontOptions = listOf("Font Default", "Font Besar", "Font Tebal")
        val spinnerPaper = dialogView.findViewById<Spinner>(R.id.spinner_paper_size)
        val spinnerFont = dialogView.findViewById<Spinner>(R.id.spinner_font_sn)
        val etHeader = dialogView.findViewById<EditText>(R.id.et_header_text)
        val etFooter = dialogView.findViewById<EditText>(R.id.et_footer_text)
        val etPrintCount = dialogView.findViewById<EditText>(R.id.et_print_count)
        val layoutExtra = dialogView.findViewById<View>(R.id.layout_extra_settings)
        spinnerPaper.adapter = spinnerAdapter(paperSizes)
        spinnerFont.adapter = spinnerAdapter(fontOptions)
        // indexOf gives -1 for a value not in the list, which coerceAtLeast turns into the first
        // entry.
        spinnerPaper.setSelection(paperSizes.indexOf(selectedPaperSize).coerceAtLeast(0))
        spinnerFont.setSelection(fontOptions.indexOf(selectedFontSn).coerceAtLeast(0))
        etHeader.setText(customHeader)
        etFooter.setText(customFooter)
        etPrintCount.setText(printCount.toString())
        // Shows or hides the extra settings panel on each tap.
        dialogView.findViewById<View>(R.id.tv_toggle_settings).setOnClickListener {
            layoutExtra.visibility = if (layoutExtra.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        // The label lets return@buttonAction leave only this lambda; the settings are already
        // stored before the device check, and the dialog closes after the button either way.
        val buttonAction: (dialog: android.content.DialogInterface?, which: Int) -> Unit = buttonAction@{ _, _ ->
            selectedPaperSize = spinnerPaper.selectedItem?.toString() ?: selectedPaperSize
            selectedFontSn = spinnerFont.selectedItem?.toString() ?: selectedFontSn
            customHeader = etHeader.text.toString().trim()
            customFooter = etFooter.text.toString().trim()
            // Copies: "3" gives 3, while "0", "-2", "abc" or an empty field all give 1.
            printCount = etPrintCount.text.toString().trim().toIntOrNull()?.coerceAtLeast(1) ?: 1

            val selectedIndex = spinnerDevice.selectedItemPosition
            // Position 0 is the placeholder, so only a real device yields an address.
            selectedBtAddress = if (selectedIndex > 0) deviceAddresses[selectedIndex] else null

            if (selectedBtAddress == null) {
                Toast.makeText(this, "Pilih perangkat Bluetooth", Toast.LENGTH_SHORT).show()
                return@buttonAction
            }

            val selectedDevice = pairedDevices.firstOrNull {
                it.address == selectedBtAddress
            }

            // The chosen device is saved through the helper, and sendToSavedPrinter then prints to
            // whatever device the helper reports as saved.
            if (selectedDevice != null) {
                bluetoothHelper.savePrinter(
                    name = selectedDevice.name ?: "Printer",
                    macAddress = selectedDevice.address
                )
            }

            sendToSavedPrinter()
        }

        dialogBuilder.apply {
            setPositiveButton("Cetak", buttonAction)
            setNegativeButton("Batal", null)
            // Opens the system Bluetooth settings so the user can pair a printer; the dialog
            // closes and has to be opened again to see the new device.
            setNeutralButton("Cari Perangkat") { _, _ ->
                // Buka Bluetooth Settings
                bluetoothHelper.openBluetoothSettings(this@TransactionResultActivity)
            }
        }

        dialogBuilder.show()
    }

    private fun sendToSavedPrinter() {
        // Returns silently when no printer is saved or no data is loaded.
        val currentPrinter = bluetoothHelper.getSavedPrinterDevice() ?: return
        val data = transactionData ?: return
        // The receipt is drawn once on the main thread and the same bitmap is sent for every copy.
        val bitmap = renderReceiptToBitmap(data)

        CoroutineScope(Dispatchers.IO).launch {
            // One print per copy; stops at the first failed copy.
            val ok = (1..printCount).all {
                bluetoothHelper.printBitmap(
                    device = currentPrinter,
                    bitmap = bitmap
                )
            }

            // The result toast is shown on the main thread.
            withContext(Dispatchers.Main) {
                showPrintResultToast(this@TransactionResultActivity, ok)
            }
        }
    }

    // ═══════════════════════════════════════
    // AUTO REFRESH STATUS
    // ═══════════════════════════════════════

    private fun refreshTransactionData() {
        val data = transactionData
        // Uses transaction_id first, then id; without either, the swipe spinner is simply stopped.
        val transactionID = data?.strOrNull("transaction_id") ?: data?.strOrNull("id")
        if (!transactionID.isNullOrBlank()) {
            refreshTransaction(transactionID)
        } else {
            swipeRefresh.isRefreshing = false
        }
    }

    private fun startAutoRefresh() {
        // Counts down from 30; the runnable is posted at once and decrements first, so the text
        // starts at 29 and the first refetch comes about 29 seconds later.
        refreshCountdownSeconds = (REFRESH_INTERVAL_MS / 1000).toInt()
        val refreshRunnable = object : Runnable {
            override fun run() {
                refreshCountdownSeconds--
                tvRefreshCountdown.text = "Memperbarui status dalam ${refreshCountdownSeconds}s..."

                // At zero it refetches and resets to 30, so later refetches come every 30 ticks.
                if (refreshCountdownSeconds <= 0) {
                    refreshTransactionData()
                    refreshCountdownSeconds = (REFRESH_INTERVAL_MS / 1000).toInt()
                }

                // Reposts itself every second with no end condition; only
                // removeCallbacksAndMessages on refreshHandler stops the loop.
                refreshHandler.postDelayed(this, 1000)
            }
        }
        refreshHandler.post(refreshRunnable)
    }

    private fun refreshTransaction(transactionId: String) {
        // Drops the call while a fetch is in flight; the flag is cleared after the fetch whether
        // or not it succeeded.
        if (isRefreshing) return
        isRefreshing = true

        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                fetchTransactionForRefresh(transactionId)
            }

            // Only success is handled; on failure the old data stays and the next tick or pull
            // tries again.
            result.onSuccess { newData ->
                transactionData = newData
                // If the new data is null, newStatus is null and falls outside the list, so the
                // countdown stops, and bindData then returns early.
                val newStatus = newData?.strOrNull("status")

                // Any status outside processing, process and pending, such as success or failed,
                // ends the countdown and the clock rotation.
                if (newStatus !in listOf("processing", "process", "pending")) {
                    refreshHandler.removeCallbacksAndMessages(null)
                    tvRefreshCountdown.visibility = View.GONE
                    ivStatusIcon.animation = null
                }

                // Rebinds with the new data without calling onDataReady, so the countdown is not
                // started again.
                bindData()
            }

            isRefreshing = false
            swipeRefresh.isRefreshing = false
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick runs after the views are gone.
        refreshHandler.removeCallbacksAndMessages(null)
    }
}
