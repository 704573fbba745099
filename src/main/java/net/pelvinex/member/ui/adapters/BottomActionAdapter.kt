/*
 * Binds each action object in a JSON array to a row that shows its "text" and an icon loaded with
 * Glide. The placeholder drawable is shown while the icon loads and when loading fails. Tapping a
 * row hands the whole object to onActionClick, so the caller decides what the action means.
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
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter

class BottomActionAdapter(
    private val actions: JsonArray,
    private val onActionClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<BottomActionAdapter.ActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_action, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val action = actions.objAtOrNull(position) ?: return
        // A missing "text" key gives an empty title.
        holder.title.text = action["text"]?.asString ?: ""
        
        // The "icon" string goes to Glide unchanged, without toFullImageUrl, so it must already be
        // a loadable address.
        Glide.with(holder.icon.context)
            .load(action["icon"]?.asString)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.bg_placeholder)
            .error(R.drawable.bg_placeholder)
            .into(holder.icon)

        holder.itemView.setOnClickListener { onActionClick(action) }
    }

    override fun getItemCount(): Int = actions.size()

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_action_icon)
        val title: TextView = itemView.findViewById(R.id.tv_action_title)
    }
}
