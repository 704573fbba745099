/*
 * Lists events from a JSON array, with each row showing a title, date, location, an image loaded
 * through Glide and an action button. updateData swaps in the whole array and redraws every row.
 * bind reads each field from the first of several accepted keys that gives a value. The button and
 * the row both open the same action link through UIHelper.openUrl.
 */
package net.pelvinex.member.ui.event

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.UIHelper

class EventAdapter(
    private var data: JsonArray = JsonArray()
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    fun updateData(newData: JsonArray) {
        data = newData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // A position with no object is left unbound.
        val item = data.objAtOrNull(position) ?: return
        holder.bind(item)
    }

    override fun getItemCount(): Int = data.size()

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ShapeableImageView = itemView.findViewById(R.id.iv_event_image)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_event_date)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_event_title)
        private val tvLocation: TextView = itemView.findViewById(R.id.tv_event_location)
        private val btnAction: MaterialButton = itemView.findViewById(R.id.btn_event_action)

        fun bind(item: JsonObject) {
            val title = item.strOrNull("title") ?: "-"
            // Each field tries its keys in order. For example, date_time wins over datetime, and
            // "-" is shown when neither gives a value.
            val date = item.strOrNull("date_time") ?: item.strOrNull("datetime") ?: "-"
            val location = item.strOrNull("location") ?: item.strOrNull("venue") ?: "-"
            val imageUrl = item.strOrNull("image") ?: item.strOrNull("image_url")
            // With none of the three label keys present, the button reads "Beli tiket".
            val buttonText = item.strOrNull("button_text")
                ?: item.strOrNull("label_button")
                ?: item.strOrNull("action_label")
                ?: "Beli tiket"
            // Falling back to an empty string rather than null lets the click handlers below test
            // the link with isNotBlank alone.
            val actionUrl = item.strOrNull("action_url")
                ?: item.strOrNull("url")
                ?: item.strOrNull("link")
                ?: ""

            tvTitle.text = title
            tvDate.text = date
            tvLocation.text = location
            btnAction.text = buttonText

            // The image value goes through toFullImageUrl before loading. The placeholder shows
            // while the image loads and again if loading fails.
            if (!imageUrl.isNullOrBlank()) {
                Glide.with(itemView.context)
                    .load(imageUrl.toFullImageUrl())
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .centerCrop()
                    .into(ivImage)
            } else {
                // With no image value, the placeholder drawable is set directly without going
                // through Glide.
                ivImage.setImageResource(R.drawable.bg_placeholder)
            }

            // A blank action link makes both the button and the row ignore taps. The event title
            // is passed to openUrl along with the link.
            btnAction.setOnClickListener {
                if (actionUrl.isNotBlank()) {
                    UIHelper.openUrl(itemView.context, actionUrl, title)
                }
            }
            itemView.setOnClickListener {
                if (actionUrl.isNotBlank()) {
                    UIHelper.openUrl(itemView.context, actionUrl, title)
                }
            }
        }
    }
}
