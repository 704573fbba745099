/*
 * Shows a bottom sheet that narrows a history list by date range, destination text and status, and
 * passes the chosen values back through the onApply callback. setInitialFilters fills the private
 * fields, and onViewCreated copies them into the text field, the chip group and the date label, so
 * it must be called before the view is created for the values to appear. Dates are stored as
 * yyyy-MM-dd strings read in UTC. They are turned into millis for the Material range picker and
 * back again. On apply, destination and status come from the widgets and dates from the fields,
 * then the sheet dismisses.
 */
package net.pelvinex.member.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import net.pelvinex.member.R

class HistoryFilterBottomSheet : BottomSheetDialogFragment() {

    private lateinit var tvDateRange: TextView
    private lateinit var etDestination: EditText
    private lateinit var chipGroupStatus: ChipGroup

    /**
     * Both dates are null when no range has been chosen.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * These two are read only when the view is built; after that, the widgets hold the live
     * values.
     */
    private var destination: String? = null
    private var status: String? = null

    /**
     * Receives values that are already normalized: a blank destination and the "all" status arrive
     * as null.
     */
    var onApply: ((startDate: String?, endDate: String?, destination: String?, status: String?) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_history_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvDateRange = view.findViewById(R.id.tv_date_range)
        etDestination = view.findViewById(R.id.et_destination)
        chipGroupStatus = view.findViewById(R.id.chip_group_status)

        // orEmpty stops a null destination from being shown as literal text.
        etDestination.setText(destination.orEmpty())
        restoreStatusSelection(status)
        updateDateRangeText()

        view.findViewById<View>(R.id.iv_close_filter).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.card_date_range).setOnClickListener { showDateRangePicker() }
        view.findViewById<View>(R.id.btn_reset_filter).setOnClickListener { resetFilters() }
        view.findViewById<View>(R.id.btn_apply_filter).setOnClickListener { applyFilters() }
    }

    private fun showDateRangePicker() {
        val picker = MaterialDatePicker.Builder.dateRangePicker()
            .apply {
                val start = parseDateMillis(startDate)
                val end = parseDateMillis(endDate)
                // Preselects a range only when both strings parse and start is not after end;
                // otherwise the picker opens with nothing selected.
                if (start != null && end != null && start <= end) {
                    setSelection(androidx.core.util.Pair(start, end))
                }
            }
            .build()

        // The picker returns UTC-midnight millis, which formatDate turns back into the stored
        // yyyy-MM-dd form.
        picker.addOnPositiveButtonClickListener { range ->
            startDate = formatDate(range.first)
            endDate = formatDate(range.second)
            updateDateRangeText()
        }
        picker.show(childFragmentManager, "HistoryDateRangePicker")
    }

    private fun updateDateRangeText() {
        val start = startDate
        val end = endDate
        // The label needs both ends of the range; with only one set, the placeholder is shown.
        tvDateRange.text = if (start == null || end == null) {
            "Pilih rentang tanggal"
        } else {
            "${formatDisplayDate(start)} – ${formatDisplayDate(end)}"
        }
    }

    /**
     * Null or unknown status falls back to the "all" chip; for example, "proses" checks
     * chip_status_processing.
     */
    private fun restoreStatusSelection(status: String?) {
        chipGroupStatus.check(
            when (status) {
                "success" -> R.id.chip_status_success
                "proses" -> R.id.chip_status_processing
                "pending" -> R.id.chip_status_pending
                "failed" -> R.id.chip_status_failed
                else -> R.id.chip_status_all
            },
        )
    }

    /**
     * Clears the sheet without calling onApply, so the caller only sees the reset after the user
     * applies.
     */
    private fun resetFilters() {
        startDate = null
        endDate = null
        destination = null
        status = null
        etDestination.setText("")
        updateDateRangeText()
        chipGroupStatus.check(R.id.chip_status_all)
    }

    private fun applyFilters() {
        // Mirrors restoreStatusSelection; the "all" chip, no checked chip or any other id gives
        // null.
        val statusValue = when (chipGroupStatus.checkedChipId) {
            R.id.chip_status_success -> "success"
            R.id.chip_status_processing -> "proses"
            R.id.chip_status_pending -> "pending"
            R.id.chip_status_failed -> "failed"
            else -> null
        }
        // Trimming turns a whitespace-only entry into an empty string, which becomes null below.
        val destinationValue = etDestination.text?.toString()?.trim().orEmpty()
        onApply?.invoke(startDate, endDate, destinationValue.ifEmpty { null }, statusValue)
        // Dismisses even when onApply is unset.
        dismiss()
    }

    // ── Public setter ─────────────────────────────────────────────────────────

    fun setInitialFilters(startDate: String?, endDate: String?, destination: String?, status: String?) {
        this.startDate = startDate
        this.endDate = endDate
        this.destination = destination
        this.status = status
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun parseDateMillis(date: String?): Long? {
        // Null or unparsable input gives null, so the picker opens without a selection.
        date ?: return null
        return runCatching { dateFormat().parse(date)?.time }.getOrNull()
    }

    private fun formatDate(millis: Long): String = dateFormat().format(Date(millis))

    /**
     * Falls back to the raw string when parsing fails, so a bad value is still shown.
     */
    private fun formatDisplayDate(date: String): String = runCatching {
        dateFormat().parse(date)?.let {
            SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("id-ID"))
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
        } ?: date
    }.getOrDefault(date)

    /**
     * Builds a new formatter on each call; UTC keeps parsing and formatting in line with the
     * picker's millis.
     */
    private fun dateFormat(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    companion object {
        const val TAG = "HistoryFilterBottomSheet"
    }
}
