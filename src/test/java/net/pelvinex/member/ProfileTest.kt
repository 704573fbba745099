/*
 * Drives the account tab of the member app under Robolectric against the test portal, and checks
 * both what the screen shows and what the portal reports afterwards. Each test first calls
 * openProfile, which logs in, opens the tab and sets main; helpers that use main or the returned
 * view only work after that call. Menu rows are found by their exact label text through a walk of
 * the view tree, so the tests follow the labels rather than row positions. Portal state is read
 * back through RetrofitClient's getProfile or the portal store. Toast checks reset ShadowToast
 * first, so an older toast cannot satisfy the wait.
 */
package net.pelvinex.member

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import kotlinx.coroutines.runBlocking
import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.data.local.ThemeManager
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.invitation.InvitationActivity
import net.pelvinex.member.ui.language.LanguageActivity
import net.pelvinex.member.ui.login.LoginActivity
import net.pelvinex.member.ui.profile.ProfileFragment
import net.pelvinex.member.ui.profile.WithdrawalAccountSettingActivity
import net.pelvinex.member.ui.webview.WebViewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** E1 the Akun tab and its settings, A4 logging out (ProfileFragment, LanguageActivity). */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppDriver() {

    /**
     * Set by openProfile; as a lateinit property it throws UninitializedPropertyAccessException if
     * read before that call.
     */
    private lateinit var main: Activity

    /** Logs in and opens the Akun tab; answers the profile's view once the profile is shown. */
    private fun openProfile(idMember: String = "10001", whatsapp: String = "6281234567001"): View {
        main = logIn(idMember, whatsapp)
        main.click(R.id.nav_account_custom)
        // Looks for the ProfileFragment among those attached after the tab click; first throws
        // NoSuchElementException if no ProfileFragment was attached.
        val view = (main as FragmentActivity).supportFragmentManager.fragments.first { it is ProfileFragment }.requireView()
        // The menu sections are filled once the profile has loaded, so this wait makes sure rows
        // exist before row() searches for them.
        waitUntil { view.findViewById<ViewGroup>(R.id.ll_menu_sections).childCount > 0 }
        return view
    }

    /** The menu row whose label is [label]. */
    private fun row(profile: View, label: String): View {
        // Depth-first search that returns the first tv_menu_label TextView whose text equals label
        // exactly, comparing case and all.
        fun find(v: View): View? = when {
            v is TextView && v.id == R.id.tv_menu_label && v.text.toString() == label -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The label's parent is taken as the row, which holds the value text and the switch; the
        // !! fails the test if no label matches.
        return find(profile)!!.parent as View
    }

    /**
     * Reads the tv_value_text found under the row that row() returns for this label.
     */
    private fun value(profile: View, label: String) = row(profile, label).findViewById<TextView>(R.id.tv_value_text).text.toString()

    /** Runs [action] and waits for the toast it leads to. */
    private fun awaitToast(action: () -> Unit): String {
        // Cleared first, so only a toast raised by action can end the wait.
        ShadowToast.reset()
        action()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun refresh(profile: View) {
        val swipe = profile.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullToRefresh(swipe)
        // Waits for the spinner to stop and for the sections to be visible, so values read
        // afterwards come from the reloaded rows.
        waitUntil { !swipe.isRefreshing && profile.findViewById<View>(R.id.ll_menu_sections).isShown }
    }

    /** The settings item [slug] as the portal now answers it. */
    private fun portalItem(slug: String): JsonObject {
        // Asks the portal API directly instead of the screen, so the test checks what was actually
        // stored.
        val data = runBlocking { RetrofitClient.apiService.getProfile() }.getAsJsonObject("data")
        // Flattens the items of every settings section, then picks the item whose slug matches;
        // first throws if the portal has no such slug.
        return data.getAsJsonArray("settings_sections").flatMap { it.asJsonObject.getAsJsonArray("items") }
            .map { it.asJsonObject }.first { it["slug"].asString == slug }
    }

    @Test
    fun profileShowsMemberAndServerSettings() {
        val profile = openProfile()
        val shown = texts(main)
        // Checks that the header values and the section titles all appear somewhere among the
        // activity's texts; their order is not checked.
        assertTrue(listOf("Budi Santoso", "Anggota Aktif", "JAKARTA SELATAN", "Akun", "Preferensi", "Bantuan").all { it in shown })
        assertEquals("Jl. Merdeka No. 10, Bandung", value(profile, "Alamat"))
        assertEquals("Indonesia", value(profile, "Bahasa"))
        // The seeded settings of this member have transaction notifications on and promo
        // notifications off.
        assertTrue(row(profile, "Notifikasi Transaksi").findViewById<SwitchMaterial>(R.id.switch_toggle).isChecked)
        assertFalse(row(profile, "Notifikasi Promo").findViewById<SwitchMaterial>(R.id.switch_toggle).isChecked)
        // This row opens a page and shows no value text.
        assertFalse(row(profile, "Pusat Bantuan").findViewById<View>(R.id.tv_value_text).isShown)
    }

    @Test
    fun switchInputAndThemeAreSavedOnThePortal() {
        // A second member, logged in with its own WhatsApp number.
        val profile = openProfile("10002", "6285712345002")

        val promo = row(profile, "Notifikasi Promo").findViewById<SwitchMaterial>(R.id.switch_toggle)
        // Toggling the switch saves the setting at once, and the success toast confirms that the
        // portal accepted it.
        assertEquals("Pengaturan berhasil tersimpan", awaitToast { promo.performClick() })

        clickText(profile, "Alamat")
        // single() also asserts that the address dialog holds exactly one EditText.
        val input = collectEdits(latestDialog()!!.window!!.decorView).single()
        assertEquals("Jl. Merdeka No. 10, Bandung", input.text.toString())
        input.setText("Jl. Asia Afrika 8")
        assertEquals("Pengaturan berhasil tersimpan", awaitToast { clickDialog("Simpan") })

        // "Terang" keeps the night mode this host starts in, so the screen is not recreated.
        clickText(profile, "Tema Aplikasi")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("Pengaturan berhasil tersimpan", awaitToast { clickDialog("Simpan") })
        // The choice is kept locally by ThemeManager and applied through AppCompatDelegate as
        // MODE_NIGHT_NO.
        assertEquals("light", ThemeManager.getThemeMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Terang", value(profile, "Tema Aplikasi"))

        // Each of the three changes is checked on the portal side as well.
        assertEquals(true, portalItem("notif_promo")["value"].asBoolean)
        assertEquals("Jl. Asia Afrika 8", portalItem("address")["value"].asString)
        assertEquals("light", portalItem("theme")["value"].asString)
    }

    /**
     * Collects every EditText under v in depth-first order.
     */
    private fun collectEdits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { collectEdits(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pickedPhotoIsUploadedAndServed() {
        val profile = openProfile()
        // The bytes that the picked content URI will serve; the same array is compared with what
        // the portal serves later.
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMQWBAAAAHEAQGM/KMHAAAAAElFTkSuQmCC")
        val picked = Uri.parse("content://media/picker/0/photo/1")
        // Makes the app's ContentResolver return these bytes when it opens the picked URI.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(png))

        profile.findViewById<View>(R.id.iv_edit_photo).performClick()
        // The edit button must start a GET_CONTENT picker limited to images.
        val pick = waitForStarted()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        // Delivers the pick to the main activity as if the user had chosen the photo, which sets
        // off the read and upload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        // Waits for this specific success toast, not just for any toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Foto profil berhasil diperbarui" }

        val photoUrl = runBlocking { RetrofitClient.apiService.getProfile() }
            .getAsJsonObject("data").getAsJsonObject("profile")["photo_url"].asString
        assertTrue(photoUrl.startsWith(RetrofitClient.baseWebUrl))
        // The served photo must be byte for byte the uploaded file, which proves the round trip
        // through the portal.
        assertArrayEquals(png, URL(photoUrl).openStream().use { it.readBytes() })
    }

    @Test
    fun passwordIsCheckedThenSaved() {
        val profile = openProfile("10002", "6285712345002")
        // Each try opens a new dialog, fills the three fields, taps Simpan and returns the toast
        // that follows.
        fun tryPassword(current: String, new: String, confirm: String): String = awaitToast {
            clickText(profile, "Ubah Password")
            val d = latestDialog()!!
            d.findViewById<EditText>(R.id.et_current_password).setText(current)
            d.findViewById<EditText>(R.id.et_new_password).setText(new)
            d.findViewById<EditText>(R.id.et_confirm_password).setText(confirm)
            clickDialog("Simpan")
        }
        // Input is checked in this order: an empty field, then a mismatch, then a length under 6
        // ("abc" has 3 characters).
        assertEquals("Semua field harus diisi", tryPassword("123456", "rahasia9", ""))
        assertEquals("Password baru dan konfirmasi tidak cocok", tryPassword("123456", "rahasia9", "rahasia8"))
        assertEquals("Password minimal 6 karakter", tryPassword("123456", "abc", "abc"))
        // The current password goes with the change, so the portal refuses a wrong one.
        assertTrue(tryPassword("654321", "rahasia9", "rahasia9").startsWith("Gagal menyimpan"))
        // After a refused change, member 2's profile_state holds no password; ?. also gives null
        // when member 2 has no entry at all.
        assertNull(portal.store().obj("profile_state").getAsJsonObject("2")?.get("password"))

        assertEquals("Pengaturan berhasil tersimpan", tryPassword("123456", "rahasia9", "rahasia9"))
        assertEquals("rahasia9", portal.store().obj("profile_state").getAsJsonObject("2")["password"].asString)
    }

    @Test
    fun languageChosenIsSaved() {
        val profile = openProfile()
        // option is the view id of the language to tap in LanguageActivity, and display is the
        // label the row should then show.
        fun choose(option: Int, display: String) {
            clickText(profile, "Bahasa")
            val lang = follow()
            assertTrue(lang is LanguageActivity)
            lang.click(option)
            // Picking a language finishes the language screen.
            assertTrue(lang.isFinishing)
            ShadowToast.reset()
            // The finishing screen's result is handed to main; the reset just before means the
            // language toast checked next comes from this result.
            returnResult(lang, main)
            // The language toast is already there when returnResult returns, but the save toast
            // waits for the portal call, hence the waitUntil.
            assertTrue(ShadowToast.showedToast("Bahasa: $display"))
            waitUntil { ShadowToast.showedToast("Pengaturan berhasil tersimpan") }
            // Reloads from the portal, so the row shows the stored value and not only the local
            // choice.
            refresh(profile)
            waitUntil { value(profile, "Bahasa") == display }
        }
        choose(R.id.tv_lang_english, "English")
        assertEquals("en", portalItem("language")["value"].asString)
        choose(R.id.tv_lang_indonesia, "Indonesia")
        // Switching back checks that the value is stored correctly in both directions.
        assertEquals("id", portalItem("language")["value"].asString)
    }

    @Test
    fun webItemsInvitationAndAccountOpen() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.btn_quick_booking).performClick()
        val booking = follow()
        assertTrue(booking is WebViewActivity)
        // The quick booking page is the web base URL plus its path, passed to WebViewActivity in
        // the url extra.
        assertEquals(RetrofitClient.baseWebUrl + "mp/quickbooking", booking.intent.getStringExtra("url"))

        clickText(profile, "Pusat Bantuan")
        val help = follow()
        assertTrue(help is WebViewActivity)
        assertEquals(RetrofitClient.baseWebUrl + "mp/bantuan", help.intent.getStringExtra("url"))
        assertTrue("Pusat Bantuan" in texts(help))

        profile.findViewById<View>(R.id.btn_quick_qr).performClick()
        // Only the class that was started is checked; the invitation screen is not followed.
        assertEquals(InvitationActivity::class.java.name, waitForStarted().component!!.className)

        // This member has no withdrawal account set yet.
        assertEquals("Belum diatur", value(profile, "Rekening Penarikan"))
        clickText(profile, "Rekening Penarikan")
        assertEquals(WithdrawalAccountSettingActivity::class.java.name, waitForStarted().component!!.className)
    }

    @Test
    fun logoutEndsSessionOnPortalAndInApp() {
        val profile = openProfile()
        // Kept so the test can later show that the portal no longer accepts this token.
        val token = SessionManager.getToken()!!
        clickText(profile, "Keluar")
        assertTrue("Apakah Anda yakin ingin keluar dari akun Anda?" in texts(main))
        // The confirm button carries the same label as the menu row.
        clickDialog("Keluar")
        val login = follow()
        assertTrue(login is LoginActivity)
        // CLEAR_TASK removes the logged-in screens from the back stack.
        assertTrue(login.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(SessionManager.getToken())
        assertFalse(SessionManager.isLoggedIn())

        // A direct call with the old token must get 401, which shows the logout ended the session
        // on the server and not only in the app.
        val conn = URL(portal.apiUrl() + "v1/profile").openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, conn.responseCode)
    }
}
