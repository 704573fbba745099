/*
 * Prints one bitmap by presenting it to the Android print framework as a one-page PDF. The
 * framework calls onLayout first, which reports a single-page document, and then onWrite, which
 * builds the PDF and streams it to the descriptor it is given. The page is made exactly the
 * bitmap's pixel width and height, and the bitmap is drawn at the origin, so it fills the page.
 * The same bitmap is kept for the adapter's whole lifetime.
 */
package net.pelvinex.member.ui.transaction

import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.FileOutputStream
import net.pelvinex.member.ui.helper.UIHelper

// adapter untuk mencetak bitmap
class PrintBitmapAdapter(private val bitmap: Bitmap) : PrintDocumentAdapter() {
    override fun onLayout(oldAttr: PrintAttributes?, newAttr: PrintAttributes?,
                          cancel: CancellationSignal?, cb: PrintDocumentAdapter.LayoutResultCallback?,
                          extras: Bundle?) {
        val info = PrintDocumentInfo.Builder("struk.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(1).build()
        // Passing true reports the content as changed, so the framework asks for a fresh write
        // instead of reusing earlier output.
        cb?.onLayoutFinished(info, true)
    }
    override fun onWrite(pages: Array<out PageRange>?, dest: ParcelFileDescriptor?,
                         cancel: CancellationSignal?, cb: PrintDocumentAdapter.WriteResultCallback?) {
        val pdf = PdfDocument()
        val page = pdf.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create())
        page.canvas.drawBitmap(bitmap, 0f, 0f, null)
        pdf.finishPage(page)
        try {
            // Any write error goes to onWriteFailed, and the finally block closes the PDF on both
            // paths.
            FileOutputStream(dest?.fileDescriptor).use { pdf.writeTo(it) }
            cb?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            cb?.onWriteFailed(UIHelper.filterMessage(e.message))
        } finally {
            pdf.close()
        }
    }
}
