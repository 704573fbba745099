/*
 * Checks the Event tab of the main screen against the local portal: the loaded list with its
 * images and detail links, the error view with retry, and the empty view with pull-to-refresh.
 * Each test logs in, opens the tab and reads its views through the fragment tagged event. The stub
 * calls change the portal's answer for the events path before the tab or the retry asks for it, so
 * the order stub, open, wait matters.
 */
package net.pelvinex.member

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.pelvinex.member.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job H: the Event tab (EventFragment) against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventTest : AppDriver() {

    /** Each test starts from the seed: a new stand-in on the same address, which the app has already read. */
    @Before
    fun freshPortal() = restartPortal()

    /** Logs in and opens the Event tab; answers the tab's view. */
    private fun eventTab(): View {
        val main = logIn()
        main.click(R.id.nav_event_custom)
        // The fragment exists only once the tab's click has shown it; the double bang fails the
        // test otherwise.
        return (main as FragmentActivity).supportFragmentManager.findFragmentByTag("event")!!.requireView()
    }

    private val View.list get() = findViewById<RecyclerView>(R.id.rv_events)

    private fun View.event(position: Int): View {
        // A RecyclerView binds holders only for rows on screen, so the row is scrolled to and the
        // looper idled before its holder is asked for.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun eventTabListsEventsAndOpensOne() {
        val tab = eventTab()
        // Three is the seeded count, and isShown also needs every parent visible, so the wait goes
        // on while a skeleton or error state covers the list.
        waitUntil { tab.list.adapter!!.itemCount == 3 && tab.list.isShown }
        assertEquals("Event Koperasi", tab.findViewById<TextView>(R.id.tv_event_header_title).text)
        assertEquals("Kegiatan dan acara untuk anggota", tab.findViewById<TextView>(R.id.tv_event_header_subtitle).text)
        val first = tab.event(0)
        assertEquals("Rapat Anggota Tahunan 2026", first.findViewById<TextView>(R.id.tv_event_title).text)
        assertEquals("Sabtu, 19 Desember 2026 • 09.00 WIB", first.findViewById<TextView>(R.id.tv_event_date).text)
        assertEquals("Aula Koperasi, Bandung", first.findViewById<TextView>(R.id.tv_event_location).text)
        assertEquals("Lihat Detail", first.findViewById<TextView>(R.id.btn_event_action).text)
        // The image (a path relative to the web base) arrives and is cropped to the view; the
        // placeholder, also shown when loading fails, is not.
        val image = first.findViewById<ImageView>(R.id.iv_event_image)
        waitUntil { (image.drawable as? BitmapDrawable)?.bitmap?.let { it.width == image.width && it.height == image.height } == true }

        first.findViewById<View>(R.id.btn_event_action).performClick()
        val opened = waitForStarted()
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        // The detail URL is the base plus event/ and the event's id, 1 for the first row.
        assertEquals(portal.baseUrl() + "event/1", opened.getStringExtra("url"))
        assertEquals("Rapat Anggota Tahunan 2026", opened.getStringExtra("title"))

        // A click on the whole second row, not only its button, also opens the web view, here for
        // event 2.
        tab.event(1).performClick()
        assertEquals(portal.baseUrl() + "event/2", waitForStarted().getStringExtra("url"))
    }

    @Test
    fun failedLoadShowsErrorThenRetryLoads() {
        // The events request now fails with status 503, which the error text must name.
        stub("stub/events", """{"fail":503}""")
        val tab = eventTab()
        val error = tab.findViewById<View>(R.id.error_view)
        waitUntil { error.isShown }
        assertTrue(tab.findViewById<TextView>(R.id.tv_error).text.contains("503"))
        assertFalse(tab.list.isShown)

        // An empty stub lets the three seeded events through again, as the later wait expects.
        stub("stub/events", "{}")
        // The portal holds the new request until the screen shows it loading.
        synchronized(portal.store()) {
            // The wait must end inside the block, or the lock is never released and the portal
            // never answers.
            tab.findViewById<View>(R.id.btn_retry).performClick()
            waitUntil { tab.findViewById<View>(R.id.skeleton_container).isShown && !error.isShown }
        }
        waitUntil { tab.list.isShown && tab.list.adapter!!.itemCount == 3 }
        assertFalse(tab.findViewById<View>(R.id.skeleton_container).isShown)
    }

    @Test
    fun emptyListThenPullToRefresh() {
        // An empty events array, unlike a failure, must lead to the empty view.
        stub("stub/events", """{"events":[]}""")
        val tab = eventTab()
        waitUntil { tab.findViewById<View>(R.id.empty_view).isShown }
        assertFalse(tab.list.isShown)

        stub("stub/events", "{}")
        val swipe = tab.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullToRefresh(swipe)
        waitUntil { tab.list.isShown && tab.list.adapter!!.itemCount == 3 }
        assertFalse(tab.findViewById<View>(R.id.empty_view).isShown)
        // The refresh indicator must be stopped once the new list is in.
        assertFalse(swipe.isRefreshing)
    }
}
