/*
 * Checks the program roles screen: each category card shows a status badge and a banner, its items
 * carry switches, and submitting saves the switches on the portal. The helpers find a category
 * card by scrolling to each position, then find an item's row by its title inside that card, so
 * tests name switches by category and item rather than by position. Tests open the screen from the
 * home screen after logging in, and reopen it from the same home screen to see what was saved.
 */
package net.pelvinex.member

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import net.pelvinex.member.ui.rental.VehicleRentalManagementActivity
import net.pelvinex.member.ui.setting.RoleOnActivity
import net.pelvinex.member.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** E2 program roles (RoleOnActivity), opened from the home item "Aktifkan Program" (in-app/RoleOnActivity). */
@RunWith(RobolectricTestRunner::class)
class RoleOnTest : AppDriver() {

    /**
     * Three categories are expected; waiting on the count means the portal's list has loaded.
     */
    private fun openRoles(main: Activity): Activity {
        waitUntil { "Aktifkan Program" in texts(main) }
        clickText(main.window.decorView, "Aktifkan Program")
        val roles = follow()
        assertTrue(roles is RoleOnActivity)
        waitUntil { roles.findViewById<RecyclerView>(R.id.rv_categories).adapter!!.itemCount == 3 }
        return roles
    }

    /** The card of the category titled [title], scrolled into view. */
    private fun card(roles: Activity, title: String): View {
        val rv = roles.findViewById<RecyclerView>(R.id.rv_categories)
        for (position in 0 until rv.adapter!!.itemCount) {
            // Only bound cards are children of the RecyclerView, so each position is scrolled into
            // view before the children are searched.
            rv.scrollToPosition(position)
            idle()
            val card = (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_category_title).text == title }
            if (card != null) return card
        }
        // Reached only when no position brought up a card with this title.
        throw AssertionError("no category $title")
    }

    /** The switch row of the item titled [title] in the category [category]. */
    private fun itemRow(roles: Activity, category: String, title: String): View {
        fun find(v: View): View? = when {
            // The item's row is taken to be the title's grandparent, so nesting the title
            // differently in the layout breaks this lookup.
            v is TextView && v.id == R.id.tv_item_title && v.text.toString() == title -> (v.parent as View).parent as View
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The search stays inside this category's card.
        return find(card(roles, category))!!
    }

    private fun switchOf(roles: Activity, category: String, title: String) =
        itemRow(roles, category, title).findViewById<SwitchMaterial>(R.id.switch_item)

    private fun banner(roles: Activity, title: String) =
        card(roles, title).findViewById<TextView>(R.id.tv_unregistered_message).text.toString()

    private fun badge(roles: Activity, title: String) = card(roles, title).findViewById<TextView>(R.id.tv_status_badge).text.toString()

    @Test
    fun programSwitchIsSavedOnThePortal() {
        val main = logIn()
        val roles = openRoles(main)
        // The badges follow the member's status in each program: active, not registered, under
        // review.
        assertEquals("Aktif", badge(roles, "Usaha Anggota"))
        assertEquals("Belum Terdaftar", badge(roles, "Mitra Driver"))
        assertEquals("Ditinjau", badge(roles, "Toko Mitra"))
        assertEquals("Mohon registrasi program Mitra Driver untuk melakukan setting.", banner(roles, "Mitra Driver"))
        assertEquals("Pendaftaran program Toko Mitra sedang diverifikasi admin.", banner(roles, "Toko Mitra"))
        assertTrue(switchOf(roles, "Usaha Anggota", "Rental Kendaraan").isChecked)
        assertFalse(switchOf(roles, "Usaha Anggota", "Katering & Konsumsi").isChecked)
        // Items of an unregistered program have their switch disabled.
        assertFalse(switchOf(roles, "Mitra Driver", "Ojek Online").isEnabled)

        switchOf(roles, "Usaha Anggota", "Katering & Konsumsi").performClick()
        switchOf(roles, "Usaha Anggota", "Rental Kendaraan").performClick()
        // Clearing earlier toasts makes the check below see only the submit's toast.
        ShadowToast.reset()
        roles.click(R.id.btn_submit)
        waitUntil { roles.isFinishing }
        assertEquals("Pengaturan program berhasil diperbarui", ShadowToast.getTextOfLatestToast())

        // Reopening from the same home screen loads the saved settings, which proves the change
        // reached the portal.
        val again = openRoles(main)
        assertTrue(switchOf(again, "Usaha Anggota", "Katering & Konsumsi").isChecked)
        assertFalse(switchOf(again, "Usaha Anggota", "Rental Kendaraan").isChecked)
    }

    @Test
    fun registrationPageAndRentalEntryOpen() {
        val roles = openRoles(logIn())
        val driver = card(roles, "Mitra Driver")
        // An unregistered program offers a Daftar button that opens its registration page in the
        // web view screen.
        assertEquals("Daftar", driver.findViewById<TextView>(R.id.btn_register_program).text)
        driver.findViewById<View>(R.id.btn_register_program).performClick()
        val page = follow()
        assertTrue(page is WebViewActivity)
        assertEquals(portal.baseUrl() + "mp/daftar/driver", page.intent.getStringExtra("url"))
        assertEquals("Pendaftaran Mitra Driver", page.intent.getStringExtra("name"))

        // A locked item asks for registration and opens its registration page.
        ShadowToast.reset()
        // Tapping a locked item's row, rather than its switch, shows this toast and also starts
        // the registration page.
        itemRow(roles, "Toko Mitra", "Toko Sembako").performClick()
        assertEquals("Mohon registrasi program Toko Mitra terlebih dahulu.", ShadowToast.getTextOfLatestToast())
        assertEquals(portal.baseUrl() + "mp/daftar/toko", waitForStarted().getStringExtra("url"))

        // The rental entry shows only on the enrolled rental item.
        assertFalse(itemRow(roles, "Usaha Anggota", "Katering & Konsumsi").findViewById<View>(R.id.btn_manage_rental).isShown)
        // Only the enrolled rental item shows the manage button, and it opens the rental
        // management screen.
        val manage = itemRow(roles, "Usaha Anggota", "Rental Kendaraan").findViewById<View>(R.id.btn_manage_rental)
        assertTrue(manage.isShown)
        manage.performClick()
        assertEquals(VehicleRentalManagementActivity::class.java.name, waitForStarted().component!!.className)
    }
}
