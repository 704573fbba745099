/*
 * Runs the form for opening a new savings account. The user picks a savings type from chips built
 * out of the view model's type list, then a deposito product when that type is chosen, then types
 * or taps an initial amount, and the form is sent to the view model. The current choice lives in
 * selectedTypeCode and selectedProductId. The amount field is regrouped with Indonesian thousand
 * separators on each edit, and validateSubmitEnabled recomputes the submit button after every
 * change. View model observers drive the loading overlay, error text and closing with RESULT_OK
 * once a non-null add result arrives.
 */
package net.pelvinex.member.ui.savings

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import net.pelvinex.member.R
import net.pelvinex.member.databinding.ActivityAddSavingBinding
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.strOrNull

class AddSavingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAddSavingBinding
    private val viewModel: AddSavingViewModel by viewModels()

    /**
     * Holds the last non-null type list received from the view model; buildTypeChips gets the same
     * array directly.
     */
    private var availableTypes = JsonArray()
    private var selectedTypeCode: String? = null
    /**
     * Stays null for every type except deposito, and is reset whenever a different type is chosen.
     */
    private var selectedProductId: Long? = null

    /**
     * Set while the watcher writes formatted text back, because setText fires afterTextChanged
     * again and would otherwise recurse.
     */
    private var isFormatting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddSavingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        setupQuickAmounts()
        setupAmountWatcher()
        observeViewModel()
    }

    private fun setupUI() {
        binding.ivBack.setOnClickListener { finish() }

        binding.btnSubmit.setOnClickListener {
            // Strips both dots and commas, so the displayed "1.000.000" parses back to 1000000.
            val amountText = binding.etAmount.text.toString()
                .replace(".", "").replace(",", "")
            // Text that still fails to parse, such as letters or a value beyond Long range,
            // becomes 0 and is rejected by the amount check below.
            val amount = amountText.trim().toLongOrNull() ?: 0L
            val notes = binding.etNotes.text?.toString()?.trim()

            val typeCode = selectedTypeCode
            if (typeCode == null) {
                Toast.makeText(this, "Pilih tipe simpanan terlebih dahulu", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // A deposito needs a product as well as a type; other types submit with a null
            // productId.
            if (typeCode == "deposito" && selectedProductId == null) {
                Toast.makeText(this, "Pilih produk deposito terlebih dahulu", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (amount <= 0) {
                Toast.makeText(this, "Masukkan nominal setoran awal", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            viewModel.addSaving(
                typeCode = typeCode,
                amount = amount,
                productId = selectedProductId,
                notes = notes
            )
        }
    }

    private fun setupQuickAmounts() {
        // Each quick-amount chip maps to a fixed rupiah value written into the amount field.
        val amounts = mapOf(
            binding.chipAmount50k to 50000L,
            binding.chipAmount100k to 100000L,
            binding.chipAmount500k to 500000L,
            binding.chipAmount1m to 1000000L,
            binding.chipAmount5m to 5000000L
        )
        amounts.forEach { (chip, amount) ->
            chip.setOnClickListener {
                setFormattedAmount(amount)
            }
        }
    }

    /**
     * With id-ID symbols the grouping separator is a dot, so 50000 is shown as "50.000".
     */
    private fun setFormattedAmount(value: Long) {
        val symbols = DecimalFormatSymbols(Locale.forLanguageTag("id-ID"))
        val formatter = DecimalFormat("#,###", symbols)
        val formatted = formatter.format(value)
        // This setText also fires the amount watcher, which strips and reformats the text to the
        // same string before validating.
        binding.etAmount.setText(formatted)
        // Keeps the cursor after the last digit.
        binding.etAmount.setSelection(formatted.length)
        validateSubmitEnabled()
    }

    private fun setupAmountWatcher() {
        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Skips the nested call caused by the setText below.
                if (isFormatting) return

                val text = s?.toString()
                    ?.replace(".", "")?.replace(",", "")?.trim() ?: ""

                // Empty text is left alone, but validation still runs, so clearing the field
                // disables submit.
                if (text.isNotEmpty()) {
                    // A null result leaves the text as typed and unformatted.
                    val value = text.toLongOrNull()
                    if (value != null) {
                        isFormatting = true

                        val symbols = DecimalFormatSymbols(Locale.forLanguageTag("id-ID"))
                        val formatter = DecimalFormat("#,###", symbols)
                        val formatted = formatter.format(value)

                        binding.etAmount.setText(formatted)
                        // The cursor is moved to the end after every edit, including edits made in
                        // the middle of the number.
                        binding.etAmount.setSelection(formatted.length)

                        isFormatting = false
                    }
                }
                validateSubmitEnabled()
            }
        })
    }

    private fun observeViewModel() {
        // Null emissions are ignored, so the skeleton stays visible until a real list arrives.
        viewModel.availableTypes.observe(this) { types ->
            types?.let {
                availableTypes = it
                buildTypeChips(it)
                hideLoading()
            }
        }

        // Drives both the shared loading dialog and the inline progress bar from one flag.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                UIHelper.showLoading(this, "Memproses...")
            } else {
                UIHelper.hideLoading()
            }
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.error.observe(this) { error ->
            if (error != null) {
                UIHelper.showMessage(this, "Gagal", error)
                binding.tvError.text = error
                binding.tvError.visibility = View.VISIBLE
            } else {
                binding.tvError.visibility = View.GONE
            }
        }

        // Any non-null result is treated as success and closes the screen with RESULT_OK for the
        // caller.
        viewModel.addResult.observe(this) { result ->
            if (result != null) {
                Toast.makeText(this, "Simpanan berhasil ditambahkan!", Toast.LENGTH_LONG).show()
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun buildTypeChips(types: JsonArray) {
        val group = binding.chipGroupTypes
        // Clears old chips so a repeated emission does not duplicate them.
        group.removeAllViews()

        for (i in 0 until types.size()) {
            val type = types[i].asJsonObject
            // Entries without a code or a name get no chip.
            val typeCode = type.strOrNull("code") ?: continue
            val typeName = type.strOrNull("name") ?: continue
            // A missing can_add counts as false, so the chip is disabled and labelled "(Aktif)".
            val canAdd = type.get("can_add")?.asBoolean ?: false

            val chip = Chip(this, null, com.google.android.material.R.style.Widget_MaterialComponents_Chip_Filter).apply {
                text = if (canAdd) typeName else "$typeName (Aktif)"
                isEnabled = canAdd
                isCheckable = true
                // The tag carries the type code, although selection reads it from the JSON object
                // instead.
                tag = typeCode

                setEnsureMinTouchTargetSize(false)
                shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                    .setAllCornerSizes(24f).build()
                chipStrokeWidth = 1.5f
                chipStrokeColor = ColorStateList.valueOf(
                    if (canAdd) ContextCompat.getColor(this@AddSavingActivity, R.color.card_border)
                    else ContextCompat.getColor(this@AddSavingActivity, R.color.divider_color)
                )
                chipBackgroundColor = ColorStateList.valueOf(
                    if (canAdd) ContextCompat.getColor(this@AddSavingActivity, R.color.card_background)
                    else ContextCompat.getColor(this@AddSavingActivity, R.color.surface_variant)
                )
                setTextColor(
                    if (canAdd) ContextCompat.getColor(this@AddSavingActivity, R.color.text_primary)
                    else ContextCompat.getColor(this@AddSavingActivity, R.color.text_secondary)
                )

                // Blocked types show a toast and are unchecked, so they never reach
                // onTypeSelected.
                setOnClickListener {
                    if (!canAdd) {
                        Toast.makeText(this@AddSavingActivity, "$typeName sudah tersedia", Toast.LENGTH_SHORT).show()
                        isChecked = false
                        return@setOnClickListener
                    }

                    // Selection is single-choice by hand: every other chip is unchecked and given
                    // the default background and border colours.
                    for (j in 0 until group.childCount) {
                        val c = group.getChildAt(j) as Chip
                        if (c != this) {
                            c.isChecked = false
                            c.chipBackgroundColor = ColorStateList.valueOf(
                                ContextCompat.getColor(this@AddSavingActivity, R.color.card_background)
                            )
                            c.chipStrokeColor = ColorStateList.valueOf(
                                ContextCompat.getColor(this@AddSavingActivity, R.color.card_border)
                            )
                        }
                    }
                    isChecked = true
                    chipBackgroundColor = ColorStateList.valueOf(
                        ContextCompat.getColor(this@AddSavingActivity, R.color.wa_card_bg)
                    )
                    chipStrokeColor = ColorStateList.valueOf(
                        ContextCompat.getColor(this@AddSavingActivity, R.color.header_background)
                    )

                    // Passes the whole JSON object so product data travels with the type.
                    onTypeSelected(type)
                }
            }
            group.addView(chip)
        }
    }

    private fun onTypeSelected(type: JsonObject) {
        selectedTypeCode = type.strOrNull("code")
        // Switching type discards any earlier product, forcing a fresh product choice.
        selectedProductId = null

        binding.layoutProducts.visibility = View.GONE
        binding.tvProductError.visibility = View.GONE

        // Falls back to the code, then an empty string, when the type has no name.
        val typeName = type.strOrNull("name") ?: selectedTypeCode ?: ""
        binding.tvTypeName.text = "✓ Tipe dipilih: $typeName"

        if (selectedTypeCode == "deposito") {
            val products = type.arrOrNull("products")
            // If a deposito has no products, the product list stays hidden and selectedProductId
            // stays null, so submit can never be enabled for it.
            if (products != null && products.size() > 0) {
                buildProductChips(products)
                binding.layoutProducts.visibility = View.VISIBLE

                selectedProductId = null
            }
        }

        validateSubmitEnabled()
    }

    private fun buildProductChips(products: JsonArray) {
        val group = binding.chipGroupProducts
        group.removeAllViews()

        for (i in 0 until products.size()) {
            val product = products[i].asJsonObject
            // Products without an integer id or a name get no chip; the id becomes a Long only on
            // selection.
            val productId = product.intOrNull("id") ?: continue
            val productName = product.strOrNull("name") ?: continue
            val minFormatted = product.strOrNull("min_amount_formatted") ?: ""
            // Missing duration or profit share fall back to 0, so the label reads "0 bln" or
            // "0.0%".
            val duration = product.get("duration_months")?.asInt ?: 0
            val profitShare = product.get("profit_sharing_percent")?.asDouble ?: 0.0

            val chip = Chip(this, null, com.google.android.material.R.style.Widget_MaterialComponents_Chip_Filter).apply {
                // For example, a product named A with 12 months, 5.5 percent and "Rp 1.000.000"
                // reads "A (12 bln • Bagi Hasil 5.5% • Min Rp 1.000.000)".
                text = "$productName ($duration bln • Bagi Hasil $profitShare% • Min $minFormatted)"
                isCheckable = true
                tag = productId

                setEnsureMinTouchTargetSize(false)
                shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                    .setAllCornerSizes(24f).build()
                chipStrokeWidth = 1.5f
                chipStrokeColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this@AddSavingActivity, R.color.card_border)
                )
                chipBackgroundColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this@AddSavingActivity, R.color.card_background)
                )
                setTextColor(
                    ContextCompat.getColor(this@AddSavingActivity, R.color.text_primary)
                )

                // Same manual single-choice pattern as the type chips, with a different highlight
                // colour.
                setOnClickListener {
                    for (j in 0 until group.childCount) {
                        val c = group.getChildAt(j) as Chip
                        if (c != this) {
                            c.isChecked = false
                            c.chipBackgroundColor = ColorStateList.valueOf(
                                ContextCompat.getColor(this@AddSavingActivity, R.color.card_background)
                            )
                            c.chipStrokeColor = ColorStateList.valueOf(
                                ContextCompat.getColor(this@AddSavingActivity, R.color.card_border)
                            )
                        }
                    }
                    isChecked = true
                    chipBackgroundColor = ColorStateList.valueOf(
                        ContextCompat.getColor(this@AddSavingActivity, R.color.service_item_background)
                    )
                    chipStrokeColor = ColorStateList.valueOf(
                        ContextCompat.getColor(this@AddSavingActivity, R.color.blue_primary)
                    )

                    onProductSelected(product)
                }
            }
            group.addView(chip)
        }
    }

    private fun onProductSelected(product: JsonObject) {
        // A product whose id cannot be read as an int leaves this null, which keeps submit
        // disabled.
        selectedProductId = product.intOrNull("id")?.toLong()
        binding.tvProductError.visibility = View.GONE

        val minAmount = product.get("min_amount")?.asDouble ?: 0.0
        // A JSON null max_amount is treated as having no upper limit.
        val maxAmount = product.get("max_amount")?.takeIf { !it.isJsonNull }?.asDouble

        // The limits appear only as a hint; validateSubmitEnabled and the submit handler do not
        // check them.
        val hint = if (maxAmount != null) {
            "Min: ${formatRp(minAmount)} - Max: ${formatRp(maxAmount)}"
        } else {
            "Min: ${formatRp(minAmount)}"
        }
        binding.etAmount.hint = hint

        validateSubmitEnabled()
    }

    private fun validateSubmitEnabled() {
        // Parses the field the same way as the submit handler, so the button state and the submit
        // checks agree.
        val amount = binding.etAmount.text.toString()
            .replace(".", "").replace(",", "")
            .trim().toLongOrNull() ?: 0L

        val hasType = selectedTypeCode != null
        // For example, with deposito and no product, hasProduct is false and the button stays off
        // whatever the amount is.
        val hasProduct = when (selectedTypeCode) {
            "deposito" -> selectedProductId != null
            else -> true
        }
        val hasAmount = amount > 0

        binding.btnSubmit.isEnabled = hasType && hasProduct && hasAmount
    }

    /**
     * Swaps the skeleton placeholder for the real form once types have loaded.
     */
    private fun hideLoading() {
        binding.skeletonContainer.visibility = View.GONE
        binding.contentContainer.visibility = View.VISIBLE
    }

    /**
     * Truncates instead of rounding: 1500000 gives "1 jt", 250000 gives "250 rb", and 500 gives
     * "500".
     */
    private fun formatRp(value: Double): String = when {
        value >= 1_000_000 -> "${(value / 1_000_000).toInt()} jt"
        value >= 1_000 -> "${(value / 1_000).toInt()} rb"
        else -> value.toLong().toString()
    }
}
