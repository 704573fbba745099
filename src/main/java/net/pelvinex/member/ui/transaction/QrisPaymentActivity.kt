/*
 * Shows a QRIS payment screen: it reads the payment string, reference, transaction id and amount
 * from the launching intent, formats the amount as rupiah, draws the string as a QR image and lets
 * the user copy it. A main-thread handler runs a status check ten seconds after start and every
 * ten seconds after that, and a button runs the same check on demand. Each check fetches the
 * transaction detail on an IO coroutine, then switches to the main thread to update the progress
 * bar and status text. A matching status stops polling and opens the result screen.
 */
package net.pelvinex.member.ui.transaction

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

class QrisPaymentActivity : AppCompatActivity() {

    /**
     * Payment string used for both the QR image and the clipboard; when empty, no QR is drawn and
     * the copy button does nothing.
     */
    private var deeplink: String = ""
    private var refId: String = ""
    private var transactionId: String = ""
    /**
     * Kept as text from the intent; setupData parses it, and text that does not parse shows as
     * zero.
     */
    private var amount: String = ""

    private lateinit var tvAmount: TextView
    private lateinit var tvRefId: TextView
    private lateinit var ivQrisCode: ImageView
    private lateinit var btnCopyQris: MaterialButton
    private lateinit var btnCheckStatus: MaterialButton
    private lateinit var progressStatus: ProgressBar
    private lateinit var tvStatusText: TextView

    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after every check, so the loop only ends through removeCallbacks in
     * stopAutoRefresh. Each tick starts a new request whether or not the previous one has
     * finished.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            checkTransactionStatus()
            refreshHandler.postDelayed(this, 10000) // Auto-check every 10s
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qris_payment)

        // Missing extras become empty strings, which later code reads as "not provided".
        deeplink = intent.getStringExtra("deeplink") ?: ""
        refId = intent.getStringExtra("ref_id") ?: ""
        transactionId = intent.getStringExtra("id") ?: ""
        amount = intent.getStringExtra("amount") ?: ""

        bindViews()
        setupData()
        // Views must be bound before setupData and before any check touches them. The first
        // automatic check comes after ten seconds, not immediately.
        startAutoRefresh()
    }

    private fun bindViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        tvAmount = findViewById(R.id.tv_amount)
        tvRefId = findViewById(R.id.tv_ref_id)
        ivQrisCode = findViewById(R.id.iv_qris_code)
        btnCopyQris = findViewById(R.id.btn_copy_qris)
        btnCheckStatus = findViewById(R.id.btn_check_status)
        progressStatus = findViewById(R.id.progress_status)
        tvStatusText = findViewById(R.id.tv_status_text)

        btnCopyQris.setOnClickListener {
            if (deeplink.isNotEmpty()) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("QRIS String", deeplink)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Kode QRIS berhasil disalin", Toast.LENGTH_SHORT).show()
            }
        }

        btnCheckStatus.setOnClickListener {
            checkTransactionStatus()
        }
    }

    private fun setupData() {
        val amountValue = amount.toDoubleOrNull() ?: 0.0
        // No fraction digits, so a value such as "15000.75" is shown rounded to whole rupiah, with
        // id-ID grouping and currency symbol.
        val format = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("id-ID")).apply {
            maximumFractionDigits = 0
        }
        tvAmount.text = format.format(amountValue)

        // The reference wins over the transaction id. If both are empty, the label is blank.
        tvRefId.text = when {
            refId.isNotEmpty() -> "Ref: $refId"
            transactionId.isNotEmpty() -> "ID: $transactionId"
            else -> ""
        }

        // Generate QR Code
        if (deeplink.isNotEmpty()) {
            try {
                val barcodeEncoder = BarcodeEncoder()
                // A 600 by 600 pixel bitmap. If encoding throws, the exception is only printed and
                // the image view keeps its layout default.
                val bitmap = barcodeEncoder.encodeBitmap(deeplink, BarcodeFormat.QR_CODE, 600, 600)
                ivQrisCode.setImageBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startAutoRefresh() {
        refreshHandler.postDelayed(refreshRunnable, 10000)
    }

    private fun stopAutoRefresh() {
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    /**
     * Can run from both the timer and the button at once; each call shows the progress bar until
     * its own response arrives.
     */
    private fun checkTransactionStatus() {
        progressStatus.visibility = View.VISIBLE
        tvStatusText.text = "Mengecek status pembayaran..."

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Empty identifiers are passed as null, so the request carries only the ids the
                // intent supplied.
                val response = RetrofitClient.apiService.getTransactionDetail(
                    refId.ifEmpty { null },
                    transactionId.ifEmpty { null }
                )

                // A false or missing status flag, like a thrown exception below, only shows the
                // waiting text, and polling goes on.
                if (response.get("status")?.asBoolean == true) {
                    val dataObj = response.objOrNull("data")
                    val statusDesc = dataObj?.strOrNull("status")?.lowercase() ?: ""

                    withContext(Dispatchers.Main) {
                        progressStatus.visibility = View.GONE
                        // The status is lowercased first, so "SUKSES" matches "sukses". Every
                        // value in this list counts as paid.
                        if (statusDesc == "sukses" || statusDesc == "success" || statusDesc == "proses" || statusDesc == "done" || statusDesc == "0") {
                            tvStatusText.text = "Pembayaran Berhasil!"
                            // Stopped before navigating so no queued tick fires another request
                            // for this transaction.
                            stopAutoRefresh()

                            val intent = Intent(this@QrisPaymentActivity, TransactionResultActivity::class.java)
                            // Falls back to the reference when no transaction id was given.
                            intent.putExtra("transaction_id", if (transactionId.isNotEmpty()) transactionId else refId)
                            intent.putExtra("ref_id", refId)
                            startActivity(intent)
                            finish()
                        } else {
                            tvStatusText.text = "Menunggu pembayaran... (status akan otomatis diperbarui)"
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        progressStatus.visibility = View.GONE
                        tvStatusText.text = "Menunggu pembayaran..."
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    progressStatus.visibility = View.GONE
                    tvStatusText.text = "Menunggu pembayaran..."
                }
            }
        }
    }

    /**
     * Removing the runnable ends the ten-second loop; coroutines in lifecycleScope are cancelled
     * when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAutoRefresh()
    }
}
