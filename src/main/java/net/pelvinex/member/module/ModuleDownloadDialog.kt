/*
 * Downloads one module through ModuleManager inside a non-cancelable dialog and reports a Boolean
 * outcome to a callback supplied by the caller. newInstance stores the ModuleInfo as JSON in the
 * arguments, and onCreateDialog reads it back, wires the views and starts the download coroutine.
 * Progress updates the bar and labels while the download runs. When it finishes, the same button
 * is relabeled and rebound so the user confirms the result. The isCancelled flag keeps the result
 * path from reporting after the user has cancelled.
 */
package net.pelvinex.member.module

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.pelvinex.member.R

/**
 * Dialog yang menampilkan progress download modul.
 * Terintegrasi dengan ModuleManager untuk menampilkan progress fisik download.
 */
class ModuleDownloadDialog : DialogFragment() {

    companion object {
        private const val TAG = "ModuleDownloadDialog"
        private const val ARG_MODULE_INFO = "module_info_json"

        fun newInstance(
            moduleInfo: ModuleInfo,
            callback: (Boolean) -> Unit
        ): ModuleDownloadDialog {
            val dialog = ModuleDownloadDialog()
            val args = Bundle().apply {
                // Only the module info goes into the Bundle, as Gson JSON; the callback is kept in
                // a plain field below.
                putString(ARG_MODULE_INFO, Gson().toJson(moduleInfo))
            }
            dialog.arguments = args
            dialog.onResultCallback = callback
            return dialog
        }
    }

    private var onResultCallback: ((Boolean) -> Unit)? = null
    private var moduleInfo: ModuleInfo? = null
    private var progressBar: ProgressBar? = null
    private var tvStatus: TextView? = null
    private var tvProgress: TextView? = null
    private var btnCancel: Button? = null
    private var isCancelled = false
    private var downloadJob: Job? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Ambil module info dari arguments
        val json = arguments?.getString(ARG_MODULE_INFO)
        // A missing argument leaves moduleInfo null, so startDownload returns without launching
        // and the dialog stays on its preparing text.
        moduleInfo = if (json != null) {
            Gson().fromJson(json, ModuleInfo::class.java)
        } else null

        val builder = AlertDialog.Builder(requireActivity())
        val view = layoutInflater.inflate(R.layout.dialog_module_download, null).apply {
            progressBar = findViewById(R.id.progress_download)
            tvStatus = findViewById(R.id.tv_download_status)
            tvProgress = findViewById(R.id.tv_download_progress)
            btnCancel = findViewById(R.id.btn_cancel_download)

            tvStatus?.text = "Menyiapkan unduhan..."

            // The button's first role is cancel: the flag is set before the job is cancelled, so a
            // coroutine that still resumes skips its result handling, then false is reported.
            btnCancel?.setOnClickListener {
                isCancelled = true
                downloadJob?.cancel()
                onResultCallback?.invoke(false)
                dismiss()
            }
        }

        builder.setView(view)
        // Back and outside touches are disabled, so the dialog closes only through the button,
        // which always reports a result. The fragment's own flag is set, since DialogFragment
        // applies it to the dialog over the builder's.
        isCancelable = false

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        // Mulai download
        startDownload()

        return dialog
    }

    private fun startDownload() {
        val info = moduleInfo ?: return
        val manager = ModuleManager.getInstance(requireContext())
        val moduleName = info.name

        // This scope is not tied to the fragment's lifecycle, which is why onDestroy has to cancel
        // the job itself.
        downloadJob = CoroutineScope(Dispatchers.Main).launch {
            // progress is used as a fraction: 0.425 times 100 gives 42.5, and toInt truncates it
            // to 42, shown as "42%".
            val result = manager.downloadModule(info) { progress ->
                val percent = (progress * 100).toInt()
                progressBar?.progress = percent
                tvProgress?.text = "$percent%"
                tvStatus?.text = "Mengunduh $moduleName..."
            }

            // After a cancel, false has already been reported and the dialog dismissed, so this
            // return prevents a second report.
            if (isCancelled) return@launch

            // Both branches replace the click listener, so the next tap reports true on success or
            // false on failure instead of cancelling.
            result.fold(
                onSuccess = { moduleDir ->
                    tvStatus?.text = "$moduleName siap digunakan"
                    tvProgress?.text = "100%"
                    progressBar?.progress = 100
                    btnCancel?.text = "Buka"
                    btnCancel?.setOnClickListener {
                        onResultCallback?.invoke(true)
                        dismiss()
                    }
                },
                onFailure = { error ->
                    tvStatus?.text = "Gagal mengunduh"
                    tvProgress?.text = error.message ?: "Terjadi kesalahan"
                    btnCancel?.text = "Tutup"
                    btnCancel?.setOnClickListener {
                        onResultCallback?.invoke(false)
                        dismiss()
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops a download still running when the fragment is destroyed; this path invokes no
        // callback.
        downloadJob?.cancel()
    }
}
