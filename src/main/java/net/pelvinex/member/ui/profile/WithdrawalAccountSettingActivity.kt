/*
 * Screen that loads, shows and saves the user's withdrawal account: the payout method plus the
 * account number and holder name. onCreate wires the buttons, then loadInitialData fetches the
 * available payout methods and then the saved account in one coroutine. That fills
 * selectedPaymentCode, selectedBankName, the icon and both text fields. The bottom-sheet picker
 * overwrites the same two selection fields, and saveWithdrawalAccount reads them back. The methods
 * must load before the saved account because the saved account's icon lookup falls back to that
 * list.
 */
package net.pelvinex.member.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.databinding.ActivityWithdrawalAccountSettingBinding
import net.pelvinex.member.ui.adapters.PaymentMethodAdapter
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl

class WithdrawalAccountSettingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWithdrawalAccountSettingBinding
    private val apiService = RetrofitClient.apiService

    /**
     * Empty until the first request succeeds; while it stays empty the picker refuses to open.
     */
    private var availablePayoutMethods: JsonArray = JsonArray()
    /**
     * Set by the saved account or by the picker; null or blank makes save refuse.
     */
    private var selectedPaymentCode: String? = null

    /**
     * Shown as the label and sent as "bank"; falls back to the payment code when no name is known.
     */
    private var selectedBankName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawalAccountSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        loadInitialData()
    }

    private fun setupUI() {
        binding.ivBack.setOnClickListener { finish() }

        binding.btnSelectBank.setOnClickListener {
            showPayoutMethodBottomSheet()
        }

        binding.btnSave.setOnClickListener {
            saveWithdrawalAccount()
        }
    }

    private fun loadInitialData() {
        binding.layoutLoadingOverlay.visibility = View.VISIBLE
        // Both requests run in sequence, so if the methods request throws, the saved account is
        // never fetched; finally hides the overlay on every path.
        lifecycleScope.launch {
            try {
                // 1. Ambil metode penarikan tersedia
                val payoutResponse = apiService.getPayoutMethods()
                // A missing or non-array "data" leaves the previous, initially empty, array in
                // place.
                payoutResponse.arrOrNull("data")?.let { array ->
                    availablePayoutMethods = array
                }

                // 2. Ambil rekening yang sudah tersimpan
                val accountResponse = apiService.getWithdrawalAccount()
                val data = accountResponse.objOrNull("data")
                if (data != null) {
                    val code = data.strOrNull("payment_code")
                    val name = data.strOrNull("bank")
                    val accNum = data.strOrNull("rek")
                    val accName = data.strOrNull("rek_name")

                    // A blank code leaves the selection null and the label at its layout text,
                    // which save later rejects.
                    if (!code.isNullOrBlank()) {
                        selectedPaymentCode = code
                        // For example, with "bank" absent and code "X1", the label reads "X1".
                        selectedBankName = name ?: code
                        binding.tvSelectedBank.text = selectedBankName

                        // Icon dari backend langsung jika ada, atau cari di method payout ada
                        var iconSlug = data.strOrNull("icon") ?: data.strOrNull("payment_icon")
                        // Fallback: take the icon of the first available method whose code
                        // matches; with no match iconSlug stays null and the default drawable is
                        // shown.
                        if (iconSlug.isNullOrBlank()) {
                            // Cari di available methods
                            for (i in 0 until availablePayoutMethods.size()) {
                                // A non-object element throws here, which the outer catch turns
                                // into the load-failure toast.
                                val m = availablePayoutMethods[i].asJsonObject
                                if (m.strOrNull("code") == code) {
                                    iconSlug = m.strOrNull("icon")
                                    break
                                }
                            }
                        }
                        loadBankIcon(iconSlug)
                    }

                    // Only non-blank saved values overwrite the fields, so anything already typed
                    // is not cleared.
                    if (!accNum.isNullOrBlank()) {
                        binding.etAccountNumber.setText(accNum)
                    }
                    if (!accName.isNullOrBlank()) {
                        binding.etAccountName.setText(accName)
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@WithdrawalAccountSettingActivity, "Gagal memuat data: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.layoutLoadingOverlay.visibility = View.GONE
            }
        }
    }

    private fun showPayoutMethodBottomSheet() {
        // Covers both a load that has not finished and one that failed or returned no methods.
        if (availablePayoutMethods.size() == 0) {
            Toast.makeText(this, "Metode penarikan belum tersedia", Toast.LENGTH_SHORT).show()
            return
        }

        val bottomSheetDialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_payout_methods_sheet, null)
        val rv = view.findViewById<RecyclerView>(R.id.rv_payout_methods)

        val adapter = PaymentMethodAdapter(availablePayoutMethods) { selectedItem ->
            val code = selectedItem.strOrNull("code") ?: ""
            val name = selectedItem.strOrNull("name") ?: code
            val icon = selectedItem.strOrNull("icon")

            selectedPaymentCode = code
            selectedBankName = name
            binding.tvSelectedBank.text = name
            loadBankIcon(icon)

            // The sheet closes only after the shared selection and the icon are updated.
            bottomSheetDialog.dismiss()
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    private fun loadBankIcon(iconUrl: String?) {
        // The slug is expanded to a full URL first; a null or blank result shows the default
        // payment drawable instead of starting a load.
        val fullIconUrl = iconUrl?.toFullImageUrl()
        if (!fullIconUrl.isNullOrBlank()) {
            Glide.with(this)
                .load(fullIconUrl)
                .listener(SvgSoftwareLayerSetter())
                .placeholder(R.drawable.ic_payment)
                .error(R.drawable.ic_payment)
                .into(binding.ivBankIcon)
        } else {
            binding.ivBankIcon.setImageResource(R.drawable.ic_payment)
        }
    }

    private fun saveWithdrawalAccount() {
        val code = selectedPaymentCode
        // When no name was stored, the label text is used; a label beginning with "Pilih" is
        // treated as "nothing chosen" by the check below.
        val name = selectedBankName ?: binding.tvSelectedBank.text.toString()
        val accNum = binding.etAccountNumber.text.toString().trim()
        val accName = binding.etAccountName.text.toString().trim()

        // Both conditions matter: the code can be set while the label still shows the prompt text,
        // and the reverse can also happen.
        if (code.isNullOrBlank() || name.startsWith("Pilih")) {
            Toast.makeText(this, "Pilih metode / bank tujuan terlebih dahulu", Toast.LENGTH_SHORT).show()
            return
        }

        if (accNum.isBlank()) {
            Toast.makeText(this, "Masukkan nomor rekening / no. e-wallet", Toast.LENGTH_SHORT).show()
            binding.etAccountNumber.requestFocus()
            return
        }

        if (accName.isBlank()) {
            Toast.makeText(this, "Masukkan nama pemilik rekening", Toast.LENGTH_SHORT).show()
            binding.etAccountName.requestFocus()
            return
        }

        // Disabling the button blocks a second tap while the request is in flight; finally
        // re-enables it whether the save succeeded, failed or threw.
        binding.btnSave.isEnabled = false
        binding.progressBarSave.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val payload = JsonObject().apply {
                    addProperty("payment_code", code)
                    addProperty("bank", name)
                    addProperty("rek", accNum)
                    addProperty("rek_name", accName)
                }

                val response = apiService.updateWithdrawalAccount(payload)
                // A missing "status" counts as failure; a non-boolean value makes asBoolean throw,
                // and the catch below reports that error.
                val status = response.get("status")?.asBoolean ?: false

                if (status) {
                    // RESULT_OK is set only on success, so the caller can tell a saved account
                    // from a back press. The screen closes when the dialog is closed.
                    setResult(RESULT_OK)
                    UIHelper.showMessage(
                        this@WithdrawalAccountSettingActivity,
                        "Berhasil",
                        "Pengaturan rekening penarikan dana berhasil disimpan!",
                        onPositive = { finish() }
                    )
                } else {
                    // The server's message is shown when present, otherwise a generic failure
                    // text.
                    val msg = response.strOrNull("message") ?: "Gagal menyimpan data"
                    UIHelper.showMessage(this@WithdrawalAccountSettingActivity, "Gagal", msg)
                }
            } catch (e: Exception) {
                val msg = UIHelper.filterMessage(e.message)
                // filterMessage can return null, so a fixed fallback text keeps the dialog from
                // being empty.
                UIHelper.showMessage(this@WithdrawalAccountSettingActivity, "Error", msg ?: "Terjadi kesalahan")
            } finally {
                binding.btnSave.isEnabled = true
                binding.progressBarSave.visibility = View.GONE
            }
        }
    }
}
