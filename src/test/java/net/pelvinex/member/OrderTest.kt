/*
 * Drives ordering a product for a destination number. The test logs in, opens OrderActivity from a
 * home item or from an app link, types or picks a number, narrows providers and products, and
 * confirms in the bottom sheet. The outcome is checked in the portal's store: the transaction row
 * and the wallet balance. Every test restarts the portal from its seed first. The UI is read
 * through view ids: chips from the filter list, product names from the product list, and sheet
 * fields from the latest dialog. Only laid-out children are read, which is why the class runs on a
 * tall screen configuration. Typing goes through typeNumber, which advances the main looper's
 * clock so delayed work after typing has run before each check.
 */
package net.pelvinex.member

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.gson.JsonParser
import com.journeyapps.barcodescanner.CaptureActivity
import java.time.Duration
import net.pelvinex.member.ui.deeplink.DeepLinkActivity
import net.pelvinex.member.ui.order.OrderActivity
import net.pelvinex.member.ui.transaction.TransactionResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import portal.Savings

/** Job B6: ordering a product for a destination number (OrderActivity, OrderBottomSheet). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to list a provider's products
class OrderTest : AppDriver() {

    /** Orders move balances, so each test starts from the seed. */
    @Before
    fun freshPortal() = restartPortal()

    /** Logs in and opens the home item [label]; answers its OrderActivity once the products are in. */
    private fun orderFromHome(label: String, idMember: String = "10001", whatsapp: String = "6281234567001"): Activity {
        val main = logIn(idMember, whatsapp)
        // Waits until the balance is shown, so the order screen opens after the home data has
        // loaded.
        waitUntil { main.findViewById<TextView>(R.id.tv_saldo).text.startsWith("Rp") }
        main.tap(label)
        return loaded(follow())
    }

    /** Opens OrderActivity through an app link carrying the service item, as the in-app path table does. */
    private fun orderFromLink(serviceItem: String): Activity {
        // The link carries a balance and the service item as JSON, each URI-encoded.
        // DeepLinkActivity turns it into the OrderActivity that follow returns.
        val uri = "https://portal.example/open/OrderActivity?balance=${Uri.encode("Rp 748.500")}&service_item=${Uri.encode(serviceItem)}"
        open(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, DeepLinkActivity::class.java))
        return loaded(follow())
    }

    /**
     * An order screen counts as loaded once its progress indicator is no longer shown.
     */
    private fun loaded(order: Activity) = order.also { waitUntil { !it.findViewById<View>(R.id.progress_loading).isShown } }

    private fun typeNumber(order: Activity, number: String) {
        order.type(R.id.et_phone, number)
        // Advances the clock 1100 ms, so work the screen posts with a delay after typing has run
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    private fun chipViews(order: Activity): List<Chip> {
        val rv = order.findViewById<RecyclerView>(R.id.rv_chip_filters)
        // A hidden chip list reads as no chips, which is how screens without provider groups are
        // checked.
        if (!rv.isShown) return emptyList()
        // Reads childCount, not the adapter, so only chips actually laid out are counted.
        return (0 until rv.childCount).map { rv.getChildAt(it) as Chip }
    }

    private fun chips(order: Activity) = chipViews(order).map { it.text.toString() }

    /**
     * single fails unless exactly one chip is checked.
     */
    private fun selectedChip(order: Activity) = chipViews(order).single { it.isChecked }.text.toString()

    private fun products(order: Activity): List<String> {
        val rv = order.findViewById<RecyclerView>(R.id.rv_product_list)
        if (!rv.isShown) return emptyList()
        // Like the chips, only rows laid out on screen are read.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_product_name).text.toString() }
    }

    private fun sheetText(id: Int) = latestDialog()!!.findViewById<TextView>(id).text.toString()

    @Test
    fun orderingAProductChargesTheWalletAndOpensItsResult() {
        val order = orderFromHome("Pulsa")
        assertEquals("Pulsa", order.findViewById<TextView>(R.id.tv_order_title).text.toString())
        assertEquals("Nomor HP Tujuan", order.findViewById<TextView>(R.id.idpel_label).text.toString())
        assertEquals("08xxxxxxxxxx", order.findViewById<EditText>(R.id.et_phone).hint.toString())

        typeNumber(order, "085712345002")
        // The number's prefix narrows the providers to a single chip, and the products follow it.
        assertEquals(listOf("Indosat"), chips(order))
        assertEquals(listOf("Indosat 5.000", "Indosat 10.000", "Indosat 25.000", "Indosat 50.000", "Indosat 100.000"), products(order))
        // The search keeps names containing "25". Of the five products, only the 25.000 one does,
        // since 5.000, 10.000, 50.000 and 100.000 don't contain it.
        order.type(R.id.et_search, "25")
        idle()
        assertEquals(listOf("Indosat 25.000"), products(order))

        order.tap("Indosat 25.000")
        assertEquals("085712345002", sheetText(R.id.bs_destination))
        assertEquals("Indosat 25.000", sheetText(R.id.bs_product_name))
        assertEquals("Nomor HP Tujuan", sheetText(R.id.idpel_label))
        assertEquals("Rp 748.500", sheetText(R.id.bs_tv_payment_saldo_balance))
        // The sheet's total is captured before confirming and compared later with the stored
        // price.
        val price = sheetText(R.id.bs_total_price)
        latestDialog()!!.findViewById<View>(R.id.bs_btn_confirm).performClick()

        val result = follow()
        assertTrue(result is TransactionResultActivity)
        val trx = portal.store().find("transactions", "id", result.intent.getStringExtra("transaction_id")!!)
        assertEquals("085712345002", trx.get("destination").asString)
        assertEquals("Indosat 25.000", trx.get("product_name").asString)
        // Rebuilds the sheet's text from the stored price. For example, 25500 formats as "25,500"
        // with comma grouping, and swapping the comma gives "Rp 25.500".
        assertEquals(price, "Rp " + "%,d".format(trx.get("price").asLong).replace(',', '.'))
        // Member 1's wallet must drop by exactly the price, from the seeded 748500.
        assertEquals(748500 - trx.get("price").asLong, Savings.balance(portal.store(), 1, Savings.WALLET))
        // After a successful order the form finishes, leaving the result screen on top.
        assertTrue(order.isFinishing)
    }

    @Test
    fun aProductWithoutThumbnailShowsThePlaceholderAndTheSheetOrdersItAfterRecreation() {
        logIn()
        val order = orderFromLink("""{"title":"Tagihan PLN","slug":"tagihan/8"}""")
        val rv = order.findViewById<RecyclerView>(R.id.rv_product_list)
        val icon = { rv.getChildAt(0).findViewById<ImageView>(R.id.iv_product_icon).drawable }
        // Waits until the first row shows a real icon. Only then does the later placeholder check
        // prove that a reused row view clears its old image.
        waitUntil { icon() != null && shadowOf(icon()).createdFromResId != R.drawable.bg_placeholder }
        // The first row's view now shows "Bayar Tagihan PLN", which has no thumbnail.
        order.type(R.id.et_search, "Bayar Tagihan")
        idle()
        assertEquals(listOf("Bayar Tagihan PLN"), products(order))
        // A product without a thumbnail shows the placeholder drawable.
        assertEquals(R.drawable.bg_placeholder, icon()?.let { shadowOf(it).createdFromResId })

        typeNumber(order, "531234567890")
        order.tap("Bayar Tagihan PLN")
        // Rotated with the sheet open: the sheet Android restores still orders this product.
        order.recreate()
        idle()
        latestDialog()!!.findViewById<View>(R.id.bs_btn_confirm).performClick()
        val trx = portal.store().find("transactions", "id", follow().intent.getStringExtra("transaction_id")!!)
        assertEquals("Bayar Tagihan PLN", trx.get("product_name").asString)
    }

    @Test
    fun aRefusedOrderShowsThePortalsReasonAndStaysOnTheForm() {
        // A different member whose balance is too low for this product.
        val order = orderFromHome("Token PLN", "10002", "6285712345002")
        // The Token PLN item has no provider chips at all.
        assertTrue(chips(order).isEmpty())
        typeNumber(order, "141234567890")
        order.tap("Token PLN 200.000")
        latestDialog()!!.findViewById<View>(R.id.bs_btn_confirm).performClick()
        // The refusal arrives as a dialog, so the test waits for its message view to show.
        waitUntil { latestDialog()?.findViewById<View>(R.id.tv_dialog_message)?.isShown == true }
        assertEquals("Terjadi kesalahan", sheetText(R.id.tv_dialog_title))
        // The message comes from the portal, so only its start is fixed; the full text is the
        // assertion's failure message.
        assertTrue(sheetText(R.id.tv_dialog_message), sheetText(R.id.tv_dialog_message).startsWith("Saldo Simpanan Sukarela tidak mencukupi"))
        // A refused order keeps the form open for another try.
        assertFalse(order.isFinishing)
    }

    @Test
    fun slugGivesChipsFromProductGroupsFromTheSlugOrOneFixedGroup() {
        val order = orderFromHome("Pulsa")
        // Home's item lists all provider chips, and the first one starts selected.
        assertEquals(listOf("Telkomsel", "Indosat", "XL", "Tri", "Smartfren", "Axis"), chips(order))
        assertEquals("Telkomsel", selectedChip(order))
        assertTrue(products(order).all { it.startsWith("Telkomsel") })

        // The slug names one fixed group, so no chips show and its 4 products are listed.
        val fixed = orderFromLink("""{"title":"Token","slug":"pln/7"}""")
        assertTrue(chips(fixed).isEmpty())
        assertEquals(4, products(fixed).size)

        // A slug with "|" and "," gives one chip per comma-separated part, named after the "|", in
        // slug order. The first chip starts selected.
        val fromSlug = orderFromLink("""{"title":"Paket","slug":"data/2|Indosat Data,1|Telkomsel Data"}""")
        assertEquals(listOf("Indosat Data", "Telkomsel Data"), chips(fromSlug))
        assertTrue(products(fromSlug).all { it.startsWith("Indosat") })
        // Chips named by the slug are not narrowed by the number.
        typeNumber(fromSlug, "081234567001")
        assertEquals(listOf("Indosat Data", "Telkomsel Data"), chips(fromSlug))

        val unknown = orderFromLink("""{"title":"Lain","slug":"voucher"}""")
        // An unknown slug shows the portal's error, code included, in the error view.
        assertEquals("API error (14): Produk tidak ditemukan.", unknown.findViewById<TextView>(R.id.tv_error_message).text.toString())
        val noSlug = orderFromLink("""{"title":"Lain"}""")
        // A missing slug fails on the device before any request, with its own message.
        assertEquals("Slug tidak tersedia", noSlug.findViewById<TextView>(R.id.tv_error_message).text.toString())
    }

    @Test
    fun numberDetectionNarrowsTheProviderChipsByTheServersRulesAndOtherNumbersRestoreThem() {
        // The portal has since added a prefix the bundled rules lack (version 4).
        val rules = portal.store().obj("validators")
        // Keeps the seeded rules, and the finally block puts them back even when an assertion
        // fails. The store object is modified in place.
        val seeded = rules.deepCopy()
        rules.addProperty("version", 4)
        // A rule matching the 0828 prefix, mapped to provider 6.
        rules.getAsJsonArray("results").add(JsonParser.parseString("""{"name":"Axis","regex":"^0828","providers":[6]}"""))
        try {
            val order = orderFromHome("Paket Data")
            val all = listOf("Telkomsel", "Indosat", "XL", "Tri", "Smartfren", "Axis")
            // Selects the fourth chip first, so the test can see the selection move when the
            // number narrows the chips.
            chipViews(order)[3].performClick()
            idle()
            assertEquals("Tri", selectedChip(order))

            // A known prefix leaves one chip and selects it.
            typeNumber(order, "0812")
            assertEquals(listOf("Telkomsel"), chips(order))
            assertEquals("Telkomsel", selectedChip(order))
            assertTrue(products(order).all { it.startsWith("Telkomsel") })
            // Only the rule added above covers this prefix. Passing shows the app used the
            // portal's newer rules, not its bundled ones.
            typeNumber(order, "0828123")
            assertEquals(listOf("Axis"), chips(order))
            assertTrue(products(order).all { it.startsWith("Axis") })
            // A prefix matching no rule brings all six chips back.
            typeNumber(order, "081")
            assertEquals(all, chips(order))
            typeNumber(order, "0700123456")
            assertEquals(all, chips(order))
            // With no match, the selection returns to the first chip, not the one chosen earlier.
            assertEquals("Telkomsel", selectedChip(order))
        } finally {
            rules.add("version", seeded.get("version"))
            rules.add("results", seeded.get("results"))
        }
    }

    /** The device's contacts: one contact with one number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Any phone-data query returns one number. Every other query returns contact 7 with its
         * has-phone flag set, which is enough for the picker's two-step lookup.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("+62 821-5555-0101")) }
            else MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf("7", "1")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun numberComesFromAContactOrAQrScanAndCanBeStarred() {
        // Registers the fake provider under the real contacts authority, so the app's queries
        // reach it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val order = orderFromHome("Pulsa")
        val phone = order.findViewById<EditText>(R.id.et_phone)

        order.click(R.id.btn_pick_contact)
        // The contact button asks for READ_CONTACTS before it opens anything.
        val ask = shadowOf(order).lastRequestedPermission
        assertTrue(Manifest.permission.READ_CONTACTS in ask.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Grants the permission, then replays the callback, which Robolectric does not deliver
        // itself.
        order.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val pick = shadowOf(order).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Returns contact 7's URI as the picker's result, as the system picker would.
        shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        idle()
        // The provider's number is normalized: the +62 prefix becomes 0, and spaces and dashes are
        // dropped.
        assertEquals("082155550101", phone.text.toString())

        // Camera is granted up front, so the scan button starts the capture activity without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        order.click(R.id.btn_scan_qr)
        val scan = shadowOf(order).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        // The scanned tel: value goes through the same normalization after its scheme is stripped.
        shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "tel:+62 857-1234-5002"))
        idle()
        assertEquals("085712345002", phone.text.toString())

        val star = order.findViewById<android.widget.ImageView>(R.id.iv_favorite)
        // Starring the current number fills the star.
        order.click(R.id.btn_favorite)
        assertEquals(R.drawable.ic_star_filled, shadowOf(star.drawable).createdFromResId)
        typeNumber(order, "0812")
        // The star follows the number in the field: another number shows an outline, and returning
        // to the starred one fills it again.
        assertEquals(R.drawable.ic_star_outline, shadowOf(star.drawable).createdFromResId)
        typeNumber(order, "085712345002")
        assertEquals(R.drawable.ic_star_filled, shadowOf(star.drawable).createdFromResId)
        // A second click on a starred number removes it.
        order.click(R.id.btn_favorite)
        assertEquals(R.drawable.ic_star_outline, shadowOf(star.drawable).createdFromResId)
    }
}
