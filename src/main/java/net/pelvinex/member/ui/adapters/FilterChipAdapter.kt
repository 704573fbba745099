/*
 * Shows a single-select row of filter chips and reports the chosen FilterOption through
 * onChipSelected. options holds the full list and visibleOptions the subset now shown, and
 * selectedPosition indexes visibleOptions. filterByProviders narrows the visible set by groupId
 * and restoreAllOptions undoes that, and both report the selection again. updateOptions replaces
 * the full list without calling back. A chip tap moves the selection, redraws the old and new
 * chips and reports the new option.
 */
package net.pelvinex.member.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip

import net.pelvinex.member.R
import net.pelvinex.member.ui.order.FilterOption

class FilterChipAdapter(
    private var options: List<FilterOption>,
    private val onChipSelected: (FilterOption) -> Unit
) : RecyclerView.Adapter<FilterChipAdapter.ViewHolder>() {

    /**
     * An index into visibleOptions, not options, so the option it points at changes whenever the
     * visible set is filtered or restored.
     */
    private var selectedPosition = 0
    private val visibleOptions = mutableListOf<FilterOption>()

    init {
        visibleOptions.addAll(options)
    }

    /**
     * Resets the selection to the first chip but does not call onChipSelected, unlike the filter
     * and restore methods.
     */
    fun updateOptions(newOptions: List<FilterOption>) {
        this.options = newOptions
        visibleOptions.clear()
        visibleOptions.addAll(newOptions)
        selectedPosition = 0
        notifyDataSetChanged()
    }

    /**
     * Keeps the selection index while it is still in range, so it may now point at a different
     * option; otherwise the selection drops to 0. Example: 5 options with position 3 selected,
     * filtered down to 2, selects position 0. When nothing remains, no callback fires, and callers
     * can check isVisibleEmpty.
     */
    fun filterByProviders(validProviders: Set<Int>) {
        visibleOptions.clear()
        visibleOptions.addAll(options.filter { validProviders.contains(it.groupId) })
        if (selectedPosition >= visibleOptions.size) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
        if (visibleOptions.isNotEmpty()) {
            onChipSelected(visibleOptions[selectedPosition])
        }
    }

    /**
     * Always returns to the first chip and reports it, even if the same option was selected before
     * filtering.
     */
    fun restoreAllOptions() {
        visibleOptions.clear()
        visibleOptions.addAll(options)
        selectedPosition = 0
        notifyDataSetChanged()
        if (visibleOptions.isNotEmpty()) {
            onChipSelected(visibleOptions[0])
        }
    }

    fun isVisibleEmpty(): Boolean = visibleOptions.isEmpty()

    fun getSelectedPosition(): Int = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chip_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(visibleOptions[position], position == selectedPosition)
    }

    override fun getItemCount(): Int = visibleOptions.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout's root must itself be a Chip, or this cast throws.
         */
        private val chip: Chip = itemView as Chip

        fun bind(option: FilterOption, isSelected: Boolean) {
            val context = chip.context
            val headerColor = ContextCompat.getColor(context, R.color.header_background)
            val cardColor = ContextCompat.getColor(context, R.color.card_background)
            val strokeColor = ContextCompat.getColor(context, R.color.chip_filter_stroke_fallback)
            val whiteColor = ContextCompat.getColor(context, R.color.white)
            val darkInkColor = ContextCompat.getColor(context, R.color.text_primary)

            chip.text = option.label
            chip.isChecked = isSelected
            chip.isCheckedIconVisible = isSelected

            if (isSelected) {
                chip.chipBackgroundColor = ColorStateList.valueOf(headerColor)
                chip.chipStrokeColor = ColorStateList.valueOf(headerColor)
                chip.setTextColor(whiteColor)
            } else {
                chip.chipBackgroundColor = ColorStateList.valueOf(cardColor)
                chip.chipStrokeColor = ColorStateList.valueOf(strokeColor)
                chip.setTextColor(darkInkColor)
            }

            // Taps while the holder has no adapter position, or on the chip already selected, do
            // nothing. Otherwise both affected chips are rebound, so only one of them shows as
            // checked.
            chip.setOnClickListener {
                val prevPos = selectedPosition
                val newPos = bindingAdapterPosition
                if (newPos != RecyclerView.NO_POSITION && newPos != prevPos) {
                    selectedPosition = newPos
                    notifyItemChanged(prevPos)
                    notifyItemChanged(newPos)
                    onChipSelected(visibleOptions[newPos])
                }
            }
        }
    }
}
