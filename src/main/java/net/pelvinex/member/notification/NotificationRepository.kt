/*
 * Wraps the notification and login endpoints of RetrofitClient.apiService as suspend functions for
 * device-token registration, notification listing, read and delete actions, and login
 * cancellation. Each function switches to Dispatchers.IO, builds a JsonObject body where the
 * endpoint takes one, and returns the server's JsonObject inside Result.success. Any Throwable the
 * call throws is caught and returned as Result.failure, so callers check the Result instead of
 * catching. The object keeps no mutable state, so calls need no particular order.
 */
package net.pelvinex.member.notification

import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.pelvinex.member.data.network.RetrofitClient

object NotificationRepository {
    /**
     * A getter rather than a stored value, so RetrofitClient.apiService is read again on each call
     * and a replaced client takes effect.
     */
    private val api get() = RetrofitClient.apiService
    private val gson = Gson()

    // ── Device Token ────────────────────────────────────────────────

    suspend fun registerToken(fcmToken: String, deviceName: String?, platform: String = "Android"): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            val body = JsonObject().apply {
                addProperty("fcm_token", fcmToken)
                // The device_name key is left out entirely when the name is null, empty or only
                // whitespace.
                if (!deviceName.isNullOrBlank()) addProperty("device_name", deviceName)
                addProperty("platform", platform)
            }
            Result.success(api.registerNotificationToken(body))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun unregisterToken(fcmToken: String): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            val body = JsonObject().apply {
                addProperty("fcm_token", fcmToken)
            }
            Result.success(api.unregisterNotificationToken(body))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // ── Notifications ────────────────────────────────────────────────

    suspend fun getNotifications(
        page: Int = 1,
        perPage: Int = 20,
        type: String? = null,
        unreadOnly: Boolean = false
    ): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            // The flag is sent as 1 when unreadOnly is true and as null otherwise, so false never
            // reaches the API as 0.
            val unread = if (unreadOnly) 1 else null
            Result.success(api.getNotifications(page, perPage, type, unread))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun getUnreadCount(): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            Result.success(api.getNotificationUnreadCount())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun markRead(notificationId: Int): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            Result.success(api.markNotificationRead(notificationId))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun markAllRead(): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            Result.success(api.markAllNotificationsRead())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun deleteNotification(notificationId: Int): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            Result.success(api.deleteNotification(notificationId))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // ── Login ────────────────────────────────────────────────────────

    suspend fun cancelLogin(tokenId: Int): Result<JsonObject> = withContext(Dispatchers.IO) {
        try {
            // token_id is added as a numeric JSON property, not as a string.
            val body = JsonObject().apply { addProperty("token_id", tokenId) }
            Result.success(api.cancelLogin(body))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
