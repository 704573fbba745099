/*
 * Shows a JSON array of categories as rows that each have a title from "title" and an icon from
 * "icon". Every row uses either the circle layout or the grid layout, chosen by isCircle. Tapping
 * a row passes the whole object to onItemClick.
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
import net.pelvinex.member.ui.helper.strOrNull

class CategoryAdapter(
    private val items: JsonArray,
    private val isCircle: Boolean,
    private val onItemClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // isCircle is fixed for the adapter's lifetime and getItemViewType is not overridden, so
        // every row uses the same one of the two layouts.
        val layout = if (isCircle) R.layout.item_category_circle else R.layout.item_category_grid
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Entries that are not JSON objects are skipped, and the holder keeps whatever it showed
        // before.
        val item = items.objAtOrNull(position) ?: return
        
        holder.title.text = item.strOrNull("title") ?: ""
        
        // The icon value is loaded without toFullImageUrl and is center-cropped to fill the view.
        // A null icon falls back to the placeholder.
        Glide.with(holder.icon.context)
            .load(item.strOrNull("icon"))
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.bg_placeholder)
            .error(R.drawable.bg_placeholder)
            .centerCrop()
            .into(holder.icon)

        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size()

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_category_icon)
        val title: TextView = itemView.findViewById(R.id.tv_category_title)
    }
}
