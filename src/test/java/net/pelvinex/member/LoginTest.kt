/*
 * Robolectric tests of login and session handling. They cover WhatsApp login, that neither the
 * bearer token nor the member's name reaches java.util.logging, a member stored without an email,
 * launch routing for a live session and for a revoked one, refusal messages, verification timeout,
 * and retry after a connection failure. Tests that change the portal store undo the change in a
 * finally block, so a failing assertion does not leave the altered row or setting for the tests
 * that follow.
 */
package net.pelvinex.member

import android.view.View
import android.widget.TextView
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.ui.login.LoginActivity
import net.pelvinex.member.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppDriver() {

    @Test
    fun logsInThroughWhatsAppAndOpensMain() {
        // This is a release build: no request or response, nor the member's token, is logged.
        val logged = mutableListOf<String>()
        // Attached to the root logger, so it collects records from every logger that propagates up
        // to it.
        val handler = object : Handler() {
            override fun publish(r: LogRecord) { logged += "${r.message}" }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("").addHandler(handler)
        // Removed in finally so the handler does not outlive the test even if logIn throws.
        val main = try { logIn() } finally { Logger.getLogger("").removeHandler(handler) }
        assertTrue(logged.none { "Bearer" in it || "Budi Santoso" in it })
        assertTrue(main is MainActivity)
        assertTrue(SessionManager.isLoggedIn())
        assertEquals("Budi Santoso", SessionManager.getUserName())
        assertEquals(10001, SessionManager.getIdMember())
    }

    // The portal sends a member's missing email as JSON null; the login is saved without one.
    @Test
    fun loginWithoutEmailIsSaved() {
        // member(2) is the stored row itself, so removing the email changes what the portal
        // serves.
        val row = portal.store().member(2)
        // remove returns the old value, which the finally block puts back.
        val email = row.remove("email")
        try {
            assertTrue(logIn("10002", "6285712345002") is MainActivity)
            assertEquals(10002, SessionManager.getIdMember())
            assertNull(SessionManager.getUserEmail())
        } finally {
            row.add("email", email)
        }
    }

    @Test
    fun loggedInMemberStartsOnMainWithHomeData() {
        logIn()
        launch()
        // The relaunch with a saved session goes straight to the main screen, with the home
        // payload passed as JSON in an extra.
        val intent = waitForStarted()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("home_json")!!.contains("Budi Santoso"))
    }

    @Test
    fun unauthorisedAnswerClearsSessionAndReopensLogin() {
        logIn()
        // Revoking the saved token makes the portal refuse the next authorised request with 401.
        portal.store().revokeToken(SessionManager.getToken())
        launch()
        // The splash also opens the main screen after its failed fetch; the login screen is what the 401 opens.
        var intent = waitForStarted()
        // Skips the other screens started after the failed fetch until the login intent arrives.
        while (intent.component!!.className != LoginActivity::class.java.name) intent = waitForStarted()
        assertTrue(intent.getBooleanExtra("session_expired", false))
        assertFalse(SessionManager.isLoggedIn())
        // Opening that intent must show the session-expired notice.
        val login = open(intent)
        assertTrue(login.findViewById<View>(R.id.tv_session_expired).isShown)
    }

    @Test
    fun loginRefusalsAreShownOnTheForm() {
        launch()
        val login = follow()
        // An unknown ID and a member without a WhatsApp number are each refused with their own
        // toast, and the form stays visible.
        login.type(R.id.et_id_member, "99999")
        login.click(R.id.btn_login)
        waitUntil { ShadowToast.getTextOfLatestToast() == "ID member tidak ditemukan" }
        login.type(R.id.et_id_member, "10003")
        login.click(R.id.btn_login)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Member belum memiliki nomor WhatsApp terdaftar" }
        assertTrue(login.findViewById<View>(R.id.layout_login_form).isShown)
    }

    @Test
    fun expiredVerificationReturnsToTheForm() {
        // A one-unit login time-to-live makes the verification step expire almost at once; 300 is
        // put back afterwards.
        portal.store().obj("config").addProperty("login_ttl", 1)
        try {
            launch()
            val login = follow()
            login.type(R.id.et_id_member, "10001")
            login.click(R.id.btn_login)
            waitUntil { login.findViewById<View>(R.id.layout_verify).isShown }
            waitUntil { texts(login).contains("Waktu verifikasi telah habis. Silakan lakukan verifikasi ulang.") }
            // Dismissing the timeout dialog returns to the ID form.
            clickDialog("OK")
            assertTrue(login.findViewById<View>(R.id.layout_login_form).isShown)
        } finally {
            portal.store().obj("config").addProperty("login_ttl", 300)
        }
    }

    @Test
    fun connectionFailureOffersRetry() {
        launch()
        val login = follow()
        whilePortalDown {
            login.type(R.id.et_id_member, "10001")
            login.click(R.id.btn_login)
            // Inside whilePortalDown the request fails and the connection-problem dialog appears;
            // the retry then runs with the portal back.
            waitUntil { texts(login).contains("Koneksi Bermasalah") }
        }
        clickDialog("Coba Lagi")
        waitUntil { login.findViewById<View>(R.id.layout_verify).isShown }
        // The portal's five-minute window counts down.
        val countdown = login.findViewById<TextView>(R.id.tv_countdown).text.toString()
        // Accepts 04:xx or 05:xx, that is, a countdown from five minutes that has used at most one
        // minute; "04:58" passes, "03:59" would fail.
        assertTrue(countdown, Regex("0[45]:[0-5][0-9]").matches(countdown))
    }
}
