/*
 * Shows a paged list of notifications that the user can refresh by swiping and extend by scrolling
 * near the bottom, fetching 20 items per page from NotificationRepository. Every load goes through
 * loadNotifications, which appends to or replaces the shared items list that the adapter renders,
 * while currentPage, lastPage, isLoading and isLastPage control when another page may be
 * requested. Tapping an item marks it read and opens the screen named in its payload. The
 * cancel-login action asks for confirmation, then revokes the session and removes the item on
 * success.
 */
package net.pelvinex.member.notification

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

class ActivityNotification : AppCompatActivity() {

    private lateinit var appBar: AppBarLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvPageTitle: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rvNotifications: RecyclerView
    private lateinit var progressBar: LinearProgressIndicator
    private lateinit var llEmpty: LinearLayout

    /**
     * This is the same list instance the adapter renders, so every change to it must be followed
     * by a notify call on the adapter.
     */
    private val items = mutableListOf<JsonObject>()
    private lateinit var adapter: NotificationAdapter
    private val gson = Gson()

    /**
     * currentPage is the page most recently requested. lastPage comes from the server's last_page
     * value and falls back to 1 when that value is missing.
     */
    private var currentPage = 1
    private var lastPage = 1
    private var isLoading = false
    private var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.header_background)
        setContentView(R.layout.activity_notification)

        appBar         = findViewById(R.id.appBar)
        ivBack         = findViewById(R.id.iv_back)
        tvPageTitle    = findViewById(R.id.tv_page_title)
        swipeRefresh   = findViewById(R.id.swipe_refresh)
        rvNotifications = findViewById(R.id.rv_notifications)
        progressBar    = findViewById(R.id.progress_bar)
        llEmpty        = findViewById(R.id.ll_empty)

        // Mark as read now that user has opened the notification page
        NotificationHelper.setHasUnread(this, false)

        ivBack.setOnClickListener { finish() }

        adapter = NotificationAdapter(
            items = items,
            onItemClick = { item -> onNotificationClick(item) },
            onCancelLogin = { item -> showCancelLoginDialog(item) }
        )
        rvNotifications.layoutManager = LinearLayoutManager(this)
        rvNotifications.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvNotifications.adapter = adapter

        rvNotifications.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls count, and no request starts while one is running or after
                // the end has been reached.
                if (dy <= 0 || isLoading || isLastPage) return
                val layout = recyclerView.layoutManager as LinearLayoutManager
                val visibleCount = layout.childCount
                val total = layout.itemCount
                val firstVisible = layout.findFirstVisibleItemPosition()
                // Loading starts when the last visible row is within three rows of the end. For
                // example, 8 visible rows starting at position 10 of 20 gives 18, which is at
                // least 17, so the next page is requested.
                if (visibleCount + firstVisible >= total - 3) {
                    loadMore()
                }
            }
        })

        swipeRefresh.setOnRefreshListener { refresh() }

        loadNotifications(1, reset = true)
    }

    private fun refresh() {
        // Clearing isLastPage here lets scrolling fetch more pages again after a previous load
        // reached the end.
        currentPage = 1
        isLastPage = false
        loadNotifications(1, reset = true)
    }

    private fun loadMore() {
        if (isLastPage) return
        val next = currentPage + 1
        // With currentPage 3 and lastPage 3, next is 4, which exceeds lastPage, so the list is
        // marked complete and no request is sent.
        if (next > lastPage) { isLastPage = true; return }
        // currentPage moves forward before the request, so the check in loadNotifications compares
        // the result against this new page.
        currentPage = next
        loadNotifications(next, reset = false)
    }

    private fun loadNotifications(page: Int, reset: Boolean) {
        isLoading = true
        // Both branches of showLoading show the same progress bar, so page 1 and later pages look
        // the same while loading.
        showLoading(isInitial = page == 1)
        lifecycleScope.launch {
            val result = NotificationRepository.getNotifications(page, 20)
            // A page overtaken by a refresh is dropped, so it is not added after the new first page.
            if (page != currentPage) return@launch
            if (result.isSuccess) {
                // A missing body, notifications object or data array all lead to an empty page
                // rather than an error.
                val body = result.getOrNull() ?: JsonObject()
                val notifData = body.objOrNull("notifications")
                val data = notifData?.arrOrNull("data") ?: JsonArray()
                lastPage = notifData?.intOrNull("last_page") ?: 1

                if (reset) items.clear()
                // Elements that are not JSON objects are skipped, so a page can add fewer than 20
                // items.
                val newItems = data.mapNotNull { el ->
                    if (el is JsonObject) el else null
                }
                items.addAll(newItems)

                runOnUiThread {
                    adapter.notifyDataSetChanged()
                    swipeRefresh.isRefreshing = false
                    hideLoading()
                    updateEmptyState()
                    isLoading = false
                }
            } else {
                // The failed page is asked for again on the next scroll.
                if (!reset) currentPage = page - 1
                runOnUiThread {
                    swipeRefresh.isRefreshing = false
                    hideLoading()
                    isLoading = false
                    updateEmptyState()
                    Toast.makeText(this@ActivityNotification, "Gagal memuat notifikasi: ${result.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun onNotificationClick(item: JsonObject) {
        // An item without an integer id does nothing when tapped: it is not marked read and no
        // screen opens.
        val id = item.intOrNull("id") ?: return
        // Mark as read
        lifecycleScope.launch {
            NotificationRepository.markRead(id)
        }
        // Update local state
        item.addProperty("is_read", true)
        // The item is flagged as read locally right away, without waiting for the markRead request
        // to finish.
        adapter.notifyItemChanged(items.indexOf(item))

        // Navigate
        val openActivity = item.strOrNull("open_activity")
        // A top-level open_fragment takes priority. The value nested inside data is used only when
        // the top-level one is absent.
        val openFragment = item.strOrNull("open_fragment") ?: item.objOrNull("data")?.strOrNull("open_fragment")
        val params = buildMap<String, String> {
            // Only primitive entries of data are passed on, as strings. Nested objects, arrays and
            // JSON null values are left out.
            item.objOrNull("data")?.entrySet()?.forEach { (k, v) ->
                if (v != null && v.isJsonPrimitive) put(k, v.asString)
            }
        }
        val intent = NotificationNavigationHelper.createIntent(this, openActivity, openFragment, params)
        startActivity(intent)
    }

    private fun showCancelLoginDialog(item: JsonObject) {
        AlertDialog.Builder(this)
            .setTitle("Konfirmasi")
            .setMessage("Apakah anda akan logout dari perangkat yang mencoba login ini?")
            .setCancelable(true)
            .setPositiveButton("Ya, Logout") { dialog, _ ->
                dialog.dismiss()
                performCancelLogin(item)
            }
            .setNegativeButton("Batal") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun performCancelLogin(item: JsonObject) {
        // Without a data object holding an integer token_id, confirming the dialog does nothing.
        val dataObj = item.objOrNull("data") ?: return
        val tokenId = dataObj.intOrNull("token_id") ?: return
        lifecycleScope.launch {
            val result = NotificationRepository.cancelLogin(tokenId)
            if (result.isSuccess) {
                val body = result.getOrNull() ?: JsonObject()
                val success = body.boolOrNull("success") ?: false
                // The message comes from results.message first, then from the top-level message,
                // then from a fixed default. It is shown even when success is false.
                val msg = body.objOrNull("results")?.strOrNull("message")
                    ?: body.strOrNull("message") ?: "Sesi login telah dicabut."
                runOnUiThread {
                    Toast.makeText(this@ActivityNotification, msg, Toast.LENGTH_LONG).show()
                    if (success) {
                        // The item is looked up again by its current index, because the list may
                        // have changed while the request ran. If it is no longer present, the
                        // index is -1 and nothing is removed.
                        val idx = items.indexOf(item)
                        if (idx >= 0) {
                            items.removeAt(idx)
                            adapter.notifyItemRemoved(idx)
                            updateEmptyState()
                        }
                    }
                }
            }
            if (result.isFailure) {
                runOnUiThread {
                    Toast.makeText(this@ActivityNotification, "Gagal: ${result.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * isInitial does not change the outcome here: the progress bar is made visible in both cases.
     */
    private fun showLoading(isInitial: Boolean) {
        if (isInitial) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    private fun updateEmptyState() {
        val isEmpty = items.isEmpty()
        // The empty view and the list are always shown in opposite states, so exactly one of them
        // is visible.
        llEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        rvNotifications.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
