package net.pelvinex.member.ui.transaction

import com.google.gson.JsonObject
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.objOrNull

/**
 * Success needs status to be boolean true and a "data" object. Without that object it fails with
 * "Data kosong". A false status fails with the server message or "Gagal". Exceptions become
 * failures.
 */
internal suspend fun fetchTransaction(transactionId: String, refId: String? = null): Result<JsonObject> {
    return try {
        // A payment screen passes its ref_id; the id is sent only when it is not that same ref.
        val resp = RetrofitClient.apiService.getTransactionDetail(
            refId = refId?.ifEmpty { null },
            id = transactionId.takeIf { it.isNotEmpty() && it != refId }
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
