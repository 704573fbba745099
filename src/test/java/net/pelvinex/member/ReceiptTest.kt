/*
 * Tests the transaction result screen and the receipt outputs. The result screen is covered for
 * each status, along with its detail rows, its 30 second status refresh, repaying, and ordering a
 * follow-up product. The receipt tests cover sharing a PNG, saving a PDF, the Android print
 * service and ESC/POS printing over Bluetooth. Transactions are seeded with portalTransaction, and
 * every read or change of portal.store() is done under a lock on that store. The print test turns
 * on per-activity contexts through a system property, which resetHostState clears after every
 * test. The Bluetooth tests capture the bytes written to the shadow socket with printed and check
 * their framing with raster.
 */
package net.pelvinex.member

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ICancellationSignal
import android.os.ParcelFileDescriptor
import android.print.ILayoutResultCallback
import android.print.IPrintDocumentAdapter
import android.print.IPrintManager
import android.print.IWriteResultCallback
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentInfo
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.JsonNull
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.concurrent.thread
import net.pelvinex.member.ui.transaction.TransactionResultActivity
import net.pelvinex.member.ui.transaction.VaPaymentActivity
import pdf.PdfDocumentStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import portal.J
import portal.Payments
import portal.Savings

/**
 * Receipts written as PDF go through the shadow class named in Config; the tests read the
 * resulting files as text and look for PDF markers in them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfDocumentStandIn::class])
class ReceiptTest : PaymentAreaDriver() {

    /** The print test's setting is cleared for the tests that follow. */
    @After
    fun resetHostState() {
        // Clearing it gives later tests Robolectric's shared application context again.
        System.clearProperty("robolectric.createActivityContexts")
    }

    /**
     * Reads each child of the LinearLayout as a label and value pair, in the order shown; a child
     * without both ids makes the test fail.
     */
    private fun rows(screen: TransactionResultActivity, id: Int): List<Pair<String, String>> {
        val box = screen.findViewById<LinearLayout>(id)
        return (0 until box.childCount).map { i ->
            val row = box.getChildAt(i)
            row.findViewById<TextView>(R.id.tv_row_label).text.toString() to row.findViewById<TextView>(R.id.tv_row_value).text.toString()
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible.
     */
    private fun shown(screen: TransactionResultActivity, id: Int) = screen.findViewById<View>(id).isShown

    private fun title(screen: TransactionResultActivity) = screen.findViewById<TextView>(R.id.tv_status_title).text.toString()

    // ── D3: status, details, refresh, repay, continue ─────────────────────

    @Test
    fun resultShowsTheStatusTheDetailRowsAndTheReceiptRows() {
        val main = mainScreen()
        val ok = openFromHistory(main, "Telkomsel 50.000")
        assertEquals("Transaksi Berhasil", title(ok))
        val detail = listOf(
            "ID Transaksi" to "1", "Produk" to "Telkomsel 50.000", "Tujuan" to "081234567001",
            "Total Bayar" to "Rp 51.500", "Serial Number" to "881234500918273645",
        )
        assertEquals(detail, rows(ok, R.id.layout_details))
        val receipt = rows(ok, R.id.layout_receipt_fields)
        // The receipt is the detail list with a Tanggal row added at index 3: ID, Produk, Tujuan,
        // Tanggal, Total Bayar, Serial Number. The date is taken from the receipt itself, and the
        // next line checks only its yyyy-MM-dd HH:mm:ss form.
        assertEquals(detail.take(3) + listOf("Tanggal" to receipt[3].second) + detail.drop(3), receipt)
        assertTrue(receipt[3].second.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        assertTrue(shown(ok, R.id.btn_print_receipt))
        // A final success offers no continue button and no refresh countdown.
        assertFalse(shown(ok, R.id.btn_continue_payment))
        assertFalse(shown(ok, R.id.tv_refresh_countdown))

        // A failed transaction: its error, no receipt to print, and no serial number row.
        val failed = openFromHistory(main, "Token PLN 50.000")
        assertEquals("Transaksi Gagal", title(failed))
        assertEquals("Nomor meter tidak terdaftar.", failed.findViewById<TextView>(R.id.tv_status_message).text.toString())
        assertFalse(shown(failed, R.id.btn_print_receipt))
        // A failed transaction has no serial number row.
        assertFalse(rows(failed, R.id.layout_details).any { it.first == "Serial Number" })

        // Back home: the main screen, on the home tab.
        failed.click(R.id.btn_back_home)
        val home = waitForStarted()
        // The home screen is started with open_tab set to "home", and the result screen finishes.
        assertEquals("home", home.getStringExtra("open_tab"))
        assertTrue(failed.isFinishing)
    }

    @Test
    fun transactionsInProgressRefreshEveryThirtySecondsUntilFinal() {
        // A pending transaction that the test later advances by changing the store.
        val trx = portalTransaction(1, "Tri 100.000", "089912345678", 101_000, "pending") { addProperty("product_id", 405) }
        val main = mainScreen()
        val screen = openFromHistory(main, "Tri 100.000")
        val countdown = screen.findViewById<TextView>(R.id.tv_refresh_countdown)
        assertEquals("Menunggu Diproses", title(screen))
        assertTrue(countdown.isShown)
        waitSeconds(1)
        // One second in, the countdown shows 20 to 29 seconds, which fits a 30 second cycle.
        assertTrue(countdown.text.matches(Regex("Memperbarui status dalam 2\\ds\\.\\.\\.")))

        // The provider takes it: "processing" keeps the countdown going.
        synchronized(portal.store()) { trx.addProperty("status", "processing") }
        // Waiting 30 seconds covers one refresh cycle, and the waitUntil then allows time for the
        // request itself.
        waitSeconds(30)
        waitUntil { title(screen) == "Sedang Diproses" }
        assertTrue(countdown.isShown)

        // Done: the refresh after the next 30 s shows the success and stops.
        synchronized(portal.store()) { trx.addProperty("status", "success"); trx.addProperty("serial_number", "R2211") }
        waitSeconds(30)
        waitUntil { title(screen) == "Transaksi Berhasil" }
        // A final status hides the countdown and ends the refresh cycle.
        assertFalse(countdown.isShown)
        assertTrue(shown(screen, R.id.btn_print_receipt))
        assertTrue(rows(screen, R.id.layout_details).contains("Serial Number" to "R2211"))
    }

    @Test
    fun unpaidTransactionRepaysWithThePaymentInstructionAgain() {
        // The transaction is created and its BRI_VA payment started under a single lock, so the
        // store never holds one without the other.
        val trx = synchronized(portal.store()) {
            portalTransaction(1, "Deposit Simpanan Sukarela", "Simpanan Sukarela", 75_000, "wait_payment", kind = "deposit").also {
                Payments.start(portal.store(), it, "BRI_VA")
            }
        }
        val main = mainScreen()
        val screen = openFromHistory(main, "Deposit Simpanan Sukarela")
        assertEquals("Menunggu Pembayaran", title(screen))
        assertFalse(shown(screen, R.id.btn_print_receipt))
        screen.click(R.id.btn_continue_payment)

        val va = follow() as VaPaymentActivity
        assertEquals(J.str(trx, "ref_id"), va.intent.getStringExtra("ref_id"))
        assertEquals(J.str(trx, "id"), va.intent.getStringExtra("id"))
        // The VA number shown is the transaction's deeplink field, which is set when the payment
        // starts.
        assertEquals(J.str(trx, "deeplink"), va.findViewById<TextView>(R.id.tv_va_number).text.toString())
        assertTrue(va.findViewById<TextView>(R.id.tv_amount).text.contains("75.000"))
    }

    @Test
    fun successWithAFollowUpProductOrdersItAndOpensItsResult() {
        // The wallet balance before the follow-up order, compared with the balance after it at the
        // end.
        val before = synchronized(portal.store()) { Savings.balance(portal.store(), 1, Savings.WALLET) }
        // A successful check at no cost with product 3001; its result offers the bill payment as a
        // follow-up product.
        portalTransaction(1, "Cek Tagihan PLN", "531234567890", 0, "success") {
            addProperty("product_id", 3001)
            addProperty("serial_number", "Tagihan 531234567890")
        }
        val main = mainScreen()
        val screen = openFromHistory(main, "Cek Tagihan PLN")
        val button = screen.findViewById<TextView>(R.id.btn_continue_payment_product)
        assertTrue(button.isShown)
        assertEquals("Bayar Tagihan PLN", button.text.toString())
        button.performClick()
        // Lets the confirm dialog appear before its text is read.
        idle()
        assertTrue(texts(screen).contains("Yakin untuk melanjutkan transaksi ?"))
        clickDialog("Ya")

        val next = follow() as TransactionResultActivity
        waitUntil { "ID Transaksi" in texts(next) }
        // The old result screen finishes once the new order's result opens.
        assertTrue(screen.isFinishing)
        val paid = rows(next, R.id.layout_details).toMap()
        assertEquals("Bayar Tagihan PLN", paid["Produk"])
        assertEquals("531234567890", paid["Tujuan"])
        // The digits of the total are the price: "Rp 51.500" gives 51500. The wallet must drop by
        // exactly that amount.
        val price = paid["Total Bayar"]!!.filter { it.isDigit() }.toLong()
        assertEquals(before - price, synchronized(portal.store()) { Savings.balance(portal.store(), 1, Savings.WALLET) })
    }

    // ── D4: the receipt ──────────────────────────────────────────────────

    private fun receiptOption(screen: TransactionResultActivity, label: String) {
        // The print button opens the "Cetak & Bagikan" chooser, and chooseItem picks the option by
        // its full label, emoji included.
        screen.click(R.id.btn_print_receipt)
        assertTrue(texts(screen).contains("Cetak & Bagikan"))
        chooseItem(label)
    }

    @Test
    fun receiptIsSharedAsAnImageThroughTheFileProvider() {
        val screen = openFromHistory(mainScreen(), "Telkomsel 50.000")
        receiptOption(screen, "📤 Bagikan")
        // nextStartedActivity takes the next intent the app started.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Bagikan Struk", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // The read grant lets the receiving app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("net.pelvinex.member.fileprovider", uri.authority)
        // The URI's last segment names a file in cacheDir, so the provider serves this receipt
        // from the cache.
        val png = File(app.cacheDir, uri.lastPathSegment!!)
        assertTrue(png.name.matches(Regex("struk_\\d+\\.png")))
        assertTrue(png.length() > 0)
    }

    @Test
    fun receiptIsSavedAsPdfInTheAppsDownloadFolderAndOpened() {
        val screen = openFromHistory(mainScreen(), "Telkomsel 50.000")
        receiptOption(screen, "💾 Download PDF")
        // The file name comes from transaction id 1.
        val pdf = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "struk_1.pdf")
        assertEquals("Struk tersimpan: ${pdf.absolutePath}", lastToast())
        val text = pdf.readText()
        assertTrue(text.startsWith("%PDF"))
        // One page, as wide as the 58 mm receipt (384 dots).
        assertTrue(text.contains("/Count 1"))
        // The page is 384 wide, the width of a 58 mm receipt; the height varies with the content.
        assertTrue(Regex("/MediaBox \\[0 0 384 \\d+]").containsMatchIn(text))

        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // After saving, the app opens the PDF through the provider's downloads path.
        assertEquals("content://net.pelvinex.member.fileprovider/downloads/struk_1.pdf", view.dataString)
    }

    @Test
    fun receiptIsPrintedThroughTheAndroidPrintService() {
        // PrintManager prints only for an activity: each activity gets its own context (outer
        // context the activity) as on a device, instead of Robolectric's shared application context.
        System.setProperty("robolectric.createActivityContexts", "true")
        // The print service: receives the job, as the system's print spooler does.
        val jobs = mutableListOf<Pair<String, IPrintDocumentAdapter>>()
        // A dynamic proxy plays the print service: print records the job name and the document
        // adapter, and the Object methods get fixed answers so the proxy can be stored and logged.
        val service = java.lang.reflect.Proxy.newProxyInstance(IPrintManager::class.java.classLoader, arrayOf(IPrintManager::class.java)) { _, method, args ->
            when (method.name) {
                "print" -> { jobs += (args[0] as String) to (args[1] as IPrintDocumentAdapter); null }
                "hashCode" -> 0
                "equals" -> false
                "toString" -> "print service"
                else -> null
            }
        } as IPrintManager
        // Registered as the print binder, so PrintManager calls reach the proxy.
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager::class.java, service)
        // Without this feature the app would find no printing available.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PRINTING, true)

        val screen = openFromHistory(mainScreen(), "Telkomsel 50.000")
        receiptOption(screen, "🖨️ Cetak via Lainnya")
        // single() requires exactly one print job.
        val (name, document) = jobs.single()
        assertEquals("Struk Telkomsel 50.000", name)

        // The spooler lays the document out, then has it written.
        var info: PrintDocumentInfo? = null
        // start, layout, write and finish are called in the order the spooler uses.
        document.start()
        // The layout asks for A4, yet the document must still report one page named struk.pdf; the
        // result arrives through the callback, hence the wait.
        document.layout(null, PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(), object : ILayoutResultCallback.Stub() {
            override fun onLayoutStarted(cancellation: ICancellationSignal?, sequence: Int) {}
            override fun onLayoutFinished(result: PrintDocumentInfo, changed: Boolean, sequence: Int) { info = result }
            override fun onLayoutFailed(error: CharSequence?, sequence: Int) {}
            override fun onLayoutCanceled(sequence: Int) {}
        }, Bundle(), 1)
        waitUntil { info != null }
        assertEquals("struk.pdf", info!!.name)
        assertEquals(1, info!!.pageCount)

        val out = File(app.cacheDir, "spooled.pdf")
        val fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE)
        var pages: Array<PageRange>? = null
        document.write(arrayOf(PageRange.ALL_PAGES), fd, object : IWriteResultCallback.Stub() {
            override fun onWriteStarted(cancellation: ICancellationSignal?, sequence: Int) {}
            override fun onWriteFinished(result: Array<PageRange>, sequence: Int) { pages = result }
            // Any write failure fails the test at once.
            override fun onWriteFailed(error: CharSequence?, sequence: Int) { throw AssertionError("write failed: $error") }
            override fun onWriteCanceled(sequence: Int) {}
        }, 2)
        waitUntil { pages != null }
        // finish is called only after the write has finished.
        document.finish()
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), pages)
        // The written page stays 384 wide even though the layout asked for A4.
        assertTrue(Regex("/MediaBox \\[0 0 384 \\d+]").containsMatchIn(out.readText()))
    }

    /** The bytes the printer receives while [print] runs (read through the Bluetooth socket's other end). */
    private fun printed(printer: BluetoothDevice, print: () -> Unit): ByteArray {
        // Clears the shadow Bluetooth state left by earlier prints before the socket to be read is
        // made.
        ShadowBluetoothDevice.reset()
        val socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID())
        val bytes = ByteArrayOutputStream()
        // A background thread copies everything written to the socket into bytes until its sink
        // ends.
        val reader = thread { shadowOf(socket).outputStreamSink.copyTo(bytes) }
        ShadowToast.reset()
        print()
        waitUntil { lastToast() != null }
        assertEquals("Struk berhasil dicetak", lastToast())
        // The join waits at most 10 seconds, so a sink that never ends cannot hang the test.
        reader.join(10_000)
        return bytes.toByteArray()
    }

    /** Checks the ESC/POS frame (init, centre, GS v 0 raster, cut) and answers the raster's bytes per row and rows. */
    private fun raster(bytes: ByteArray): Pair<Int, Int> {
        // The 9 byte header is ESC @ (init), ESC a 1 (centre), then GS v 0 with mode 0.
        assertArrayEquals(byteArrayOf(0x1B, 0x40, 0x1B, 0x61, 0x01, 0x1D, 0x76, 0x30, 0x00), bytes.copyOfRange(0, 9))
        val u = { i: Int -> bytes[i].toInt() and 0xFF }
        // Both sizes are little-endian 16 bit values: low byte plus 256 times high byte, so 48 and
        // 0 give 48 bytes per row, which is 384 dots.
        val widthBytes = u(9) + 256 * u(10)
        val rows = u(11) + 256 * u(12)
        // Length is 13 header bytes, plus width times rows of raster, plus 4 cut bytes; for
        // example 48 × 500 gives 24017.
        assertEquals(13 + widthBytes * rows + 4, bytes.size)
        // The frame ends with GS V 66 0, the cut command.
        assertArrayEquals(byteArrayOf(0x1D, 0x56, 0x42, 0x00), bytes.copyOfRange(bytes.size - 4, bytes.size))
        return widthBytes to rows
    }

    @Test
    fun receiptWithANullSerialNumberIsPrintedOnBluetooth() {
        // The serial number is stored as JSON null, and printing must still succeed.
        portalTransaction(1, "Indosat 20.000", "085612345678", 21_000, "success") { add("serial_number", JsonNull.INSTANCE) }
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val printer = ShadowBluetoothDevice.newInstance("66:22:01:A0:B1:C2")
        shadowOf(adapter).setBondedDevices(setOf(printer))
        val screen = openFromHistory(mainScreen(), "Indosat 20.000")
        receiptOption(screen, "📡 Cetak ke Bluetooth")
        // Position 1 is the first paired device; position 0 is the placeholder.
        latestDialog()!!.findViewById<Spinner>(R.id.spinner_bluetooth).setSelection(1)
        raster(printed(printer) { clickDialog("Cetak") })
    }

    @Test
    fun receiptIsPrintedOnAPairedBluetoothPrinterWithThePrintSettings() {
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val printer = ShadowBluetoothDevice.newInstance("66:22:01:A0:B1:C2")
        shadowOf(printer).setName("RPP02N")
        shadowOf(adapter).setBondedDevices(setOf(printer))

        val screen = openFromHistory(mainScreen(), "Telkomsel 50.000")
        receiptOption(screen, "📡 Cetak ke Bluetooth")
        var dialog = latestDialog()!!
        val devices = dialog.findViewById<Spinner>(R.id.spinner_bluetooth)
        // The spinner lists the placeholder first, then each paired device as name (address).
        assertEquals(listOf("Pilih perangkat...", "RPP02N (66:22:01:A0:B1:C2)"), (0 until devices.count).map { devices.getItemAtPosition(it).toString() })
        // No device chosen: nothing is sent.
        clickDialog("Cetak")
        assertEquals("Pilih perangkat Bluetooth", lastToast())

        receiptOption(screen, "📡 Cetak ke Bluetooth")
        latestDialog()!!.findViewById<Spinner>(R.id.spinner_bluetooth).setSelection(1)
        val (width, height) = raster(printed(printer) { clickDialog("Cetak") })
        // 384 dots divided by 8 dots per byte gives 48 bytes per row.
        assertEquals(384 / 8, width)
        val prefs = app.getSharedPreferences("bluetooth_printer_prefs", Context.MODE_PRIVATE)
        // A successful print saves the chosen printer's address and name in
        // bluetooth_printer_prefs.
        assertEquals("66:22:01:A0:B1:C2", prefs.getString("printer_mac", null))
        assertEquals("RPP02N", prefs.getString("printer_name", null))

        // Next time the saved printer is chosen already; the settings: 80 mm paper, a one-line header.
        receiptOption(screen, "📡 Cetak ke Bluetooth")
        dialog = latestDialog()!!
        // The saved printer is selected when the dialog opens again.
        assertEquals(1, dialog.findViewById<Spinner>(R.id.spinner_bluetooth).selectedItemPosition)
        dialog.findViewById<View>(R.id.tv_toggle_settings).performClick()
        assertTrue(dialog.findViewById<View>(R.id.layout_extra_settings).isShown)
        dialog.findViewById<Spinner>(R.id.spinner_paper_size).setSelection(1)
        dialog.findViewById<EditText>(R.id.et_header_text).setText("KOPERASI PELVINEX")
        dialog.findViewById<EditText>(R.id.et_footer_text).setText("Terima kasih")
        val (wide, shorter) = raster(printed(printer) { clickDialog("Cetak") })
        // 80 mm paper is 576 dots, which gives 72 bytes per row.
        assertEquals(576 / 8, wide)
        // The header's one line replaces the three placeholder lines (2 × 22 dots fewer).
        assertEquals(height - 44, shorter)

        // The printer out of reach: the failure is told.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setConnectException(IOException("unreachable"))
        ShadowToast.reset()
        receiptOption(screen, "📡 Cetak ke Bluetooth")
        clickDialog("Cetak")
        waitUntil { lastToast() != null }
        // A failed connection ends in the "Gagal mencetak" toast instead of the success toast.
        assertEquals("Gagal mencetak", lastToast())
    }
}
