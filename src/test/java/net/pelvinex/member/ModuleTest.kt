/*
 * Tests the module feature end to end. A push carrying module info opens ModuleHostActivity, which
 * downloads the file from the portal, compares its SHA-256 with the given checksum and stores it
 * under filesDir/pelvinex_modules as slug_vversion.apk. It then loads the entry class through a
 * class loader other than the app's and shows its fragment. The tests also check errors with
 * retry, a download that finishes while the host is paused, and the download dialog's close rules.
 * Before each test, ModuleManager's static instance field is cleared by reflection.
 */
package net.pelvinex.member

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dex.ShadowBaseDexClassLoader
import java.io.File
import java.net.URL
import java.security.MessageDigest
import net.pelvinex.member.module.ModuleDownloadDialog
import net.pelvinex.member.module.ModuleHostActivity
import net.pelvinex.member.module.ModuleInfo
import net.pelvinex.member.module.ModuleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Robolectric runs no dex: stubs/dex stands in for the in-memory dex loader (a module's classes.dex is a jar). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class ModuleTest : AppDriver() {

    /** Each test is a new app process: ModuleManager is one per process. */
    @Before
    fun freshProcess() {
        // The field is static, so null is passed as the receiver; clearing it makes the next
        // ModuleManager use build a fresh instance instead of reusing one from an earlier test in
        // the same JVM.
        ModuleManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    // J: a push carrying module_info opens the host, which downloads, verifies, stores, loads and shows the module.
    @Test
    fun modulePushDownloadsStoresAndShowsTheModuleFragment() {
        logIn()
        val info = module("kalkulator")
        // push_data from the module metadata becomes the push's string map, module_info included.
        val host = tap(push(info["push_data"].asJsonObject.entrySet().associate { it.key to it.value.asString }))
        assertTrue(host is ModuleHostActivity)
        waitUntil { host.findViewById<View>(R.id.module_fragment_container).isShown }
        assertTrue(texts(host).containsAll(listOf("Kalkulator Simpanan", "Simpan Rp 100.000 per bulan: Rp 1.200.000 dalam 12 bulan.")))

        // The stored name follows the slug and version, here kalkulator and 1, and the stored
        // bytes must hash to the published checksum.
        val stored = File(app.filesDir, "pelvinex_modules/kalkulator_v1.apk")
        assertEquals(info["checksum"].asString, sha256(stored.readBytes()))
        val fragment = (host as ModuleHostActivity).supportFragmentManager.findFragmentById(R.id.module_fragment_container)!!
        // A fragment whose class loader differs from the app's was loaded from the module file.
        assertNotSame(app.classLoader, fragment.javaClass.classLoader)

        // A later push naming only the module opens the stored copy.
        val again = tap(push(mapOf("title" to "Kalkulator Simpanan", "open_activity" to "ModuleHostActivity", "module_id" to "kalkulator")))
        waitUntil { again.findViewById<View>(R.id.module_fragment_container).isShown }
        assertTrue(texts(again).contains("Kalkulator Simpanan"))
    }

    // J errors: a wrong checksum and a failed download show their error with retry; a bad file is not kept.
    @Test
    fun checksumMismatchAndFailedDownloadShowTheErrorWithRetry() {
        val info = module("kalkulator")
        val gson = JsonParser.parseString(info["module_info"].asString).asJsonObject
        // The checksum now belongs to other bytes, so the downloaded file cannot match it.
        gson.addProperty("checksum", sha256("bukan modul ini".toByteArray()))
        val bad = tap(push(mapOf("title" to "Modul", "open_activity" to "ModuleHostActivity", "module_info" to gson.toString())))
        waitUntil { bad.findViewById<View>(R.id.module_error_container).isShown }
        assertEquals("Checksum tidak cocok. File mungkin rusak.", bad.findViewById<TextView>(R.id.tv_module_error).text.toString())
        assertTrue(bad.findViewById<View>(R.id.btn_retry_module).isShown)
        // list() gives null when the directory is absent, hence orEmpty; no file for the slug may
        // remain after the mismatch.
        assertTrue(File(app.filesDir, "pelvinex_modules").list().orEmpty().none { it.startsWith("kalkulator") })
        // Without a checksum the file is not trusted either.
        gson.addProperty("checksum", "")
        val unsigned = tap(push(mapOf("title" to "Modul", "open_activity" to "ModuleHostActivity", "module_info" to gson.toString())))
        waitUntil { unsigned.findViewById<View>(R.id.module_error_container).isShown }
        assertEquals("Checksum tidak cocok. File mungkin rusak.", unsigned.findViewById<TextView>(R.id.tv_module_error).text.toString())

        // Not on the server yet: the error, then retry once the portal serves the file. Without an
        // entry class the module's is com.pelvinex.{slug}.MainEntry.
        gson.addProperty("checksum", info["checksum"].asString)
        gson.remove("entryClass")
        // The real checksum is restored but the URL names a file the portal does not serve yet,
        // which gives HTTP 404.
        gson.addProperty("apkUrl", portal.baseUrl() + "modules/kalkulator-baru.apk")
        val missing = tap(push(mapOf("title" to "Modul", "open_activity" to "ModuleHostActivity", "module_info" to gson.toString())))
        waitUntil { missing.findViewById<View>(R.id.module_error_container).isShown }
        assertEquals("Server error: HTTP 404", missing.findViewById<TextView>(R.id.tv_module_error).text.toString())
        synchronized(portal.store()) {
            // The new entry points to the same file as kalkulator, so the retried download hashes
            // to the restored checksum.
            portal.store().list("modules").add(JsonParser.parseString(
                """{"slug":"kalkulator-baru","name":"Kalkulator Simpanan","version":1,"file":"modules/kalkulator.apk"}"""))
        }
        // Retry on the same host repeats the download, and the module now shows.
        missing.click(R.id.btn_retry_module)
        waitUntil { missing.findViewById<View>(R.id.module_fragment_container).isShown }
        assertTrue(texts(missing).contains("Kalkulator Simpanan"))
    }

    // J: the host is left while the module downloads; back on it, the module shows.
    @Test
    fun downloadEndingWhileAwayIsShownOnReturn() {
        // intentOf builds the push intent without starting anything.
        val intent = intentOf(push(module("kalkulator")["push_data"].asJsonObject.entrySet().associate { it.key to it.value.asString }))
        // The portal answers the download only once the host is paused.
        val host = synchronized(portal.store()) {
            // The lock is held until setup and pause have both finished, and is released only when
            // this block ends.
            Robolectric.buildActivity(ModuleHostActivity::class.java, intent).setup().pause()
        }
        waitUntil { File(app.filesDir, "pelvinex_modules/kalkulator_v1.apk").exists() }
        // Ten short sleeps with the looper drained give the finished download's callback time to
        // run while the host is still paused.
        repeat(10) { Thread.sleep(50); idle() }
        // On resume the host must show the module it finished loading while away.
        host.resume()
        waitUntil { host.get().findViewById<View>(R.id.module_fragment_container).isShown }
        assertTrue(texts(host.get()).contains("Kalkulator Simpanan"))
    }

    // The download dialog closes only through its button, which reports the result; back leaves it open.
    @Test
    fun downloadDialogClosesOnlyThroughItsButton() {
        val info = Gson().fromJson(module("kalkulator")["module_info"].asString, ModuleInfo::class.java)
        // A host started without a push intent, used only to hold the dialog.
        val host = Robolectric.buildActivity(ModuleHostActivity::class.java).setup().get()
        var opened: Boolean? = null
        ModuleDownloadDialog.newInstance(info) { opened = it }.show(host.supportFragmentManager, "download")
        // The button reads "Buka" once the download has finished.
        waitUntil { latestDialog()?.findViewById<TextView>(R.id.btn_cancel_download)?.text.toString() == "Buka" }
        // Back is ignored: the dialog stays open.
        latestDialog()!!.onBackPressed()
        idle()
        assertNotNull(latestDialog())
        latestDialog()!!.findViewById<View>(R.id.btn_cancel_download).performClick()
        // Closing through the button reports true to the callback.
        assertEquals(true, opened)
    }

    /** The portal's metadata of a module (stub/modules/{slug}): its checksum, Gson module_info and push data. */
    private fun module(slug: String): JsonObject =
        JsonParser.parseString(URL(portal.baseUrl() + "stub/modules/$slug").readText()).asJsonObject["data"].asJsonObject

    /**
     * Lowercase hex, two digits per byte; for a Byte, %x adds 256 to a negative value, so -1
     * becomes "ff".
     */
    private fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }
}
