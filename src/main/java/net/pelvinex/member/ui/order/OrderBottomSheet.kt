/*
 * Shows an order confirmation sheet for one product and destination number, then submits the order
 * and opens the transaction result screen. Callers fill the fields through setData before the
 * sheet is shown, and onViewCreated binds them to the views once. onSaveInstanceState and
 * onViewCreated pass the same fields through the Bundle so they survive recreation. Confirming
 * runs submitOrder, which posts an "order" action from an IO coroutine and switches to Main for
 * the loading, error and navigation steps.
 */
package net.pelvinex.member.ui.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.transaction.TransactionResultActivity
import net.pelvinex.member.ui.helper.strOrNull

class OrderBottomSheet : BottomSheetDialogFragment() {

    private var destinationNumber: String = ""
    /**
     * Raw product JSON, kept whole so its id can be read at submit time and written out as JSON
     * text on save.
     */
    private var product: JsonObject? = null
    private var productName: String = ""
    private var productDesc: String = ""
    private var productPrice: String = ""
    /**
     * Preformatted balance text shown as is; setData falls back to "Rp 0" when no balance is
     * given.
     */
    private var deposit: String = "Rp 0"
    
    private var idpelLabel: String? = "";


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore data if available
        savedInstanceState?.let {
            // Keys must match those written in onSaveInstanceState; a missing key gives an empty
            // string, except deposit, which keeps its current value.
            destinationNumber = it.getString("destination", "")
            productName = it.getString("product_name", "")
            productDesc = it.getString("product_desc", "")
            productPrice = it.getString("product_price", "")
            // The product was saved as JSON text, so it is parsed back here; a missing key leaves
            // product null.
            product = it.getString("product")?.let { json -> JsonParser.parseString(json).asJsonObject }
            deposit = it.getString("deposit", deposit)
            idpelLabel = it.getString("idpel_label")
        }


        view.findViewById<TextView>(R.id.bs_destination).text = destinationNumber
        view.findViewById<TextView>(R.id.bs_product_name).text = productName
        view.findViewById<TextView>(R.id.idpel_label).text = idpelLabel
        
        val tvDesc = view.findViewById<TextView>(R.id.bs_product_desc)
        val tvBalance = view.findViewById<TextView>(R.id.bs_tv_payment_saldo_balance);
        tvBalance?.text = deposit;

        // The description may hold HTML markup; a blank one hides the view instead of leaving an
        // empty gap.
        if (productDesc.isNotBlank()) {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = Html.fromHtml(productDesc, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvDesc.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.bs_total_price).text = productPrice
        view.findViewById<View>(R.id.bs_card_payment_saldo).setOnClickListener {
            Toast.makeText(requireContext(), "Pembayaran via Saldo Akun", Toast.LENGTH_SHORT).show()
        }

        view.findViewById<View>(R.id.bs_btn_confirm).setOnClickListener {
            submitOrder()
        }
    }

    fun submitOrder(context: Context? = null) {
        // Passing a context lets callers submit without the fragment being attached; otherwise
        // requireContext throws when the fragment is detached.
        val ctx = context ?: requireContext()
        // Tries "id" first, then "product_id", and sends 0 when neither exists or product is null;
        // for example {"product_id":12} gives 12.
        val productId = product?.get("id")?.asInt ?: product?.get("product_id")?.asInt ?: 0

        Log.d("ARTMR", productId.toString());

        // The network call runs off the main thread, and every UI call below is wrapped in
        // withContext(Dispatchers.Main).
        CoroutineScope(Dispatchers.IO).launch {
            try {
                withContext(Dispatchers.Main) {
                    UIHelper.showLoading(ctx)
                }

                val payload = JsonObject().apply {
                    addProperty("action", "order")
                    addProperty("product_id", productId)
                    addProperty("destination", destinationNumber)
                }

                val json = RetrofitClient.getApiService().performAction(payload)

                // A response without "status" counts as a failure and shows the server message, or
                // a default one.
                val isSuccess = json.get("status")?.asBoolean ?: false

                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    if (isSuccess) {
                        val dataObj = json.objOrNull("data")
                        // When "data" or its "transaction_id" is missing, an empty id is still
                        // passed on to the result screen.
                        val transactionId = dataObj?.get("transaction_id")?.asString ?: ""
                        
                        navigateToResult(transactionId, ctx)
                        
                    } else {
                        val errorMessage = json.get("message")?.asString ?: "Terjadi kesalahan"
                        UIHelper.showMessage(ctx, "Terjadi kesalahan", errorMessage)
                    }
                }

            } catch (e: Exception) {
                // Any exception, including a network failure or a JSON type error, hides the
                // loading indicator and shows the exception message.
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    UIHelper.showMessage(ctx, "Terjadi kesalahan", e.message ?: "Terjadi kesalahan")
                }
            }
        }
    }

    private fun navigateToResult(transactionID: String, context: Context) {
        val intent = Intent(context, TransactionResultActivity::class.java)
        intent.putExtra("transaction_id", transactionID)
        context.startActivity(intent)
        
        // After starting the result screen, the calling Activity is finished (a Context is never
        // the sheet itself; finishing the Activity also closes the sheet).
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * Every field is stored as a string so onViewCreated can restore it; the product becomes its
     * JSON text, or null when unset.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("destination", destinationNumber)
        outState.putString("product_name", productName)
        outState.putString("product_desc", productDesc)
        outState.putString("product_price", productPrice)
        outState.putString("product", product?.toString())
        outState.putString("deposit", deposit)
        outState.putString("idpel_label", idpelLabel)
    }

    /**
     * Must run before the view is created, because onViewCreated reads these fields only once; a
     * missing name shows "-" and a missing price shows "0".
     */
    fun setData(destination: String, product: JsonObject, balance: String? = null, idpelLabel: String? = null) {
        this.destinationNumber = destination
        this.product = product
        this.productName = product.get("name")?.asString ?: "-"
        this.productDesc = product.strOrNull("description") ?: ""
        this.productPrice = product.get("price_str")?.asString ?: "0"
        this.deposit = balance ?: "Rp 0";
        this.idpelLabel = idpelLabel;
    }

    companion object {
        const val TAG = "OrderBottomSheet"
    }

}
