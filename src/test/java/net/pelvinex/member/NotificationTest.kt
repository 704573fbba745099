/*
 * Drives the member app's push notification flows on Robolectric against the in-process portal.
 * The flows covered are registering the device's FCM token after the notification permission
 * prompt, showing portal pushes on their channels and routing taps, browsing the paged inbox from
 * the bell, and revoking another device's login from a login alert. Every test first resets
 * process-wide state in freshProcess, and one test calls it again mid-test to stand for an app
 * restart. Pushes are read back from the portal's push log by token and handed to the push helper,
 * whose notification or intent the assertions inspect. Every read of the portal's store
 * synchronizes on the store object itself.
 */
package net.pelvinex.member

import android.Manifest
import android.app.Notification
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import net.pelvinex.member.notification.ActivityNotification
import net.pelvinex.member.notification.FCMService
import net.pelvinex.member.notification.NotificationPermissionHelper
import net.pelvinex.member.ui.main.MainActivity
import net.pelvinex.member.ui.savings.SavingsDetailActivity
import net.pelvinex.member.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The scenarios are built from the inherited AppDriver helpers (logIn, push, tap, follow,
 * waitUntil, stub) and share the portal those helpers talk to.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppDriver() {

    /** Each test is a new app process: what lives as long as a process starts over. */
    @Before
    fun freshProcess() {
        // Drops cached FirebaseApp instances, so the next launch initializes Firebase again as a
        // new process would.
        FirebaseApp.clearInstancesForTest()
        // Calls the messaging library's private static clearCaches through reflection, because
        // static caches live as long as the JVM rather than one test. A renamed class or method
        // makes this throw, failing every test in setup.
        Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("clearCaches")
            .apply { isAccessible = true }.invoke(null)
        // Resets the static once-per-session flag, so the permission explanation may be shown
        // again after a simulated restart.
        NotificationPermissionHelper::class.java.getDeclaredField("hasShownThisSession")
            .apply { isAccessible = true }.set(null, false)
    }

    // I1: the device is registered for push after the permission prompt and FCM's token.
    @Test
    fun deviceIsRegisteredForPushWithItsToken() {
        val main = logIn()
        // The prompt is raised on its own right after login, so the last requested permission must
        // exist here and must be exactly POST_NOTIFICATIONS.
        val asked = shadowOf(main).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // Grants first, then feeds the result to the activity, because Robolectric never calls
        // onRequestPermissionsResult by itself. Any permission check inside the callback then sees
        // the grant.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()

        newToken("fcm-budi-register")
        // The device row is keyed by the token, and it must record member 1, the build's model as
        // its name, and the platform.
        val device = device("fcm-budi-register")!!
        assertEquals(1, device["member_id"].asInt)
        assertEquals(android.os.Build.MODEL, device["device_name"].asString)
        assertEquals("Android", device["platform"].asString)
        // The token is also copied onto the member row, not only the device table.
        assertEquals("fcm-budi-register", synchronized(portal.store()) { portal.store().member(1)["fcm_token"].asString })
    }

    // I1, denied: the next start explains why and opens the app's settings.
    @Test
    fun deniedPermissionLeadsToTheAppSettingsOnTheNextStart() {
        val main = logIn()
        val asked = shadowOf(main).lastRequestedPermission!!
        // Denies the prompt. Nothing is granted in the shadow app, so later permission checks
        // still fail.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()

        // A second reset stands for a new process, and the cleared session flag lets the
        // explanation dialog appear on this start.
        freshProcess()
        launch()
        val again = follow()
        assertTrue(texts(again).contains("Notifikasi Diperlukan"))
        clickDialog("Buka Settings")
        val settings = waitForStarted()
        // The dialog's button must open this app's own details page, identified by a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    // I2: a push from the portal is shown on its channel, lights the dot, and a tap opens its target.
    @Test
    fun pushIsShownAndATapOpensItsTarget() {
        val main = logIn()
        // Registers a token first, because the portal sends pushes only to registered devices, and
        // pushFor looks them up by this token.
        newToken("fcm-budi-push")
        val wajib = walletId("wajib")
        // Creating a portal notification makes the portal send a push. open_activity plus
        // data.wallet_id decide where a tap lands.
        stub("stub/notifications", """{"member_id":1,"type":"transaction","title":"Setoran Wajib Diterima",
            "body":"Setoran wajib Rp 100.000 telah diterima.","open_activity":"SavingsDetailActivity",
            "data":{"wallet_id":$wajib}}""")

        val n = push(pushFor("fcm-budi-push"))
        assertEquals("Setoran Wajib Diterima", n.extras.getString(Notification.EXTRA_TITLE))
        // The channel id equals the message's type.
        assertEquals("transaction", n.channelId)
        assertNotNull(nm.getNotificationChannel("transaction"))
        // Back on the main screen, the unread badge must now be visible.
        returnTo(main)
        assertTrue(main.findViewById<View>(R.id.v_notif_badge).isShown)

        val target = tap(n)
        assertTrue(target is SavingsDetailActivity)
        // Waits for the wallet's own mutation text, since the detail screen loads asynchronously
        // after the tap.
        waitUntil { texts(target).contains("Setoran wajib bulanan") }
        // The push carries wallet_id as text; it names the wallet, whose mutations alone are listed.
        assertFalse(texts(target).contains("Deposit via QRIS"))
    }

    // I2 rules: the channel from type (channel_id wins), the target from open_activity, data-less messages dropped.
    @Test
    fun pushChannelFollowsItsTypeAndItsTargetFollowsOpenActivity() {
        // A known type picks its own channel.
        assertEquals("promo", push(mapOf("title" to "Promo", "type" to "promo")).channelId)
        // An unrecognized type falls back to the default channel.
        assertEquals("default", push(mapOf("title" to "Info", "type" to "info")).channelId)
        // An explicit channel_id overrides a conflicting type.
        assertEquals("promo", push(mapOf("title" to "Promo", "type" to "transaction", "channel_id" to "promo")).channelId)
        listOf("default", "transaction", "promo").forEach { assertNotNull(nm.getNotificationChannel(it)) }

        // open_activity may carry a query. The part before ? names the activity and each parameter
        // becomes a string extra, with the space in the title kept as given.
        val web = intentOf(push(mapOf("title" to "RAT", "open_activity" to "WebViewActivity?url=https://portal.example/pages/rat&title=RAT 2026")))
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://portal.example/pages/rat", web.getStringExtra("url"))
        assertEquals("RAT 2026", web.getStringExtra("title"))
        // open_fragment "transaction" becomes the open_tab extra "history" on MainActivity.
        val tab = intentOf(push(mapOf("title" to "Riwayat", "open_activity" to "MainActivity", "open_fragment" to "transaction")))
        assertEquals(MainActivity::class.java.name, tab.component!!.className)
        assertEquals("history", tab.getStringExtra("open_tab"))
        // An activity name the app doesn't know falls back to MainActivity, and its query is not
        // used for routing.
        val unknown = intentOf(push(mapOf("title" to "Laporan", "open_activity" to "LaporanActivity?url=/laporan")))
        assertEquals(MainActivity::class.java.name, unknown.component!!.className)

        // Clears earlier notifications, so the emptiness check only sees what this delivery posts.
        // A message with no data posts nothing.
        nm.cancelAll()
        deliver(emptyMap())
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
    }

    // I3: the inbox from the bell, paged by scrolling; a tap marks the row read and opens its target.
    @Test
    fun inboxFromTheBellPagesAndATapMarksReadAndOpens() {
        val main = logIn()
        newToken("fcm-budi-inbox")
        // Adds 22 plain rows, then the login alert, then the wallet notification: the newest comes
        // first, so the wallet row is at 0 and the alert at 1. The icon values are passed on as
        // given.
        repeat(22) { stub("stub/notifications", """{"member_id":1,"title":"Info Koperasi ${it + 1}","body":"Pengumuman ${it + 1}.","icon":"ic_info"}""") }
        stub("stub/notifications", """{"member_id":1,"type":"security","notification_layout":"login_alert",
            "title":"Login di perangkat lain","body":"Akun Anda masuk di perangkat lain.","icon":"ic_security","data":{"token_id":999}}""")
        val wajib = walletId("wajib")
        // The stub answers with the created notification, and data.id is kept to check its read_by
        // later.
        val sent = JsonParser.parseString(stub("stub/notifications", """{"member_id":1,"title":"Setoran Wajib Diterima",
            "body":"Setoran wajib Rp 100.000 telah diterima.","open_activity":"SavingsDetailActivity","data":{"wallet_id":$wajib}}"""))
            .asJsonObject["data"].asJsonObject["id"].asInt
        push(pushFor("fcm-budi-inbox"))
        returnTo(main)
        assertTrue(main.findViewById<View>(R.id.v_notif_badge).isShown)

        main.click(R.id.fl_notification)
        val inbox = follow()
        assertTrue(inbox is ActivityNotification)
        val rv = inbox.findViewById<RecyclerView>(R.id.rv_notifications)
        // The first page holds exactly 20 rows.
        waitUntil { rv.adapter!!.itemCount == 20 }
        assertEquals("Setoran Wajib Diterima", row(rv, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(row(rv, 0).findViewById<View>(R.id.v_unread_dot).isShown)
        // The portal sends its missing icon as JSON null: the row shows none.
        assertFalse(row(rv, 0).findViewById<View>(R.id.fl_icon_container).isShown)
        // The login_alert layout adds the "not me" button to its row.
        assertTrue(row(rv, 1).findViewById<View>(R.id.btn_its_not_me).isShown)

        // The next page fails to load (the portal is unreachable); a later scroll asks for it again.
        whilePortalDown {
            // Clears old toasts, so only the failure of this page load can satisfy the wait.
            ShadowToast.reset()
            // Scrolling far past the end asks for the next page, which fails while the portal is
            // down.
            rv.scrollBy(0, 100_000)
            waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Gagal memuat notifikasi") == true }
        }
        // A failed page adds no rows.
        assertEquals(20, rv.adapter!!.itemCount)
        // Scrolling back first gives the list room to move, so the next scroll to the end is a
        // fresh one that asks for the page again.
        rv.scrollBy(0, -500)
        rv.scrollBy(0, 100_000)
        waitUntil { rv.adapter!!.itemCount > 20 }
        val last = rv.adapter!!.itemCount - 1
        // The last row after the second page is an older notification this test did not stub. It
        // has a big image view in its layout.
        assertEquals("Promo Akhir Tahun", row(rv, last).findViewById<TextView>(R.id.tv_title).text.toString())
        assertNotNull(row(rv, last).findViewById<View>(R.id.iv_big_image))

        row(rv, 0).performClick()
        val opened = waitForStarted()
        assertEquals(SavingsDetailActivity::class.java.name, opened.component!!.className)
        // The wallet id travels as a string extra, copied from the notification's data.
        assertEquals("$wajib", opened.getStringExtra("wallet_id"))
        idle()
        // The dot clears locally at once; the portal's read_by list updates asynchronously, hence
        // the wait that follows.
        assertFalse(row(rv, 0).findViewById<View>(R.id.v_unread_dot).isShown)
        waitUntil { synchronized(portal.store()) { portal.store().find("notifications", "id", sent)["read_by"].toString() == "[1]" } }
        returnTo(main)
        // With the only unread row read, the main screen's badge must be hidden.
        assertFalse(main.findViewById<View>(R.id.v_notif_badge).isShown)
    }

    // I4: "Bukan Saya" on the login alert ends the session of the other device.
    @Test
    fun itsNotMeEndsTheLoginOnTheOtherDevice() {
        logIn()
        newToken("fcm-budi-alert")
        // Logs in as the same member through raw API calls under another device name. The portal
        // then sends this device a login alert, and the other device's token is returned.
        val other = logInElsewhere("Xiaomi Redmi Note 12")

        // Tapping the alert opens the inbox rather than a detail screen.
        val inbox = tap(push(pushFor("fcm-budi-alert")))
        assertTrue(inbox is ActivityNotification)
        val rv = inbox.findViewById<RecyclerView>(R.id.rv_notifications)
        waitUntil { rv.adapter!!.itemCount > 0 }
        // The alert body names the other device, which shows it is the newest row.
        assertTrue(row(rv, 0).findViewById<TextView>(R.id.tv_body).text.contains("Xiaomi Redmi Note 12"))
        val before = rv.adapter!!.itemCount

        row(rv, 0).findViewById<View>(R.id.btn_its_not_me).performClick()
        idle()
        assertTrue(texts(inbox).contains("Apakah anda akan logout dari perangkat yang mencoba login ini?"))
        clickDialog("Ya, Logout")
        // Confirming removes the alert row, so the count drops by exactly one.
        waitUntil { rv.adapter!!.itemCount == before - 1 }
        assertEquals("Sesi login di Xiaomi Redmi Note 12 telah dicabut.", ShadowToast.getTextOfLatestToast())
        // The other device's token is now refused with 401.
        assertEquals(401, http("GET", portal.apiUrl() + "v1/notifications", token = other).first)
    }

    // ── helpers ──


    /** FCM hands the app a new token; waits until the portal has the device. */
    private fun newToken(token: String) {
        // Builds FCMService through Robolectric's lifecycle and calls onNewToken directly, as FCM
        // would. Registration is asynchronous, so the helper waits for the device row.
        Robolectric.buildService(FCMService::class.java).create().get().onNewToken(token)
        waitUntil { device(token) != null }
    }

    /**
     * Null until the portal has stored a device with this token.
     */
    private fun device(token: String): JsonObject? =
        synchronized(portal.store()) { portal.store().find("notification_devices", "fcm_token", token) }

    /** The newest push the portal sent to the device with [token]. */
    private fun pushFor(token: String): Map<String, String> {
        // Reads the portal's push log over HTTP. The last entry for the token is the newest, and
        // last throws if none was sent.
        val all = JsonParser.parseString(URL(portal.baseUrl() + "stub/pushes").readText()).asJsonObject["data"].asJsonArray
        val p = all.map { it.asJsonObject }.last { it["fcm_token"].asString == token }
        // The push's data object becomes a string-to-string map, as an FCM data payload is. A
        // non-primitive value would make asString throw.
        return p["data"].asJsonObject.entrySet().associate { it.key to it.value.asString }
    }

    private fun walletId(code: String): Int = synchronized(portal.store()) {
        // Member 1's savings account with this code. first throws if it is missing.
        portal.store().list("savings_accounts").map { it.asJsonObject }
            .first { it["member_id"].asInt == 1 && it["code"].asString == code }["id"].asInt
    }

    private fun row(rv: RecyclerView, position: Int): View {
        // Scrolls the row into place and idles for layout. Otherwise an off-screen position has no
        // view holder, and the !! fails.
        rv.scrollToPosition(position)
        idle()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Member 10001 logs in on another device (its own API calls), answering that device's token. */
    private fun logInElsewhere(deviceName: String): String {
        val login = JsonParser.parseString(http("POST", portal.apiUrl() + "v1/login",
            """{"id_member":"10001","device":{"device_name":"$deviceName"}}""").second).asJsonObject["data"].asJsonObject
        // The login challenge is confirmed by posting it as an incoming message from the member's
        // registered number. Only after that does login-status hand out the token.
        stub("stub/whatsapp", """{"from":"6281234567001","text":"Kode verifikasi: ${login["challenge"].asString}"}""")
        val status = http("GET", portal.apiUrl() + "v1/login-status?request_token=" + login["request_token"].asString).second
        return JsonParser.parseString(status).asJsonObject["data"].asJsonObject["token"].asString
    }
}
