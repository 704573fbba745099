/*
 * Wraps profile fetch, update, photo upload and logout on the shared API service, each returning a
 * Result instead of throwing. The first three count a response as successful only when its success
 * field is true. Any other response becomes a failure carrying the server's message, or an
 * Indonesian fallback text when there is none.
 */
package net.pelvinex.member.data.repository

import com.google.gson.JsonObject
import java.io.File
import net.pelvinex.member.data.network.RetrofitClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

class ProfileRepository {
    private val apiService = RetrofitClient.apiService

    suspend fun getProfile(): Result<JsonObject> = try {
        val response = apiService.getProfile()
        // A missing or null success field fails this check just as false does.
        if (response["success"]?.asBoolean == true) {
            Result.success(response)
        } else {
            Result.failure(Exception(response["message"]?.asString ?: "Gagal memuat profil"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun updateProfile(payload: JsonObject): Result<JsonObject> = try {
        val response = apiService.updateProfile(payload)
        if (response["success"]?.asBoolean == true) {
            Result.success(response)
        } else {
            Result.failure(Exception(response["message"]?.asString ?: "Gagal memperbarui profil"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun uploadPhoto(file: File): Result<JsonObject> = try {
        val mediaType = "image/*".toMediaTypeOrNull()
        val requestFile = file.asRequestBody(mediaType)
        // The file is sent under form field photo, with its own file name as the filename.
        val part = MultipartBody.Part.createFormData("photo", file.name, requestFile)
        val response = apiService.uploadProfilePhoto(part)
        if (response["success"]?.asBoolean == true) {
            Result.success(response)
        } else {
            Result.failure(Exception(response["message"]?.asString ?: "Gagal mengunggah foto profil"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun logout(): Result<JsonObject> = try {
        // Logout does not inspect the success field, so any parsed response counts as success.
        Result.success(apiService.logout())
    } catch (e: HttpException) {
        // A 401 on logout is reported as success with an empty object, so a session the server
        // already rejects still ends as logged out.
        if (e.code() == 401) {
            Result.success(JsonObject())
        } else {
            Result.failure(e)
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
