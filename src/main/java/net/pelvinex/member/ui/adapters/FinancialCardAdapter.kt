/*
 * Shows a JSON array of financial entries as a list of cards. onBindViewHolder fetches the object
 * at each position, and the holder's bind writes its title, amount and optional remote icon into
 * views that are looked up once per holder. Only the first position also gets a fixed subtitle
 * label.
 */
package net.pelvinex.member.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter
import net.pelvinex.member.ui.helper.objAtOrNull

class FinancialCardAdapter(
    private val data: JsonArray
) : RecyclerView.Adapter<FinancialCardAdapter.FinancialCardViewHolder>() {

    inner class FinancialCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivFinancialIcon)
        /**
         * The inflated layout's root must be a CardView, or this cast throws when the holder is
         * created.
         */
        private val cardView: CardView = itemView as CardView

        fun bind(item: JsonObject) {
            tvTitle.text = item.get("title")?.asString
            // A missing value key shows "Rp 0" rather than a blank amount.
            tvAmount.text = item.get("value")?.asString ?: "Rp 0"

            val iconUrl = item.get("icon")?.asString
            if (!iconUrl.isNullOrBlank()) {
                Glide.with(itemView.context)
                    .load(iconUrl)
                    .listener(SvgSoftwareLayerSetter())
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .into(ivIcon)
                // Both branches set visibility because holders are recycled; without the GONE
                // branch, a row with no icon could keep the icon of the row it showed before.
                ivIcon.visibility = View.VISIBLE
            } else {
                ivIcon.visibility = View.GONE
            }

            // position is the holder's adapter position at bind time, so the Auto-Debit label
            // follows whichever item sits first, not any field of the JSON object.
            val dynamicLabel = when (position) {
                0 -> "Auto-Debit"
                else -> null
            }
            if (dynamicLabel != null) {
                tvSubtitle.text = dynamicLabel
                tvSubtitle.visibility = View.VISIBLE
            } else {
                tvSubtitle.visibility = View.GONE
            }
            val hasSubtitle = !item.get("footer")?.asString.isNullOrBlank()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinancialCardViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_financial_card, parent, false)
        return FinancialCardViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FinancialCardViewHolder, position: Int) {
        // When objAtOrNull gives null, the holder is not rebound and keeps whatever it showed
        // last.
        val item = data.objAtOrNull(position) ?: return
        holder.bind(item)
    }

    override fun getItemCount(): Int = data.size()
}
