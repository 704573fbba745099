/*
 * Wraps the invitation endpoints: allowed member types, paged listing, create, resend and cancel.
 * Each call returns the raw JSON as a Result, and any exception from the service becomes a
 * failure. Only createInvitation builds a request body.
 */
package net.pelvinex.member.data.repository

import com.google.gson.JsonObject

import net.pelvinex.member.data.network.ApiService
import net.pelvinex.member.data.network.RetrofitClient

class InvitationRepository {

    private val apiService: ApiService = RetrofitClient.getApiService()

    suspend fun getAllowedMemberTypes(): Result<JsonObject> {
        return try {
            val response = apiService.getAllowedMemberTypes()
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getInvitations(page: Int = 1): Result<JsonObject> {
        return try {
            val response = apiService.getInvitations(page)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createInvitation(
        name: String?,
        whatsappNumber: String?,
        memberTypeId: Int?,
        isMultiUse: Boolean = false,
        expiredDate: String? = null,
    ): Result<JsonObject> {
        return try {
            val body = JsonObject().apply {
                // name and whatsapp_number are always added to the object, and a null value is
                // stored as JSON null.
                addProperty("name", name)
                addProperty("whatsapp_number", whatsappNumber)
                // A null member type is left out of the body entirely rather than added as null.
                if (memberTypeId != null) {
                    addProperty("member_type_id", memberTypeId)
                }
                // expired_date is only added together with is_multi_use. With isMultiUse false,
                // any expiredDate passed in is dropped, and is_multi_use is never added as false.
                if (isMultiUse) {
                    addProperty("is_multi_use", true)
                    if (expiredDate != null) addProperty("expired_date", expiredDate)
                }
            }
            val response = apiService.createInvitation(body)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Retrofit throws HttpException for non-2xx replies, so a rejected resend or cancel arrives
     * here as a failed Result.
     */
    suspend fun resendInvitation(id: Int): Result<JsonObject> {
        return try {
            val response = apiService.resendInvitation(id)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun cancelInvitation(id: Int): Result<JsonObject> {
        return try {
            val response = apiService.cancelInvitation(id)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
