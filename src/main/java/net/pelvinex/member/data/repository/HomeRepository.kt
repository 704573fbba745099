/*
 * Loads home data and returns success only when the response's status field reads true. Network
 * errors and any other status become failures.
 */
package net.pelvinex.member.data.repository

import com.google.gson.JsonObject

import net.pelvinex.member.data.network.ApiService
import net.pelvinex.member.data.network.RetrofitClient

class HomeRepository {

    private val apiService: ApiService = RetrofitClient.getApiService()

    suspend fun getHomeData(): Result<JsonObject> {
        return try {
            val response = apiService.getHomeData()
            // A missing status counts as false. A value Gson cannot read as a boolean throws here
            // and is caught below.
            val status = response.get("status")?.asBoolean ?: false
            if (status) {
                Result.success(response)
            } else {
                Result.failure(Exception("API returned unsuccessful response"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
