/*
 * Covers deposits from the home top-up button. The member picks an amount and a payment method
 * from the portal's list, and each method opens its own payment screen: a QR code, a virtual
 * account number, or a payment app's link. Paying is simulated by stubbing the portal's pay
 * endpoint for the transaction's ref. The payment screen learns of it on its next status check,
 * either from the button or from the 10-second automatic check that waitSeconds advances to, and
 * then opens the result screen. Balances and transactions are read from the portal's store while
 * holding the store object's lock. A deposit below the minimum is refused on the device, and a
 * payment known only by its reference is still found.
 */
package net.pelvinex.member

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import net.pelvinex.member.ui.transaction.DeeplinkPaymentActivity
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.transaction.QrisPaymentActivity
import net.pelvinex.member.ui.transaction.TransactionResultActivity
import net.pelvinex.member.ui.transaction.VaPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import portal.J
import portal.Savings

@RunWith(RobolectricTestRunner::class)
class PaymentTest : PaymentAreaDriver() {

    /** Home's top-up button → the deposit form with the portal's payment methods. */
    private fun openDeposit(): DepositActivity {
        // Starts from the main screen the inherited mainScreen helper supplies.
        val main = mainScreen()
        main.click(R.id.btn_topup2)
        val deposit = follow() as DepositActivity
        // The adapter may not be set yet, which counts as zero methods until the portal's list
        // arrives.
        waitUntil { (methods(deposit).adapter?.itemCount ?: 0) > 0 }
        return deposit
    }

    private fun methods(deposit: Activity) = deposit.findViewById<RecyclerView>(R.id.rv_payment_methods)

    /** Taps the method and answers the payment screen the deposit's answer opens. */
    private fun payWith(deposit: Activity, method: String): Activity {
        // Choosing a method sends the deposit, and follow returns the screen that the portal's
        // answer opens.
        rowWithText(methods(deposit), method).performClick()
        return follow()
    }

    /**
     * Member 1's wallet balance.
     */
    private fun wallet() = synchronized(portal.store()) { Savings.balance(portal.store(), 1, Savings.WALLET) }

    /**
     * The transaction with this ref. The !! fails the test if the portal has none.
     */
    private fun transaction(ref: String) = synchronized(portal.store()) { portal.store().find("transactions", "ref_id", ref)!! }

    /** The result screen the payment screen opens once the stand-in reports the transaction paid. */
    private fun resultAfterPaid(ref: String, check: () -> Unit): TransactionResultActivity {
        // Marks the ref paid before running check, so the check that follows finds it paid.
        stub("stub/pay/$ref", "{}")
        check()
        // The payment screen starts the result by intent. The test asserts its target, then opens
        // it itself.
        val started = waitForStarted()
        assertEquals(TransactionResultActivity::class.java.name, started.component!!.className)
        val result = open(started) as TransactionResultActivity
        // The result has loaded once its transaction-id label appears.
        waitUntil { "ID Transaksi" in texts(result) }
        return result
    }

    private fun qrText(view: ImageView): String {
        // Requires a BitmapDrawable; any other drawable fails the cast.
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // ZXing's decode throws if no QR code is found, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun depositByQrisShowsTheQrAndOpensTheResultOnceThePaymentNetworkPays() {
        val before = wallet()
        val deposit = openDeposit()
        assertTrue(texts(deposit).containsAll(listOf("QRIS", "BCA Virtual Account", "DANA")))
        // The 50k chip fills the amount in grouped form.
        deposit.click(R.id.chip_50k)
        assertEquals("50.000", deposit.findViewById<EditText>(R.id.et_amount).text.toString())

        // Choosing a method finishes the deposit form.
        val qris = payWith(deposit, "QRIS") as QrisPaymentActivity
        assertTrue(deposit.isFinishing)
        val ref = qris.intent.getStringExtra("ref_id")!!
        val trx = transaction(ref)
        assertEquals("deposit", J.str(trx, "kind"))
        assertEquals(50_000L, J.lng(trx, "price", 0))
        // Removes spaces and non-breaking spaces, so the check holds however the currency
        // formatter separates the symbol from the number.
        assertEquals("Rp50.000", qris.findViewById<TextView>(R.id.tv_amount).text.toString().replace('\u00a0', ' ').replace(" ", ""))
        assertEquals("Ref: $ref", qris.findViewById<TextView>(R.id.tv_ref_id).text.toString())
        // The QR drawn is the payload the portal gave, and the copy button puts that on the clipboard.
        assertEquals(J.str(trx, "deeplink"), qrText(qris.findViewById(R.id.iv_qris_code)))
        qris.click(R.id.btn_copy_qris)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(J.str(trx, "deeplink"), clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Checked on the button while unpaid: still waiting, nothing opens.
        qris.click(R.id.btn_check_status)
        waitUntil { qris.findViewById<TextView>(R.id.tv_status_text).text.startsWith("Menunggu pembayaran") }
        // Nothing is started while the transaction is unpaid.
        assertNull(shadowOf(app).nextStartedActivity)

        // Paid through the payment network; the next automatic check (every 10 s) opens the result.
        val result = resultAfterPaid(ref) { waitSeconds(10) }
        assertTrue(qris.isFinishing)
        assertTrue(texts(result).containsAll(listOf("Deposit Berhasil", J.str(trx, "id"), "Rp 50.000")))
        // The paid deposit raises the wallet by exactly 50,000.
        assertEquals(before + 50_000, wallet())
    }

    @Test
    fun depositByVirtualAccountShowsTheAccountNumberAndChecksOnTheButton() {
        val deposit = openDeposit()
        deposit.type(R.id.et_amount, "150000")
        // The field regroups digits as they are typed.
        assertEquals("150.000", deposit.findViewById<EditText>(R.id.et_amount).text.toString())

        val va = payWith(deposit, "BCA Virtual Account") as VaPaymentActivity
        val ref = va.intent.getStringExtra("ref_id")!!
        val number = va.findViewById<TextView>(R.id.tv_va_number).text.toString()
        // The account number shown is the transaction's deeplink value.
        assertEquals(J.str(transaction(ref), "deeplink"), number)
        assertTrue(number.startsWith("39358"))
        assertTrue(va.findViewById<TextView>(R.id.tv_amount).text.contains("150.000"))
        va.click(R.id.btn_copy_va)
        assertEquals(number, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())

        va.click(R.id.btn_check_status)
        // The first check on the button, before payment, only updates the status text.
        waitUntil { va.findViewById<TextView>(R.id.tv_status_text).text == "Menunggu pembayaran..." }
        val result = resultAfterPaid(ref) { va.click(R.id.btn_check_status) }
        assertTrue(texts(result).containsAll(listOf("Deposit Berhasil", "Rp 150.000")))
    }

    @Test
    fun depositThroughAPaymentAppOpensItsLinkAndWaitsForThePayment() {
        val deposit = openDeposit()
        deposit.click(R.id.chip_100k)
        val screen = payWith(deposit, "DANA") as DeeplinkPaymentActivity
        val ref = screen.intent.getStringExtra("ref_id")!!
        // The payment app's link is opened at once, and again on the button.
        val link = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // The link carries the ref and the chip's amount as a plain integer.
        assertEquals("dana://pay?ref=$ref&amount=100000", link.dataString)
        screen.click(R.id.btn_open_deeplink)
        assertEquals(link.dataString, shadowOf(app).nextStartedActivity.dataString)
        // Turned while paying: the recreated screen does not send the member to the app again.
        val turned = controllerOf(screen).recreate().get()
        assertNull(shadowOf(app).nextStartedActivity)

        // After one automatic check while unpaid, the status reads as waiting for completion.
        waitSeconds(10)
        waitUntil { turned.findViewById<TextView>(R.id.tv_status_text).text == "Menunggu penyelesaian pembayaran..." }
        val result = resultAfterPaid(ref) { waitSeconds(10) }
        assertTrue(texts(result).contains("Deposit Berhasil"))
    }

    @Test
    fun depositUnderTheMinimumIsRefusedBeforeAnyRequest() {
        val deposit = openDeposit()
        val count = synchronized(portal.store()) { portal.store().list("transactions").size() }
        // "9.999" reads as 9999, just below the 10,000 minimum.
        deposit.type(R.id.et_amount, "9.999")
        rowWithText(methods(deposit), "QRIS").performClick()
        assertEquals("Minimal pengisian deposit Rp 10.000", lastToast())
        // An empty amount is refused the same way.
        deposit.type(R.id.et_amount, "")
        rowWithText(methods(deposit), "DANA").performClick()
        idle()
        assertEquals("Minimal pengisian deposit Rp 10.000", lastToast())
        assertNull(shadowOf(app).nextStartedActivity)
        // No transaction was created, so the refusal happens before any request.
        assertEquals(count, synchronized(portal.store()) { portal.store().list("transactions").size() })
    }

    @Test
    fun paymentWithOnlyAReferenceIsLookedUpByThatReference() {
        // A payment answer without an id (only ref_id): the screens pass the ref as transaction_id and
        // ref_id, and the result screen must look the transaction up by its reference.
        val main = mainScreen()
        // Creates a wait_payment deposit directly in the portal, bypassing the deposit form.
        val deposit = portalTransaction(1, "Deposit Simpanan Sukarela", "Simpanan Sukarela", 25_000, "wait_payment", kind = "deposit")
        val ref = J.str(deposit, "ref_id")
        // Opens the QR screen directly, with an empty id and only the ref.
        val qris = open(Intent(main, QrisPaymentActivity::class.java)
            .putExtra("deeplink", "000201").putExtra("ref_id", ref).putExtra("id", "").putExtra("amount", "25000"))
        stub("stub/pay/$ref", "{}")
        qris.click(R.id.btn_check_status)
        val started = waitForStarted()
        // The ref fills in as the transaction id when the id is empty.
        assertEquals(ref, started.getStringExtra("transaction_id"))
        val result = open(started)
        waitUntil { "ID Transaksi" in texts(result) }
        // The result shows the transaction's real id, found through its reference.
        assertTrue(texts(result).containsAll(listOf("Deposit Berhasil", J.str(deposit, "id"), "Rp 25.000")))
    }
}
