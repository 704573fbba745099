/*
 * Shows a pending payment from the intent extras, sends the member to an outside payment app
 * through a deeplink, and polls the transaction detail endpoint until a completed status comes
 * back. onCreate reads the extras into the string fields, binds the views, shows the amount and
 * reference, and schedules a main-thread poll every ten seconds. The check button runs the same
 * status check on demand. A completed status stops polling and replaces this screen with the
 * result screen, and onDestroy removes any pending poll.
 */
package net.pelvinex.member.ui.transaction

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

class DeeplinkPaymentActivity : AppCompatActivity() {

    private lateinit var tvAmount: TextView
    private lateinit var tvRefId: TextView
    private lateinit var btnOpenDeeplink: MaterialButton
    private lateinit var btnCheckStatus: MaterialButton
    private lateinit var progressStatus: ProgressBar
    private lateinit var tvStatusText: TextView

    /**
     * A missing extra is stored as an empty string, so later code tests isEmpty rather than null.
     */
    private var deeplink = ""
    private var refId = ""
    private var transactionId = ""
    private var amount = ""

    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Each run checks the status and then posts itself again 10000 ms later. The first poll
     * therefore comes ten seconds after onCreate, and the polls repeat until removeCallbacks drops
     * them.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            checkTransactionStatus()
            refreshHandler.postDelayed(this, 10000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeplink_payment)

        deeplink = intent.getStringExtra("deeplink") ?: ""
        refId = intent.getStringExtra("ref_id") ?: ""
        transactionId = intent.getStringExtra("id") ?: ""
        amount = intent.getStringExtra("amount") ?: ""

        bindViews()
        setupData()
        // Only on the first create: a recreated screen has already sent the member to the payment app.
        if (savedInstanceState == null) openDeeplinkIfPossible()
        startAutoRefresh()
    }

    private fun bindViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tvAmount = findViewById(R.id.tv_amount)
        tvRefId = findViewById(R.id.tv_ref_id)
        btnOpenDeeplink = findViewById(R.id.btn_open_deeplink)
        btnCheckStatus = findViewById(R.id.btn_check_status)
        progressStatus = findViewById(R.id.progress_status)
        tvStatusText = findViewById(R.id.tv_status_text)

        btnOpenDeeplink.setOnClickListener { openDeeplinkIfPossible() }
        btnCheckStatus.setOnClickListener { checkTransactionStatus() }
    }

    private fun setupData() {
        // A missing or non-numeric amount is shown as zero. For example, "150000" is formatted as
        // id-ID currency with no decimal part.
        val amountVal = amount.toDoubleOrNull() ?: 0.0
        val formatter = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("id-ID"))
        formatter.maximumFractionDigits = 0
        tvAmount.text = formatter.format(amountVal)

        // The reference wins over the ID. If both are empty, the line stays blank.
        tvRefId.text = if (refId.isNotEmpty()) "Ref: $refId" else if (transactionId.isNotEmpty()) "ID: $transactionId" else ""
    }

    private fun openDeeplinkIfPossible() {
        // Any string containing "://" passes this test. Anything else is ignored without a
        // message.
        if (deeplink.isNotEmpty() && (deeplink.startsWith("http://") || deeplink.startsWith("https://") || deeplink.contains("://"))) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
            } catch (e: Exception) {
                Toast.makeText(this, "Tidak dapat membuka aplikasi pembayaran", Toast.LENGTH_SHORT).show()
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
     * Each call starts its own coroutine, so a button tap while a poll is running makes a second
     * request at the same time.
     */
    private fun checkTransactionStatus() {
        progressStatus.visibility = View.VISIBLE
        tvStatusText.text = "Mengecek status pembayaran..."

        // The coroutine belongs to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // An empty id is passed as null rather than as an empty string.
                val response = RetrofitClient.apiService.getTransactionDetail(
                    refId.ifEmpty { null },
                    transactionId.ifEmpty { null }
                )

                // The status stays empty unless the response's boolean "status" is true and "data"
                // holds a string "status". Lowercasing lets "SUKSES" match. An empty status falls
                // through to the waiting text.
                val status = if (response["status"]?.asBoolean == true) {
                    val data = response.objOrNull("data")
                    data?.strOrNull("status")?.lowercase() ?: ""
                } else ""

                withContext(Dispatchers.Main) {
                    // A manual check and a poll may both see the payment; the first one opens the result.
                    if (isFinishing) return@withContext
                    progressStatus.visibility = View.GONE

                    // Statuses that count as a completed payment
                    if (status in listOf("sukses", "success", "proses", "done", "0")) {
                        tvStatusText.text = "Pembayaran Berhasil!"
                        stopAutoRefresh()

                        val intent = Intent(this@DeeplinkPaymentActivity, TransactionResultActivity::class.java).apply {
                            // The result screen gets the transaction id, or the reference when no
                            // id was given.
                            putExtra("transaction_id", transactionId.ifEmpty { refId })
                            putExtra("ref_id", refId)
                        }
                        startActivity(intent)
                        // Finishing sets isFinishing, which makes any later check skip its UI
                        // update and not open a second result screen.
                        finish()
                    } else {
                        tvStatusText.text = "Menunggu penyelesaian pembayaran..."
                    }
                }
            } catch (e: Exception) {
                // Any failure, network errors included, shows the waiting text. Polling goes on
                // because the runnable reschedules itself separately from this check.
                withContext(Dispatchers.Main) {
                    progressStatus.visibility = View.GONE
                    tvStatusText.text = "Menunggu penyelesaian pembayaran..."
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending poll keeps it from running against a destroyed activity.
        stopAutoRefresh()
    }
}
