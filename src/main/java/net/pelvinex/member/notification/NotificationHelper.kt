/*
 * Builds and posts system notifications from push payloads and keeps two flags in shared
 * preferences. On API 26 and later, a notification posted to a channel id that was never created
 * is not shown, so createChannels must run before show. channelForType maps a payload type to one
 * of the three channel ids. show turns a title, body and optional data map into a notification
 * whose tap opens the Intent built by NotificationNavigationHelper, and marks the unread flag that
 * hasUnread reads. subscribeTopic subscribes to a messaging topic and remembers success, so later
 * calls skip the network request.
 */
package net.pelvinex.member.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessaging

import net.pelvinex.member.KoperasiApp
import net.pelvinex.member.R

object NotificationHelper {

    /**
     * Channel ids passed to createChannels and returned by channelForType; the transaction and
     * promo ids equal the payload type strings they are chosen for.
     */
    const val CHANNEL_DEFAULT = "default"
    const val CHANNEL_TRANSACTION = "transaction"
    const val CHANNEL_PROMO = "promo"

    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the manager is unavailable, no channels are created and the method returns
            // quietly.
            val manager = context.getSystemService(NotificationManager::class.java) ?: return

            val channels = listOf(
                NotificationChannel(CHANNEL_DEFAULT, "Umum", NotificationManager.IMPORTANCE_DEFAULT).apply {
                    description = "Notifikasi umum & pengumuman"
                },
                NotificationChannel(CHANNEL_TRANSACTION, "Transaksi", NotificationManager.IMPORTANCE_HIGH).apply {
                    description = "Notifikasi transaksi keuangan"
                    enableVibration(true)
                },
                NotificationChannel(CHANNEL_PROMO, "Promo", NotificationManager.IMPORTANCE_DEFAULT).apply {
                    description = "Notifikasi promo & penawaran"
                }
            )

            // Registering an id that already exists does not create a duplicate channel, so this
            // can run on every launch.
            channels.forEach { manager.createNotificationChannel(it) }
        }
    }

    /**
     * Matching is exact and case-sensitive: "promo" gives "promo", while "Promo", null or anything
     * unknown gives "default".
     */
    fun channelForType(type: String?): String = when (type) {
        "transaction" -> CHANNEL_TRANSACTION
        "promo" -> CHANNEL_PROMO
        else -> CHANNEL_DEFAULT
    }

    fun show(
        context: Context,
        id: Int,
        title: String,
        body: String,
        channelId: String = CHANNEL_DEFAULT,
        data: Map<String, String>? = null
    ) {
        // The flag is set before the notification is built, so it stays true even if the user
        // never taps it.
        setHasUnread(context, true)

        val openActivity = data?.get("open_activity")
        val openFragment = data?.get("open_fragment")
        // The notification id is used as the request code, so each notification gets its own
        // PendingIntent; reusing an id replaces the extras because of FLAG_UPDATE_CURRENT.
        val pendingIntent = PendingIntent.getActivity(
            context,
            id,
            NotificationNavigationHelper.createIntent(context, openActivity, openFragment, data),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Resolve icon: data["icon"] → drawable name, fallback ke app logo
        val iconRes = data?.get("icon")?.takeIf { it.isNotBlank() }?.let { name ->
            val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
            // getIdentifier returns 0 when no drawable has that name, which falls through to the
            // logo.
            if (resId != 0) resId else null
        } ?: R.drawable.logo_white

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(iconRes)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)

        // Accent color dari payload data["color"]
        data?.get("color")?.let {
            // parseColor throws on an unrecognised string; the error is swallowed, so the default
            // accent is kept.
            try { builder.setColor(Color.parseColor(it)) } catch (_: Exception) {}
        }

        // Tampilkan body lengkap (collapsed & expanded)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same id replaces the earlier notification rather than adding a
        // new one.
        manager.notify(id, builder.build())
    }

    fun subscribeTopic(topic: String, context: Context? = null) {
        // Without a context, the application instance supplies the preferences.
        val ctx = context ?: KoperasiApp.getInstance()
        val prefs = ctx.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE)
        val key = "subscribed_$topic"
        // The flag is written only when the subscription task succeeds, so a failed attempt is
        // retried on the next call.
        if (prefs.getBoolean(key, false)) return
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener { if (it.isSuccessful) prefs.edit().putBoolean(key, true).apply() }
    }

    private const val PREFS_NAME = "notification_prefs"
    private const val KEY_HAS_UNREAD = "has_unread"

    fun setHasUnread(context: Context, hasUnread: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_HAS_UNREAD, hasUnread).apply()
    }

    /**
     * Returns false when nothing has been written yet.
     */
    fun hasUnread(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_HAS_UNREAD, false)
    }
}
