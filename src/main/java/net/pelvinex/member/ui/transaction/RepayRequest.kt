/*
 * Asks the server for fresh payment instructions by posting action "repay" with the transaction
 * and ref ids. The call runs in the caller's coroutine context. Either the response or any
 * exception is then handed to the activity's UI handlers on the main thread.
 */
package net.pelvinex.member.ui.transaction

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.pelvinex.member.data.network.RetrofitClient

// minta instruksi pembayaran ulang dengan action=repay
internal suspend fun TransactionResultActivity.repay(
    rawId: String, rawRef: String, data: JsonObject
) {
    try {
        val body = JsonObject().apply {
            addProperty("action", "repay")
            // An empty id is left out of the body, not sent as a blank field.
            if (rawId.isNotEmpty()) addProperty("transaction_id", rawId)
            if (rawRef.isNotEmpty()) addProperty("ref_id", rawRef)
        }
        val resp = RetrofitClient.apiService.performAction(body)

        withContext(Dispatchers.Main) {
            showRepayResult(resp, rawRef, rawId, data)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showRepayError(e)
        }
    }
}
