/*
 * Turns a repay response into navigation. On failure it toasts the server message. On success it
 * opens the deeplink externally or starts an internal payment screen. Fields are read from "data"
 * when present, otherwise from the top-level object, with the caller's ids and the transaction's
 * price as fallbacks.
 */
package net.pelvinex.member.ui.transaction

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.gson.JsonObject
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

internal fun TransactionResultActivity.showRepayResult(
    resp: JsonObject, rawRef: String, rawId: String, data: JsonObject
) {
    UIHelper.hideLoading()

    // Status may be the string "true" or the JSON boolean true. Anything else, including a missing
    // status, stops here.
    if (resp.strOrNull("status") != "true" && resp.get("status")?.asBoolean != true) {
        Toast.makeText(
            this,
            resp.strOrNull("message") ?: "Gagal memuat instruksi pembayaran",
            Toast.LENGTH_SHORT
        ).show()
        return
    }

    val d = resp.objOrNull("data") ?: resp
    val deeplink = d.strOrNull("deeplink") ?: ""
    val refId = d.strOrNull("ref_id") ?: rawRef
    val id = d.strOrNull("id") ?: rawId
    // A missing type becomes 0, which routes to DeeplinkPaymentActivity.
    val type = d.intOrNull("type") ?: 0
    val amount = d.strOrNull("amount") ?: data.strOrNull("price") ?: ""

    // coba arahkan ke aplikasi langsung jika deeplink berupa URL scheme
    if (deeplink.startsWith("http://") || deeplink.startsWith("https://") || deeplink.contains("://")) {
        // Any string containing "://" is tried as an external link. If starting the activity
        // throws, control falls through to the internal screens.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            startActivity(intent)
            return
        } catch (e: Exception) {
            e.printStackTrace()
            // fallback ke tampilan internal
        }
    }

    // pilih layar pembayaran internal berdasarkan type
    val clazz: Class<out android.app.Activity> = when (type) {
        6 -> VaPaymentActivity::class.java
        4 -> QrisPaymentActivity::class.java
        else -> DeeplinkPaymentActivity::class.java
    }

    val intent = Intent(this, clazz).apply {
        putExtra("deeplink", deeplink)
        putExtra("ref_id", refId)
        putExtra("id", id)
        putExtra("amount", amount)
    }
    startActivity(intent)
}
