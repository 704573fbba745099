// Stands in for: Android's PDF writer (android.graphics.pdf.PdfDocument over Skia's PDF backend), which Robolectric's
// legacy graphics do not have. Registered with @Config(shadows = [PdfDocumentStandIn::class]).
package pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Without it the native document is never created, so every startPage throws "document is closed!".
 * Pages get a canvas on a bitmap of the page's size; writeTo writes a small PDF whose pages carry
 * their MediaBox, so a test can read the pages the app made.
 */
@Implements(PdfDocument::class)
class PdfDocumentStandIn {
    private val pages = mutableListOf<PdfDocument.PageInfo>()

    /**
     * Unlike PdfDocument, this does not throw when the previous page has not been finished.
     */
    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val page = PdfDocument.Page::class.java
            .getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }
        return page.newInstance(Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)), info)
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages += page.info
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = pages

    /**
     * Unlike PdfDocument, which writes what was drawn on each page, this writes nothing drawn on
     * the pages' canvases.
     */
    @Implementation
    fun writeTo(out: OutputStream) {
        val kids = pages.indices.joinToString(" ") { "${it + 3} 0 R" }
        val text = StringBuilder("%PDF-1.4\n")
            .append("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n")
            .append("2 0 obj << /Type /Pages /Kids [$kids] /Count ${pages.size} >> endobj\n")
        pages.forEachIndexed { i, p ->
            text.append("${i + 3} 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 ${p.pageWidth} ${p.pageHeight}] >> endobj\n")
        }
        text.append("trailer << /Root 1 0 R >>\n%%EOF\n")
        out.write(text.toString().toByteArray())
    }
}
