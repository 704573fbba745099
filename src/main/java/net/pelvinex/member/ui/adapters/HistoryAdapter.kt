/*
 * Lists transaction history rows from a Gson JsonArray and reports a tap on a row along with that
 * row's JSON object. The array can be replaced whole with setItems, extended with addItems for
 * further pages, or emptied with clear. Each of these ends with the matching RecyclerView
 * notification so the list redraws. The nested ViewHolder fills the row's text fields and picks a
 * colour and icon from its status string.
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
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull

class HistoryAdapter(
    private var items: JsonArray = JsonArray(),
    private val onClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * Keeps the given array itself, so later addItems calls append into the caller's array.
     */
    fun setItems(newItems: JsonArray) {
        items = newItems
        notifyDataSetChanged()
    }

    fun addItems(newItems: JsonArray) {
        // Reading the size before appending gives the first new index: with 20 rows and 10 new
        // ones, rows 20 through 29 are reported as inserted.
        val startPos = items.size()
        items.addAll(newItems)
        notifyItemRangeInserted(startPos, newItems.size())
    }

    fun clear() {
        // A fresh array is assigned instead of emptying the current one, so an array passed
        // earlier to setItems is left untouched.
        items = JsonArray()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.objAtOrNull(position) ?: return
        holder.bind(item)
        // The listener is set on every bind, so a recycled row reports its current item and not
        // the one it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivStatus: ImageView = itemView.findViewById(R.id.iv_status_icon)
        private val tvProduct: TextView = itemView.findViewById(R.id.tv_product_name)
        private val tvDest: TextView = itemView.findViewById(R.id.tv_destination)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvStatus: TextView = itemView.findViewById(R.id.tv_status)

        fun bind(item: JsonObject) {
            // An absent key or an explicit JSON null falls back to "-" (an empty date).
            tvProduct.text = item.strOrNull("product_name") ?: "-"
            tvDest.text = item.strOrNull("destination") ?: "-"
            tvDate.text = item.strOrNull("created_at") ?: ""
            tvPrice.text = item.strOrNull("price_str") ?: "-"

            val status = item.get("status")?.asString ?: ""

            // Format huruf kapital di awal
            val formattedStatus = status.replaceFirstChar { it.uppercaseChar() }
            tvStatus.text = formattedStatus

            // Matching is exact and case-sensitive, so any other value, including "Success" or an
            // empty status, falls to the red style. Each branch sets text colour, icon and tint
            // together so a recycled row keeps nothing from an earlier status.
            when (status) {
                "success", "sukses" -> {
                    tvStatus.setTextColor(Color.parseColor("#43B749"))
                    ivStatus.setImageResource(R.drawable.ic_check)
                    ivStatus.setColorFilter(Color.parseColor("#43B749"))
                }
                "processing", "proses" -> {
                    tvStatus.setTextColor(Color.parseColor("#2196F3"))
                    ivStatus.setImageResource(R.drawable.ic_clock)
                    ivStatus.setColorFilter(Color.parseColor("#2196F3"))
                }
                "pending" -> {
                    tvStatus.setTextColor(Color.parseColor("#FF9800"))
                    ivStatus.setImageResource(R.drawable.ic_clock)
                    ivStatus.setColorFilter(Color.parseColor("#FF9800"))
                }
                else -> {
                    tvStatus.setTextColor(Color.parseColor("#E53935"))
                    ivStatus.setImageResource(R.drawable.ic_close)
                    ivStatus.setColorFilter(Color.parseColor("#E53935"))
                }
            }
        }
    }
}
