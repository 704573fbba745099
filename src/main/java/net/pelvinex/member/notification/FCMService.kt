/*
 * Handles Firebase Cloud Messaging callbacks for the app. On a token refresh, it saves the token
 * in private preferences under the pending key, subscribes the device to the "all_users" topic and
 * registers the token with the backend in a background coroutine. An incoming message with a
 * non-empty data map sets the unread flag and becomes a shown notification. The title and body
 * come from the notification payload first, then from the data map.
 */
package net.pelvinex.member.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.pelvinex.member.ui.helper.UIHelper

class FCMService : FirebaseMessagingService() {

    companion object {
        const val PREFS_NOTIF_TOKEN = "notif_token_prefs"
        const val KEY_PENDING_TOKEN = "pending_fcm_token"
    }

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the scope, so later token
     * refreshes can still launch registrations.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // 1. Simpan token sebagai pending
        getSharedPreferences(PREFS_NOTIF_TOKEN, MODE_PRIVATE)
            .edit()
            .putString(KEY_PENDING_TOKEN, token)
            .apply()

        // 2. Langganan topik
        NotificationHelper.subscribeTopic("all_users", this)

        // 3. Daftarkan ke backend (baik user sudah login atau belum).
        scope.launch {
            // The device name is read inside the IO coroutine, not on the callback thread.
            val deviceName = UIHelper.getDeviceName(this@FCMService)
            NotificationRepository.registerToken(
                fcmToken   = token,
                deviceName = deviceName,
                platform   = "Android"
            )
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data

        // Only process Data Payloads
        if (data.isEmpty()) return

        // Tandai sebagai ada notifikasi belum dibaca
        NotificationHelper.setHasUnread(this, true)

        // For example, a notification payload with no title and a data title of "Promo" gives
        // "Promo"; with neither, the title is "Notifikasi".
        val title     = message.notification?.title ?: data["title"] ?: "Notifikasi"
        val body      = message.notification?.body  ?: data["body"]  ?: ""
        
        // Ensure we pass all data fields to the helper
        val enrichedData = data.toMutableMap().apply {
            // Data map keys win: if the data already has "icon" or "color", the notification
            // payload's value is dropped.
            message.notification?.icon?.let { if (!containsKey("icon")) put("icon", it) }
            message.notification?.color?.let { if (!containsKey("color")) put("color", it) }
        }

        val type = enrichedData["type"]
        // An explicit "channel_id" in the data overrides the type-based channel. Below, the id is
        // the current millis modulo Int.MAX_VALUE, so it fits an Int, and notifications posted in
        // different milliseconds get different ids.
        val channelId = enrichedData["channel_id"] ?: NotificationHelper.channelForType(type)

        // Show notification using helper
        NotificationHelper.show(
            context   = this,
            id        = (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
            title     = title,
            body      = body,
            channelId = channelId,
            data      = enrichedData
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
