/*
 * Exercises the wallet withdrawal screen and the withdrawal account settings against the test
 * portal, where member 10002 has a saved BRI account and existing withdrawals and member 10001 has
 * no account yet. openWithdrawal logs in, taps Tarik on the savings tab and waits until both the
 * destination line and the history count are loaded. count and rows then read the history header
 * and list, and toastAfter captures the toast a single action shows. Tests compare the count
 * before and after an action to tell whether a request reached the portal.
 */
package net.pelvinex.member

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.profile.WithdrawalAccountSettingActivity
import net.pelvinex.member.ui.transaction.WithdrawalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** D5 withdraw from the main wallet, D6 set the withdrawal account (WithdrawalActivity, WithdrawalAccountSettingActivity). */
@RunWith(RobolectricTestRunner::class)
class WithdrawalTest : AppDriver() {

    /** Logs in and opens the withdrawal screen from the savings tab's "Tarik" action. */
    private fun openWithdrawal(idMember: String = "10002", whatsapp: String = "6285712345002"): Activity {
        val main = logIn(idMember, whatsapp)
        main.click(R.id.nav_simpanan_custom)
        waitUntil { "Tarik" in texts(main) }
        clickText(main.window.decorView, "Tarik")
        val w = follow()
        assertTrue(w is WithdrawalActivity)
        // count(w) != null waits for the header to hold a number, so tests reading count(w)!!
        // right after opening do not fail on an unloaded header.
        waitUntil { w.findViewById<TextView>(R.id.tv_dest_account_info).text.isNotBlank() && count(w) != null }
        return w
    }

    /** The history's "<n> Transaksi". */
    private fun count(w: Activity) = w.findViewById<TextView>(R.id.tv_total_count).text.toString()
        .removeSuffix(" Transaksi").toIntOrNull()

    /**
     * !! throws if the list has no adapter yet.
     */
    private fun rows(w: Activity) = w.findViewById<RecyclerView>(R.id.rv_withdrawals).adapter!!.itemCount

    private fun toastAfter(action: () -> Unit): String? {
        // Resetting first keeps a toast of an earlier step from being taken as this action's; null
        // means the action showed none.
        ShadowToast.reset()
        action()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun withdrawToSavedAccountIsListed() {
        val w = openWithdrawal()
        assertTrue(texts(w).any { it.startsWith("Saldo: Rp ") })
        assertEquals("Bank BRI • 002301004567508 (Siti Rahmawati)", w.findViewById<TextView>(R.id.tv_dest_account_info).text)
        val before = count(w)!!

        w.click(R.id.chip_50k)
        // Submit only asks for confirmation; the request for Rp 50.000 is sent after "Ya, saya
        // yakin".
        w.click(R.id.btn_submit)
        assertTrue("Lanjutkan Penarikan ?" in texts(w))
        clickDialog("Ya, saya yakin")
        waitUntil { "Permintaan penarikan dana berhasil dibuat dan sedang diproses!" in texts(w) }
        clickDialog("OK")
        // The history must grow by exactly one, and the form must have cleared the amount after
        // success.
        waitUntil { count(w) == before + 1 }
        assertEquals("", w.findViewById<EditText>(R.id.et_amount).text.toString())
        // The first laid-out row is the newest request: Rp 50.000, still Diproses.
        val first = w.findViewById<RecyclerView>(R.id.rv_withdrawals).getChildAt(0)
        assertEquals("Rp 50.000", first.findViewById<TextView>(R.id.tv_amount).text)
        assertEquals("Diproses", first.findViewById<TextView>(R.id.tv_status_badge).text)
    }

    @Test
    fun withdrawalIsCheckedBeforeAndOnThePortal() {
        val w = openWithdrawal()
        val before = count(w)!!

        // Below Rp 10.000: nothing is asked or sent.
        w.type(R.id.et_amount, "9999")
        // 9999 is shown as 9.999, one rupiah under the Rp 10.000 minimum, so the screen refuses
        // with a toast and no confirmation dialog opens.
        assertEquals("9.999", w.findViewById<EditText>(R.id.et_amount).text.toString())
        assertEquals("Minimal penarikan saldo adalah Rp 10.000", toastAfter { w.click(R.id.btn_submit) })
        assertNull(latestDialog())

        // Declined confirmation: nothing is sent.
        w.click(R.id.chip_20k)
        w.click(R.id.btn_submit)
        clickDialog("Batal")
        // The refresh reloads the history from the portal, so an unchanged count proves the
        // declined request was never sent.
        pullToRefresh(w.findViewById(R.id.swipe_refresh))
        waitUntil { !w.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
        assertEquals(before, count(w))

        // More than the wallet holds: the portal's refusal is shown.
        w.type(R.id.et_amount, "50000000")
        w.click(R.id.btn_submit)
        clickDialog("Ya, saya yakin")
        waitUntil { "Pemberitahuan" in texts(w) }
        assertTrue(texts(w).any { it.contains("tidak mencukupi") })
        assertEquals(before, count(w))
    }

    @Test
    fun historyLoadsNextPageOnScroll() {
        val main = logIn("10002", "6285712345002")
        // Sixteen more requests, each refused by the payout network, which gives the money back.
        repeat(16) {
            val res = runBlocking { RetrofitClient.apiService.withdraw(JsonObject().apply { addProperty("amount", 10000) }) }
            // The ref from each reply names the stub that marks that request rejected.
            stub("stub/withdrawals/${res.getAsJsonObject("data")["ref"].asString}", """{"status":"rejected"}""")
        }
        main.click(R.id.nav_simpanan_custom)
        waitUntil { "Tarik" in texts(main) }
        clickText(main.window.decorView, "Tarik")
        val w = follow()
        waitUntil { rows(w) > 0 }
        val total = count(w)!!
        // The seed already holds withdrawals, so the total exceeds the sixteen added, while the
        // first page shows only 15 rows.
        assertTrue(total > 16)
        assertEquals(15, rows(w))
        assertTrue("Ditolak" in texts(w))

        val scroll = w.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        // Each pass scrolls to the bottom of the scroll view's content, which must load more rows;
        // the loop ends once every row counted in the header is in the list.
        while (rows(w) < total) {
            val loaded = rows(w)
            scroll.scrollTo(0, scroll.getChildAt(0).height)
            waitUntil { rows(w) > loaded }
        }
        assertEquals(total, rows(w))
    }

    @Test
    fun accountIsSetFromWithdrawalAndComesBack() {
        val w = openWithdrawal("10001", "6281234567001")
        // Member 10001 has no withdrawal account, so the destination shows the warning and the
        // button reads Atur.
        assertEquals("⚠️ Belum diatur (Klik untuk atur)", w.findViewById<TextView>(R.id.tv_dest_account_info).text)
        assertEquals("Atur", w.findViewById<TextView>(R.id.btn_edit_account).text)

        // No account yet: submitting says so and opens the settings screen.
        w.click(R.id.chip_50k)
        w.click(R.id.btn_submit)
        // Submitting without an account shows "Rekening Belum Diatur" and starts the settings
        // screen.
        assertTrue("Rekening Belum Diatur" in texts(w))
        val s = follow()
        assertTrue(s is WithdrawalAccountSettingActivity)
        // The settings screen loads first; the form is used only after its overlay hides.
        waitUntil { !s.findViewById<android.view.View>(R.id.layout_loading_overlay).isShown }

        // The three checks, in order, as the form is filled in.
        assertEquals("Pilih metode / bank tujuan terlebih dahulu", toastAfter { s.click(R.id.btn_save) })
        s.click(R.id.btn_select_bank)
        assertTrue(listOf("Bank BCA", "Bank Mandiri", "DANA").all { it in texts(s) })
        clickText(latestDialog()!!.window!!.decorView, "Bank Mandiri")
        assertEquals("Bank Mandiri", s.findViewById<TextView>(R.id.tv_selected_bank).text)
        assertEquals("Masukkan nomor rekening / no. e-wallet", toastAfter { s.click(R.id.btn_save) })
        // "12" passes the screen's own check, which only asks for a value, but the portal requires
        // 6 to 20 digits.
        s.type(R.id.et_account_number, "12")
        assertEquals("Masukkan nama pemilik rekening", toastAfter { s.click(R.id.btn_save) })
        s.type(R.id.et_account_name, "Budi Santoso")

        // The portal's refusal keeps the screen open.
        s.click(R.id.btn_save)
        waitUntil { "Gagal" in texts(s) }
        assertTrue("Nomor rekening / e-wallet harus 6-20 angka" in texts(s))
        clickDialog("OK")
        assertFalse(s.isFinishing)

        s.type(R.id.et_account_number, "1300012345678")
        s.click(R.id.btn_save)
        waitUntil { "Pengaturan rekening penarikan dana berhasil disimpan!" in texts(s) }
        // Success alone does not close the screen; it finishes only once the dialog's OK is
        // pressed.
        assertFalse(s.isFinishing)
        clickDialog("OK")
        assertTrue(s.isFinishing)

        // The settings result goes back to the withdrawal screen, which must then show the new
        // account and change the button to Ubah.
        returnResult(s, w)
        waitUntil { w.findViewById<TextView>(R.id.tv_dest_account_info).text == "Bank Mandiri • 1300012345678 (Budi Santoso)" }
        assertEquals("Ubah", w.findViewById<TextView>(R.id.btn_edit_account).text)

        // The settings screen opens on the saved account.
        w.click(R.id.btn_edit_account)
        val again = follow()
        // The saved number, bank and holder name are loaded back into the form when it opens
        // again.
        waitUntil { again.findViewById<EditText>(R.id.et_account_number).text.toString() == "1300012345678" }
        assertEquals("Bank Mandiri", again.findViewById<TextView>(R.id.tv_selected_bank).text)
        assertEquals("Budi Santoso", again.findViewById<EditText>(R.id.et_account_name).text.toString())
    }
}
