/*
 * Shows a JsonArray of service objects as item_service rows and passes the tapped object to
 * onItemClick. onBindViewHolder looks up the object at each position, and ViewHolder.bind fills in
 * the title, the icon and a badge. RecyclerView reuses rows, so bind sets every view on each call,
 * including the placeholder and hidden cases.
 */
package net.pelvinex.member.ui.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter

class ServiceAdapter(
    private val items: JsonArray,
    private val onItemClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    /**
     * Declared inner so bind can reach the adapter's onItemClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_service_icon)
        private val tvName: TextView = itemView.findViewById(R.id.tv_service_name)
        private val tvBadge: TextView = itemView.findViewById(R.id.tv_badge)

        fun bind(item: JsonObject) {
            // "title" is used before "name"; when neither is present the row shows an empty
            // string.
            val name = item.strOrNull("title") ?: item.strOrNull("name") ?: ""
            tvName.text = name

            val iconPath = item.strOrNull("icon")
            val iconUrl = iconPath.toFullImageUrl()
            if (!iconUrl.isNullOrBlank()) {
                Glide
                    .with(ivIcon.context)
                    .load(iconUrl)
                    .listener(SvgSoftwareLayerSetter())
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .into(ivIcon)
            } else {
                // Clearing drops any load still pending for this reused view, so an icon from an
                // earlier row can't replace the placeholder later.
                Glide.with(ivIcon.context).clear(ivIcon)
                ivIcon.setImageResource(R.drawable.bg_placeholder)
            }

            val soon = item.strOrNull("soon")?.trim()
            val hasEnrolled = item.has("is_enrolled") && !item["is_enrolled"].isJsonNull
            // A missing or null "is_enrolled" counts as enrolled
            val isEnrolled = if (hasEnrolled) item["is_enrolled"].asBoolean else true

            // A non-blank "soon" wins over enrollment. For example, " NEW " trims and lowercases
            // to "new", shows as "New" and gets the #ef4444 tint, while "coming soon" shows as
            // "Coming soon" with #64748b. An is_enrolled of false shows "Daftar" only when "soon"
            // is blank.
            when {
                !soon.isNullOrBlank() -> {
                    val cleanSoon = soon.lowercase()
                    tvBadge.text = cleanSoon.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
                    tvBadge.visibility = View.VISIBLE
                    if (cleanSoon == "new") {
                        tvBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ef4444"))
                    } else {
                        tvBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#64748b"))
                    }
                }
                !isEnrolled -> {
                    tvBadge.text = "Daftar"
                    tvBadge.visibility = View.VISIBLE
                    tvBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f59e0b"))
                }
                else -> {
                    // Hiding the badge here matters because a reused row may still show a badge
                    // from an earlier item.
                    tvBadge.visibility = View.GONE
                }
            }

            // The listener is set on each bind so it holds this row's current object.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If objAtOrNull returns null for a position, the holder is left unbound, but getItemCount
        // still counts that element.
        val item = items.objAtOrNull(position) ?: return
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size()
}
