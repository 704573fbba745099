package net.pelvinex.member.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter

/**
 * Accepts items with varying field names and tries several keys for each field.
 */
class BigListAdapter(
    private val items: JsonArray,
    private val onItemClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<BigListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_big_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.objAtOrNull(position) ?: return
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivThumb   : ImageView = itemView.findViewById(R.id.iv_big_thumb)
        private val tvTitle   : TextView  = itemView.findViewById(R.id.tv_big_title)
        private val tvDesc    : TextView  = itemView.findViewById(R.id.tv_big_desc)
        private val tvBadge   : TextView  = itemView.findViewById(R.id.tv_big_badge)
        private val btnAction : TextView  = itemView.findViewById(R.id.btn_action)

        fun bind(item: JsonObject) {
            // Keys are tried left to right and the first one present and not JSON null wins. If
            // none is, the value is the empty string.
            val title        = item.strOrNull("name")        ?: item.strOrNull("title") ?: ""
            val description  = item.strOrNull("description") ?: item.strOrNull("desc")  ?: item.strOrNull("subtitle") ?: ""
            val imageUrl     = item.strOrNull("image")       ?: item.strOrNull("icon")  ?: item.strOrNull("photo") ?: ""
            // hasEnrolled only means the key is present and non-null. When the key is absent,
            // isEnrolled defaults to true, so the item is treated as enrolled. {"is_enrolled":
            // false} shows the badge and "Daftar Program". A missing key shows no badge and
            // "Lanjut".
            val hasEnrolled  = item.has("is_enrolled") && !item["is_enrolled"].isJsonNull
            val isEnrolled   = if (hasEnrolled) item["is_enrolled"].asBoolean else true

            // Button text: explicit label from the item, otherwise based on enrollment state
            val buttonText = item.strOrNull("button_text")
                ?: item.strOrNull("action_label")
                ?: if (hasEnrolled && !isEnrolled) "Daftar Program" else "Lanjut"

            tvTitle.text = title
            tvDesc.text  = description
            // Blank descriptions are hidden rather than left as empty space.
            tvDesc.isVisible = description.isNotBlank()
            btnAction.text   = buttonText

            // Show "Belum Terdaftar" badge only when the item reports the user as not enrolled
            if (hasEnrolled && !isEnrolled) {
                tvBadge.isVisible = true
                tvBadge.text      = "Belum Terdaftar"
            } else {
                // The badge is hidden explicitly because holders are recycled and may still show
                // it from an earlier item.
                tvBadge.isVisible = false
            }

            val fullUrl = imageUrl.toFullImageUrl()
            // A blank URL sets the placeholder directly instead of starting a Glide request.
            if (fullUrl.isNotBlank()) {
                Glide.with(ivThumb.context)
                    .load(fullUrl)
                    .listener(SvgSoftwareLayerSetter())
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .into(ivThumb)
            } else {
                ivThumb.setImageResource(R.drawable.bg_placeholder)
            }

            // Tapping the row or the button delivers the same item.
            itemView.setOnClickListener { onItemClick(item) }
            btnAction.setOnClickListener { onItemClick(item) }
        }
    }
}
