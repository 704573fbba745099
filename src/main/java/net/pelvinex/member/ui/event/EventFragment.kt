/*
 * Shows a list of events read from a JSON response, switching between a skeleton placeholder, the
 * list, an empty view and an error panel. onCreateView finds the views and connects
 * pull-to-refresh and the retry button to the view model. onViewCreated gets the view model and
 * observes its data, loading and error LiveData. Data goes through bindEventsData into the
 * adapter. The loading and error observers check whether the adapter already holds items, so a
 * list that is on screen stays visible during a refresh and after a failed reload.
 */
package net.pelvinex.member.ui.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

class EventFragment : Fragment() {

    private lateinit var viewModel: EventViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var skeletonContainer: View
    private lateinit var errorView: View
    private lateinit var emptyView: View
    private lateinit var tvError: TextView
    private lateinit var tvHeaderTitle: TextView
    private lateinit var tvHeaderSubtitle: TextView
    private lateinit var rvEvents: RecyclerView
    private lateinit var adapter: EventAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fields below are assigned here, so they are ready before onViewCreated attaches the
        // observers that use them.
        val root = inflater.inflate(R.layout.fragment_event, container, false)
        swipeRefresh = root.findViewById(R.id.swipe_refresh)
        skeletonContainer = root.findViewById(R.id.skeleton_container)
        errorView = root.findViewById(R.id.error_view)
        emptyView = root.findViewById(R.id.empty_view)
        tvError = root.findViewById(R.id.tv_error)
        tvHeaderTitle = root.findViewById(R.id.tv_event_header_title)
        tvHeaderSubtitle = root.findViewById(R.id.tv_event_header_subtitle)
        rvEvents = root.findViewById(R.id.rv_events)

        // Blank until bindEventsData fills them from the response header.
        tvHeaderTitle.text = ""
        tvHeaderSubtitle.text = ""

        adapter = EventAdapter()
        rvEvents.layoutManager = LinearLayoutManager(requireContext())
        rvEvents.adapter = adapter

        swipeRefresh.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        // The lambda reads viewModel only when a refresh fires, after onViewCreated has assigned
        // it.
        swipeRefresh.setOnRefreshListener { viewModel.load(forceRefresh = true) }

        root.findViewById<View?>(R.id.btn_retry)?.setOnClickListener {
            viewModel.retry()
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the instance and its loaded data survive a configuration
        // change, and its init load runs only once.
        viewModel = ViewModelProvider(this)[EventViewModel::class.java]

        viewModel.eventsData.observe(viewLifecycleOwner) { data ->
            if (data != null) bindEventsData(data)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            if (loading == true) showLoading() else hideLoading()
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            // Only show the full-page error while no events are displayed;
            // otherwise the current list stays visible.
            if (!error.isNullOrBlank() && adapter.itemCount == 0) {
                // Blank or null errors, including the null that load sets when it starts, fall
                // through to the else branch and hide the panel.
                showError(error)
            } else {
                errorView.visibility = View.GONE
            }
        }
    }

    // ── Data binding ──────────────────────────────────────────────────────────

    private fun bindEventsData(response: JsonObject) {
        // Peel data wrapper if present
        val data = response.objOrNull("data") ?: response

        // Header
        val header = data.objOrNull("header")
        // A missing header or field gives empty text, not stale text from an earlier response.
        tvHeaderTitle.text = header?.strOrNull("title") ?: ""
        tvHeaderSubtitle.text = header?.strOrNull("subtitle") ?: ""

        // Main events array — try common key candidates
        val events = data.arrOrNull("events")
            ?: data.arrOrNull("results")
            ?: response.arrOrNull("events")
            ?: JsonArray()

        // Events come from data.events, then data.results, then top-level events. For example,
        // {"data":{"results":[...]}} uses results. If no key holds an array, the empty array takes
        // this branch. Here the adapter is not updated, so it keeps any earlier items and
        // itemCount stays above zero.
        if (events.size() == 0) {
            emptyView.visibility = View.VISIBLE
            rvEvents.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            rvEvents.visibility = View.VISIBLE
            adapter.updateData(events)
        }
        // A successful bind always clears the error panel.
        errorView.visibility = View.GONE
    }

    // ── Loading / Error states ────────────────────────────────────────────────

    private fun showLoading() {
        // The skeleton appears only when nothing has been shown yet. With items present, only the
        // swipe spinner signals loading.
        if (adapter.itemCount == 0) {
            skeletonContainer.visibility = View.VISIBLE
            rvEvents.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
        }
        // Also set for the initial load started by the view model, not only for pull gestures.
        swipeRefresh.isRefreshing = true
    }

    private fun hideLoading() {
        // The list and empty views are not restored here. bindEventsData or showError sets them.
        skeletonContainer.visibility = View.GONE
        swipeRefresh.isRefreshing = false
    }

    private fun showError(message: String) {
        // Leaves the error panel as the only visible content view.
        skeletonContainer.visibility = View.GONE
        rvEvents.visibility = View.GONE
        emptyView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        tvError.text = message
    }
}
