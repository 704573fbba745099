/*
 * Binds a fixed JsonArray of savings account objects to rows that show a title, an optional label,
 * a formatted balance, an optional growth line and an icon. The adapter reads the array directly
 * by position and never replaces it here, so each bind shows whatever the array holds at that
 * moment. SavingsIconMapper supplies the icon resource, the fallback arrow and the growth colour
 * from the item's icon, direction and color fields. A row click passes the bound object to
 * onClick.
 */
package net.pelvinex.member.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.SavingsIconMapper

class SavingsAccountAdapter(
    private val data: JsonArray,
    private val onClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<SavingsAccountAdapter.AccountViewHolder>() {

    /**
     * Declared inner so that bind can reach the adapter's onClick.
     */
    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_account_title)
        private val tvLabel: TextView = itemView.findViewById(R.id.tv_account_label)
        private val tvBalance: TextView = itemView.findViewById(R.id.tv_account_balance)
        private val tvArrow: TextView = itemView.findViewById(R.id.tv_account_arrow)
        private val tvGrowth: TextView = itemView.findViewById(R.id.tv_account_growth)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_account_icon)
        private val llGrowth: LinearLayout = itemView.findViewById(R.id.ll_account_growth)

        fun bind(item: JsonObject) {
            tvTitle.text = item.get("title")?.asString ?: "-"

            val label = item.get("label")?.asString ?: ""
            // Visibility is set in both branches so a recycled row does not keep an earlier
            // account's label.
            if (label.isBlank()) {
                tvLabel.visibility = View.GONE
            } else {
                tvLabel.visibility = View.VISIBLE
                tvLabel.text = label
            }

            tvBalance.text = item.get("balance_formatted")?.asString ?: "Rp 0"

            val arrow = item.get("arrow")?.asString
            val growth = item.get("growth")?.asDouble
            val direction = item.get("direction")?.asString
            // The growth line appears only when growth is present. An arrow string from the data
            // takes precedence over the direction-based default, and arrow and percentage get the
            // same colour. The number uses Kotlin's Double formatting, so 2.5 shows as 2.5% and 3
            // shows as 3.0%.
            if (growth != null) {
                llGrowth.visibility = View.VISIBLE
                tvArrow.text = arrow ?: SavingsIconMapper.defaultArrow(direction)
                tvGrowth.text = "${growth}%"
                val growthColor = SavingsIconMapper.growthColor(item.get("color")?.asString, direction)
                tvArrow.setTextColor(growthColor)
                tvGrowth.setTextColor(growthColor)
            } else {
                llGrowth.visibility = View.GONE
            }

            val iconName = item.get("icon")?.asString
            ivIcon.setImageResource(SavingsIconMapper.iconRes(iconName))

            // The listener is reset on every bind, so a recycled row reports the account it
            // currently shows.
            itemView.setOnClickListener { onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_savings_account, parent, false)
        return AccountViewHolder(view)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // Positions without an object are skipped, leaving the holder as an earlier bind left it.
        data.objAtOrNull(position)?.let { holder.bind(it) }
    }

    override fun getItemCount(): Int = data.size()
}
