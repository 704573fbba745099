/*
 * Shows a paged list of savings mutations for one savings type and optional wallet, fetched from
 * the API on an IO coroutine. Further pages are appended as the user scrolls near the end.
 * Pull-to-refresh and the filter sheet both cancel the running request and start again at page 1.
 * The page counters, the isLoading flag, loadJob and the three filter fields are shared by every
 * load and decide whether a request may start and what it asks for. Tapping an item whose type
 * contains "transfer" fetches that transfer's detail and opens TransferResultActivity with it.
 */
package net.pelvinex.member.ui.savings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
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
import net.pelvinex.member.ui.adapters.MutationAdapter
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objOrNull

class SavingsDetailActivity : AppCompatActivity() {

    private lateinit var rvMutations: RecyclerView
    private lateinit var progressLoading: ProgressBar
    private lateinit var progressPagination: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var tvFilterSummary: TextView
    private lateinit var mutationAdapter: MutationAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private val walletId: Int? by lazy {
        // A missing extra or any id of zero or less becomes null, so it is passed to the API as
        // absent. A push delivers the id as a String, the savings list as an Int: both are read.
        (intent.extras?.get("wallet_id")?.toString()?.toIntOrNull() ?: -1).takeIf { it > 0 }
    }

    private val savingsType: String by lazy {
        // Falls back to "sukarela" when the extra is absent; it is the first argument of every
        // mutation request.
        intent.getStringExtra("savings_type") ?: "sukarela"
    }

    /**
     * Both start at 1, so the scroll listener asks for no further page until a response's meta
     * raises lastPage above currentPage.
     */
    private var currentPage = 1
    private var lastPage = 1
    /**
     * Set before a request and cleared on the main thread when it ends, so scroll, refresh and
     * filter can never run two loads at once.
     */
    private var isLoading = false
    /**
     * Kept so reloadFirstPage and onDestroy can cancel the request in flight.
     */
    private var loadJob: Job? = null

    // Filter state — null means "not set"
    private var filterStartDate: String? = null
    private var filterEndDate: String? = null
    private var filterType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_savings_detail)

        // Back button
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Views
        rvMutations       = findViewById(R.id.rv_mutations)
        progressLoading   = findViewById(R.id.progress_loading)
        progressPagination = findViewById(R.id.progress_pagination)
        tvEmpty           = findViewById(R.id.tv_empty)
        swipeRefresh      = findViewById(R.id.swipe_refresh)
        tvFilterSummary   = findViewById(R.id.tv_filter_summary)

        swipeRefresh.setColorSchemeResources(R.color.header_background)
        swipeRefresh.setOnRefreshListener { reloadFirstPage() }

        // Filter button
        findViewById<View>(R.id.btn_filter).setOnClickListener { showFilterSheet() }

        layoutManager = LinearLayoutManager(this)
        rvMutations.layoutManager = layoutManager
        // Only items whose type contains "transfer" react to a tap; a missing type counts as an
        // empty string and does nothing.
        mutationAdapter = MutationAdapter { item ->
            val type = item.get("type")?.asString ?: ""
            if (type.contains("transfer")) {
                openTransferDetail(item)
            }
        }
        rvMutations.adapter = mutationAdapter

        rvMutations.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Nothing is fetched while a request runs or once the server's last page is
                // reached.
                if (isLoading || currentPage >= lastPage) return
                val total = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Prefetches when the last visible row is within three of the end: with 20 rows,
                // reaching position 17 requests page currentPage + 1.
                if (lastVisible >= total - 3) {
                    loadMutations(currentPage + 1, append = true)
                }
            }
        })

        updateFilterSummary()
        loadMutations(page = 1, append = false)
    }

    // ─── Filter sheet ───

    private fun showFilterSheet() {
        val sheet = MutationFilterBottomSheet()
        sheet.setInitialFilters(filterStartDate, filterEndDate, filterType)
        // Overwrites all three filters, nulls included, then restarts from page 1 so old rows are
        // replaced.
        sheet.onApply = { start, end, type ->
            filterStartDate = start
            filterEndDate   = end
            filterType      = type
            updateFilterSummary()
            reloadFirstPage()
        }
        sheet.show(supportFragmentManager, MutationFilterBottomSheet.TAG)
    }

    private fun reloadFirstPage() {
        loadJob?.cancel()
        // A cancelled job rethrows before its main-thread block runs, so isLoading would stay true
        // and block the new load without this reset.
        isLoading = false
        rvMutations.scrollToPosition(0)
        loadMutations(page = 1, append = false)
    }

    // ─── Data loading ───

    private fun loadMutations(page: Int, append: Boolean) {
        // A call made while a request is pending returns at once and is not queued.
        if (isLoading) return
        isLoading = true

        // An appended page shows the small bottom bar; a first page shows the full loader.
        if (append) progressPagination.visibility = View.VISIBLE
        else progressLoading.visibility = View.VISIBLE

        // A new scope is created for each call and is not tied to the activity, so only cancelling
        // loadJob stops it.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.apiService.getSavingsMutations(
                    savingsType,
                    page,
                    filterStartDate,
                    filterEndDate,
                    filterType,
                    walletId
                )

                withContext(Dispatchers.Main) {
                    isLoading = false
                    progressLoading.visibility    = View.GONE
                    progressPagination.visibility  = View.GONE
                    swipeRefresh.isRefreshing      = false

                    if (response.get("status")?.asBoolean == true) {
                        val meta = response.objOrNull("meta")
                        // currentPage follows the server and falls back to the requested page;
                        // lastPage falls back to 1, which ends paging when meta is missing.
                        currentPage = meta?.get("current_page")?.asInt ?: page
                        lastPage    = meta?.get("last_page")?.asInt    ?: 1

                        val data = response.arrOrNull("data")
                        // An empty or missing array on an appended page leaves the list as it is;
                        // on page 1 it shows the empty state.
                        if (data != null && data.size() > 0) {
                            rvMutations.visibility = View.VISIBLE
                            if (append) mutationAdapter.addItems(data)
                            else mutationAdapter.setItems(data)
                            tvEmpty.visibility = View.GONE
                        } else if (!append) {
                            showEmptyState()
                        }
                    } else if (!append) {
                        showEmptyState()
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancellation is neither shown as an error nor allowed to reset the
                // views.
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    isLoading = false
                    progressLoading.visibility   = View.GONE
                    progressPagination.visibility = View.GONE
                    swipeRefresh.isRefreshing     = false
                    // A failed append keeps the rows already loaded; only a failed first page
                    // clears them.
                    if (!append) showEmptyState()
                    Toast.makeText(this@SavingsDetailActivity, UIHelper.filterMessage(e.message) ?: "Gagal memuat mutasi", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showEmptyState() {
        mutationAdapter.clear()
        rvMutations.visibility = View.GONE
        // The text tells apart "no data" from "no data matching the active filters".
        tvEmpty.text = if (hasActiveFilters()) "Tidak ada mutasi yang cocok dengan filter"
                       else "Belum ada mutasi"
        tvEmpty.visibility = View.VISIBLE
    }

    // ─── Transfer detail ───

    private fun openTransferDetail(item: JsonObject) {
        // An item without a reference is ignored.
        val reference = item.get("reference")?.asString ?: return
        // Runs on Main so the loading dialog is shown and hidden on the UI thread; only the
        // request moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            UIHelper.showLoading(this@SavingsDetailActivity, "Memuat detail...")
            val result = withContext(Dispatchers.IO) {
                try {
                    val response = RetrofitClient.apiService.getTransferDetail(reference)
                    if (response.get("status")?.asBoolean == true) {
                        // A true status with no data object gives a success holding null; then
                        // neither branch below runs and nothing is shown.
                        Result.success(response.objOrNull("data"))
                    } else {
                        val msg = response.get("message")?.asString ?: "Gagal memuat detail"
                        Result.failure(Exception(msg))
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
            UIHelper.hideLoading()
            result.getOrNull()?.let { data ->
                val intent = Intent(this@SavingsDetailActivity, TransferResultActivity::class.java)
                // The detail is passed as a JSON string.
                intent.putExtra("transfer_data", data.toString())
                intent.putExtra("message", "Detail Transfer")
                startActivity(intent)
            }?: result.exceptionOrNull()?.let { e ->
                UIHelper.showMessage(this@SavingsDetailActivity, "Gagal",
                    UIHelper.filterMessage(e.message) ?: "Gagal memuat detail")
            }
        }
    }

    override fun onDestroy() {
        // The mutation request would otherwise outlive this screen and still update its views.
        loadJob?.cancel()
        super.onDestroy()
    }

    // ─── Filter summary UI ───

    private fun hasActiveFilters(): Boolean =
        filterStartDate != null || filterEndDate != null || filterType != null

    /**
     * Joins the type label and the date range with a bullet; a type filter plus only a start date
     * gives "Masuk  •  <start> – …", and no filters give "Semua mutasi".
     */
    private fun updateFilterSummary() {
        val parts = mutableListOf<String>()
        filterType?.let { parts.add(typeLabel(it)) }
        if (filterStartDate != null || filterEndDate != null) {
            val from = displayDate(filterStartDate)
            val to   = displayDate(filterEndDate)
            parts.add("$from – $to")
        }
        tvFilterSummary.text = if (parts.isEmpty()) "Semua mutasi"
                               else parts.joinToString("  •  ")
    }

    /**
     * Only these two codes are translated; any other type is shown as it stands.
     */
    private fun typeLabel(type: String) = when (type) {
        "savings_deposit"      -> "Masuk"
        "savings_transfer_out" -> "Keluar"
        else                   -> type
    }

    private fun displayDate(date: String?): String {
        // An unset end of the range is shown as an ellipsis.
        if (date == null) return "…"
        return try {
            val inFmt  = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // Both formats use UTC, so the displayed day never shifts with the device time zone.
            inFmt.timeZone = TimeZone.getTimeZone("UTC")
            val outFmt = SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("id-ID"))
            outFmt.timeZone = TimeZone.getTimeZone("UTC")
            // A date that does not parse as yyyy-MM-dd is shown unchanged.
            outFmt.format(inFmt.parse(date)!!)
        } catch (_: Throwable) { date }
    }
}
