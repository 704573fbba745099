/*
 * Provides the screen for requesting a balance withdrawal and paging through past withdrawals.
 * onCreate wires the views, the amount formatter, scroll paging and the LiveData observers, then
 * fetches the destination account straight from apiService. The withdrawal list, submission and
 * their loading, error and success states all flow through WithdrawalViewModel and come back via
 * observers. isAccountConfigured is written only by the account fetch and read by the submit
 * button, which also requires an amount of at least 10000 after the separators that the watcher
 * inserts are stripped.
 */
package net.pelvinex.member.ui.transaction

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.databinding.ActivityWithdrawalBinding
import net.pelvinex.member.ui.adapters.WithdrawalAdapter
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.profile.WithdrawalAccountSettingActivity

class WithdrawalActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWithdrawalBinding
    private val viewModel: WithdrawalViewModel by viewModels()
    private lateinit var adapter: WithdrawalAdapter
    /**
     * Used only for the destination-account fetch; every other request goes through the view
     * model.
     */
    private val apiService = RetrofitClient.apiService

    private var isFormatting = false
    /**
     * Stays false until a fetch returns a configured account, so tapping submit before that sends
     * the user to the settings screen.
     */
    private var isAccountConfigured = false

    /**
     * Refetches only when settings return RESULT_OK, although onResume also refetches when this
     * screen comes back to the front.
     */
    private val settingAccountLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadDestinationAccount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        setupAmountWatcher()
        setupInfiniteScroll()
        observeViewModel()

        // onResume follows onCreate, so the first open triggers two account fetches.
        loadDestinationAccount()
    }

    override fun onResume() {
        super.onResume()
        loadDestinationAccount()
    }

    private fun setupUI() {
        binding.ivBack.setOnClickListener { finish() }

        // The balance is shown exactly as passed in and is never parsed or checked against the
        // amount.
        val saldoStr = intent.getStringExtra("current_balance")
        if (!saldoStr.isNullOrBlank()) {
            binding.tvSaldoInfo.text = "Saldo: $saldoStr"
            binding.tvSaldoInfo.visibility = View.VISIBLE
        } else {
            binding.tvSaldoInfo.visibility = View.GONE
        }

        val openSetting = View.OnClickListener {
            val intent = Intent(this, WithdrawalAccountSettingActivity::class.java)
            settingAccountLauncher.launch(intent)
        }
        binding.cardDestinationAccount.setOnClickListener(openSetting)
        binding.btnEditAccount.setOnClickListener(openSetting)

        setupQuickAmountChips()

        // Starts empty with a no-op click callback; rows arrive later through the withdrawals
        // observer.
        adapter = WithdrawalAdapter(JsonArray()) {}
        binding.rvWithdrawals.layoutManager = LinearLayoutManager(this)
        binding.rvWithdrawals.adapter = adapter

        binding.swipeRefresh.setColorSchemeResources(R.color.header_background)
        binding.swipeRefresh.setOnRefreshListener {
            loadDestinationAccount()
            // Pull-to-refresh passes true, where the scroll pager passes false.
            viewModel.loadWithdrawals(true)
        }

        binding.btnSubmit.setOnClickListener {
            if (!isAccountConfigured) {
                UIHelper.showMessage(
                    this,
                    "Rekening Belum Diatur",
                    "Silakan atur rekening atau e-wallet tujuan penarikan terlebih dahulu."
                )
                val intent = Intent(this, WithdrawalAccountSettingActivity::class.java)
                settingAccountLauncher.launch(intent)
                return@setOnClickListener
            }
            // Strips both '.' and ',' so "50.000" becomes 50000; blank or unparseable text becomes
            // 0 and falls below the minimum.
            val rawAmount = binding.etAmount.text.toString()
                .replace(".", "")
                .replace(",", "")
                .trim()
            val amount = rawAmount.toLongOrNull() ?: 0L
            // For example, "9.999" becomes 9999 and is rejected, while "10.000" passes.
            if (amount < 10000) {
                Toast.makeText(this, "Minimal penarikan saldo adalah Rp 10.000", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Only the positive button submits; the outcome comes back through the isSubmitting,
            // error and withdrawSuccess observers.
            UIHelper.showConfirm(
                this,
                "Lanjutkan Penarikan ?",
                "Apakah Anda yakin ingin melakukan penarikan dana ?",
                positiveText = "Ya, saya yakin",
                negativeText = "Batal",
                onPositive = {
                    viewModel.submitWithdrawal(amount)
                }
            )
        }
    }

    private fun loadDestinationAccount() {
        lifecycleScope.launch {
            try {
                val res = apiService.getWithdrawalAccount()
                // A response without a "data" object returns silently, leaving the shown account
                // and isAccountConfigured as they were.
                val data = res.objOrNull("data") ?: return@launch
                val isConf = data.get("is_configured")?.asBoolean ?: false
                val bank = data.strOrNull("bank") ?: ""
                val rek = data.strOrNull("rek") ?: ""
                val rekName = data.strOrNull("rek_name") ?: ""

                // Requires the flag and a non-blank bank and rek; rek_name may be blank, which
                // gives text ending in "()".
                isAccountConfigured = isConf && bank.isNotBlank() && rek.isNotBlank()

                if (isAccountConfigured) {
                    binding.tvDestAccountInfo.text = "$bank • $rek ($rekName)"
                    binding.btnEditAccount.text = "Ubah"
                    binding.tvDestAccountInfo.setTextColor(ContextCompat.getColor(this@WithdrawalActivity, R.color.text_primary))
                } else {
                    binding.tvDestAccountInfo.text = "⚠️ Belum diatur (Klik untuk atur)"
                    binding.btnEditAccount.text = "Atur"
                    binding.tvDestAccountInfo.setTextColor(Color.parseColor("#D97706"))
                }

            } catch (e: Exception) {
                // A load cancelled as the screen closes is no failure to tell.
                if (e !is CancellationException) Toast.makeText(this@WithdrawalActivity, UIHelper.filterMessage(e.message) ?: "Gagal memuat rekening tujuan", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setupQuickAmountChips() {
        // Each chip maps to a fixed amount, from 20000 up to 1000000.
        val amounts = mapOf(
            binding.chip20k  to 20000L,
            binding.chip50k  to 50000L,
            binding.chip100k to 100000L,
            binding.chip200k to 200000L,
            binding.chip500k to 500000L,
            binding.chip1m   to 1000000L
        )

        amounts.forEach { (chip, value) ->
            chip.setOnClickListener {
                // Unlike the watcher, this does not set isFormatting, so its setText re-enters
                // afterTextChanged. The watcher reparses "20.000" to 20000 and writes back the
                // same text.
                setFormattedAmount(value)
                highlightChip(chip)
            }
        }
    }

    /**
     * Gives the tapped chip the accent palette and resets every other Chip child, skipping any
     * non-Chip view. Editing the amount by hand leaves the highlight in place.
     */
    private fun highlightChip(activeChip: Chip) {
        val group = binding.chipGroupQuickAmount
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i) as? Chip ?: continue
            if (child == activeChip) {
                child.chipBackgroundColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.wa_card_bg)
                )
                child.chipStrokeColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.header_background)
                )
                child.setTextColor(
                    ContextCompat.getColor(this, R.color.header_background)
                )
            } else {
                child.chipBackgroundColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.surface_variant)
                )
                child.chipStrokeColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.card_border)
                )
                child.setTextColor(
                    ContextCompat.getColor(this, R.color.text_primary)
                )
            }
        }
    }

    /**
     * Applies the same palette as the inactive branch of highlightChip to every chip.
     */
    private fun resetChipsHighlight() {
        val group = binding.chipGroupQuickAmount
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i) as? Chip ?: continue
            child.chipBackgroundColor = ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.surface_variant)
            )
            child.chipStrokeColor = ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.card_border)
            )
            child.setTextColor(
                ContextCompat.getColor(this, R.color.text_primary)
            )
        }
    }

    private fun setFormattedAmount(value: Long) {
        // id-ID symbols group with '.', so 1000000 is shown as "1.000.000", which the submit
        // handler strips again.
        val formatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale.forLanguageTag("id-ID")))
        val formatted = formatter.format(value)
        binding.etAmount.setText(formatted)
        // Keeps the cursor at the end after the text is replaced.
        binding.etAmount.setSelection(formatted.length)
    }

    private fun setupAmountWatcher() {
        binding.etAmount.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // isFormatting stops the setText below from re-entering this callback
                    if (isFormatting) return
                    // Reformats on each edit. For example, typing "10.0005" strips to "100005" and
                    // is written back as "100.005".
                    val raw = s?.toString()?.replace(".", "")?.replace(",", "")?.trim() ?: ""
                    // A cleared field stays empty instead of becoming "0".
                    if (raw.isEmpty()) return
                    // Text that holds non-digits or overflows a Long is left as typed and is not
                    // reformatted.
                    val number = raw.toLongOrNull() ?: return
                    isFormatting = true
                    val formatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale.forLanguageTag("id-ID")))
                    val formatted = formatter.format(number)
                    binding.etAmount.setText(formatted)
                    binding.etAmount.setSelection(formatted.length)
                    // setText runs this callback again synchronously while the flag is true, so
                    // that nested call returns early; the flag is cleared only afterwards.
                    isFormatting = false
                }
            }
        )
    }

    private fun setupInfiniteScroll() {
        // Only downward scrolls are checked for the next page.
        binding.nestedScrollView.setOnScrollChangeListener { v: androidx.core.widget.NestedScrollView, _, scrollY: Int, _, oldScrollY: Int ->
            if (scrollY > oldScrollY) {
                val child = v.getChildAt(v.childCount - 1) ?: return@setOnScrollChangeListener
                // Pixels between the bottom of the last child and the bottom of the viewport. For
                // example, a bottom of 2000, a height of 1200 and scrollY of 600 give 200, which
                // is close enough to load.
                val diff = (child.bottom - (v.height + scrollY))
                // Skips the request when no more pages are reported or a page is already loading,
                // so repeated scroll events do not start duplicate loads; a null paging state
                // counts as not loading.
                if (diff <= 300 && viewModel.getHasMore() && viewModel.isPagingLoading.value != true) {
                    viewModel.loadWithdrawals(false)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Each emission replaces the adapter's items with the whole array; an empty array swaps
        // the list for the empty-state layout.
        viewModel.withdrawals.observe(this) { array: JsonArray ->
            adapter.setItems(array)
            if (array.size() == 0) {
                binding.layoutEmptyState.visibility = View.VISIBLE
                binding.rvWithdrawals.visibility = View.GONE
            } else {
                binding.layoutEmptyState.visibility = View.GONE
                binding.rvWithdrawals.visibility = View.VISIBLE
            }
        }

        viewModel.totalCount.observe(this) { count ->
            binding.tvTotalCount.text = "$count Transaksi"
        }

        // The swipe spinner mirrors first-page loading, including loads started by
        // pull-to-refresh.
        viewModel.isFirstLoading.observe(this) { isLoading ->
            binding.swipeRefresh.isRefreshing = isLoading
        }

        viewModel.isPagingLoading.observe(this) { isPaging ->
            binding.progressBarLoadMore.visibility = if (isPaging) View.VISIBLE else View.GONE
        }

        // While submitting, the button is disabled and both the inline progress bar and the
        // loading dialog are shown.
        viewModel.isSubmitting.observe(this) { isSubmitting ->
            binding.btnSubmit.isEnabled = !isSubmitting
            binding.progressBarSubmit.visibility = if (isSubmitting) View.VISIBLE else View.GONE
            if (isSubmitting) {
                UIHelper.showLoading(this, "Memproses penarikan...")
            } else {
                UIHelper.hideLoading()
            }
        }

        // Null or blank error values show nothing.
        viewModel.error.observe(this) { err ->
            if (!err.isNullOrBlank()) {
                UIHelper.showMessage(this, "Pemberitahuan", err)
            }
        }

        // A null value is ignored.
        viewModel.withdrawSuccess.observe(this) { res: JsonObject? ->
            if (res != null) {
                // Clearing the field re-enters the watcher, which returns on empty text.
                binding.etAmount.setText("")
                resetChipsHighlight()
                UIHelper.showMessage(this, "Berhasil", "Permintaan penarikan dana berhasil dibuat dan sedang diproses!")
            }
        }
    }
}
