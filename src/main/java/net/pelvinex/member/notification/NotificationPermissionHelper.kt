package net.pelvinex.member.notification

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import net.pelvinex.member.KoperasiApp
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.UIHelper

/**
 * Helper untuk meminta izin notifikasi (POST_NOTIFICATIONS).
 *
 * Usage:
 * ```
 * NotificationPermissionHelper.request(
 *     activity = this,
 *     launcher = requestPermissionLauncher,
 *     onGranted = { /* izin diberikan */ },
 *     onDenied = { /* izin ditolak */ }
 * )
 * ```
 */
object NotificationPermissionHelper {

    private const val PREFS_NOTIF = "notif_permission_prefs"
    private const val KEY_REQUESTED = "has_requested"

    // Diset true saat dialog izin atau Settings sudah ditampilkan dalam session ini
    private var hasShownThisSession = false

    /**
     * Cek apakah permission sudah di-grant.
     */
    fun isGranted(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Di bawah API 33, notifikasi sudah granted secara otomatis
            true
        }
    }

    /**
     * Minta permission notifikasi.
     *
     * @param activity Activity yang memanggil (untuk show rationale & startActivity ke Settings)
     * @param launcher ActivityResultLauncher untuk membuka dialog permission system
     * @param onGranted Callback saat permission sudah di-grant
     * @param onDenied Callback saat permission tidak di-grant
     */
    fun request(
        activity: Activity,
        launcher: ActivityResultLauncher<String>,
        onGranted: () -> Unit,
        onDenied: (() -> Unit)? = null
    ) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices report
        // granted without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Di bawah API 33 tidak perlu permission, langsung granted
            onGranted()
            return
        }

        if (isGranted(activity)) {
            onGranted()
            return
        }

        // Session sudah pernah tampil dialog izin atau Settings, jangan tampilkan lagi
        if (hasShownThisSession) {
            // hasShownThisSession lives in this object and resets only when the process restarts.
            // After one prompt or Settings dialog, later calls just report denial.
            onDenied?.invoke()
            return
        }

        // Rationale is false both before the first ask and after a permanent denial, so the stored
        // KEY_REQUESTED flag tells them apart. The system dialog is launched only when rationale
        // is true or nothing was requested yet. Otherwise the user is sent to Settings.
        val shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.POST_NOTIFICATIONS
        ) || isFirstRequest(activity)

        if (shouldRequest) {
            markRequested(activity)
            // No callback fires here. The result arrives in the launcher callback, which is
            // expected to forward it to handleResult.
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            hasShownThisSession = true
        } else {
            // The dialog does not block, so onDenied runs at once, before the user picks "Buka
            // Settings" or "Nanti".
            showSettingsDialog(activity).also { hasShownThisSession = true }
            onDenied?.invoke()
        }
    }

    /**
     * Panggil ini dari ActivityResultLauncher callback.
     */
    fun handleResult(
        isGranted: Boolean,
        onGranted: () -> Unit,
        onDenied: (() -> Unit)? = null
    ) {
        if (isGranted) onGranted()
        else onDenied?.invoke()
    }

    private fun showSettingsDialog(
        activity: Activity
    ) {
        UIHelper.showConfirm(
            activity,
            "Notifikasi Diperlukan",
            "Notifikasi penting untuk info transaksi, status simpanan, dan pengumuman koperasi. Aktifkan di pengaturan.",
            R.drawable.ic_info,
            "Buka Settings",
            "Nanti",
            { openSettings(activity) }
        )
    }

    private fun openSettings(activity: Activity) {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package" URI with this app's own package name opens its app details screen.
            data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(this)
        }
    }

    /**
     * Ambil FCM token, subscribe topic "all_users", lalu daftarkan token ke backend.
     */
    fun registerFcmToken(scope: CoroutineScope? = null) {
        // A failed task or a null token ends here with no subscription and no backend
        // registration.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.let { token ->
                    NotificationHelper.subscribeTopic("all_users")
                    // Without a caller scope, a fresh IO scope is created for this call and is not
                    // tied to any lifecycle.
                    val useScope = scope ?: CoroutineScope(Dispatchers.IO + SupervisorJob())
                    useScope.launch {
                        NotificationRepository.registerToken(
                            token,
                            UIHelper.getDeviceName(KoperasiApp.getInstance())
                        )
                    }
                }
            }
        }
    }

    /**
     * Unlike hasShownThisSession, this flag persists across restarts.
     */
    private fun isFirstRequest(activity: Activity): Boolean {
        return !activity.getSharedPreferences(PREFS_NOTIF, Context.MODE_PRIVATE)
            .getBoolean(KEY_REQUESTED, false)
    }

    private fun markRequested(activity: Activity) {
        activity.getSharedPreferences(PREFS_NOTIF, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_REQUESTED, true).apply()
    }
}
