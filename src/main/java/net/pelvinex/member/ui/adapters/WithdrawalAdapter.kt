/*
 * Shows a list of withdrawal records, each a JSON object, as rows with amount, destination, date
 * and a coloured status badge, and passes the tapped row's object to onClick. The owner can
 * replace the list with setItems, extend it with addItems, put a new record on top with
 * prependItem or empty it with clear. Each of these sends RecyclerView the matching change notice
 * so the rows redraw. onBindViewHolder looks up the object at a position and hands it to
 * ViewHolder.bind, which puts fixed fallback text in place of missing fields.
 */
package net.pelvinex.member.ui.adapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull

class WithdrawalAdapter(
    private var items: JsonArray = JsonArray(),
    private val onClick: (JsonObject) -> Unit = {}
) : RecyclerView.Adapter<WithdrawalAdapter.ViewHolder>() {

    fun setItems(newItems: JsonArray) {
        items = newItems
        notifyDataSetChanged()
    }

    // Appends in place to the held array. start is the old size, so with 10 rows and 5 new ones
    // the notice covers positions 10 to 14.
    fun addItems(newItems: JsonArray) {
        val start = items.size()
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size())
    }

    // Builds a new array with the new object first, so every old row moves down one and only
    // position 0 is reported as inserted.
    fun prependItem(newItem: JsonObject) {
        items = JsonArray().apply { add(newItem); addAll(items) }
        notifyItemInserted(0)
    }

    fun clear() {
        items = JsonArray()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_withdrawal, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position with no object returns without binding the row or setting a listener.
        val item = items.objAtOrNull(position) ?: return
        holder.bind(item)
        // The listener is set again on every bind so that a recycled row reports its current
        // object.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_withdraw_icon)
        private val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
        private val tvDestination: TextView = itemView.findViewById(R.id.tv_destination)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val tvStatusBadge: TextView = itemView.findViewById(R.id.tv_status_badge)

        fun bind(item: JsonObject) {
            val amountFmt = item.strOrNull("amount_formatted") ?: "Rp 0"
            val bank = item.strOrNull("bank") ?: "Bank / E-Wallet"
            val rek = item.strOrNull("rek") ?: ""
            val rekName = item.strOrNull("rek_name") ?: ""
            val date = item.strOrNull("date_formatted") ?: (item.strOrNull("created_at") ?: "-")
            val statusText = item.strOrNull("status_text") ?: "Pending"
            val statusColor = item.strOrNull("status_badge_color") ?: "#D97706"

            tvAmount.text = amountFmt
            // With bank "Bank A", rek "123" and rek_name "Owner" the row reads "Bank A • 123
            // (Owner)". With no rek only the bank is shown.
            val destination = when {
                rek.isNotEmpty() -> "$bank • $rek"
                else -> bank
            }
            tvDestination.text = if (rekName.isNotEmpty()) "$destination ($rekName)" else destination
            tvDate.text = date
            tvStatusBadge.text = statusText
            try {
                // A colour string that Color.parseColor cannot read throws, which sends control to
                // the catch block below.
                val color = Color.parseColor(statusColor)
                // Translucent fill of the status color behind the badge text
                val bgColor = Color.argb(38, Color.red(color), Color.green(color), Color.blue(color))
                tvStatusBadge.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 20f
                    setColor(bgColor)
                    setStroke(2, color)
                }
                tvStatusBadge.setTextColor(color)
            } catch (_: Exception) {
                // The layout's own background comes back, so a recycled holder does not keep the
                // colour of the row it showed before.
                tvStatusBadge.setBackgroundResource(R.drawable.shape_badge_bg)
                tvStatusBadge.setTextColor(Color.parseColor("#D97706"))
            }
        }
    }
}
