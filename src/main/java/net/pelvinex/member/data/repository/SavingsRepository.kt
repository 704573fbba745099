/*
 * Fetches savings data through the shared API service and keeps the last good response in memory
 * for 60 seconds. Calls within that window skip the network unless forceRefresh is set.
 */
package net.pelvinex.member.data.repository

import com.google.gson.JsonObject
import net.pelvinex.member.data.network.RetrofitClient

class SavingsRepository {
    private val apiService = RetrofitClient.apiService

    private var cached: JsonObject? = null
    private var cachedAt: Long = 0L
    private val ttlMillis = 60_000L

    suspend fun getSavings(forceRefresh: Boolean = false): Result<JsonObject> {
        val now = System.currentTimeMillis()
        if (!forceRefresh && cached != null && (now - cachedAt) < ttlMillis) {
            return Result.success(cached!!)
        }

        return try {
            val data = apiService.getSavings()
            // This gate reads a status field, not success, and failed responses leave any earlier
            // cache untouched.
            if (data["status"]?.asBoolean == true) {
                cached = data
                // The time is taken after the reply arrives, so a response at t=10 000 ms is
                // served until t=70 000 ms.
                cachedAt = System.currentTimeMillis()
                Result.success(data)
            } else {
                Result.failure(Exception(data["message"]?.asString ?: "Data tidak tersedia"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
