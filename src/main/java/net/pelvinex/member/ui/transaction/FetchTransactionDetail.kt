package net.pelvinex.member.ui.transaction

import com.google.gson.JsonObject
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.objOrNull

/**
 * Success needs status to be boolean true and a "data" object. Without that object it fails with
 * "Data kosong". A false status fails with the server message or "Gagal". Exceptions become
 * failures.
 */
private suspend fun fetchTransactionDetail(transactionId: String): Result<JsonObject> {
    return try {
        val resp = RetrofitClient.apiService.getTransactionDetail(
            transactionId = transactionId
        )

        val ok = resp.get("status")?.asBoolean == true

        if (ok) {
            val data = resp.objOrNull("data")
            data?.let { Result.success(it) }
                ?: Result.failure(Exception("Data kosong"))
        } else {
            Result.failure(Exception(resp.get("message")?.asString ?: "Gagal"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
