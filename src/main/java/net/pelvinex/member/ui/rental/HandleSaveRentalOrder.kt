/*
 * Handles the save response and always hides the loading indicator first. On success it shows a
 * toast, sets RESULT_OK, opens a payment screen if a payment object was given, and finishes. On
 * failure it shows the server message and keeps the form open.
 */
package net.pelvinex.member.ui.rental

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.google.gson.JsonObject
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.transaction.DeeplinkPaymentActivity
import net.pelvinex.member.ui.transaction.QrisPaymentActivity
import net.pelvinex.member.ui.transaction.VaPaymentActivity

internal fun AddRentalOrderActivity.handleSaveRentalOrder(
    resp: JsonObject,
    selectedPaymentObj: JsonObject?,
    paymentTotal: Double
) {
    UIHelper.hideLoading()
    val isSuccess = resp.boolOrNull("status") == true
    if (isSuccess) {
        Toast.makeText(this, "Transaksi penyewaan berhasil disimpan!", Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        if (selectedPaymentObj != null) {
            // A missing type defaults to 0, which leads to the deeplink screen.
            val type = selectedPaymentObj.intOrNull("type") ?: 0
            val deeplink = selectedPaymentObj.strOrNull("deeplink") ?: ""
            val refId = selectedPaymentObj.strOrNull("ref_id") ?: ""
            val id = selectedPaymentObj.strOrNull("id") ?: ""
            // The fallback cuts off the fraction: a paymentTotal of 150000.75 becomes "150000".
            val amount = selectedPaymentObj.strOrNull("amount") ?: paymentTotal.toLong().toString()

            // Type 4 opens the QRIS screen and type 6 opens the VA screen. Any other value,
            // including the default 0, opens the deeplink screen.
            val cls = when (type) {
                4 -> QrisPaymentActivity::class.java
                6 -> VaPaymentActivity::class.java
                else -> DeeplinkPaymentActivity::class.java
            }
            startActivity(Intent(this, cls).apply {
                putExtra("deeplink", deeplink)
                putExtra("ref_id", refId)
                putExtra("id", id)
                putExtra("amount", amount)
            })
        }
        // Called after startActivity, so the payment screen opens on top while RESULT_OK still
        // goes back to the caller.
        finish()
    } else {
        val msg = resp.strOrNull("message") ?: "Gagal menyimpan transaksi"
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
