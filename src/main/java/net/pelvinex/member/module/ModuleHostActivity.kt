/*
 * Shows one downloadable module's fragment on a single screen, switching among a loading view, an
 * error view and the fragment. onCreate builds a ModuleInfo from the intent extras, then
 * loadModule either downloads through ModuleManager first or asks it straight away for the
 * installed fragment. The download runs in a coroutine, and its outcome is applied only while the
 * activity is resumed; otherwise it waits in pendingResult until onResume. The retry button calls
 * loadModule again, and onDestroy cancels the running download.
 */
package net.pelvinex.member.module

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.UIHelper

class ModuleHostActivity : AppCompatActivity() {

    /**
     * Set in onResume and cleared in onPause; it decides whether progress text is updated and
     * whether a download result is shown now or deferred.
     */
    private var isResumed = false

    /** A download result that arrived while paused, applied at the next resume. */
    private var pendingResult: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        isResumed = true
        // The field is cleared before the stored result runs, so each deferred result is applied
        // at most once.
        pendingResult?.also { pendingResult = null }?.invoke()
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    /**
     * The JSON extra takes precedence; the id and name extras are read only when it is absent.
     */
    companion object {
        const val EXTRA_MODULE_INFO = "module_info"
        const val EXTRA_MODULE_ID = "module_id"
        const val EXTRA_MODULE_NAME = "module_name"
    }

    private lateinit var fragmentContainer: View
    private lateinit var progressBar: ProgressBar
    private lateinit var tvLoadingStatus: TextView
    private lateinit var errorContainer: View
    private lateinit var tvError: TextView
    private var moduleInfo: ModuleInfo? = null
    /**
     * Kept only so onDestroy can cancel it, since the coroutine scope is not tied to the activity
     * lifecycle.
     */
    private var downloadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_host)

        // Status bar turquoise
        window.statusBarColor = ContextCompat.getColor(this, R.color.teal_primary)

        // Init views
        fragmentContainer = findViewById(R.id.module_fragment_container)
        progressBar = findViewById(R.id.module_progress)
        tvLoadingStatus = findViewById(R.id.tv_loading_status)
        errorContainer = findViewById(R.id.module_error_container)
        tvError = findViewById(R.id.tv_module_error)

        findViewById<MaterialButton>(R.id.btn_retry_module).setOnClickListener {
            loadModule()
        }

        findViewById<ImageView>(R.id.iv_module_back).setOnClickListener {
            finish()
        }

        // Parse module info
        val moduleInfoJson = intent.getStringExtra(EXTRA_MODULE_INFO)
        if (moduleInfoJson != null) {
            // Unlike ModuleInfo.fromJson, Gson fills the fields reflectively, so no defaults are
            // applied here.
            moduleInfo = Gson().fromJson(moduleInfoJson, ModuleInfo::class.java)
            title = moduleInfo?.name ?: "Modul"
        } else {
            val moduleId = intent.getStringExtra(EXTRA_MODULE_ID)
            val moduleName = intent.getStringExtra(EXTRA_MODULE_NAME)
            if (moduleId != null) {
                // Without a JSON payload the module gets a blank apkUrl, so loadModule never
                // downloads it and only opens what is installed. Example: id "kas" gives entry
                // class "com.pelvinex.kas.MainEntry".
                moduleInfo = ModuleInfo(
                    moduleId, moduleName ?: moduleId, "", 0, 0L,
                    "com.pelvinex.${moduleId}.MainEntry"
                )
            }
            // The title falls back from name to id to "Modul"; when the id is also missing,
            // moduleInfo stays null and loadModule shows an error.
            title = moduleName ?: moduleId ?: "Modul"
        }

        loadModule()
    }

    /**
     * A download happens only when apkUrl is set and ModuleManager reports an update is needed;
     * both other branches open the installed copy. Example: an empty apkUrl skips needsUpdate
     * entirely.
     */
    private fun loadModule() {
        val info = moduleInfo ?: run {
            showError("Informasi modul tidak tersedia")
            return
        }

        val moduleManager = ModuleManager.getInstance(this)
        // Runs before branching so a retry hides the previous error.
        showLoading()

        if (info.apkUrl.isNotBlank() && moduleManager.needsUpdate(info)) {
            downloadAndLoad(info, moduleManager)
        } else if (info.apkUrl.isBlank()) {
            // Module without APK URL - try loading from installed
            loadModuleFragment(info.id, moduleManager)
        } else {
            // Module already installed and up-to-date
            loadModuleFragment(info.id, moduleManager)
        }
    }

    private fun downloadAndLoad(info: ModuleInfo, moduleManager: ModuleManager) {
        // Main dispatcher keeps the view updates on the UI thread while downloadModule does its
        // own work.
        downloadJob = CoroutineScope(Dispatchers.Main).launch {
            tvLoadingStatus.text = "Mengunduh ${info.name}..."

            val result = moduleManager.downloadModule(info) { progress ->
                if (isResumed) {
                    // Progress is a fraction that is truncated, so 0.427 shows 42% and 0.999 shows
                    // 99%.
                    val percent = (progress * 100).toInt()
                    tvLoadingStatus.text = "Mengunduh ${info.name} ($percent%)"
                }
            }

            // The result is applied only while resumed. If the activity is paused when the
            // download ends, it is applied when the activity resumes.
            val showResult = {
                result.fold(
                    onSuccess = { loadModuleFragment(info.id, moduleManager) },
                    onFailure = { err ->
                        val msg = when (err) {
                            is ModuleManager.StorageException -> err.message ?: "Penyimpanan penuh"
                            is ModuleManager.IntegrityException -> err.message ?: "File rusak"
                            is ModuleManager.DownloadException -> err.message ?: "Gagal download"
                            else -> "Gagal mengunduh modul. Periksa koneksi internet Anda."
                        }
                        showError(msg)
                    }
                )
            }
            // While paused, only the most recent result is kept, replacing any earlier one.
            if (isResumed) showResult() else pendingResult = showResult
        }
    }

    private fun loadModuleFragment(moduleId: String, moduleManager: ModuleManager) {
        try {
            val entryClass = moduleInfo?.entryClass ?: ""
            // A null fragment and a thrown exception lead to different messages; the raw exception
            // is logged, while the text shown on screen first passes through
            // UIHelper.filterMessage.
            val fragment = moduleManager.getModuleFragment(moduleId, entryClass)
            if (fragment != null) {
                showFragment(fragment)
            } else {
                showError("Fragment modul tidak ditemukan. Coba install ulang.")
            }
        } catch (e: Exception) {
            Log.e("ModuleHostActivity", "Error loading module", e)
            // filterMessage may return null, which falls back to a generic text.
            val safeMsg = UIHelper.filterMessage(e.message) ?: "Kesalahan tidak diketahui"
            showError("Gagal membuka modul: $safeMsg")
        }
    }

    /**
     * Each show method sets all four views, so exactly one of loading, error or fragment is
     * visible.
     */
    private fun showLoading() {
        errorContainer.visibility = View.GONE
        fragmentContainer.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        tvLoadingStatus.visibility = View.VISIBLE
    }

    private fun showFragment(fragment: Fragment) {
        progressBar.visibility = View.GONE
        tvLoadingStatus.visibility = View.GONE
        errorContainer.visibility = View.GONE
        fragmentContainer.visibility = View.VISIBLE

        supportFragmentManager.beginTransaction()
            .replace(R.id.module_fragment_container, fragment)
            .commitNowAllowingStateLoss()
    }

    private fun showError(message: String) {
        progressBar.visibility = View.GONE
        tvLoadingStatus.visibility = View.GONE
        fragmentContainer.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
        tvError.text = message
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the download coroutine; a result already deferred in pendingResult is simply
        // never applied.
        downloadJob?.cancel()
    }
}
