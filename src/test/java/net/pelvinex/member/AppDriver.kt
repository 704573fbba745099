package net.pelvinex.member

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import net.pelvinex.member.notification.FCMService
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import portal.Portal

/**
 * Drives the app under Robolectric from its launcher, as a person would: each screen is started
 * from the intent the previous one started, and the portal stand-in (stubs/portal) answers the API.
 */
abstract class AppDriver {

    companion object {
        lateinit var portal: Portal

        @JvmStatic
        @BeforeClass
        fun startPortal() {
            portal = Portal.start(0)
            // Read by RetrofitClient when KoperasiApp starts, before each test.
            System.setProperty("portal.url", portal.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopPortal() {
            portal.stop()
        }
    }

    /** A new stand-in from the seed on the same address, which the app has already read. */
    fun restartPortal() {
        val port = portal.port()
        portal.stop()
        portal = Portal.start(port)
    }

    /** Runs [block] while the stand-in is unreachable, then brings it back, state kept, on the same address. */
    fun whilePortalDown(block: () -> Unit) {
        val port = portal.port()
        portal.stop()
        try { block() } finally { portal = Portal.start(port, portal.store()) }
    }

    /** Prints each screen's visible texts as the app moves on (the start command sets it). */
    var echo = false
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the manifest's launcher activity. Android creates the manifest's providers when the
     * process starts; Robolectric only on demand, so Firebase's init provider is created here first.
     */
    fun launch(): Activity {
        // Each test has a new Application and folders, while Firebase's instances and FileProvider's
        // roots outlive them in the test JVM.
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        idle()
        show(controller.get())
        return controller.get()
    }

    /** Waits for the next activity the app starts, and opens it. */
    fun follow(timeoutMs: Long = 15_000): Activity = open(waitForStarted(timeoutMs))

    fun waitForStarted(timeoutMs: Long = 15_000): Intent {
        var next: Intent? = null
        // The system's permission prompt is no screen of the app's: a test answers it through the shadow.
        waitUntil(timeoutMs) {
            next = shadowOf(app).nextStartedActivity
            next != null && next!!.action != PackageManager.ACTION_REQUEST_PERMISSIONS
        }
        return next!!
    }

    /** Runs the main looper (advancing its clock) until [condition] holds, while network calls run for real. */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            idle()
            if (condition()) return
            if (System.nanoTime() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun show(activity: Activity) {
        if (echo) println("── ${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}")
    }

    /** The texts a person sees on the activity (and the dialog on top of it, if any). */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        collect(activity.window.decorView, out)
        latestDialog()?.window?.decorView?.let { collect(it, out) }
        return out
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString().trim()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Clicks the button of the dialog on top whose text is [label]. */
    fun clickDialog(label: String) {
        findShown(latestDialog()!!.window!!.decorView, label)!!.performClick()
        idle()
    }

    /** POSTs JSON to one of the stand-in's own calls (e.g. "stub/whatsapp"), answering the body. */
    fun stub(path: String, json: String): String = http("POST", portal.baseUrl() + path, json).second

    /** Calls the portal as another client would (with [token]: as another device of that member), answering status and body. */
    fun http(method: String, url: String, json: String? = null, token: String? = null): Pair<Int, String> {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("Accept", "application/json")
        token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        if (json != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(json.toByteArray()) }
        }
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return conn.responseCode to stream.bufferedReader().readText()
    }

    /** The texts of one view and its visible children. */
    fun viewTexts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString().trim()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(view)
        return out
    }

    /**
     * Logs in from the app's start: the splash opens the login form, the member number is sent, the
     * WhatsApp link is opened (in the browser, as no WhatsApp is installed) and the member's own
     * number sends its message to the WhatsApp stand-in. Answers the MainActivity that opens.
     */
    fun logIn(idMember: String = "10001", whatsapp: String = "6281234567001"): Activity {
        launch()
        val login = follow()
        login.type(R.id.et_id_member, idMember)
        login.click(R.id.btn_login)
        waitUntil { login.findViewById<View>(R.id.layout_verify).isShown }
        show(login)
        login.click(R.id.btn_open_whatsapp)
        clickDialog("Buka Browser")
        val waText = Uri.parse(waitForStarted().dataString).getQueryParameter("text")!!
        stub("stub/whatsapp", """{"from":"$whatsapp","text":${com.google.gson.JsonPrimitive(waText)}}""")
        return follow()
    }

    /**
     * Back on [activity] once the screen the app opened above it has finished: Android paused it
     * when that screen came up and resumes it now.
     */
    fun returnTo(activity: Activity) {
        controllers.first { it.get() === activity }.pause().resume()
        idle()
        show(activity)
    }

    /** What Android drives [activity]'s lifecycle with: pause, stop, restart, recreate. */
    fun controllerOf(activity: Activity): ActivityController<out Activity> = controllers.first { it.get() === activity }

    /** Clicks the view showing [text] (or its nearest clickable parent) inside [root]. */
    fun clickText(root: View, text: String) {
        var v: View? = findShown(root, text) ?: throw AssertionError("no \"$text\" shown")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /**
     * Pulls [layout] down as a person does: the spinner shows and the refresh listener runs. (The
     * layout calls it when its spinner animation ends, and Robolectric draws no frames to end it.)
     */
    fun pullToRefresh(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
        layout.isRefreshing = true
        val f = layout.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }

    /** Hands the result [from] set on finishing back to [to], which started it for a result. */
    fun returnResult(from: Activity, to: Activity) {
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        idle()
    }

    /** Taps the shown view whose text is [label], or the nearest clickable parent (a list or grid cell). */
    fun Activity.tap(label: String) = tapIn(window.decorView, label)

    /** Taps the shown view under [root] whose text is [label], or its nearest parent with a click listener. */
    fun tapIn(root: View, label: String) {
        var v: View = findShown(root, label) ?: throw AssertionError("no \"$label\" shown")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /**
     * Hands an intent to the app as Android would: with CLEAR_TOP | SINGLE_TOP it goes to the running
     * activity of its class (onNewIntent), else a new activity is opened.
     */
    fun deliver(intent: Intent): Activity {
        val top = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val running = controllers.lastOrNull { it.get().javaClass.name == intent.component?.className && !it.get().isFinishing }
        if (running == null || intent.flags and top != top) return open(intent)
        running.newIntent(intent)
        idle()
        return running.get()
    }

    val nm: NotificationManager get() = app.getSystemService(NotificationManager::class.java)

    /** FCM hands a data message to the app's messaging service, as Android starts it. */
    fun deliver(data: Map<String, String>) =
        Robolectric.buildService(FCMService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("koperasi@fcm.googleapis.com").setData(data).build())

    /** The notification a push posts (the only one shown). */
    fun push(data: Map<String, String>): Notification {
        nm.cancelAll()
        deliver(data)
        return shadowOf(nm).allNotifications.single()
    }

    fun intentOf(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    /** The member taps the notification: what its PendingIntent starts. */
    fun tap(n: Notification): Activity = open(intentOf(n))

    /** The first shown text view under [root] whose text is [text]. */
    fun findShown(root: View, text: String): View? = when {
        !root.isShown -> null
        root is TextView && root.text.toString().trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findShown(root.getChildAt(it), text) }
        else -> null
    }
}
