/*
 * Collects a deposit amount and a payment method, asks the view model to create the deposit, then
 * opens a payment screen for the result. A text watcher keeps the amount field grouped in
 * Indonesian style, and the quick-amount chips write preset values through the same formatting.
 * Tapping a method in the list strips the grouping, checks the minimum and the method code, then
 * calls createDeposit. The view model's LiveData then drive the method list, the loading
 * indicators, the error text and the final redirect, which picks the next activity by a numeric
 * type and finishes this one.
 */
package net.pelvinex.member.ui.transaction

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.google.gson.JsonArray
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import net.pelvinex.member.R
import net.pelvinex.member.databinding.ActivityDepositBinding
import net.pelvinex.member.ui.adapters.PaymentMethodAdapter
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.UIHelper

class DepositActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDepositBinding
    private val viewModel: DepositViewModel by viewModels()
    private lateinit var adapter: PaymentMethodAdapter

    /**
     * Guards the watcher against itself: its own setText fires afterTextChanged again, and this
     * flag makes that nested call return at once.
     */
    private var isFormatting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDepositBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupUI must run before observeViewModel because the paymentMethods observer calls the
        // lateinit adapter that setupUI creates.
        setupUI()
        setupAmountWatcher()
        observeViewModel()
    }

    private fun setupUI() {
        binding.ivBack.setOnClickListener { finish() }

        // The balance is shown exactly as the caller passed it; a missing or blank extra hides the
        // label instead of showing "Saldo: ".
        val currentBalance = intent.getStringExtra("current_balance")
        if (!currentBalance.isNullOrBlank()) {
            binding.tvSaldoInfo.text = "Saldo: $currentBalance"
            binding.tvSaldoInfo.visibility = View.VISIBLE
        } else {
            binding.tvSaldoInfo.visibility = View.GONE
        }

        // Setup quick amount chips
        setupQuickAmountChips()

        // Setup Recycler View
        adapter = PaymentMethodAdapter(JsonArray()) { method ->
            val amount = binding.etAmount.text.toString().replace(".", "").replace(",", "").trim().toLongOrNull() ?: 0L
            val code = method.strOrNull("code") ?: ""
            
            // The amount comes from the field with dots and commas removed, so "50.000" becomes
            // 50000; blank or non-numeric text becomes 0 and is stopped by this minimum check.
            if (amount < 10_000) {
                Toast.makeText(this, "Minimal pengisian deposit Rp 10.000", Toast.LENGTH_SHORT).show()
                return@PaymentMethodAdapter
            }

            if (code.isEmpty()) {
                Toast.makeText(this, "Metode pembayaran tidak valid", Toast.LENGTH_SHORT).show()
                return@PaymentMethodAdapter
            }

            // The amount goes out as a plain digit string with no grouping, for example "50000".
            viewModel.createDeposit(amount.toString(), code)
        }

        binding.rvPaymentMethods.layoutManager = LinearLayoutManager(this)
        binding.rvPaymentMethods.adapter = adapter
    }

    private fun setupQuickAmountChips() {
        // Each chip view maps to its preset amount in rupiah; the click handlers are wired from
        // this map.
        val chipAmounts = mapOf(
            binding.chip20k to 20000L,
            binding.chip50k to 50000L,
            binding.chip100k to 100000L,
            binding.chip200k to 200000L,
            binding.chip500k to 500000L,
            binding.chip1m to 1000000L
        )

        chipAmounts.forEach { (chip, amount) ->
            chip.setOnClickListener {
                setFormattedAmount(amount)
                highlightChip(chip)
            }
        }
    }

    /**
     * Gives the tapped chip the active colours and resets every other chip in the group to the
     * idle colours, so only one chip looks selected.
     */
    private fun highlightChip(activeChip: Chip) {
        val chipGroup = binding.chipGroupQuickAmount
        for (i in 0 until chipGroup.childCount) {
            // Children of the group that are not Chip views are skipped.
            val chip = chipGroup.getChildAt(i) as? Chip ?: continue
            if (chip == activeChip) {
                chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.wa_card_bg))
                chip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.header_background))
                chip.setTextColor(ContextCompat.getColor(this, R.color.header_background))
            } else {
                chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.surface_variant))
                chip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.card_border))
                chip.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
            }
        }
    }

    private fun resetChipsHighlight() {
        val chipGroup = binding.chipGroupQuickAmount
        for (i in 0 until chipGroup.childCount) {
            val chip = chipGroup.getChildAt(i) as? Chip ?: continue
            chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.surface_variant))
            chip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.card_border))
            chip.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
        }
    }

    private fun setFormattedAmount(amount: Long) {
        // The id-ID symbols use "." for grouping, so 1000000 is shown as "1.000.000".
        val formatted = DecimalFormat("#,###", DecimalFormatSymbols(Locale.forLanguageTag("id-ID"))).format(amount)
        binding.etAmount.setText(formatted)
        // Moves the cursor to the end so further typing appends digits.
        binding.etAmount.setSelection(formatted.length)
    }

    private fun setupAmountWatcher() {
        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Returns during the nested call caused by the setText below.
                if (isFormatting) return
                val clean = s?.toString()?.replace(".", "")?.replace(",", "")?.trim() ?: ""
                if (clean.isNotEmpty()) {
                    // Text that cannot be read as a Long, such as too many digits, is left exactly
                    // as typed.
                    val value = clean.toLongOrNull() ?: return
                    // The flag is set before setText because setText calls this watcher again
                    // synchronously.
                    isFormatting = true
                    // Reformats from the digits only, so typing "1234567" turns the field into
                    // "1.234.567".
                    val formatted = DecimalFormat("#,###", DecimalFormatSymbols(Locale.forLanguageTag("id-ID"))).format(value)
                    binding.etAmount.setText(formatted)
                    binding.etAmount.setSelection(formatted.length)
                    isFormatting = false
                }
            }
        })
    }

    private fun observeViewModel() {
        // Replaces the list contents each time a new set of methods arrives.
        viewModel.paymentMethods.observe(this) { methods ->
            adapter.updateData(methods)
        }

        // Loading drives both the shared loading dialog and the inline progress bar together.
        viewModel.isLoading.observe(this) { loading ->
            if (loading) UIHelper.showLoading(this, "Memproses...") else UIHelper.hideLoading()
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }

        // A non-null error is shown both as a message dialog and as inline text, while null hides
        // the inline text.
        viewModel.error.observe(this) { error ->
            if (error != null) {
                UIHelper.showMessage(this, "Pesan", error)
                binding.tvError.text = error
                binding.tvError.visibility = View.VISIBLE
            } else {
                binding.tvError.visibility = View.GONE
            }
        }

        viewModel.depositResult.observe(this) { result ->
            result?.let { res ->
                val data = res.objOrNull("data") ?: res
                // Each field is read first from the nested "data" object and then from the top
                // level; if "data" is missing, both lookups use the top level.
                val type = data.intOrNull("type") ?: res.intOrNull("type") ?: 0
                val deeplink = data.strOrNull("deeplink") ?: res.strOrNull("deeplink") ?: ""
                val refId = data.strOrNull("ref_id") ?: res.strOrNull("ref_id") ?: ""
                val txId = data.strOrNull("id") ?: res.strOrNull("id") ?: ""
                val amount = data.strOrNull("amount") ?: res.strOrNull("amount") ?: ""

                // Type 6 opens the VA screen and 4 opens the QRIS screen; any other value,
                // including the default 0, opens the deeplink screen.
                val targetClass = when (type) {
                    6 -> VaPaymentActivity::class.java
                    4 -> QrisPaymentActivity::class.java
                    else -> DeeplinkPaymentActivity::class.java
                }

                // Every extra is passed as a string, and a field missing from the response is
                // passed as an empty string.
                val intent = Intent(this, targetClass).apply {
                    putExtra("deeplink", deeplink)
                    putExtra("ref_id", refId)
                    putExtra("id", txId)
                    putExtra("amount", amount)
                }
                startActivity(intent)
                // Finishing means Back from the payment screen skips this form.
                finish()
            }
        }
    }
}
