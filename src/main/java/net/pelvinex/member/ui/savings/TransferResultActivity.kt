/*
 * Shows the result of a savings transfer from a JSON string in the intent's "transfer_data" extra,
 * and closes at once if that extra is absent or is not a JSON object. onCreate wires the back and
 * done buttons, then passes the object from parseTransferData to bindData. bindData fills the
 * reference, description and date, and fills the outgoing "from" and incoming "to" cards through
 * bindAccount, hiding a card whose object is missing. Amounts and balances go through formatRp,
 * and the timestamp goes through formatDate, which shows the raw text when neither known pattern
 * parses.
 */
package net.pelvinex.member.ui.savings

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.fractionToMillis
import net.pelvinex.member.ui.helper.objOrNull

class TransferResultActivity : AppCompatActivity() {

    companion object {
        /**
         * Green marks incoming amounts and red marks outgoing ones; bindAccount sets the colour on
         * the amount text.
         */
        private val IN_COLOR = Color.parseColor("#43B749")
        private val OUT_COLOR = Color.parseColor("#E53935")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_result)

        // Warna status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.header_background)

        // Back & Done button
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_done).setOnClickListener { finish() }

        // Parse data
        val data = parseTransferData() ?: run { finish(); return }
        bindData(data)
    }

    private fun parseTransferData(): JsonObject? {
        // A missing extra gives null, and so does malformed JSON or a non-object value such as an
        // array; onCreate turns that null into finish.
        val raw = intent.getStringExtra("transfer_data") ?: return null
        return runCatching {
            val el  = JsonParser.parseString(raw)
            if (el.isJsonObject) el.asJsonObject else null
        }.getOrNull()
    }

    private fun bindData(data: JsonObject) {
        // Message
        findViewById<TextView>(R.id.tv_message).text =
            intent.getStringExtra("message") ?: "Transfer Berhasil"

        // Ref & description & date
        findViewById<TextView>(R.id.tv_ref).text         = data.get("ref")?.asString ?: "-"
        findViewById<TextView>(R.id.tv_description).text   = data.get("description")?.asString ?: "-"
        findViewById<TextView>(R.id.tv_created_at).text   = formatDate(data.get("created_at")?.asString)

        // FROM card (keluar)
        val from = data.objOrNull("from")
        val to   = data.objOrNull("to")

        // When objOrNull gives null for "from", the whole card is hidden instead of showing
        // placeholder values.
        if (from != null) {
            bindAccount(
                nameView    = findViewById(R.id.tv_from_name),
                amountView  = findViewById(R.id.tv_from_amount),
                balanceView = findViewById(R.id.tv_from_balance),
                account     = from,
                isIn        = false   // pengeluaran
            )
        } else {
            findViewById<MaterialCardView>(R.id.card_from).visibility = View.GONE
        }

        // TO card (masuk)
        if (to != null) {
            bindAccount(
                nameView    = findViewById(R.id.tv_to_name),
                amountView  = findViewById(R.id.tv_to_amount),
                balanceView = findViewById(R.id.tv_to_balance),
                account     = to,
                isIn        = true    // pemasukan
            )
        } else {
            findViewById<MaterialCardView>(R.id.card_to).visibility = View.GONE
        }
    }

    private fun bindAccount(
        nameView: TextView,
        amountView: TextView,
        balanceView: TextView,
        account: JsonObject,
        isIn: Boolean
    ) {
        nameView.text = account.get("name")?.asString ?: account.get("code")?.asString ?: "-"

        // Decimal commas become points before parsing, so "12500,5" reads as 12500.5, and a
        // missing or unparseable value shows as zero.
        val amount = account.get("amount")?.asString
            ?.replace(",", ".")
            ?.toDoubleOrNull() ?: 0.0

        // For outgoing rows the value is negated before formatting, so a stored -50000 prints as
        // "-Rp50.000", with the minus sign coming from the prefix.
        amountView.text = if (isIn) "+${formatRp(amount)}" else "-${formatRp(-amount)}"
        amountView.setTextColor(if (isIn) IN_COLOR else OUT_COLOR)

        // before → after
        val before = account.get("balance_before")?.asString?.replace(",", ".")?.toDoubleOrNull()
        val after  = account.get("balance_after")?.asString?.replace(",", ".")?.toDoubleOrNull()
        // With both balances the text is "Saldo: before → after". With only balance_after it shows
        // just that balance. Otherwise the line is left empty.
        balanceView.text = if (before != null && after != null) {
            "Saldo: ${formatRp(before)}  →  ${formatRp(after)}"
        } else {
            after?.let { "Saldo: ${formatRp(it)}" } ?: ""
        }
    }

    private fun formatRp(value: Double): String {
        // Indonesian grouping uses dots and a decimal comma, so 1500000.0 becomes "Rp1.500.000"
        // and 1234.5 becomes "Rp1.234,5".
        val fmt = NumberFormat.getNumberInstance(Locale.forLanguageTag("id-ID"))
        return "Rp" + fmt.format(value)
    }

    private fun formatDate(raw: String?): String {
        // Null or blank input leaves the date view empty.
        if (raw.isNullOrBlank()) return ""
        return runCatching {
            // The first pattern reads a UTC timestamp with a literal Z after fractionToMillis has
            // been applied, and the output is rendered in the device's default time zone.
            val inFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            inFmt.timeZone = TimeZone.getTimeZone("UTC")
            val outFmt = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.forLanguageTag("id-ID"))
            inFmt.parse(raw.fractionToMillis())?.let { outFmt.format(it) } ?: raw
        }.getOrElse {
            // The plain pattern has no time zone set, so it is read in the device's default zone.
            // If this pattern also fails, the raw string is shown unchanged.
            runCatching {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val outFmt = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.forLanguageTag("id-ID"))
                sdf.parse(raw)?.let { outFmt.format(it) } ?: raw
            }.getOrElse { raw }
        }
    }
}
