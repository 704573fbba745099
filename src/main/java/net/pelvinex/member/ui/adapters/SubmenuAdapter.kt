/*
 * Shows a JsonArray of submenu objects as item_submenu rows. The binding happens directly in
 * onBindViewHolder, using the views the ViewHolder finds once. Each row gets a title, an icon
 * loaded through Glide, a description shown only when present, and a badge shown only for items
 * that are not enrolled. A tap passes the object to onItemClick.
 */
package net.pelvinex.member.ui.adapters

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
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter

class SubmenuAdapter(
    private val items: JsonArray,
    private val onItemClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<SubmenuAdapter.ViewHolder>() {

    /**
     * Only caches the four views and holds no item, so every field is filled again on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_submenu_icon)
        val name: TextView = itemView.findViewById(R.id.tv_submenu_name)
        val desc: TextView = itemView.findViewById(R.id.tv_submenu_desc)
        val badge: TextView = itemView.findViewById(R.id.tv_submenu_badge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_submenu, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.objAtOrNull(position) ?: return

        // Unlike ServiceAdapter, there is no fallback to "name".
        holder.name.text = item.strOrNull("title") ?: ""

        val iconPath = item.strOrNull("icon")
        val iconUrl = iconPath.toFullImageUrl()
        if (!iconUrl.isNullOrBlank()) {
            Glide
                .with(holder.icon.context)
                .load(iconUrl)
                .listener(SvgSoftwareLayerSetter())
                .placeholder(R.drawable.bg_placeholder)
                .error(R.drawable.bg_placeholder)
                .into(holder.icon)
        } else {
            // Cancels any pending load for this reused view before the placeholder is set.
            Glide.with(holder.icon.context).clear(holder.icon)
            holder.icon.setImageResource(R.drawable.bg_placeholder)
        }

        val hasEnrolled = item.has("is_enrolled") && !item["is_enrolled"].isJsonNull
        // A missing or null "is_enrolled" counts as enrolled
        val isEnrolled = if (hasEnrolled) item["is_enrolled"].asBoolean else true

        // "description" is used before "desc"; a value that is only whitespace also hides the
        // view.
        val descText = item.strOrNull("description") ?: item.strOrNull("desc") ?: ""
        if (descText.isNotBlank()) {
            holder.desc.visibility = View.VISIBLE
            holder.desc.text = descText
        } else {
            holder.desc.visibility = View.GONE
        }

        // There is no "soon" badge here: is_enrolled being false on its own is what shows "Belum
        // Terdaftar".
        if (!isEnrolled) {
            holder.badge.visibility = View.VISIBLE
            holder.badge.text = "Belum Terdaftar"
        } else {
            holder.badge.visibility = View.GONE
        }

        // The listener is replaced on each bind so a reused row reports its current object.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size()
}
