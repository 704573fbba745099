/*
 * Shows a list of product JSON objects in a RecyclerView and narrows it by an optional group id
 * and a free-text query. The full list lives in items and the rows actually shown live in
 * filteredItems. setItems, filter and filterByGroup each rebuild filteredItems and then call
 * notifyDataSetChanged, and the row count and binding read only filteredItems. The group choice is
 * kept in activeGroupId and filter honours it. The text query is not stored, so a later setItems
 * or filterByGroup shows the group result without it. Clicking a row hands its bound JsonObject to
 * onItemClick.
 */
package net.pelvinex.member.ui.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter
import net.pelvinex.member.ui.helper.strOrNull

class ProductAdapter(
    private var items: JsonArray,
    private val onItemClick: (JsonObject) -> Unit,
) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    /**
     * Starts as the same JsonArray instance as items, so with no filter the shown list is the
     * source list itself.
     */
    private var filteredItems: JsonArray = items
    /**
     * Null means no group restriction; otherwise only items whose group.id equals this value are
     * shown.
     */
    private var activeGroupId: Int? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_product_icon)
        private val tvName: TextView = itemView.findViewById(R.id.tv_product_name)
        private val tvDesc: TextView = itemView.findViewById(R.id.tv_product_desc)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_product_price)
        private val tvStatus: TextView = itemView.findViewById(R.id.tv_product_status)

        fun bind(item: JsonObject) {
            // Falls back from name to title, and to a dash when both are absent.
            val title = item.get("name")?.asString ?: item.get("title")?.asString ?: "-"
            tvName.text = title

            // A non-blank price_str from the data is shown as is; otherwise the numeric price,
            // defaulting to 0, is formatted, so 1500000 becomes Rp1.500.000.
            val priceStr = item.get("price_str")?.asString
            if (!priceStr.isNullOrBlank()) {
                tvPrice.text = priceStr
            } else {
                val price = item.get("price")?.asLong ?: 0L
                tvPrice.text = "Rp${formatPrice(price)}"
            }

            val description = item.strOrNull("description")
            if (!description.isNullOrBlank()) {
                tvDesc.visibility = View.VISIBLE
                // The description may carry HTML markup, which is rendered in compact mode as
                // styled text.
                tvDesc.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
            } else {
                tvDesc.visibility = View.GONE
            }

            // Handle status
            val statusObj = item.objOrNull("status")
            // Status comes either as an object with status and label keys or as an array of flag
            // then label. In both shapes the badge shows only when the flag is 0 and the label is
            // non-blank, and a missing flag counts as 1. Every branch sets visibility, so a
            // recycled row never keeps the previous product's badge.
            if (statusObj != null) {
                val statusFlag = statusObj.get("status")?.asInt ?: 1
                val labelText = statusObj.get("label")?.asString ?: ""
                if (statusFlag == 0) {
                    if (labelText.isNotBlank()) {
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.text = labelText
                    } else {
                        tvStatus.visibility = View.GONE
                    }
                } else {
                    tvStatus.visibility = View.GONE
                }
            } else {
                val statusArr = item.arrOrNull("status")
                // The array form needs at least two elements, with the flag at index 0 and the
                // label at index 1; shorter arrays hide the badge.
                if (statusArr != null && statusArr.size() > 1) {
                    val statusFlag = statusArr[0]?.asInt ?: 1
                    val labelText = statusArr[1]?.asString ?: ""
                    if (statusFlag == 0) {
                        if (labelText.isNotBlank()) {
                            tvStatus.visibility = View.VISIBLE
                            tvStatus.text = labelText
                        } else {
                            tvStatus.visibility = View.GONE
                        }
                    } else {
                        tvStatus.visibility = View.GONE
                    }
                } else {
                    tvStatus.visibility = View.GONE
                }
            }

            val thumbnailUrl = item.strOrNull("image_thumbnail")
            if (!thumbnailUrl.isNullOrBlank()) {
                Glide.with(ivIcon.context)
                    .load(thumbnailUrl)
                    .listener(SvgSoftwareLayerSetter())
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .into(ivIcon)
            } else {
                // Clearing cancels any request left from an earlier bind, so neither the previous
                // product's image nor a late one stays on this recycled view.
                Glide.with(ivIcon.context).clear(ivIcon)
                ivIcon.setImageResource(R.drawable.bg_placeholder)
            }
        }

        /**
         * Groups digits in threes with dots by walking the decimal string from its last digit and
         * reversing the result at the end: for 1234567 the reversed build is 765.432.1, which
         * gives 1.234.567.
         */
        private fun formatPrice(price: Long): String {
            val str = price.toString()
            val sb = StringBuilder()
            var count = 0
            for (i in str.length - 1 downTo 0) {
                if (count > 0 && count % 3 == 0) sb.append('.')
                sb.append(str[i])
                count++
            }
            return sb.reverse().toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions that hold no JSON object at that index are left unbound.
        val item = filteredItems.objAtOrNull(position) ?: return
        holder.bind(item)
        // The listener captures the item bound at this moment, so a click reports the same object
        // the row displays.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = filteredItems.size()

    fun setItems(newItems: JsonArray) {
        items = newItems
        applyFilters()
    }

    fun filter(query: String) {
        // Results are rebuilt from scratch on every call, and matching is a case-insensitive
        // substring test against the lowercased query.
        filteredItems = JsonArray()
        val q = query.lowercase()
        // A blank query falls back to the group filter alone.
        if (query.isBlank()) {
            applyGroupFilter()
            notifyDataSetChanged()
            return
        }
        // With a group active, the query is matched only within that group, using the same
        // group.id test as applyGroupFilter.
        val source = if (activeGroupId != null) {
            val gid = activeGroupId!!
            JsonArray().also { arr ->
                for (i in 0 until items.size()) {
                    val obj = items.objAtOrNull(i) ?: continue
                    // Items without a group id get -1, so they match only when the active id is
                    // -1.
                    val itemGroupId = obj.objOrNull("group")?.get("id")?.asInt ?: -1
                    if (itemGroupId == gid) arr.add(obj)
                }
            }
        } else items
        for (i in 0 until source.size()) {
            val item = source.objAtOrNull(i) ?: continue
            val name = item.get("name")?.asString?.lowercase() ?: item.get("title")?.asString?.lowercase() ?: ""
            val desc = item.strOrNull("description")?.lowercase() ?: ""
            val groupName = item.objOrNull("group")?.get("name")?.asString?.lowercase() ?: ""
            val providerName = item.objOrNull("provider")?.get("title")?.asString?.lowercase() ?: ""
            // An item matches when the query appears in its name or title, its description, its
            // group name or its provider title; for example, the query "gold" matches an item
            // whose group name is "Gold Plans".
            if (name.contains(q) || desc.contains(q) || groupName.contains(q) || providerName.contains(q)) {
                filteredItems.add(item)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the group choice and re-filters from the full list, so any text query applied
     * earlier is not kept.
     */
    fun filterByGroup(groupId: Int?) {
        activeGroupId = groupId
        applyGroupFilter()
    }

    private fun applyGroupFilter() {
        filteredItems = JsonArray()
        if (activeGroupId == null) {
            filteredItems = items
        } else {
            val gid = activeGroupId!!
            for (i in 0 until items.size()) {
                val obj = items.objAtOrNull(i) ?: continue
                val itemGroupId = obj.objOrNull("group")?.get("id")?.asInt ?: -1
                if (itemGroupId == gid) filteredItems.add(obj)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Runs after new data arrives and reapplies only the group choice, so the shown rows are not
     * filtered by text.
     */
    private fun applyFilters() {
        if (activeGroupId != null) {
            applyGroupFilter()
            return
        }
        filteredItems = items
        notifyDataSetChanged()
    }
}
