/*
 * Shows a bottom sheet where the user picks a date range and a mutation type, then passes the
 * choice to the caller. The caller sets the starting state with setInitialFilters before the sheet
 * is shown, and sets onApply to receive the result. When the view is created, that state fills in
 * the type chip and the date label. The date picker, reset and apply actions then change the same
 * private fields. Dates are kept as yyyy-MM-dd strings in UTC, and only apply reports them back.
 */
package net.pelvinex.member.ui.savings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import net.pelvinex.member.R

class MutationFilterBottomSheet : BottomSheetDialogFragment() {

    private var startDate: String? = null
    private var endDate: String? = null
    private var type: String? = null
    /**
     * Called with start date, end date and type; a null type means the "all" chip was checked, and
     * null dates mean no range was chosen.
     */
    var onApply: ((String?, String?, String?) -> Unit)? = null

    private lateinit var tvDateRange: TextView
    private lateinit var chipGroupType: ChipGroup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_mutation_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvDateRange    = view.findViewById(R.id.tv_date_range)
        chipGroupType  = view.findViewById(R.id.chip_group_type)

        // Both steps need the views looked up just above, so they must come after the findViewById
        // calls.
        restoreTypeSelection(type)
        updateDateRangeText()

        view.findViewById<View>(R.id.iv_close_filter).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.card_date_range).setOnClickListener { showDateRangePicker() }
        view.findViewById<View>(R.id.btn_reset_filter).setOnClickListener { resetFilters() }
        view.findViewById<View>(R.id.btn_apply_filter).setOnClickListener { applyFilters() }
    }

    // ── Date range picker ─────────────────────────────────────────────────────

    private fun showDateRangePicker() {
        val builder = MaterialDatePicker.Builder.dateRangePicker()

        // Preselect current selection if available
        val startMs = parseDateMillis(startDate)
        val endMs   = parseDateMillis(endDate)
        // A selection is preselected only when both strings parse and the start is not after the
        // end; otherwise the picker opens with nothing selected.
        if (startMs != null && endMs != null && startMs <= endMs) {
            builder.setSelection(
                Pair(startMs, endMs)
            )
        }

        val picker = builder.build()
        picker.addOnPositiveButtonClickListener { selection ->
            startDate = formatDate(selection.first)
            endDate   = formatDate(selection.second)
            updateDateRangeText()
        }
        // Using childFragmentManager ties the picker to this sheet rather than to the host screen.
        picker.show(childFragmentManager, "MutationDateRangePicker")
    }

    private fun updateDateRangeText() {
        val sd = startDate
        val ed = endDate
        tvDateRange.text = if (sd != null && ed != null) {
            "${formatDisplayDate(sd)} – ${formatDisplayDate(ed)}"
        } else {
            "Pilih rentang tanggal"
        }
    }

    // ── Type chip ─────────────────────────────────────────────────────────────

    private fun restoreTypeSelection(type: String?) {
        // Any type other than the two known ones, including null, falls back to the "all" chip.
        val chipId = when (type) {
            "savings_deposit"      -> R.id.chip_type_in
            "savings_transfer_out" -> R.id.chip_type_out
            else                   -> R.id.chip_type_all
        }
        chipGroupType.check(chipId)
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    private fun resetFilters() {
        // Reset only clears this sheet's state; the caller hears nothing until apply is pressed.
        startDate = null
        endDate   = null
        type      = null
        updateDateRangeText()
        chipGroupType.check(R.id.chip_type_all)
    }

    private fun applyFilters() {
        // The type comes from the checked chip, not from the type field, so chip changes count
        // even though the field is never updated here.
        val resolvedType = when (chipGroupType.checkedChipId) {
            R.id.chip_type_in  -> "savings_deposit"
            R.id.chip_type_out -> "savings_transfer_out"
            else               -> null
        }
        onApply?.invoke(startDate, endDate, resolvedType)
        dismiss()
    }

    /** Call this before show() to pass current filter state. */
    fun setInitialFilters(startDate: String?, endDate: String?, type: String?) {
        this.startDate = startDate
        this.endDate   = endDate
        this.type      = type
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun parseDateMillis(date: String?): Long? {
        if (date == null) return null
        // Returns null for text that does not parse instead of throwing.
        return runCatching {
            dateFormat().parse(date)?.time
        }.getOrNull()
    }

    private fun formatDate(millis: Long): String {
        return dateFormat().format(Date(millis))
    }

    private fun formatDisplayDate(date: String): String {
        return runCatching {
            val inFmt  = dateFormat()
            // In UTC as well, so the day read is the day shown.
            val outFmt = SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("id-ID")).apply { timeZone = TimeZone.getTimeZone("UTC") }
            // If parsing fails or returns null, the stored string is shown unchanged.
            inFmt.parse(date)?.let { outFmt.format(it) } ?: date
        }.getOrDefault(date)
    }

    /**
     * A new formatter is built on each call, because SimpleDateFormat is not thread-safe and one
     * shared instance would be unsafe to reuse.
     */
    private fun dateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    companion object {
        const val TAG = "MutationFilterBottomSheet"
    }
}
