/*
 * Wraps the shared API service's login calls so that each returns a Result instead of throwing.
 * requestLogin posts the member id with optional device data, and checkLoginStatus queries by a
 * request token.
 */
package net.pelvinex.member.data.repository

import com.google.gson.JsonObject
import net.pelvinex.member.data.network.RetrofitClient

class LoginRepository {
    private val apiService = RetrofitClient.apiService

    suspend fun requestLogin(idMember: String, deviceInfo: JsonObject? = null): Result<JsonObject> = try {
        val body = JsonObject().apply {
            addProperty("id_member", idMember)
            // When deviceInfo is null the device key is left out, so the body holds only
            // id_member.
            deviceInfo?.let { add("device", it) }
        }
        Result.success(apiService.login(body))
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun checkLoginStatus(requestToken: String): Result<JsonObject> = try {
        Result.success(apiService.checkLoginStatus(requestToken))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
