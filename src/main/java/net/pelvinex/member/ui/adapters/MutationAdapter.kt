/*
 * Shows a scrolling list of account mutations held as Gson objects, one row per element of the
 * JsonArray, and hands the tapped object to onClick. The array is the only state. setItems and
 * clear swap it and redraw everything. addItems appends to it and reports only the new range, so
 * pages can be loaded incrementally. Each bind reads type, amount, description, reference,
 * created_at and balance_after, decides whether the entry is incoming, and formats money and dates
 * for the id-ID locale.
 */
package net.pelvinex.member.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.fractionToMillis
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull

class MutationAdapter(
    private var items: JsonArray = JsonArray(),
    private val onClick: (JsonObject) -> Unit = {}
) : RecyclerView.Adapter<MutationAdapter.ViewHolder>() {

    companion object {
        private val IN_COLOR = Color.parseColor("#43B749")
        private val OUT_COLOR = Color.parseColor("#E53935")
    }

    fun setItems(newItems: JsonArray) {
        items = newItems
        notifyDataSetChanged()
    }

    fun addItems(newItems: JsonArray) {
        // Start is read before appending, so with 20 existing rows and 10 new ones the inserted
        // range reported is positions 20 to 29.
        val start = items.size()
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size())
    }

    fun clear() {
        items = JsonArray()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mutation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When objAtOrNull returns null for this position, binding is skipped and the holder keeps
        // its previous text and click listener.
        val item = items.objAtOrNull(position) ?: return
        holder.bind(item)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_mutation_icon)
        private val tvDesc: TextView = itemView.findViewById(R.id.tv_mutation_desc)
        private val tvRef: TextView = itemView.findViewById(R.id.tv_mutation_ref)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_mutation_date)
        private val tvAmount: TextView = itemView.findViewById(R.id.tv_mutation_amount)
        private val tvBalance: TextView = itemView.findViewById(R.id.tv_mutation_balance)

        fun bind(item: JsonObject) {
            val type = item.get("type")?.asString ?: ""
            val rawAmount = item.get("amount")?.asString ?: "0"
            // A comma decimal separator is accepted, so "-1500,5" becomes -1500.5, and a missing
            // or unparsable amount counts as 0.0.
            val amount = rawAmount.replace(",", ".").toDoubleOrNull() ?: 0.0
            // Either test is enough to make the row incoming, so a zero amount or any type
            // containing deposit gets the incoming colour and icon.
            val isIncome = type.contains("deposit") || amount >= 0

            tvDesc.text = item.strOrNull("description") ?: "-"
            tvRef.text = item.strOrNull("reference") ?: ""

            val dateStr = item.strOrNull("created_at")
            tvDate.text = formatDate(dateStr)

            // Outgoing amounts are negated before formatting so the sign comes only from the
            // prefix: -1500.5 shows as -Rp1.500,5 under id-ID grouping.
            tvAmount.text = if (isIncome) "+${formatRp(amount)}" else "-${formatRp(-amount)}"
            tvAmount.setTextColor(if (isIncome) IN_COLOR else OUT_COLOR)

            ivIcon.setImageResource(
                if (isIncome) R.drawable.ic_download else R.drawable.ic_upload
            )
            ivIcon.setColorFilter(if (isIncome) IN_COLOR else OUT_COLOR)

            val balanceAfter = item.strOrNull("balance_after")?.replace(",", ".")?.toDoubleOrNull()
            // The balance line stays blank when balance_after is absent or not numeric.
            tvBalance.text = if (balanceAfter != null) "Saldo ${formatRp(balanceAfter)}" else ""
        }

        private fun formatRp(value: Double): String {
            val fmt = NumberFormat.getNumberInstance(Locale.forLanguageTag("id-ID"))
            return "Rp${fmt.format(value)}"
        }
        private fun formatDate(iso: String?): String {
            // Blank input gives an empty date, and any parse failure, whether thrown or a null
            // result, returns the raw string unchanged.
            if (iso.isNullOrBlank()) return ""
            return try {
                // Only this shape parses, read as UTC: fractional digits and a literal Z.
                val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                val output = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.forLanguageTag("id-ID"))
                output.format(input.parse(iso.fractionToMillis()) ?: return iso)
            } catch (_: Throwable) { iso }
        }
    }
}
