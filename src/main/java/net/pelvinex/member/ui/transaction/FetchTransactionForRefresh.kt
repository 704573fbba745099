package net.pelvinex.member.ui.transaction

import com.google.gson.JsonObject
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.objOrNull

// ambil detail transaksi untuk refresh; data boleh kosong
internal suspend fun fetchTransactionForRefresh(transactionId: String): Result<JsonObject?> {
    return try {
        val resp = RetrofitClient.apiService.getTransactionDetail(
            id = transactionId
        )
        // Unlike fetchTransaction, success may carry null when "data" is absent, so callers
        // must handle null.
        if (resp.get("status")?.asBoolean == true) {
            Result.success(resp.objOrNull("data"))
        } else {
            // The message may be null, giving an exception without text.
            Result.failure(Exception(resp.get("message")?.asString))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
