/*
 * Drives the member app's invitation screen under Robolectric against a local portal whose store
 * the tests read and change directly. Helpers open the screen from the account tab's quick-QR
 * button or from the home tile, then wait until the list has rows. They find a card by scrolling
 * the RecyclerView, and `offers` reduces a card to its badge plus its shown, enabled buttons, so
 * one string comparison checks both state and allowed actions. Tests compare the UI with the
 * stored invitation rows, decode QR bitmaps with ZXing to check they carry the join link, and
 * inspect the clipboard and the share intent. Store reads and writes hold a lock on the store
 * object.
 */
package net.pelvinex.member

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.pelvinex.member.ui.invitation.InvitationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job G: the member's invitations (InvitationActivity) against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class InvitationTest : AppDriver() {

    /** Each test starts from the seed: a new stand-in on the same address, which the app has already read. */
    @Before
    fun freshPortal() = restartPortal()

    /**
     * Waits until the quick-QR button is actually shown before clicking it, because the account
     * tab lays it out after the tab switch; the screen reached through follow() is then checked
     * and waited on by loaded().
     */
    private fun openFromProfile(): Activity {
        val main = logIn()
        main.click(R.id.nav_account_custom)
        waitUntil { main.findViewById<View>(R.id.btn_quick_qr)?.isShown == true }
        main.click(R.id.btn_quick_qr)
        return loaded(follow())
    }

    /**
     * Fails unless the activity is InvitationActivity, then blocks until the adapter reports at
     * least one row; a missing adapter counts as zero rows, so the wait also covers the time
     * before the list is set up.
     */
    private fun loaded(inv: Activity): Activity {
        assertTrue(inv is InvitationActivity)
        waitUntil { (inv.findViewById<RecyclerView>(R.id.rv_invitations).adapter?.itemCount ?: 0) > 0 }
        return inv
    }

    /** The card showing [name] (the newest one if several do). */
    private fun card(inv: Activity, name: String): View = cardOrNull(inv, name) ?: throw AssertionError("no card $name")

    /** The card showing [name], or null while the list does not show it (a reload may be under way). */
    private fun cardOrNull(inv: Activity, name: String): View? {
        // Scans positions from 0 upward and returns the first bound row whose name matches.
        val rv = inv.findViewById<RecyclerView>(R.id.rv_invitations)
        for (i in 0 until rv.adapter!!.itemCount) {
            // RecyclerView binds holders only for rows on screen, so each position is scrolled to
            // and the looper drained before its holder is asked for.
            rv.scrollToPosition(i)
            idle()
            // A position that still has no holder is skipped rather than failing the scan.
            val v = rv.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            if (v.findViewById<TextView>(R.id.tv_invitation_name).text == name) return v
        }
        // Null when no bound row carries the name, for example while the list is being reloaded;
        // callers poll this inside waitUntil.
        return null
    }

    /** The card's badge and the buttons it offers (shown and enabled). */
    private fun offers(card: View): String =
        card.findViewById<TextView>(R.id.tv_status_badge).text.toString() + ": " +
            listOf(R.id.btn_copy_link_card, R.id.btn_show_qr, R.id.btn_resend_wa, R.id.btn_cancel_invitation)
                .map { card.findViewById<TextView>(it) }.filter { it.isShown && it.isEnabled }.joinToString { it.text }

    /**
     * Takes the last stored invitation with this name, so a row a test creates is read even when
     * the seed already has one with that name, as with "Undangan Terbuka" in the multi-use test;
     * `last` throws if none matches.
     */
    private fun row(name: String): JsonObject = synchronized(portal.store()) {
        portal.store().list("invitations").map { it.asJsonObject }.last { it.get("name").asString == name }
    }

    /**
     * The join link expected in the QR code and on the clipboard, made by plain concatenation of
     * the base URL, "join/" and the row's code.
     */
    private fun link(row: JsonObject) = portal.baseUrl() + "join/" + row.get("code").asString

    /**
     * Copies the ARGB pixels row by row (the stride is the width), then binarises them and decodes
     * them as a QR code; if no code is found, ZXing throws and the test fails.
     */
    private fun qrText(bm: Bitmap): String {
        val px = IntArray(bm.width * bm.height)
        bm.getPixels(px, 0, bm.width, 0, 0, bm.width, bm.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bm.width, bm.height, px)))).text
    }

    /**
     * The create button first asks for confirmation; only after "Ya, Buat Undangan" does the form
     * open, which is then the latest dialog.
     */
    private fun openCreateForm(inv: Activity): android.app.Dialog {
        inv.click(R.id.btn_create_new_invitation)
        clickDialog("Ya, Buat Undangan")
        return latestDialog()!!
    }

    /**
     * Today plus `plus` days as yyyy-MM-dd, the format both the expiry field and the store use;
     * Calendar rolls the month and year, so 30 days from late in a month lands in the next month.
     */
    private fun day(plus: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, plus) }.time)

    @Test
    fun historyFromProfileShowsEachStateWithTheButtonsItAllows() {
        val inv = openFromProfile()
        // The seed holds exactly four invitations, one in each state checked below.
        assertEquals(4, inv.findViewById<RecyclerView>(R.id.rv_invitations).adapter!!.itemCount)
        // Active and sent invitations offer all four actions, an expired one only a WhatsApp
        // resend, and a used one none, which leaves just "Terpakai: ".
        assertEquals("Aktif: Salin, QR, Kirim WA, Batalkan", offers(card(inv, "Dedi Kurniawan")))
        assertEquals("Terkirim: Salin, QR, Kirim WA, Batalkan", offers(card(inv, "Rina Wulandari")))
        val expired = card(inv, "Undangan Terbuka")
        assertEquals("Kedaluwarsa: Kirim WA", offers(expired))
        val used = card(inv, "Agus Pratama")
        assertEquals("Terpakai: ", offers(used))
        assertEquals("Digunakan oleh: Agus Pratama", used.findViewById<TextView>(R.id.tv_used_by_name).text)
        assertEquals("ID Anggota: 10003", used.findViewById<TextView>(R.id.tv_used_member_number).text)
        // A link no longer valid is neither shown nor copied.
        expired.findViewById<View>(R.id.btn_show_qr).performClick()
        // performClick runs a click listener even on a hidden or disabled view, so these clicks
        // reach past the button state to the handlers themselves.
        expired.findViewById<View>(R.id.btn_copy_link_card).performClick()
        idle()
        // No QR dialog opened and the clipboard stayed empty.
        assertNull(latestDialog())
        assertNull(app.getSystemService(ClipboardManager::class.java).primaryClip)
    }

    @Test
    fun createSingleFromHomeShowsQrThenCopiesAndSharesIt() {
        val main = logIn()
        waitUntil { texts(main).contains("Undang Anggota") }
        main.tap("Undang Anggota")
        val inv = loaded(follow())
        val form = openCreateForm(inv)
        // The number is typed with dashes; the stored row must hold the digits only, so
        // "0812-9988-7766" becomes "081299887766".
        form.findViewById<EditText>(R.id.et_name).setText("Dewi Lestari")
        form.findViewById<EditText>(R.id.et_whatsapp).setText("0812-9988-7766")
        // Spinner position 1 must map to member_type_id 2, shown in the QR dialog as "Anggota Luar
        // Biasa".
        form.findViewById<Spinner>(R.id.sp_member_type).setSelection(1)
        form.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil { latestDialog()?.findViewById<View>(R.id.iv_qr_code) != null }

        val row = row("Dewi Lestari")
        assertEquals("081299887766", row.get("whatsapp_number").asString)
        assertEquals(2, row.get("member_type_id").asInt)
        val qr = latestDialog()!!
        assertEquals("QR Undangan: Dewi Lestari", qr.findViewById<TextView>(R.id.tv_qr_name).text)
        assertEquals("Tipe: Anggota Luar Biasa", qr.findViewById<TextView>(R.id.tv_qr_detail).text)
        // The image in the QR dialog must decode to exactly the join link built from the stored
        // code.
        assertEquals(link(row), qrText((qr.findViewById<ImageView>(R.id.iv_qr_code).drawable as BitmapDrawable).bitmap))
        // The list reloads on its own after creation; polling cardOrNull waits until the new card
        // appears as sent with every action.
        waitUntil { cardOrNull(inv, "Dewi Lestari")?.let(::offers) == "Terkirim: Salin, QR, Kirim WA, Batalkan" }

        qr.findViewById<View>(R.id.btn_copy_link).performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("Link Undangan Koperasi", clip.description.label)
        assertEquals(link(row), clip.getItemAt(0).text)

        // Sharing starts a chooser whose inner intent sends a PNG; the read-grant flag lets the
        // receiving app open the content URI.
        qr.findViewById<View>(R.id.btn_share_qr).performClick()
        val chooser = waitForStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Bagikan Undangan", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link(row)))
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("net.pelvinex.member.fileprovider", uri.authority)
        // The provider's "images" path is cacheDir/images.
        assertEquals("images", uri.pathSegments[0])
        // Resolves the shared file under cacheDir/images by the URI's last segment and checks that
        // the written PNG itself carries the link.
        val png = BitmapFactory.decodeFile(File(File(app.cacheDir, "images"), uri.lastPathSegment!!).path)
        assertEquals(link(row), qrText(png))
    }

    @Test
    fun multiUseHidesNameAndNumberAndSendsItsExpiry() {
        val inv = openFromProfile()
        val form = openCreateForm(inv)
        val personal = form.findViewById<View>(R.id.ll_personal_info)
        val expiry = form.findViewById<View>(R.id.ll_expired_date)
        val expiryText = form.findViewById<TextView>(R.id.tv_expired_date)
        val multi = form.findViewById<View>(R.id.cb_multi_use)

        // A single invitation needs its name.
        form.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting without a name sets the field error and leaves the form open.
        assertEquals("Nama penerima harus diisi", form.findViewById<EditText>(R.id.et_name).error)
        assertTrue(form.isShowing)

        // Checking multi-use hides name and number and shows the expiry, which defaults to 30 days
        // ahead; unchecking reverses this, and the third click leaves it checked for the rest of
        // the test.
        multi.performClick()
        assertFalse(personal.isShown)
        assertTrue(expiry.isShown)
        assertEquals(day(30), expiryText.text)
        multi.performClick()
        assertTrue(personal.isShown)
        assertFalse(expiry.isShown)
        multi.performClick()

        expiryText.performClick()
        val picker = latestDialog() as DatePickerDialog
        // minDate lies after the current time, so the picker offers no date earlier than it.
        assertTrue(picker.datePicker.minDate > System.currentTimeMillis())
        val week = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }
        // Calendar.MONTH is zero-based, like DatePicker's month argument, so the values pass
        // straight through.
        picker.updateDate(week.get(Calendar.YEAR), week.get(Calendar.MONTH), week.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the looper so the picker's listener has written the chosen date into the field.
        idle()
        assertEquals(day(7), expiryText.text)

        form.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil { latestDialog()?.findViewById<View>(R.id.iv_qr_code) != null }
        // A multi-use invitation has no recipient and appears under the name "Undangan Terbuka".
        assertEquals("QR Undangan: Undangan Terbuka", latestDialog()!!.findViewById<TextView>(R.id.tv_qr_name).text)
        val row = row("Undangan Terbuka")
        assertTrue(row.get("is_multi_use").asBoolean)
        assertEquals(day(7), row.get("expired_date").asString)
        assertEquals("0000000000", row.get("whatsapp_number").asString)
    }

    @Test
    fun memberWhoMayNotChooseGetsALockedForm() {
        synchronized(portal.store()) {
            // The settings are changed before the screen opens, so the form is built from them.
            portal.store().obj("invitation_settings").addProperty("can_select_type", false)
            portal.store().obj("invitation_settings").addProperty("can_multi_use", false)
        }
        val form = openCreateForm(openFromProfile())
        // With both settings off, the multi-use box is hidden, the type spinner is disabled and
        // the lock notice is shown.
        assertFalse(form.findViewById<View>(R.id.cb_multi_use).isShown)
        assertFalse(form.findViewById<View>(R.id.sp_member_type).isEnabled)
        assertEquals("Tipe anggota dikunci sesuai role akun Anda.", form.findViewById<TextView>(R.id.tv_member_type_info).text)
    }

    @Test
    fun resendThenCancelFromTheCard() {
        val inv = openFromProfile()
        // Resend on the active card must be confirmed by a toast, must move the card to sent, and
        // must raise the stored resend_count to 1.
        card(inv, "Dedi Kurniawan").findViewById<View>(R.id.btn_resend_wa).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Undangan berhasil dikirim ulang ke WhatsApp" }
        waitUntil { cardOrNull(inv, "Dedi Kurniawan")?.let(::offers)?.startsWith("Terkirim") == true }
        assertEquals(1, row("Dedi Kurniawan").get("resend_count").asInt)

        // Cancel first asks for confirmation, naming the invitee in quotes.
        card(inv, "Dedi Kurniawan").findViewById<View>(R.id.btn_cancel_invitation).performClick()
        idle()
        assertTrue(texts(inv).any { it.contains("membatalkan undangan untuk \"Dedi Kurniawan\"") })
        clickDialog("Ya, Batalkan")
        // Once confirmed, the card shows as expired with only resend left and the row is flagged
        // cancelled.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Undangan berhasil dibatalkan (kedaluwarsa)" }
        waitUntil { cardOrNull(inv, "Dedi Kurniawan")?.let(::offers) == "Kedaluwarsa: Kirim WA" }
        assertTrue(row("Dedi Kurniawan").get("cancelled").asBoolean)

        // A resend the portal refuses (an open invitation has no number) is not reported as sent.
        card(inv, "Undangan Terbuka").findViewById<View>(R.id.btn_resend_wa).performClick()
        // The refusal surfaces as a toast beginning "Gagal mengirim ulang".
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Gagal mengirim ulang") == true }
    }
}
