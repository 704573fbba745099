/*
 * Tests the Riwayat tab: the member's transactions from the portal, their paging, the filter sheet
 * with its date range picker, and opening a row's result screen. PaymentAreaDriver gathers the
 * steps the payment-area tests share: logging in with Bluetooth permissions already granted,
 * finding a row by its text in a recycled list, choosing in list dialogs, reading toasts,
 * advancing the main looper's clock, and adding transactions straight into the portal's store
 * under its lock. HistoryTest builds on these; its filter helpers open the sheet afresh each time,
 * change its views, then apply.
 */
package net.pelvinex.member

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import net.pelvinex.member.ui.history.HistoryFilterBottomSheet
import net.pelvinex.member.ui.history.HistoryFragment
import net.pelvinex.member.ui.transaction.TransactionResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import portal.Store
import portal.Transactions

/** Steps shared by HistoryTest, PaymentTest and ReceiptTest (the payments-and-history area). */
abstract class PaymentAreaDriver : AppDriver() {

    /** The row of [list] that shows [text], scrolled into view (waits for it to be loaded). */
    fun rowWithText(list: RecyclerView, text: String): View {
        var row: View? = null
        // Each attempt walks every loaded position from the top, scrolling and idling so the
        // holder gets bound, and keeps the first row whose texts contain text; when none matches,
        // the attempt fails and the wait tries again, which covers a later page or a slow load.
        waitUntil {
            val count = list.adapter?.itemCount ?: 0
            row = (0 until count).firstNotNullOfOrNull { i ->
                list.scrollToPosition(i)
                idle()
                list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { text in viewTexts(it) }
            }
            row != null
        }
        return row!!
    }

    /** Chooses [label] in the list dialog on top (AlertDialog.setItems). */
    fun chooseItem(label: String) {
        val list = (latestDialog() as AlertDialog).listView
        // first throws when no item's string form equals label, failing the test rather than
        // clicking a wrong row.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        // performItemClick goes through the list's item click listener, which is how a setItems
        // dialog learns the choice.
        list.performItemClick(list, position, position.toLong())
        idle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Advances the clock by [seconds], as the payment screens' 10 s status checks and the result's 30 s refresh wait. */
    fun waitSeconds(seconds: Long) {
        // idleFor advances Robolectric's clock by the span and runs the main looper's tasks that
        // fall due, so delayed checks fire without real waiting; idle then settles what they
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        idle()
    }

    /** The member's main screen after logging in, with the intents started so far (permission requests) dropped. */
    fun mainScreen(idMember: String = "10001", whatsapp: String = "6281234567001"): Activity {
        // The receipt screen asks for the Bluetooth permissions when they are missing; granted here as a
        // member who already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val main = logIn(idMember, whatsapp)
        waitUntil { texts(main).any { it.startsWith("Rp") } }
        // Cleared so that the next started activity a test reads is one its own step caused.
        shadowOf(app).clearNextStartedActivities()
        return main
    }

    /** The Riwayat tab's list, loaded. */
    fun openHistory(main: Activity): RecyclerView {
        main.click(R.id.nav_transaction_custom)
        val list = main.findViewById<RecyclerView>(R.id.rv_history)
        // Either rows or the empty view ends the wait, so a member without transactions does not
        // hang here.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 || main.findViewById<View>(R.id.tv_empty).isShown }
        return list
    }

    /** Opens the history row showing [productName] and waits for the result screen to show the transaction. */
    fun openFromHistory(main: Activity, productName: String): TransactionResultActivity {
        rowWithText(openHistory(main), productName).performClick()
        // The cast fails the test when the click opened any other screen.
        val result = follow() as TransactionResultActivity
        waitUntil { "ID Transaksi" in texts(result) }
        return result
    }

    /** A transaction of [memberId] on the portal stand-in, as its own records would hold it. */
    fun portalTransaction(
        memberId: Int, productName: String, destination: String, price: Long, status: String,
        kind: String = "order", daysAgo: Long = 0, extra: JsonObject.() -> Unit = {},
    ): JsonObject = synchronized(portal.store()) {
        Transactions.create(portal.store(), memberId, kind, "TRX", productName, destination, price, status).apply {
            // created_at counts seconds, as the 86400 per day shows: daysAgo 1 puts the record one
            // day before Store.now(). extra runs last, so it can override or remove any property
            // set so far.
            addProperty("created_at", Store.now() - daysAgo * 86400)
            extra()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class HistoryTest : PaymentAreaDriver() {

    private fun rowOf(list: RecyclerView, i: Int): List<String> {
        // Scrolling and idling on each call keeps repeated reads valid even after earlier holders
        // were recycled.
        list.scrollToPosition(i)
        idle()
        return viewTexts(list.findViewHolderForAdapterPosition(i)!!.itemView)
    }

    @Test
    fun riwayatTabListsTheMembersTransactionsNewestFirstAndARowOpensItsResult() {
        val main = mainScreen()
        val list = openHistory(main)
        val fragment = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is HistoryFragment }
        assertTrue(fragment.isVisible)
        assertEquals("Semua transaksi", main.findViewById<TextView>(R.id.tv_filter_summary).text.toString())

        // Budi's three seeded transactions (the other member's are not his), newest first.
        assertEquals(3, list.adapter!!.itemCount)
        // The checks read each row's texts with the product name and destination first and the
        // price and status last.
        assertEquals(listOf("Token PLN 50.000", "14123456789"), rowOf(list, 0).take(2))
        assertEquals("Failed", rowOf(list, 0).last())
        assertEquals(listOf("Telkomsel 50.000", "081234567001"), rowOf(list, 1).take(2))
        assertEquals(listOf("Rp 51.500", "Success"), rowOf(list, 1).takeLast(2))
        assertEquals("Deposit Simpanan Sukarela", rowOf(list, 2).first())
        // Status colours: success green, anything unknown (failed) red.
        val status = { i: Int -> rowOf(list, i); list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tv_status) }
        assertEquals(Color.parseColor("#E53935"), status(0).currentTextColor)
        assertEquals(Color.parseColor("#43B749"), status(1).currentTextColor)

        rowWithText(list, "Telkomsel 50.000").performClick()
        val started = waitForStarted()
        assertEquals(TransactionResultActivity::class.java.name, started.component!!.className)
        // The transaction id travels as a String extra; 1 is the id of this seeded transaction.
        assertEquals("1", started.getStringExtra("transaction_id"))
        // The recorded intent is opened so the result screen itself is checked, not only the
        // intent.
        val result = open(started)
        waitUntil { "ID Transaksi" in texts(result) }
        assertTrue(texts(result).containsAll(listOf("Transaksi Berhasil", "Telkomsel 50.000", "081234567001")))
    }

    @Test
    fun scrollingNearTheEndLoadsTheNextPage() {
        // Siti has one seeded transaction; 24 more make two pages of 20. The newest, a deposit, is
        // listed without a destination.
        for (i in 1..23) portalTransaction(2, "Pulsa $i", "0857123450%02d".format(i), 10_000L + i, "success", daysAgo = 1)
        // Removing the destination key makes the row fall back to a dash, as checked below.
        portalTransaction(2, "Deposit Simpanan Sukarela", "", 50_000L, "success", kind = "deposit", daysAgo = 1) { remove("destination") }
        val main = mainScreen("10002", "6285712345002")
        val list = openHistory(main)
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals(listOf("Deposit Simpanan Sukarela", "-"), rowOf(list, 0).take(2))

        // Reaching the last loaded row asks for the second page, which brings the count to 25.
        list.scrollToPosition(19)
        idle()
        waitUntil { list.adapter!!.itemCount == 25 }
        list.scrollToPosition(24)
        idle()
        // The seeded transaction is the oldest, so it comes last, at position 24.
        assertEquals("Indosat 50.000", rowOf(list, 24).first())
        // The last page reached: no further request is made.
        list.scrollBy(0, 100)
        idle()
        assertEquals(25, list.adapter!!.itemCount)
    }

    @Test
    fun filterSheetSendsDatesDestinationAndStatusAndShowsWhatItFilters() {
        val main = mainScreen()
        val list = openHistory(main)
        val summary = main.findViewById<TextView>(R.id.tv_filter_summary)
        val jakarta = TimeZone.getTimeZone("Asia/Jakarta")
        // day(n) is the yyyy-MM-dd date n days before now in the Asia/Jakarta zone; day(21) to
        // day(19) brackets a record made 20 days ago.
        val day = { daysAgo: Int ->
            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = jakarta }
                .format(java.util.Date(System.currentTimeMillis() - daysAgo * 86_400_000L))
        }

        // A date range around the deposit of 20 days ago, typed in the date picker's text mode.
        val sheet = openFilter(main)
        sheet.requireView().findViewById<View>(R.id.card_date_range).performClick()
        idle()
        pickDateRange(sheet, day(21), day(19))
        // Until a range is chosen the label starts with Pilih, so a changed label shows the
        // picker's result reached the sheet.
        assertFalse(sheet.requireView().findViewById<TextView>(R.id.tv_date_range).text.startsWith("Pilih"))
        sheet.requireView().findViewById<View>(R.id.btn_apply_filter).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Deposit Simpanan Sukarela", rowOf(list, 0).first())
        // The summary joins the two dates with a spaced en dash.
        assertTrue(summary.text.contains(" – "))

        // Reset, then a destination: the typed text is sent and shown in the summary.
        applyFilter(main) { it.findViewById<View>(R.id.btn_reset_filter).performClick(); it.findViewById<EditText>(R.id.et_destination).setText(" 0812 ") }
        waitUntil { list.adapter!!.itemCount == 1 && rowOf(list, 0).first() == "Telkomsel 50.000" }
        assertEquals("0812", summary.text.toString())

        // The sheet opens again with the filter in force; a status chip is added to it.
        applyFilter(main) {
            // The sheet reopens filled from the filter in force; the destination is then cleared
            // so only the status applies.
            assertEquals("0812", it.findViewById<EditText>(R.id.et_destination).text.toString())
            it.findViewById<EditText>(R.id.et_destination).setText("")
            it.findViewById<View>(R.id.chip_status_failed).performClick()
        }
        waitUntil { list.adapter!!.itemCount == 1 && rowOf(list, 0).first() == "Token PLN 50.000" }
        assertEquals("Gagal", summary.text.toString())

        // Nothing pending: the empty state tells it is the filter.
        applyFilter(main) { it.findViewById<View>(R.id.chip_status_pending).performClick() }
        val empty = main.findViewById<TextView>(R.id.tv_empty)
        waitUntil { empty.isShown }
        assertEquals("Tidak ada transaksi yang cocok dengan filter", empty.text.toString())
        assertEquals("Pending", summary.text.toString())

        // Reset clears every filter, bringing back all three transactions and the default summary.
        applyFilter(main) { it.findViewById<View>(R.id.btn_reset_filter).performClick() }
        waitUntil { list.isShown && list.adapter!!.itemCount == 3 }
        assertEquals("Semua transaksi", summary.text.toString())
    }

    private fun openFilter(main: Activity): HistoryFilterBottomSheet {
        main.click(R.id.btn_filter)
        val history = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is HistoryFragment }
        // The sheet is a child of the history fragment under this tag; the cast fails when the
        // filter button opened nothing.
        return history.childFragmentManager.findFragmentByTag("HistoryFilterBottomSheet") as HistoryFilterBottomSheet
    }

    private fun applyFilter(main: Activity, change: (View) -> Unit) {
        val sheet = openFilter(main)
        change(sheet.requireView())
        sheet.requireView().findViewById<View>(R.id.btn_apply_filter).performClick()
        idle()
    }

    /** Types the range into MaterialDatePicker's text input mode (its header toggle) and confirms. */
    private fun pickDateRange(sheet: HistoryFilterBottomSheet, start: String, end: String) {
        // The picker is a child of the sheet, and its views live in the dialog's own window, not
        // the activity's.
        val picker = sheet.childFragmentManager.findFragmentByTag("HistoryDateRangePicker") as androidx.fragment.app.DialogFragment
        val root = picker.dialog!!.window!!.decorView
        root.findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick()
        idle()
        val startField = root.findViewById<com.google.android.material.textfield.TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_range_start).editText!!
        val endField = root.findViewById<com.google.android.material.textfield.TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_range_end).editText!!
        // The fields take the device's short date format, widened as the picker does (M/d/yy -> MM/dd/yyyy).
        val pattern = (java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat).toPattern()
            .replace(Regex("[^dMy/\\-.]"), "").replace(Regex("d{1,2}"), "dd").replace(Regex("M{1,2}"), "MM")
            .replace(Regex("y{1,4}"), "yyyy").replace(Regex("\\.$"), "").replace("My", "M/y")
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val typed = SimpleDateFormat(pattern, Locale.getDefault())
        // Both dates are parsed as ISO first, so the same yyyy-MM-dd input works under any default
        // locale.
        startField.setText(typed.format(iso.parse(start)!!))
        endField.setText(typed.format(iso.parse(end)!!))
        idle()
        // Confirm hands the range to the sheet, whose date label the caller then checks.
        root.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
    }
}
