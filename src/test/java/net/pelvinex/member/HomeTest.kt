/*
 * Tests the main screen: home's balance, banners, profile and sections, its error and retry, the
 * routing of home items and of the server's prompts, the bottom tabs with back-to-exit, entry into
 * a tab from a push or a link, sub-category screens, and app links. Most tests log in, wait for
 * home to show a balance, then tap items and check the started intent or follow it to the opened
 * screen. newHome changes the prompts stub and opens a fresh MainActivity so the prompts are acted
 * on again; clearPrompts puts that stub back after every test so no prompt reaches the next one.
 */
package net.pelvinex.member

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import java.time.Duration
import net.pelvinex.member.notification.ActivityNotification
import net.pelvinex.member.notification.FCMService
import net.pelvinex.member.ui.adapters.SubCategoryFragment
import net.pelvinex.member.ui.deeplink.DeepLinkActivity
import net.pelvinex.member.ui.main.MainActivity
import net.pelvinex.member.ui.order.OrderActivity
import net.pelvinex.member.ui.savings.AddSavingActivity
import net.pelvinex.member.ui.splash.SplashScreenActivity
import net.pelvinex.member.ui.subcategory.SubCategoryActivity
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs A5 and B1-B5: home, its items and prompts, the main tabs, sub-categories and app links. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppDriver() {

    /**
     * Expected URLs are this base plus a path, the same base the {web} mark in the stubbed items
     * stands for.
     */
    private val web get() = portal.baseUrl()

    @After
    fun clearPrompts() {
        // Every prompt is set to its empty form: no auto open data, no popup image, force_update
        // 0.
        stub("stub/home/prompts", """{"auto_open":{"data":null,"confirmation":null},"popup_image":{"url":null,"onclick":null},"force_update":0}""")
    }

    private fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    private fun assertShown(activity: Activity, vararg labels: String) {
        val shown = texts(activity)
        for (t in labels) assertTrue("$t not in $shown", t in shown)
    }

    /**
     * A balance beginning Rp marks home as loaded; the same activity is returned so calls can
     * chain.
     */
    private fun homeOf(main: Activity) = main.also { waitUntil { it.textOf(R.id.tv_saldo).startsWith("Rp") } }

    /**
     * Depth-first search through the view tree for the first view of the given type; null when
     * there is none.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** Opens a new MainActivity: its home loads afresh and acts on the prompts once. */
    private fun newHome(prompts: String): Activity {
        stub("stub/home/prompts", prompts)
        // Cleared so a started activity read afterwards is one the prompts caused.
        shadowOf(app).clearNextStartedActivities()
        return homeOf(open(Intent(app, MainActivity::class.java)))
    }

    @Test
    fun homeShowsMemberBalanceSectionsAndBannersAndRefreshes() {
        val main = homeOf(logIn())
        assertEquals("Rp 748.500", main.textOf(R.id.tv_saldo))
        // Banners (checked first, from the bind on): one page each, a dot each, turning every 3 s
        val pager = find(main.window.decorView, ViewPager2::class.java)!!
        // The indicator dots are the second child of the pager's parent, one dot per banner.
        val dots = (pager.parent as ViewGroup).getChildAt(1) as ViewGroup
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(3, dots.childCount)
        // 3100 ms is just past one 3 s turn, moving from page 0 to 1 and marking the second dot
        // active.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(1, pager.currentItem)
        assertEquals(R.drawable.shape_dot_active, shadowOf(dots.getChildAt(1).background).createdFromResId)
        // The third banner has no link (url null).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        // A second turn reaches page 2, the last banner.
        assertEquals(2, pager.currentItem)

        assertEquals("Budi Santoso", main.textOf(R.id.tv_user_name))
        assertEquals("Anggota Aktif", main.textOf(R.id.tv_member_type))
        // The avatar's relative path is loaded from the web base, in place of the placeholder.
        val avatar = main.findViewById<android.widget.ImageView>(R.id.iv_avatar)
        // createdFromResId leaves the placeholder once a loaded image has replaced it.
        waitUntil { shadowOf(avatar.drawable).createdFromResId != R.drawable.ic_profile_placeholder }
        assertShown(main, "Layanan Digital", "Lihat Semua", "Pulsa", "New", "Program Koperasi", "Program pilihan", "Aktifkan Program", "Daftar")
        // The second child of the dynamic sections holds the category grid, laid out 4 across.
        val grid = main.findViewById<ViewGroup>(R.id.ll_dynamic_sections).getChildAt(1).findViewById<RecyclerView>(R.id.rv_category)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)

        main.tap("Lihat Semua")
        assertEquals(web + "pages/layanan", waitForStarted().getStringExtra("url"))

        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullToRefresh(swipe)
        // The indicator going off marks the refresh as done; the sections must still be shown.
        waitUntil { !swipe.isRefreshing }
        assertTrue(main.findViewById<View>(R.id.sections_container).isShown)
    }

    @Test
    fun homeShowsErrorWhenPortalIsUnreachableAndRetryReloads() {
        val main = homeOf(logIn())
        // The portal is unreachable only inside this block, so the retry below can load.
        whilePortalDown {
            pullToRefresh(main.findViewById(R.id.swipe_refresh))
            waitUntil { main.findViewById<View>(R.id.error_view).isShown }
            assertEquals("Gagal memuat data", main.textOf(R.id.tv_error))
            // The refresh indicator must stop on failure too.
            assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
        }
        main.click(R.id.btn_retry)
        waitUntil { main.findViewById<View>(R.id.sections_container).isShown }
        assertFalse(main.findViewById<View>(R.id.error_view).isShown)
    }

    // Leaving home before its data arrives: the late answer binds nothing on the screen that is gone.
    @Test
    fun homeLeftWhileLoadingIsNotBoundLater() {
        homeOf(logIn())
        // The portal answers only once the screen is gone.
        val sections = synchronized(portal.store()) {
            val left = Robolectric.buildActivity(MainActivity::class.java).setup()
            left.get().findViewById<View>(R.id.sections_container).also { left.pause().stop().destroy() }
        }
        // About a second of real time, with the looper idled between sleeps, lets the late answer
        // arrive and be handled.
        repeat(20) { Thread.sleep(50); idle() }
        // GONE shows that the destroyed screen's sections were never bound by that answer.
        assertEquals(View.GONE, sections.visibility)
    }

    @Test
    fun homeItemsOpenComingSoonSubCategoryInAppPathWebLinkOrOrder() {
        val main = homeOf(logIn())

        main.tap("Voucher Game")
        val soon = follow()
        assertTrue(soon is WebViewActivity)
        // The item's title is URL-encoded into the coming-soon page's query, with + for the space.
        assertEquals(web + "coming-soon?title=Voucher+Game", shadowOf(soon.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue("Segera Hadir" in texts(soon))

        main.tap("Tagihan")
        val sub = waitForStarted()
        assertEquals(SubCategoryActivity::class.java.name, sub.component!!.className)
        // The balance is passed on already formatted, as a String extra.
        assertEquals("Rp 748.500", sub.getStringExtra("balance"))

        main.tap("Top Up")
        assertEquals(DepositActivity::class.java.name, waitForStarted().component!!.className)

        main.tap("Berita")
        val link = waitForStarted()
        assertEquals(WebViewActivity::class.java.name, link.component!!.className)
        assertEquals(web + "pages/berita", link.getStringExtra("url"))

        main.tap("Pulsa")
        val order = waitForStarted()
        assertEquals(OrderActivity::class.java.name, order.component!!.className)
        // The item travels as JSON text, so its slug is looked for inside the string.
        assertTrue(order.getStringExtra("service_item")!!.contains("\"slug\":\"pulsa\""))
        assertEquals("Rp 748.500", order.getStringExtra("balance"))
    }

    @Test
    fun homeItemRoutingTakesTheFirstMatchInItsOrder() {
        homeOf(logIn())
        // The keys are listed in the order the router checks them; each round drops the first, so
        // the next key must win.
        val keys = mutableListOf(
            "\"soon\":\"Soon \"",
            "\"module\":{\"slug\":\"kasir\",\"name\":\"Kasir\",\"apk_url\":\"{web}files/kasir.apk\"}",
            "\"sub_category\":[{\"title\":\"Pulsa\",\"slug\":\"pulsa\"}]",
            "\"id\":\"in-app/DepositActivity\"",
            "\"link\":\"{web}pages/promo\"",
        )
        // One expected screen per round: soon opens the web view, module opens nothing but a
        // toast, then sub_category, the in-app id and link open their screens, and with no key
        // left the slug opens an order.
        val expected = listOf(WebViewActivity::class.java, null, SubCategoryActivity::class.java, DepositActivity::class.java, WebViewActivity::class.java, OrderActivity::class.java)
        for (target in expected) {
            // Title and slug are always present, so with every key removed the item falls back to
            // an order for pulsa.
            val item = (listOf("\"title\":\"Promo\"", "\"slug\":\"pulsa\"") + keys).joinToString(",")
            newHome("""{"auto_open":{"data":{$item},"confirmation":null}}""")
            val started = shadowOf(app).nextStartedActivity
            // The first key left names the round in the failure message.
            assertEquals(keys.firstOrNull(), target?.name, started?.component?.className)
            if (target == null) assertEquals("Module: Kasir", ShadowToast.getTextOfLatestToast())
            // Guarded so that the last round, with the list already empty, removes nothing.
            if (keys.isNotEmpty()) keys.removeAt(0)
        }
    }

    @Test
    fun serverPromptsAutoOpenAfterConfirmingPopupImageAndForcedUpdate() {
        homeOf(logIn())
        // With a confirmation text, nothing opens until the dialog's button, labelled by yesText,
        // is pressed.
        val home = newHome("""{"auto_open":{"data":{"title":"Pulsa","slug":"pulsa"},"confirmation":"Isi pulsa sekarang?","confirm_title":"Promo","yesText":"Buka"}}""")
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(texts(home).containsAll(listOf("Promo", "Isi pulsa sekarang?")))
        clickDialog("Buka")
        assertEquals(OrderActivity::class.java.name, waitForStarted().component!!.className)

        clearPrompts()
        newHome("""{"popup_image":{"url":"images/popup/promo.png","onclick":{"title":"Promo","link":"{web}pages/promo"}}}""")
        val popup = latestDialog()!!
        // One click on the popup image both closes the popup and opens its onclick link.
        popup.findViewById<View>(R.id.iv_popup).performClick()
        idle()
        assertFalse(popup.isShowing)
        assertEquals(web + "pages/promo", waitForStarted().getStringExtra("url"))

        // The Play update check cannot reach Play here and fails; the update sheet then offers the store.
        clearPrompts()
        newHome("""{"force_update":7}""")
        waitUntil { latestDialog()?.findViewById<View>(R.id.btn_update) != null }
        val sheet = latestDialog()!!
        sheet.findViewById<View>(R.id.btn_update).performClick()
        assertEquals("market://details?id=net.pelvinex.member", waitForStarted().dataString)
        // The update sheet stays open after the store has been opened.
        assertTrue(sheet.isShowing)

        // An auto open whose data has no slug and a popup without an image open nothing; the rest still binds.
        sheet.dismiss()
        clearPrompts()
        // Each prompt here lacks a part, yet the update sheet still appears, so one incomplete
        // prompt does not stop the others.
        newHome("""{"auto_open":{"data":{"title":"Pulsa"}},"popup_image":{"onclick":null},"force_update":7}""")
        waitUntil { latestDialog()?.findViewById<View>(R.id.btn_update) != null }
        // Nothing started: neither the slugless auto open nor the image-less popup led anywhere.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun tabsShowTheirTitlesTheBellOpensNotificationsAndBackTwiceExits() {
        val main = homeOf(logIn())
        val tabs = listOf(R.id.nav_event_custom to "Event", R.id.nav_simpanan_custom to "Simpanan",
            R.id.nav_transaction_custom to "Riwayat Transaksi", R.id.nav_account_custom to "Akun")
        // Every tab other than home shows its title and hides the logo; after the loop the account
        // tab, tagged profile, is the one shown.
        for ((tab, title) in tabs) {
            main.click(tab)
            assertEquals(title, main.textOf(R.id.tv_title))
            assertFalse(main.findViewById<View>(R.id.iv_logo).isShown)
        }
        val fm = (main as FragmentActivity).supportFragmentManager
        assertTrue(fm.findFragmentByTag("profile")!!.isVisible)
        // Tabs are hidden, not removed, so home's fragment stays in the manager.
        assertTrue(fm.findFragmentByTag("home")!!.isHidden)
        main.click(R.id.nav_home_custom)
        assertTrue(main.findViewById<View>(R.id.iv_logo).isShown)
        assertFalse(main.findViewById<View>(R.id.tv_title).isShown)
        assertTrue(fm.findFragmentByTag("home")!!.isVisible)

        // Recreated (a rotation) on another tab: the tab stays chosen, and home can be chosen again.
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup()
        rotated.get().click(R.id.nav_event_custom)
        val again = rotated.recreate().get()
        assertEquals("Event", again.textOf(R.id.tv_title))
        again.click(R.id.nav_home_custom)
        assertTrue(again.supportFragmentManager.findFragmentByTag("home")!!.isVisible)

        // No unread notification yet, so the badge is hidden before the bell opens the
        // notification list.
        assertFalse(main.findViewById<View>(R.id.v_notif_badge).isShown)
        main.click(R.id.fl_notification)
        assertEquals(ActivityNotification::class.java.name, waitForStarted().component!!.className)

        // The first back only warns in a toast; the second one finishes the activity.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("Tekan sekali lagi untuk keluar", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun openTabFromAPushOrAnInAppLinkOpensThatTabOnANewOrRunningMain() {
        homeOf(logIn())
        // A push for the history tab: the unread badge, then its notification opens a new MainActivity.
        val fcm = Robolectric.setupService(FCMService::class.java)
        fcm.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Transaksi berhasil")
            putString("body", "Pembelian pulsa berhasil")
            putString("open_activity", "MainActivity")
            putString("open_fragment", "history")
        }))
        // The last posted notification carries the push's pending intent; its saved intent is
        // opened as a tap would.
        val note = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last()
        val main = homeOf(open(shadowOf(note.contentIntent).savedIntent))
        assertEquals("Riwayat Transaksi", main.textOf(R.id.tv_title))
        // The push counted as unread, so the badge now shows.
        assertTrue(main.findViewById<View>(R.id.v_notif_badge).isShown)

        // An in-app path to MainActivity reaches the running one (CLEAR_TOP | SINGLE_TOP).
        open(Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/open/MainActivity?open_tab=savings")).setClass(app, DeepLinkActivity::class.java))
        // The started intent is delivered so the identity check can show it reached main itself,
        // which must then switch to the savings tab.
        val running = deliver(waitForStarted())
        assertTrue(running === main)
        assertEquals("Simpanan", main.textOf(R.id.tv_title))
        assertTrue((main as FragmentActivity).supportFragmentManager.findFragmentByTag("savings")!!.isVisible)
    }

    @Test
    fun subCategoriesShowListGridAndBigListAndNestedLevelsKeepTheBalance() {
        val main = homeOf(logIn())

        main.tap("Tagihan")
        val list = follow()
        assertEquals("Tagihan", list.textOf(R.id.tv_page_title))
        assertShown(list, "Tagihan PLN", "Listrik pascabayar", "BPJS Kesehatan")

        main.tap("E-Wallet")
        val grid = follow()
        val rv = grid.findViewById<RecyclerView>(R.id.rv_sub_category)
        // The E-Wallet sub-category is laid out as a grid of 4.
        assertEquals(4, (rv.layoutManager as GridLayoutManager).spanCount)
        assertShown(grid, "DANA", "OVO", "GoPay", "ShopeePay")

        main.tap("Program Anggota")
        val big = follow()
        assertTrue(big.findViewById<View>(R.id.layout_biglist_header).isShown)
        assertEquals("Program Anggota", big.textOf(R.id.tv_big_main_title))
        assertShown(big, "Rental Kendaraan", "Belum Terdaftar", "Daftar Program", "Buka Simpanan")
        big.tap("Rental Kendaraan")
        // A big-list item with a link opens the web view, while a button with an in-app path opens
        // its screen.
        assertEquals(web + "pages/program-rental", waitForStarted().getStringExtra("url"))
        big.tap("Buka Simpanan")
        assertEquals(AddSavingActivity::class.java.name, waitForStarted().component!!.className)

        // Two levels down, the order sheet still shows the member's balance.
        main.tap("Layanan Lain")
        val level1 = follow()
        level1.tap("Tagihan Lainnya")
        val level2 = follow()
        assertEquals("Tagihan Lainnya", level2.textOf(R.id.tv_page_title))
        level2.tap("PLN Pascabayar")
        val order = follow()
        order.type(R.id.et_phone, "531234567890")
        // Once the customer number is typed, the order screen shows its pay button.
        waitUntil { "Bayar Tagihan PLN" in texts(order) }
        order.tap("Bayar Tagihan PLN")
        waitUntil { latestDialog()?.findViewById<View>(R.id.bs_tv_payment_saldo_balance) != null }
        // The payment sheet is a dialog; its balance field shows the balance carried through both
        // sub-category levels.
        assertEquals("Rp 748.500", latestDialog()!!.findViewById<TextView>(R.id.bs_tv_payment_saldo_balance).text.toString())
    }

    /** The sub-category grid as a fragment: recreated by the system, it shows its items again; a null title shows blank. */
    @Test
    fun subCategoryFragmentKeepsItsGridWhenRecreated() {
        // The first item has a null title and icon, which must bind blank rather than fail.
        val content = JsonParser.parseString("""{"sub_category":[{"title":null,"icon":null},{"title":"DANA"}]}""").asJsonObject
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SubCategoryFragment.newInstance(content)).commitNow()
        // recreate destroys and rebuilds the host, so the fragment manager restores the fragment
        // on its own.
        host.recreate()
        idle()
        val grid = host.get().findViewById<RecyclerView>(R.id.rv_sub_category)
        assertEquals(2, grid.adapter!!.itemCount)
        assertTrue("DANA" in viewTexts(grid))
    }

    @Test
    fun appLinksOpenInAppPathsWhenLoggedInElseTheSplash() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/open/DepositActivity"))
        // The link must resolve to DeepLinkActivity through the manifest before it is aimed there
        // directly.
        assertEquals(DeepLinkActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        link.setClass(app, DeepLinkActivity::class.java)

        // Before login the link activity finishes at once and sends the user to the splash.
        assertTrue(open(link).isFinishing)
        assertEquals(SplashScreenActivity::class.java.name, waitForStarted().component!!.className)

        homeOf(logIn())
        open(link)
        assertEquals(DepositActivity::class.java.name, waitForStarted().component!!.className)

        // An in-app path to an unknown screen opens nothing and names the screen in a toast.
        open(Intent(link).setData(Uri.parse("https://portal.example/open/Rahasia")))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Halaman Rahasia tidak ditemukan", ShadowToast.getTextOfLatestToast())

        // Every value of an in-app path arrives as a String, max_visible too. Its items keep their
        // JSON nulls (the home screen's own extras drop them), listed or in a big list.
        val items = Uri.encode("""[{"title":"Satu","slug":"pulsa","description":null},{"name":null,"title":"Dua","slug":"data","image":null},{"title":"Tiga","slug":"pln/7"}]""")
        // max_visible arrives as the String 2, and still only the first two items are shown.
        open(Intent(link).setData(Uri.parse("https://portal.example/SubCategoryActivity?name=Pilihan&max_visible=2&items=$items")))
        val sub = follow()
        assertEquals("Pilihan", sub.textOf(R.id.tv_page_title))
        assertTrue("Dua" in texts(sub))
        assertFalse("Tiga" in texts(sub))
        // The biglist style lists the items too, their null fields included.
        open(Intent(link).setData(Uri.parse("https://portal.example/SubCategoryActivity?sub_category_style=biglist&items=$items")))
        assertTrue(texts(follow()).containsAll(listOf("Satu", "Dua")))
    }
}
