package net.pelvinex.member.ui.helper

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class PermissionHelper private constructor(
    private val activity: AppCompatActivity,
    private val onResult: (permission: String, granted: Boolean) -> Unit,
) {
    private var pendingPermission: String? = null

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so register()
     * belongs in activity initialization such as onCreate.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        pendingPermission?.let { onResult(it, isGranted) }
    }

    /**
     * Minta satu izin. Jika sudah diberikan, callback langsung dipanggil dengan granted=true.
     *
     * @param permission     Izin yang diminta (gunakan konstanta android.Manifest.permission.*)
     * @param rationaleMessage Pesan yang ditampilkan ke user sebelum dialog izin muncul.
     *                         Kosongkan atau null untuk langsung memunculkan dialog tanpa penjelasan.
     */
    fun request(permission: String, rationaleMessage: String? = null) {
        // Only one request is tracked; a second request before the result arrives overwrites this,
        // and the result is reported under the newer permission.
        pendingPermission = permission

        // Already granted: the callback fires synchronously, with no dialog or launch.
        if (isGranted(activity, permission)) {
            onResult(permission, true)
            return
        }

        // The explanation dialog appears only when a message is given and the system says a
        // rationale should be shown; otherwise the system prompt opens directly.
        if (!rationaleMessage.isNullOrBlank() && activity.shouldShowRequestPermissionRationale(permission)) {
            // Not cancelable, so the callback always fires through one of the two buttons.
            AlertDialog.Builder(activity)
                .setTitle("Izin Akses Diperlukan")
                .setMessage(rationaleMessage)
                .setPositiveButton("Lanjutkan") { _, _ ->
                    permissionLauncher.launch(permission)
                }
                .setNegativeButton("Batal") { _, _ ->
                    onResult(permission, false)
                }
                .setCancelable(false)
                .show()
        } else {
            permissionLauncher.launch(permission)
        }
    }

    companion object {

        /**
         * Daftarkan PermissionHelper dalam sebuah AppCompatActivity.
         *
         * Contoh:
         * ```
         * val helper = PermissionHelper.register(this) { permission, granted ->
         *     if (granted) openQRScanner() else showToast("Izin kamera ditolak")
         * }
         * helper.request(android.Manifest.permission.CAMERA, "Diperlukan untuk memindai QR Code")
         * ```
         */
        fun register(
            activity: AppCompatActivity,
            onResult: (permission: String, granted: Boolean) -> Unit,
        ): PermissionHelper = PermissionHelper(activity, onResult)

        /**
         * Cek apakah izin tertentu sudah diberikan.
         */
        fun isGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED

        /**
         * Cek apakah SEMUA izin dari daftar sudah diberikan.
         */
        fun isAllGranted(context: Context, vararg permissions: String): Boolean =
            permissions.all { isGranted(context, it) }
    }
}
