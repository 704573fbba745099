/*
 * Shows a paged, filterable list of transactions fetched from the API, and loads further pages as
 * the user scrolls near the end of the list. onCreateView wires the views, pull-to-refresh, the
 * filter button and the scroll listener, then requests page 1. loadHistory sends the request on an
 * IO coroutine and applies the result on the main thread. The scroll, refresh and filter paths all
 * share isLoading, currentPage, lastPage and loadJob, and every request sends the four filter
 * fields.
 */
package net.pelvinex.member.ui.history

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.adapters.HistoryAdapter
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.transaction.TransactionResultActivity
import net.pelvinex.member.ui.helper.strOrNull

class HistoryFragment : Fragment() {

    private lateinit var rvHistory: RecyclerView
    private lateinit var historyAdapter: HistoryAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var progressLoading: ProgressBar
    private lateinit var progressPagination: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var tvFilterSummary: TextView

    /**
     * Both values are overwritten from the response's meta. While they are equal, the scroll
     * listener requests nothing more.
     */
    var currentPage = 1
    var lastPage = 1
    /**
     * Set when a request starts and cleared on the main thread when it succeeds or fails, so only
     * one request runs at a time.
     */
    var isLoading = false
    private var loadJob: Job? = null

    /**
     * A null filter is left out of the request. hasActiveFilters also treats a blank destination
     * as no filter.
     */
    var filterStartDate: String? = null
    var filterEndDate: String? = null
    var filterDestination: String? = null
    var filterStatus: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        rvHistory = view.findViewById(R.id.rv_history)
        progressLoading = view.findViewById(R.id.progress_loading)
        progressPagination = view.findViewById(R.id.progress_pagination)
        tvEmpty = view.findViewById(R.id.tv_empty)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        tvFilterSummary = view.findViewById(R.id.tv_filter_summary)

        swipeRefresh.setColorSchemeResources(R.color.header_background)
        swipeRefresh.setOnRefreshListener { reloadFirstPage() }

        view.findViewById<View>(R.id.btn_filter).setOnClickListener { showFilterSheet() }

        layoutManager = LinearLayoutManager(requireContext())
        rvHistory.layoutManager = layoutManager
        historyAdapter = HistoryAdapter { item ->
            val id = item.strOrNull("id")
            // Items without an id (absent or JSON null) do nothing when tapped.
            if (id != null) openDetail(id)
        }
        rvHistory.adapter = historyAdapter

        rvHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Prefetches before the true end: with 20 items loaded, total - 3 is 17, so once
                // position 17 or later is visible the next page is requested.
                if (!isLoading && currentPage < lastPage) {
                    val total = layoutManager.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    if (lastVisible >= total - 3) {
                        loadHistory(currentPage + 1, append = true)
                    }
                }
            }
        })

        updateFilterSummary()
        loadHistory(1, append = false)
        return view
    }

    private fun showFilterSheet() {
        val sheet = HistoryFilterBottomSheet()
        sheet.setInitialFilters(filterStartDate, filterEndDate, filterDestination, filterStatus)
        sheet.onApply = { start, end, destination, status ->
            filterStartDate = start
            filterEndDate = end
            filterDestination = destination
            filterStatus = status
            updateFilterSummary()
            reloadFirstPage()
        }
        sheet.show(childFragmentManager, HistoryFilterBottomSheet.TAG)
    }

    /**
     * A cancelled job rethrows without clearing isLoading, so the flag is reset here. Otherwise
     * loadHistory would refuse to start the new request.
     */
    private fun reloadFirstPage() {
        loadJob?.cancel()
        isLoading = false
        rvHistory.scrollToPosition(0)
        loadHistory(1, append = false)
    }

    private fun loadHistory(page: Int, append: Boolean) {
        // Scroll events that arrive while a request is running are ignored here, so the same page
        // is not requested twice.
        if (isLoading) return
        isLoading = true
        if (append) progressPagination.visibility = View.VISIBLE else progressLoading.visibility = View.VISIBLE

        // The coroutine runs in its own standalone scope, so only cancelling loadJob stops it.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.apiService.getTransactions(
                    page = page,
                    startDate = filterStartDate,
                    endDate = filterEndDate,
                    destination = filterDestination,
                    status = filterStatus,
                )
                withContext(Dispatchers.Main) {
                    isLoading = false
                    progressLoading.visibility = View.GONE
                    progressPagination.visibility = View.GONE
                    swipeRefresh.isRefreshing = false
                    // When meta is missing, currentPage falls back to the requested page and
                    // lastPage to 1, which stops further paging.
                    if (response["status"]?.asBoolean == true) {
                        val meta = response.objOrNull("meta")
                        currentPage = meta?.get("current_page")?.asInt ?: page
                        lastPage = meta?.get("last_page")?.asInt ?: 1
                        val data = response.getAsJsonArray("data")
                        // An empty appended page keeps the rows already shown. An empty first page
                        // switches to the empty state instead.
                        if (data != null && data.size() > 0) {
                            rvHistory.visibility = View.VISIBLE
                            if (append) historyAdapter.addItems(data) else historyAdapter.setItems(data)
                            tvEmpty.visibility = View.GONE
                        } else if (!append) {
                            showEmptyState()
                        }
                    } else if (!append) {
                        showEmptyState()
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation from reloadFirstPage is not handled like a
                // failure, which would blank the list.
                throw e
            } catch (e: Exception) {
                // Any other error hides every spinner. Only a first-page failure clears the list.
                // A failed later page keeps its rows and leaves currentPage unchanged, so the next
                // scroll retries that page.
                withContext(Dispatchers.Main) {
                    isLoading = false
                    progressLoading.visibility = View.GONE
                    progressPagination.visibility = View.GONE
                    swipeRefresh.isRefreshing = false
                    if (!append) showEmptyState()
                }
            }
        }
    }

    /**
     * Clears the adapter as well as hiding the list. The message depends on whether any filter is
     * active.
     */
    internal fun showEmptyState() {
        historyAdapter.clear()
        rvHistory.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = if (hasActiveFilters()) "Tidak ada transaksi yang cocok dengan filter" else "Belum ada transaksi"
    }

    private fun hasActiveFilters(): Boolean =
        filterStartDate != null || filterEndDate != null || !filterDestination.isNullOrBlank() || filterStatus != null

    /**
     * Parts appear in the order status, destination, date range. For example, status "success"
     * with only an end date shows "Sukses  •  … – " followed by the formatted end date.
     */
    private fun updateFilterSummary() {
        val parts = mutableListOf<String>()
        filterStatus?.let { parts.add(statusLabel(it)) }
        filterDestination?.let { parts.add(it) }
        if (filterStartDate != null || filterEndDate != null) {
            parts.add("${displayDate(filterStartDate)} – ${displayDate(filterEndDate)}")
        }
        tvFilterSummary.text = if (parts.isEmpty()) "Semua transaksi" else parts.joinToString("  •  ")
    }

    /**
     * Maps known status codes to Indonesian labels. Any other code is shown as it is.
     */
    private fun statusLabel(status: String) = when (status) {
        "success" -> "Sukses"
        "failed" -> "Gagal"
        "proses" -> "Diproses"
        "pending" -> "Pending"
        else -> status
    }

    /**
     * Returns "…" for null so that an open-ended range still reads as a range. Parsing and
     * formatting both use UTC, so the day cannot shift across time zones. Output uses Indonesian
     * month abbreviations. Any input that fails to parse is returned unchanged.
     */
    private fun displayDate(date: String?): String {
        if (date == null) return "…"
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
            val output = SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("id-ID"))
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
            output.format(input.parse(date)!!)
        } catch (e: Throwable) {
            date
        }
    }

    /**
     * Passes the id under the "transaction_id" extra.
     */
    private fun openDetail(transactionID: String) {
        val intent = Intent(requireContext(), TransactionResultActivity::class.java)
        intent.putExtra("transaction_id", transactionID)
        startActivity(intent)
    }
}
