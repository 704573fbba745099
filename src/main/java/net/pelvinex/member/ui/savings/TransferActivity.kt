/*
 * Lets a member move money between two savings accounts. On creation it reads optional lists of
 * allowed account ids from the launching intent, fetches the savings list through the repository,
 * and fills the source and destination choices with the ids each list permits. Picker dialogs, the
 * swap icon and the "all" shortcut change the current pair. Each change re-runs the balance check,
 * which enables or disables the confirm button. Confirming posts the pair and amount off the main
 * thread and, on success, opens the result screen with the response data and closes this one.
 */
package net.pelvinex.member.ui.savings

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.data.repository.SavingsRepository
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.UIHelper

class TransferActivity : AppCompatActivity() {

    private val repository = SavingsRepository()

    private lateinit var tvSourceAccount: TextView
    private lateinit var tvDestinationAccount: TextView
    private lateinit var llDestinationPicker: View
    private lateinit var ivSwap: ImageView
    private lateinit var etAmount: EditText
    private lateinit var tvAll: TextView
    private lateinit var tvAvailableBalance: TextView
    private lateinit var llWarningBox: LinearLayout
    private lateinit var tvWarningText: TextView
    private lateinit var btnConfirm: MaterialButton

    /**
     * Raw accounts array from the savings response; it stays null until a load succeeds with an
     * "accounts" array.
     */
    private var accounts: JsonArray? = null
    /**
     * Pools that the source and destination pickers offer; swapAccounts exchanges them together
     * with the selections.
     */
    private var sourceAccounts: List<JsonObject> = emptyList()
    private var destAccounts: List<JsonObject> = emptyList()
    private var sourceAccount: JsonObject? = null
    private var destinationAccount: JsonObject? = null
    /**
     * Allowed-id lists from the intent; filterAccounts reads only their keys, and null means no
     * restriction.
     */
    private var transferFrom: JsonObject? = null
    private var transferTo: JsonObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.header_background)
        window.decorView.systemUiVisibility = 0

        // A missing or malformed extra yields null, which leaves that side unfiltered.
        transferFrom = parseMapExtra("transfer_from")
        transferTo = parseMapExtra("transfer_to")

        // Views must be bound before loadAccounts, because its success path writes to them through
        // updateAccountViews.
        initViews()
        loadAccounts()
    }

    // Reads a JSON object passed as a string extra; null if missing or not an object.
    private fun parseMapExtra(name: String): JsonObject? {
        val raw = intent.getStringExtra(name) ?: return null
        // runCatching turns unparseable text into null instead of a crash, and a JSON array or
        // primitive also gives null.
        return runCatching {
            val node = JsonParser.parseString(raw)
            if (node.isJsonObject) node.asJsonObject else null
        }.getOrNull()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        tvSourceAccount = findViewById(R.id.tv_source_account)
        tvDestinationAccount = findViewById(R.id.tv_destination_account)
        llDestinationPicker = findViewById(R.id.ll_destination_picker)
        ivSwap = findViewById(R.id.iv_swap)
        etAmount = findViewById(R.id.et_amount)
        tvAll = findViewById(R.id.tv_all)
        tvAvailableBalance = findViewById(R.id.tv_available_balance)
        llWarningBox = findViewById(R.id.ll_warning_box)
        tvWarningText = findViewById(R.id.tv_warning_text)
        btnConfirm = findViewById(R.id.btn_confirm)

        llDestinationPicker.setOnClickListener { showAccountPicker(isSource = false) }
        tvSourceAccount.setOnClickListener { showAccountPicker(isSource = true) }
        ivSwap.setOnClickListener { swapAccounts() }
        // Copies the raw numeric balance into the field; setText fires the TextWatcher, so
        // validation re-runs. Nothing happens if no source is selected or it has no balance.
        tvAll.setOnClickListener { sourceAccount?.get("balance")?.asLong?.let { etAmount.setText(it.toString()) } }
        btnConfirm.setOnClickListener { submitTransfer() }

        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = validateBalance()
        })
    }

    private fun loadAccounts() {
        lifecycleScope.launch {
            UIHelper.showLoading(this@TransferActivity)
            val result = repository.getSavings(true)
            UIHelper.hideLoading()
            result.onSuccess {
                // Accepts the accounts array either inside a "data" object or at the top level; if
                // neither holds one, accounts stays null and setupDefaultAccounts stops early.
                accounts = (it.objOrNull("data") ?: it).arrOrNull("accounts")
                setupDefaultAccounts()
            }.onFailure {
                // On failure the pools stay empty, so both pickers do nothing until the screen is
                // reopened.
                Toast.makeText(this@TransferActivity, "Gagal memuat daftar simpanan", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setupDefaultAccounts() {
        val all = accounts ?: return
        sourceAccounts = filterAccounts(all, transferFrom)
        destAccounts = filterAccounts(all, transferTo)
        // Defaults to the first entry of each pool. With no allowed-id lists both pools hold every
        // account, so both sides start on the same first account.
        sourceAccount = sourceAccounts.firstOrNull()
        destinationAccount = destAccounts.firstOrNull()
        updateAccountViews()
    }

    private fun filterAccounts(list: JsonArray, allowed: JsonObject?): List<JsonObject> {
        // An empty or missing list keeps every account. For example, keys "12" and "15" keep only
        // accounts whose id is "12" or "15".
        val allowedIds = allowed?.keySet() ?: emptySet()
        val result = mutableListOf<JsonObject>()
        for (i in 0 until list.size()) {
            val obj = list.objAtOrNull(i) ?: continue
            // Entries that are not objects or have no id are dropped even when there is no filter;
            // a numeric id is read as its text, so it can match a string key.
            val id = obj.get("id")?.asString ?: continue
            if (allowedIds.isEmpty() || id in allowedIds) result.add(obj)
        }
        return result
    }

    private fun updateAccountViews() {
        tvSourceAccount.text = sourceAccount?.get("title")?.asString ?: "Pilih Simpanan"
        tvDestinationAccount.text = destinationAccount?.get("title")?.asString ?: "Pilih Simpanan"
        // The label shows the server-formatted string, while validateBalance compares the raw
        // "balance" number.
        val balance = sourceAccount?.get("balance_formatted")?.asString ?: "Rp 0"
        tvAvailableBalance.text = getString(R.string.available_balance_format, balance)
        // Changing the source changes the balance limit, so the typed amount is checked again.
        validateBalance()
    }

    private fun showAccountPicker(isSource: Boolean) {
        val options = if (isSource) sourceAccounts else destAccounts
        // Before a successful load, or when filtering leaves nothing, the picker does not open.
        if (options.isEmpty()) return
        val names = options.map { it.get("title")?.asString ?: "-" }.toTypedArray<CharSequence>()
        AlertDialog.Builder(this)
            .setTitle(if (isSource) "Pilih Sumber" else "Pilih Tujuan")
            .setItems(names) { _, idx ->
                val selected = options[idx]
                if (isSource) {
                    // Choosing the account already set as destination swaps the pair instead of
                    // putting one account on both sides; Gson compares the objects by content.
                    if (selected == destinationAccount) swapAccounts()
                    else {
                        sourceAccount = selected
                        updateAccountViews()
                    }
                } else {
                    // The same rule applies from the destination side.
                    if (selected == sourceAccount) swapAccounts()
                    else {
                        destinationAccount = selected
                        updateAccountViews()
                    }
                }
            }
            .show()
    }

    /**
     * Exchanging the pools as well keeps each picker offering the accounts allowed for the side it
     * now fills.
     */
    private fun swapAccounts() {
        val temp = sourceAccount
        sourceAccount = destinationAccount
        destinationAccount = temp

        // Swap available account pools
        val tempList = sourceAccounts
        sourceAccounts = destAccounts
        destAccounts = tempList

        updateAccountViews()
    }

    private fun validateBalance() {
        // A blank field counts as 0, so with a positive balance the button stays enabled while
        // empty; submitTransfer rejects that case. Digits beyond a Long are more than any balance.
        val amount = etAmount.text.toString().ifBlank { "0" }.toLongOrNull() ?: Long.MAX_VALUE
        // A missing source or balance counts as 0, which selects the zero-balance warning.
        val balance = sourceAccount?.get("balance")?.asLong ?: 0L
        // The zero-balance case is checked first so its message wins. With a balance of 50000,
        // typing 60000 shows the shortfall warning, while 50000 or 0 enables the button.
        when {
            balance <= 0 -> {
                llWarningBox.visibility = View.VISIBLE
                val name = sourceAccount?.get("title")?.asString ?: "simpanan"
                tvWarningText.text =
                    "Saldo $name yang tersedia saat ini adalah 0. Lakukan deposit terlebih dahulu!"
                btnConfirm.isEnabled = false
                btnConfirm.alpha = 0.5f
            }
            amount > balance -> {
                llWarningBox.visibility = View.VISIBLE
                tvWarningText.text = "Saldo tidak mencukupi untuk nominal tersebut."
                btnConfirm.isEnabled = false
                btnConfirm.alpha = 0.5f
            }
            else -> {
                llWarningBox.visibility = View.GONE
                btnConfirm.isEnabled = true
                btnConfirm.alpha = 1.0f
            }
        }
    }

    private fun submitTransfer() {
        // Returns without feedback if either side has no selection or id.
        val sourceId = sourceAccount?.get("id")?.asString ?: return
        val destId = destinationAccount?.get("id")?.asString ?: return
        val amountStr = etAmount.text.toString()
        // Blank, zero and negative amounts stop here with a toast; the upper limit is enforced
        // only by the button state set in validateBalance.
        if (amountStr.isBlank() || (amountStr.toLongOrNull() ?: Long.MAX_VALUE) <= 0) {
            Toast.makeText(this, "Masukkan nominal transfer", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            UIHelper.showLoading(this@TransferActivity, "Memproses transfer...")
            // The request runs on the IO dispatcher, and every exception becomes a failure Result,
            // so one onFailure branch handles both network errors and rejections.
            val result = withContext(Dispatchers.IO) {
                try {
                    val payload = JsonObject().apply {
                        addProperty("action", "savingsTransfer")
                        addProperty("saving_from", sourceId)
                        addProperty("saving_to", destId)
                        // The amount is sent as the typed text, not as a parsed number.
                        addProperty("amount", amountStr)
                    }
                    val response = RetrofitClient.apiService.savingsTransfer(payload)
                    // Only a boolean true "status" counts as success; a missing status fails with
                    // the server message or a default text.
                    if (response.get("status")?.asBoolean == true) Result.success(response)
                    else Result.failure(Exception(response.get("message")?.asString ?: "Gagal memproses transfer"))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
            // Loading is hidden before branching, so the indicator closes on both outcomes.
            UIHelper.hideLoading()

            result.onSuccess {
                val data = it.objOrNull("data")
                val message = it.get("message")?.asString ?: "Transfer Berhasil"
                startActivity(
                    Intent(this@TransferActivity, TransferResultActivity::class.java)
                        .putExtra("transfer_data", data?.toString() ?: "{}")
                        .putExtra("message", message)
                )
                // Finishing means that going back from the result screen skips this form.
                finish()
            }.onFailure {
                // Falls back to a generic message when filterMessage yields null.
                val msg = UIHelper.filterMessage(it.message) ?: "Gagal memproses transfer"
                UIHelper.showMessage(this@TransferActivity, "Gagal", msg)
            }
        }
    }
}
