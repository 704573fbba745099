/*
 * Fetches events through the shared ApiService and turns any thrown exception into a failed
 * Result. The service is captured at construction, so RetrofitClient.init must have run first.
 */
package net.pelvinex.member.data.repository

import com.google.gson.JsonObject

import net.pelvinex.member.data.network.ApiService
import net.pelvinex.member.data.network.RetrofitClient

class EventRepository {

    private val apiService: ApiService = RetrofitClient.getApiService()

    suspend fun getEvents(): Result<JsonObject> {
        return try {
            val response = apiService.getEvents()
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
