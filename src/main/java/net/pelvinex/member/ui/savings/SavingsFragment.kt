/*
 * Builds the savings screen from a JSON payload held by SavingsViewModel. The view is inflated and
 * wired in onCreateView, and onViewCreated then obtains the view model and observes its data,
 * loading, error and balance-hidden LiveData. Each data emission rebuilds the header, the action
 * rows and the accounts list. showLoading, hideLoading and showError switch between skeleton,
 * error and content, so only one of the three is visible at a time. lastBalanceText holds the
 * unmasked balance so that masking can be undone and so the withdraw and deposit screens receive
 * it.
 */
package net.pelvinex.member.ui.savings

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.adapters.SavingsAccountAdapter
import net.pelvinex.member.ui.helper.SavingsIconMapper
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.transaction.WithdrawalActivity

/**
 * Menampilkan header saldo, action grid, dan daftar akun simpanan aktif.
 */
class SavingsFragment : Fragment() {

    /**
     * Assigned only in onViewCreated, so the listeners set in onCreateView depend on it being
     * ready by the time they fire.
     */
    private lateinit var viewModel: SavingsViewModel

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var skeletonContainer: View
    private lateinit var errorView: View
    private lateinit var tvError: TextView
    private lateinit var contentContainer: LinearLayout

    private lateinit var tvHeaderTitle: TextView
    private lateinit var tvBalance: TextView
    private lateinit var llGrowth: LinearLayout
    private lateinit var tvGrowthArrow: TextView
    private lateinit var tvGrowth: TextView
    private lateinit var ivEyeToggle: ImageView
    private lateinit var actionsContainer: LinearLayout
    private lateinit var rvAccounts: RecyclerView
    private lateinit var fabAddSaving: FloatingActionButton

    /**
     * Stays null until a header has been bound; the masking and action code both treat null as
     * "nothing to show or pass yet".
     */
    private var lastBalanceText: String? = null
    /**
     * Holds at most one running pulse, because startShimmer cancels any previous animator before
     * creating a new one.
     */
    private var shimmerAnimator: ObjectAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_savings, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        skeletonContainer = view.findViewById(R.id.skeleton_container)
        errorView = view.findViewById(R.id.error_view)
        tvError = view.findViewById(R.id.tv_error)
        contentContainer = view.findViewById(R.id.content_container)

        tvHeaderTitle = view.findViewById(R.id.tv_header_title)
        tvBalance = view.findViewById(R.id.tv_balance)
        llGrowth = view.findViewById(R.id.ll_growth)
        tvGrowthArrow = view.findViewById(R.id.tv_growth_arrow)
        tvGrowth = view.findViewById(R.id.tv_growth)
        ivEyeToggle = view.findViewById(R.id.iv_eye_toggle)
        actionsContainer = view.findViewById(R.id.actions_container)
        rvAccounts = view.findViewById(R.id.rv_accounts)
        fabAddSaving = view.findViewById(R.id.fab_add_saving)

        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        // Pull-to-refresh uses the same forced load as onResume; the spinner is cleared in
        // hideLoading or showError.
        swipeRefreshLayout.setOnRefreshListener { viewModel.load(true) }
        errorView.findViewById<View>(R.id.btn_retry).setOnClickListener { viewModel.retry() }
        ivEyeToggle.setOnClickListener { viewModel.toggleBalanceHidden() }
        fabAddSaving.setOnClickListener {
            startActivity(Intent(requireContext(), AddSavingActivity::class.java))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the fragment, while the observers are tied to
        // viewLifecycleOwner, so a recreated view re-subscribes without stacking old observers.
        viewModel = ViewModelProvider(this)[SavingsViewModel::class.java]

        viewModel.savingsData.observe(viewLifecycleOwner) { data ->
            if (data != null) bindSavingsData(data)
        }
        // A null loading value counts as finished and reveals the content container.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) showLoading() else hideLoading()
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) showError(error)
        }
        viewModel.balanceHidden.observe(viewLifecycleOwner) { hidden ->
            updateBalanceVisibility(hidden ?: false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload data every time the fragment resumes
        viewModel.load(true)
    }

    override fun onDestroyView() {
        // The observers that would stop the pulse end with the view; a new view starts it again.
        stopShimmer()
        super.onDestroyView()
    }

    private fun bindSavingsData(json: JsonObject) {
        // Accepts both a payload wrapped in "data" and a bare payload; without the wrapper the
        // top-level object is used directly.
        val data = json.getAsJsonObject("data") ?: json

        bindHeader(data.getAsJsonObject("header"))
        buildActions(data.getAsJsonArray("actions"))
        bindAccounts(data.getAsJsonArray("accounts"))

        // bindHeader has just written the real balance into tvBalance, so the mask must be
        // reapplied if the user hid it.
        updateBalanceVisibility(viewModel.balanceHidden.value ?: false)
        // Ensures the content is shown even if no separate loading=false emission follows the
        // data.
        hideLoading()
    }

    private fun bindHeader(header: JsonObject?) {
        // A missing header keeps the previous title, balance and lastBalanceText.
        if (header == null) return

        tvHeaderTitle.text = header["title"]?.asString ?: "Saldo Simpanan"
        lastBalanceText = header["balance_formatted"]?.asString ?: "Rp 0"
        tvBalance.text = lastBalanceText

        val arrow = header["arrow"]?.asString
        val growth = header["growth"]?.asDouble
        val direction = header["direction"]?.asString

        if (growth != null) {
            llGrowth.visibility = View.VISIBLE
            // A server-supplied arrow wins; otherwise SavingsIconMapper derives one from
            // "direction".
            tvGrowthArrow.text = arrow ?: SavingsIconMapper.defaultArrow(direction)
            // Formats the Double as-is, so 2.5 becomes "2.5%" and 3 becomes "3.0%".
            tvGrowth.text = "$growth%"
            // Warna solid putih, tidak bergantung pada arah / nilai pertumbuhan.
            tvGrowthArrow.setTextColor(0xFFFFFFFF.toInt())
            tvGrowth.setTextColor(0xFFFFFFFF.toInt())
        } else {
            llGrowth.visibility = View.GONE
        }
    }

    private fun buildActions(actions: JsonArray?) {
        // Clears the rows first so that repeated binds do not duplicate them; a null or empty
        // array leaves the row empty.
        actionsContainer.removeAllViews()
        if (actions == null || actions.size() == 0) return

        for (i in 0 until actions.size()) {
            val actionObj = actions[i].asJsonObject
            // A missing id becomes "", which matches no case and ends in the fallback branch on
            // click.
            val actionId = actionObj["action"]?.asString ?: ""
            if (actionId == "add_saving") continue // Ditangani oleh FAB.
            val itemView = layoutInflater.inflate(R.layout.item_savings_action, actionsContainer, false)
            itemView.findViewById<ImageView>(R.id.iv_action_icon)
                .setImageResource(SavingsIconMapper.iconRes(actionObj["icon"]?.asString))
            itemView.findViewById<TextView>(R.id.tv_action_title).text =
                actionObj["title"]?.asString ?: ""
            // Each listener captures its own actionObj and actionId. It reads lastBalanceText at
            // click time, so a later refresh changes what is passed.
            itemView.setOnClickListener {
                when (actionId) {
                    "savings_withdraw" -> {
                        val intent = Intent(requireContext(), WithdrawalActivity::class.java).apply {
                            // Passes the unmasked balance string even while the balance is hidden
                            // on screen.
                            putExtra("current_balance", lastBalanceText)
                        }
                        startActivity(intent)
                    }
                    "savings_deposit" -> {
                        val intent = Intent(requireContext(), DepositActivity::class.java).apply {
                            putExtra("current_balance", lastBalanceText)
                        }
                        startActivity(intent)
                    }
                    "savings_transfer" -> {
                        // Teruskan objek transfer_from / transfer_to ke TransferActivity
                        val transferIntent = Intent(requireContext(), TransferActivity::class.java).apply {
                            // The objects are sent as JSON strings; when objOrNull returns null,
                            // that extra is simply not added.
                            val transferFrom = actionObj.objOrNull("transfer_from")
                            if (transferFrom != null) putExtra("transfer_from", transferFrom.toString())
                            val transferTo = actionObj.objOrNull("transfer_to")
                            if (transferTo != null) putExtra("transfer_to", transferTo.toString())
                        }
                        startActivity(transferIntent)
                    }
                    else -> {
                        // Fallback untuk dynamic/unhandled action
                        viewModel.onAction(actionId)
                        Toast.makeText(requireContext(), actionObj["title"]?.asString ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            actionsContainer.addView(itemView)
        }
    }

    private fun bindAccounts(accounts: JsonArray?) {
        // Dropping the adapter removes a stale list when the new payload has no accounts.
        if (accounts == null || accounts.size() == 0) {
            rvAccounts.adapter = null
            return
        }
        // A new layout manager and adapter are created on every bind.
        rvAccounts.layoutManager = LinearLayoutManager(requireContext())
        rvAccounts.adapter = SavingsAccountAdapter(accounts) { account ->
            val intent = Intent(requireContext(), SavingsDetailActivity::class.java).apply {
                // Prefers "code", falls back to "id", then to an empty string.
                putExtra("savings_type", account["code"]?.asString ?:
                    account["id"]?.asString ?: "")
                putExtra("savings_name", account["title"]?.asString ?: "")
                // wallet_id is added only when the key is present, and it is read as an Int.
                account["wallet_id"]?.let { putExtra("wallet_id", it.asInt) }
            }
            startActivity(intent)
        }
    }

    private fun updateBalanceVisibility(hidden: Boolean) {
        ivEyeToggle.setImageResource(
            if (hidden) R.drawable.ic_visibility_off else R.drawable.ic_visibility
        )
        if (hidden) {
            // Only the display text is replaced, and lastBalanceText is untouched, so unhiding
            // restores the real value.
            tvBalance.text = "Rp.\u25CF\u25CF\u25CF\u25CF\u25CF\u25CF\u25CF"
        } else {
            // When nothing has been bound yet, the current text is left as it is.
            lastBalanceText?.let { tvBalance.text = it }
        }
    }

    private fun showLoading() {
        startShimmer()
        skeletonContainer.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        contentContainer.visibility = View.GONE
    }

    private fun hideLoading() {
        stopShimmer()
        skeletonContainer.visibility = View.GONE
        errorView.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
        // Stops the pull-to-refresh spinner, whether the load came from a swipe or from onResume.
        swipeRefreshLayout.isRefreshing = false
    }

    private fun showError(message: String) {
        stopShimmer()
        tvError.text = message
        skeletonContainer.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        contentContainer.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        // view can be null once the view is destroyed; the snackbar adds a generic notice
        // alongside the inline message.
        view?.let { Snackbar.make(it, "Gagal memuat data", Snackbar.LENGTH_LONG).show() }
    }

    private fun startShimmer() {
        stopShimmer()
        // Pulses skeleton alpha between 0.4 and 1.0, taking 800 ms in each direction and reversing
        // indefinitely until cancelled.
        shimmerAnimator = ObjectAnimator.ofFloat(skeletonContainer, "alpha", 0.4f, 1.0f).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    private fun stopShimmer() {
        // Cancelling leaves the alpha wherever the pulse stopped; the callers then hide the
        // skeleton, and the next start begins again from 0.4.
        shimmerAnimator?.cancel()
        shimmerAnimator = null
    }
}
