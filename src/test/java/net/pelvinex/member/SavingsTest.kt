/*
 * Drives the member app's savings tab end to end against a Portal whose store the tests also write
 * to directly, under a lock on the store, to move balances between or during screens. Each test
 * logs in through openSavings, reaches screens by tapping and follow(), and polls the UI with
 * waitUntil until the portal's answer is on screen. Member 1 starts with Sukarela at Rp 748.500,
 * Wajib at Rp 1.200.000 and Hari Raya at Rp 250.000, inside a total of Rp 2.698.500. Because most
 * tests move these balances, freshPortal replaces the portal after every test so each one starts
 * from the seed again.
 */
package net.pelvinex.member

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.savings.AddSavingActivity
import net.pelvinex.member.ui.savings.MutationFilterBottomSheet
import net.pelvinex.member.ui.savings.SavingsDetailActivity
import net.pelvinex.member.ui.savings.SavingsFragment
import net.pelvinex.member.ui.savings.TransferActivity
import net.pelvinex.member.ui.savings.TransferResultActivity
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.transaction.WithdrawalActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import portal.Portal
import portal.Savings

/** Jobs C1-C4: the Simpanan tab, one account's mutations, transfers, opening a new savings product. */
@RunWith(RobolectricTestRunner::class)
class SavingsTest : AppDriver() {

    /**
     * Every test starts from the seed, as balances move in most of them. The app of the next test
     * is created before its @Before, so the portal is renewed after each test.
     */
    @After
    fun freshPortal() {
        portal.stop()
        portal = Portal.start(0)
        // The new instance's own baseUrl is published, so portal.url names the running portal and
        // not the stopped one.
        System.setProperty("portal.url", portal.baseUrl())
    }

    // ── C1 overview ────────────────────────────────────────────────────────

    @Test
    fun overviewShowsTotalAccountsAndActionsHidesTheBalanceAndRefreshes() {
        val main = openSavings()
        val tab = savingsView(main)
        val shown = texts(main)
        // Rp 748.500 is Sukarela's seeded balance, the figure the transfer tests also start from,
        // so these strings change whenever the seed does.
        assertTrue(shown.toString(), shown.containsAll(listOf("Saldo Simpanan", "Rp 2.698.500", "↑", "19.9%",
            "Setor", "Transfer", "Tarik", "Simpanan Pokok", "Simpanan Wajib", "Simpanan Hari Raya", "Rp 748.500")))
        // No "Tambah Simpanan" text may be on screen; adding a saving goes through fab_add_saving,
        // as the C4 tests use it.
        assertFalse("the FAB opens a new saving", shown.contains("Tambah Simpanan"))

        tab.findViewById<View>(R.id.iv_eye_toggle).performClick()
        // The masked text is a fixed placeholder whatever the balance; the second click must
        // restore exactly the formatted total.
        assertEquals("Rp.●●●●●●●", tab.findViewById<TextView>(R.id.tv_balance).text.toString())
        tab.findViewById<View>(R.id.iv_eye_toggle).performClick()
        assertEquals("Rp 2.698.500", tab.findViewById<TextView>(R.id.tv_balance).text.toString())

        synchronized(portal.store()) {
            // Crediting Rp 100.000 makes Wajib 1.200.000 + 100.000 = Rp 1.300.000 and the total
            // 2.698.500 + 100.000 = Rp 2.798.500, the two figures checked after the refresh.
            Savings.credit(portal.store(), 1, "wajib", 100000, "savings_deposit", "Setoran wajib bulanan", "DEP-1")
        }
        // Nothing tells the app about the direct change; only the pull-to-refresh makes it ask the
        // portal again, and waitUntil covers the asynchronous reply.
        pullToRefresh(tab.findViewById(R.id.swipe_refresh))
        waitUntil { texts(main).contains("Rp 2.798.500") }
        assertTrue(texts(main).contains("Rp 1.300.000"))

        tapIn(tab, "Setor")
        val deposit = waitForStarted()
        assertEquals(DepositActivity::class.java.name, deposit.component!!.className)
        // The deposit screen gets the total as an already formatted string extra, and it must be
        // the refreshed Rp 2.798.500, not the figure of the first load.
        assertEquals("Rp 2.798.500", deposit.getStringExtra("current_balance"))
        tapIn(tab, "Tarik")
        assertEquals(WithdrawalActivity::class.java.name, waitForStarted().component!!.className)
    }

    @Test
    fun unreachablePortalShowsTheErrorViewAndRetryShowsTheOverviewAgain() {
        val main = openSavings()
        val tab = savingsView(main)
        // With the portal stopped the next refresh cannot reach it, which must switch the tab to
        // error_view and hide content_container.
        portal.stop()
        pullToRefresh(tab.findViewById(R.id.swipe_refresh))
        waitUntil { tab.findViewById<View>(R.id.error_view).isShown }
        assertFalse(tab.findViewById<View>(R.id.content_container).isShown)
        assertTrue(tab.findViewById<TextView>(R.id.tv_error).text.isNotBlank())
        // Retry is not forced: the copy loaded a moment ago is shown again.
        tab.findViewById<View>(R.id.btn_retry).performClick()
        // The portal is still stopped, so the overview can only come back from the data kept since
        // the first load, hence the first load's Rp 2.698.500.
        waitUntil { tab.findViewById<View>(R.id.content_container).isShown }
        assertTrue(texts(main).contains("Rp 2.698.500"))
    }

    // ── C2 mutations ───────────────────────────────────────────────────────

    @Test
    fun accountOpensItsMutationsPageByPage() {
        // Twenty-five credits of Rp 10.000 raise Wajib from Rp 1.200.000 to Rp 1.450.000, the
        // running balance expected on the newest row, Setoran ke-25 (it = 24).
        synchronized(portal.store()) {
            // The newest, paid at the desk, has no reference (null).
            repeat(25) { Savings.credit(portal.store(), 1, "wajib", 10000, "savings_deposit", "Setoran ke-${it + 1}", if (it < 24) "DEP-W$it" else null) }
        }
        val main = openSavings()
        tapIn(savingsView(main), "Simpanan Wajib")
        val detail = follow()
        assertTrue(detail is SavingsDetailActivity)
        val rv = detail.findViewById<RecyclerView>(R.id.rv_mutations)
        // The first page holds 20 rows; itemCount is polled because the rows arrive
        // asynchronously.
        waitUntil { rv.adapter!!.itemCount == 20 }
        val shown = texts(detail)
        assertTrue(shown.toString(), shown.containsAll(listOf("Semua mutasi", "Setoran ke-25", "+Rp10.000", "Saldo Rp1.450.000")))

        // Scrolling to index 19, the last row of page one, must fetch the next page and bring the
        // count from 20 to 28; binding the last position, 27, then shows "Saldo awal" at the end
        // of the list.
        rv.scrollToPosition(19)
        waitUntil { rv.adapter!!.itemCount == 28 }
        rv.scrollToPosition(27)
        idle()
        assertTrue(texts(detail).contains("Saldo awal"))
    }

    @Test
    fun filterSheetAsksForTheTypeAndDatesChosen() {
        val main = openSavings()
        tapIn(savingsView(main), "Simpanan Sukarela")
        val detail = follow() as FragmentActivity
        val rv = detail.findViewById<RecyclerView>(R.id.rv_mutations)
        // The seed gives Sukarela three mutations, the unfiltered count that the reset step
        // returns to.
        waitUntil { rv.adapter!!.itemCount == 3 }

        // The picker's days are UTC; the summary must show the same days west of UTC too.
        val zone = TimeZone.getDefault()
        // Sao Paulo is behind UTC, so a UTC midnight is still the previous evening there;
        // formatting the picker's days in the local zone would show each date one day early.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))
        try {
            filterMutations(detail, rv)
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails, or later tests would run on Sao Paulo time.
            TimeZone.setDefault(zone)
        }
    }

    private fun filterMutations(detail: FragmentActivity, rv: RecyclerView) {
        // Keluar in the last 15 days: the purchase 10 days ago only.
        val sheet = openFilter(detail)
        sheet.requireView().findViewById<View>(R.id.chip_type_out).performClick()
        val day = 86_400_000L
        val today = System.currentTimeMillis() / day * day
        // The range runs fifteen days back to today, so the purchase of ten days ago lies inside
        // it.
        pickDates(sheet, today - 15 * day, today)
        sheet.requireView().findViewById<View>(R.id.btn_apply_filter).performClick()
        waitUntil { rv.adapter!!.itemCount == 1 }
        // Expected dates are formatted in UTC with Indonesian month names, so they match the
        // picker's days although the default zone is Sao Paulo's.
        val fmt = SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("id-ID")).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val shown = texts(detail)
        // The summary joins type and range with two spaces around the bullet and an en dash
        // between the dates; other spacing fails the match.
        assertTrue(shown.toString(), shown.contains("Keluar  •  ${fmt.format(today - 15 * day)} – ${fmt.format(today)}"))
        assertTrue(shown.contains("-Rp51.500"))

        // Masuk in the same days: nothing matches.
        openFilter(detail).requireView().run {
            findViewById<View>(R.id.chip_type_in).performClick()
            findViewById<View>(R.id.btn_apply_filter).performClick()
        }
        // No row matches, so tv_empty with the no-match message is shown in place of the list.
        waitUntil { detail.findViewById<View>(R.id.tv_empty).isShown }
        assertTrue(texts(detail).contains("Tidak ada mutasi yang cocok dengan filter"))

        // Reset: every mutation again.
        openFilter(detail).requireView().run {
            findViewById<View>(R.id.btn_reset_filter).performClick()
            findViewById<View>(R.id.btn_apply_filter).performClick()
        }
        // Both are awaited: the list must be visible again after the empty state, and hold all
        // three mutations.
        waitUntil { rv.isShown && rv.adapter!!.itemCount == 3 }
        assertTrue(texts(detail).contains("Semua mutasi"))
    }

    @Test
    fun transferMutationOpensTheTransferDetail() {
        val main = openSavings()
        // The transfer is made through the app's own Retrofit service outside the UI, with the
        // amount sent as the string 50000; runBlocking waits for it before the account is opened.
        runBlocking {
            RetrofitClient.apiService.savingsTransfer(JsonObject().apply {
                addProperty("action", "savingsTransfer"); addProperty("saving_from", "sukarela")
                addProperty("saving_to", "hari_raya"); addProperty("amount", "50000")
            })
        }
        // Sukarela goes from Rp 748.500 to 698.500 and Hari Raya from Rp 250.000 to 300.000; the
        // Hari Raya account's row names the other side of the transfer.
        tapIn(savingsView(main), "Simpanan Hari Raya")
        val detail = follow()
        waitUntil { texts(detail).contains("Transfer dari Simpanan Sukarela") }
        tapIn(detail.window.decorView, "Transfer dari Simpanan Sukarela")
        val result = follow()
        assertTrue(result is TransferResultActivity)
        val shown = texts(result)
        assertTrue(shown.toString(), shown.containsAll(listOf("Detail Transfer", "Transfer Simpanan Sukarela ke Simpanan Hari Raya",
            "-Rp50.000", "Saldo: Rp748.500  →  Rp698.500", "+Rp50.000", "Saldo: Rp250.000  →  Rp300.000")))
    }

    // ── C3 transfer ────────────────────────────────────────────────────────

    @Test
    fun transferBetweenOwnAccountsShowsTheResultAndNewBalances() {
        val main = openSavings()
        tapIn(savingsView(main), "Transfer")
        val transfer = follow()
        assertTrue(transfer is TransferActivity)
        // The form opens with Sukarela as source and its seeded Rp 748.500 as the amount
        // available.
        waitUntil { texts(transfer).contains("Saldo tersedia: Rp 748.500") }
        assertEquals("Simpanan Sukarela", transfer.findViewById<TextView>(R.id.tv_source_account).text.toString())
        transfer.click(R.id.ll_destination_picker)
        pickInDialog("Simpanan Hari Raya")
        // Choosing the destination as the source swaps the two sides.
        transfer.click(R.id.tv_source_account)
        pickInDialog("Simpanan Hari Raya")
        assertEquals("Simpanan Sukarela", transfer.findViewById<TextView>(R.id.tv_destination_account).text.toString())
        assertTrue(texts(transfer).contains("Saldo tersedia: Rp 250.000"))
        // Moving Rp 50.000 from Hari Raya takes it from Rp 250.000 to 200.000 and Sukarela from Rp
        // 748.500 to 798.500, the four balances on the result.
        transfer.type(R.id.et_amount, "50000")
        transfer.click(R.id.btn_confirm)
        val result = follow()
        assertTrue(result is TransferResultActivity)
        // The form is finished once the result opens, so leaving the result does not return to the
        // filled form.
        assertTrue(transfer.isFinishing)
        val shown = texts(result)
        assertTrue(shown.toString(), shown.containsAll(listOf("Transfer Berhasil", "Simpanan Hari Raya", "-Rp50.000",
            "Saldo: Rp250.000  →  Rp200.000", "Simpanan Sukarela", "+Rp50.000", "Saldo: Rp748.500  →  Rp798.500")))

        result.click(R.id.btn_done)
        assertTrue(result.isFinishing)
        returnTo(main)
        // The main activity, once back in front, must show both new balances, Rp 200.000 and Rp
        // 798.500.
        waitUntil { texts(main).containsAll(listOf("Rp 200.000", "Rp 798.500")) }
    }

    @Test
    fun transferAboveTheBalanceIsRefused() {
        val main = openSavings()
        tapIn(savingsView(main), "Transfer")
        val transfer = follow()
        waitUntil { texts(transfer).contains("Saldo tersedia: Rp 748.500") }
        // One rupiah above the Rp 748.500 available already shows the warning and disables
        // confirm, before anything is sent.
        transfer.type(R.id.et_amount, "748501")
        assertTrue(texts(transfer).contains("Saldo tidak mencukupi untuk nominal tersebut."))
        assertFalse(transfer.findViewById<View>(R.id.btn_confirm).isEnabled)
        // More digits than a 64-bit number holds: above the balance as well.
        transfer.type(R.id.et_amount, "99999999999999999999")
        assertTrue(texts(transfer).contains("Saldo tidak mencukupi untuk nominal tersebut."))
        assertFalse(transfer.findViewById<View>(R.id.btn_confirm).isEnabled)
        // tv_all fills the whole balance as plain digits, 748500, with no thousands dots, which
        // clears the warning and enables confirm.
        transfer.click(R.id.tv_all)
        assertEquals("748500", transfer.findViewById<TextView>(R.id.et_amount).text.toString())
        assertFalse(transfer.findViewById<View>(R.id.ll_warning_box).isShown)
        assertTrue(transfer.findViewById<View>(R.id.btn_confirm).isEnabled)

        // Spent meanwhile: the portal refuses, the form stays and no balance moves.
        synchronized(portal.store()) {
            // Debiting Rp 1.500 behind the form leaves the portal at 748.500 − 1.500 = Rp 747.000
            // while the form still asks for 748.500.
            Savings.debit(portal.store(), 1, "sukarela", 1500, "purchase", "Pembelian", "TRX-1")
        }
        transfer.click(R.id.btn_confirm)
        // With no dialog the condition is null, not true, so polling goes on until a dialog is up
        // and the screen shows "Gagal".
        waitUntil { latestDialog()?.let { texts(transfer).contains("Gagal") } == true }
        assertFalse(transfer.isFinishing)
        // Sukarela holds exactly the debited Rp 747.000 and Wajib its seeded Rp 1.200.000, so the
        // refused transfer moved nothing.
        assertEquals(747000L, Savings.balance(portal.store(), 1, "sukarela"))
        assertEquals(1200000L, Savings.balance(portal.store(), 1, "wajib"))
    }

    @Test
    fun transferDetailWithOneSideShowsOneCard() {
        // The result screen is opened directly with only a to side in transfer_data, so the from
        // card must stay hidden and a balance_before of 0 shows as Rp0.
        val result = open(Intent(app, TransferResultActivity::class.java)
            .putExtra("transfer_data", """{"ref":"TRF-1","created_at":"2026-05-01T03:04:05.999999Z","to":{"name":"Simpanan Wajib","amount":100000,"balance_before":0,"balance_after":100000}}"""))
        assertFalse(result.findViewById<View>(R.id.card_from).isShown)
        assertTrue(texts(result).containsAll(listOf("Simpanan Wajib", "+Rp100.000", "Saldo: Rp0  →  Rp100.000")))
        // The server's six fractional digits are microseconds: the time shown is 03:04 UTC.
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse("2026-05-01 03:04")!!
        // Read as milliseconds, 999999 would add 16 min 39.999 s and the time would read 03:20;
        // the expected text formats 03:04 UTC with the screen's pattern and Indonesian locale in
        // the default zone.
        assertEquals(SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.forLanguageTag("id-ID")).format(at), result.findViewById<TextView>(R.id.tv_created_at).text.toString())
    }

    // ── C4 new savings product ─────────────────────────────────────────────

    @Test
    fun newSavingOpensFromTheFabAndShowsInTheOverview() {
        val main = openSavings()
        savingsView(main).findViewById<View>(R.id.fab_add_saving).performClick()
        val add = follow()
        assertTrue(add is AddSavingActivity)
        val types = add.findViewById<ChipGroup>(R.id.chip_group_types)
        // The type chips are built after the portal answers, so the test waits for the first child
        // before choosing one.
        waitUntil { types.childCount > 0 }
        chip(types, "Simpanan Pendidikan").performClick()
        add.click(R.id.chip_amount_100k)
        // The Rp 100.000 amount chip fills the field with thousands dots.
        assertEquals("100.000", add.findViewById<TextView>(R.id.et_amount).text.toString())
        add.click(R.id.btn_submit)
        waitUntil { add.isFinishing }
        assertEquals("Simpanan berhasil ditambahkan!", ShadowToast.getTextOfLatestToast())

        returnTo(main)
        waitUntil { texts(main).contains("Simpanan Pendidikan") }
        // The first amount comes out of Sukarela, 748.500 − 100.000 = Rp 648.500, so the total
        // stays Rp 2.698.500: money only moved between the member's own accounts.
        assertTrue(texts(main).containsAll(listOf("Rp 100.000", "Rp 648.500", "Rp 2.698.500")))
    }

    @Test
    fun heldTypesAreClosedAndATimeDepositNeedsItsProduct() {
        val main = openSavings()
        savingsView(main).findViewById<View>(R.id.fab_add_saving).performClick()
        val add = follow()
        val types = add.findViewById<ChipGroup>(R.id.chip_group_types)
        waitUntil { types.childCount > 0 }
        // Sukarela is already held, so its chip is labelled Aktif and disabled, while Pendidikan
        // stays selectable.
        assertFalse(chip(types, "Simpanan Sukarela (Aktif)").isEnabled)
        assertTrue(chip(types, "Simpanan Pendidikan").isEnabled)

        chip(types, "Simpanan Berjangka").performClick()
        // Choosing Berjangka reveals layout_products, since a time deposit is opened on a chosen
        // product.
        assertTrue(add.findViewById<View>(R.id.layout_products).isShown)
        add.type(R.id.et_amount, "1000000")
        assertEquals("1.000.000", add.findViewById<TextView>(R.id.et_amount).text.toString())
        // A valid amount is not enough for Berjangka; submit stays disabled until a product chip
        // is picked.
        assertFalse("a product is needed", add.findViewById<View>(R.id.btn_submit).isEnabled)
        chip(add.findViewById(R.id.chip_group_products), "Berjangka 6 Bulan (6 bln • Bagi Hasil 5.25% • Min Rp 1.000.000)").performClick()
        // Picking the product sets the amount hint to that product's limits.
        assertEquals("Min: 1 jt - Max: 500 jt", add.findViewById<TextView>(R.id.et_amount).hint.toString())
        assertTrue(add.findViewById<View>(R.id.btn_submit).isEnabled)

        // The first amount comes from Simpanan Sukarela (Rp 748.500): the portal refuses.
        add.click(R.id.btn_submit)
        // Rp 1.000.000 exceeds Sukarela's Rp 748.500, so the portal refuses; the message shows in
        // tv_error as well as in a "Gagal" dialog, and the screen stays open.
        waitUntil { add.findViewById<View>(R.id.tv_error).isShown }
        assertEquals("Saldo Simpanan Sukarela tidak mencukupi.", add.findViewById<TextView>(R.id.tv_error).text.toString())
        assertTrue(texts(add).contains("Gagal"))
        assertFalse(add.isFinishing)
    }

    // ── helpers ────────────────────────────────────────────────────────────

    /** Logs in and opens the Simpanan tab from the bottom navigation; answers MainActivity with the overview shown. */
    private fun openSavings(): Activity {
        val main = logIn()
        main.click(R.id.nav_simpanan_custom)
        // Both the header text and the accounts adapter are awaited, since the tests go on to read
        // the account list.
        waitUntil { texts(main).contains("Saldo Simpanan") && savingsView(main).findViewById<RecyclerView>(R.id.rv_accounts).adapter != null }
        show(main)
        return main
    }

    /**
     * first throws NoSuchElementException if no SavingsFragment is attached, and requireView
     * throws if its view is not created yet.
     */
    private fun savingsView(main: Activity): View =
        (main as FragmentActivity).supportFragmentManager.fragments.first { it is SavingsFragment }.requireView()

    private fun pickInDialog(label: String) {
        val list = (latestDialog() as AlertDialog).listView
        // Items are matched on their toString, and first throws if none has the label; the view
        // given to performItemClick is built fresh from the adapter, not taken from the screen.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))
        idle()
    }

    private fun chip(group: ChipGroup, text: String): Chip =
        (0 until group.childCount).map { group.getChildAt(it) as Chip }.first { it.text.toString() == text }

    private fun openFilter(detail: FragmentActivity): MutationFilterBottomSheet {
        detail.click(R.id.btn_filter)
        // The sheet is found by the tag it is shown with; if it was not shown, the cast throws.
        return detail.supportFragmentManager.findFragmentByTag("MutationFilterBottomSheet") as MutationFilterBottomSheet
    }

    /** Opens the sheet's date range picker, chooses the two days (UTC midnight) and confirms. */
    private fun pickDates(sheet: MutationFilterBottomSheet, start: Long, end: Long) {
        sheet.requireView().findViewById<View>(R.id.card_date_range).performClick()
        idle()
        val picker = sheet.childFragmentManager.findFragmentByTag("MutationDateRangePicker") as MaterialDatePicker<*>
        // dateSelector is a private field of MaterialDatePicker, read by reflection to set the
        // days without tapping through the calendar, so a renamed field breaks this helper.
        val f = MaterialDatePicker::class.java.getDeclaredField("dateSelector").apply { isAccessible = true }
        val selector = f.get(picker) as DateSelector<*>
        // On a range selector the first select sets the start and the second the end, so start
        // must not come after end.
        selector.select(start)
        selector.select(end)
        picker.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
    }
}
