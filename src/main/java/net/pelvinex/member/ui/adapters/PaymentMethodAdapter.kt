/*
 * Lists payment methods from a Gson array, one row per object, each with its name and an icon
 * loaded by Glide, and reports the tapped object through onItemClick. updateData replaces the
 * whole array and redraws every row, with no incremental insert. Icons load with
 * SvgSoftwareLayerSetter as the request listener, and ic_payment is shown while loading, on load
 * error and when no icon is given.
 */
package net.pelvinex.member.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.pelvinex.member.R
import net.pelvinex.member.databinding.ItemPaymentMethodBinding
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter

class PaymentMethodAdapter(
    private var items: JsonArray,
    private val onItemClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    fun updateData(newItems: JsonArray) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPaymentMethodBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items.objAtOrNull(position)?.let { holder.bind(it) }
    }

    override fun getItemCount(): Int = items.size()

    /**
     * Declared inner so bind can reach the adapter's onItemClick.
     */
    inner class ViewHolder(private val binding: ItemPaymentMethodBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: JsonObject) {
            // A missing name shows as a dash, and a missing icon becomes an empty string, which
            // selects the static drawable below.
            val name  = item.strOrNull("name") ?: "-"
            val icon  = item.strOrNull("icon") ?: ""

            binding.tvMethodName.text = name

            // Clear any tint so the icon renders in its own colours
            binding.ivMethodIcon.imageTintList = null
            binding.ivMethodIcon.clearColorFilter()

            if (icon.isNotEmpty()) {
                Glide.with(binding.root.context)
                    .load(icon.toFullImageUrl())
                    .listener(SvgSoftwareLayerSetter())
                    .placeholder(R.drawable.ic_payment)
                    .error(R.drawable.ic_payment)
                    .into(binding.ivMethodIcon)
            } else {
                // Setting the drawable explicitly keeps a reused row from showing the previous
                // method's icon.
                binding.ivMethodIcon.setImageResource(R.drawable.ic_payment)
            }

            // The listener is reset on each bind, so a recycled row reports the object it
            // currently shows.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }
}
