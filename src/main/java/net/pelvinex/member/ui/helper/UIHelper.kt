/*
 * A singleton of shared screen helpers: one full-screen loading overlay tracked in a static field,
 * message and confirm dialogs built through one private layout-based builder, platform
 * AlertDialogs, toasts, snackbars, a device label, link routing and update prompts. The loading
 * overlay is shared state, so each showLoading call replaces the previous overlay and hideLoading
 * can close it from anywhere. openUrl sends "in-app/" paths to handleInAppNavigation, http and
 * https links to WebViewActivity, and everything else to an ACTION_VIEW intent.
 * checkAndStartInAppUpdate asks Play for update info and falls back to showUpdateBottomSheet when
 * the immediate flow throws.
 */
package net.pelvinex.member.ui.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.invitation.InvitationActivity
import net.pelvinex.member.ui.main.MainActivity
import net.pelvinex.member.ui.order.OrderActivity
import net.pelvinex.member.ui.savings.AddSavingActivity
import net.pelvinex.member.ui.setting.RoleOnActivity
import net.pelvinex.member.ui.subcategory.SubCategoryActivity
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.webview.WebViewActivity

object UIHelper {

    /**
     * The only reference to the current loading overlay; because it is static, it keeps the
     * dialog, and through it the dialog's Context, until hideLoading clears it.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Builds a translucent overlay from dialog_loading that fills the window; back press and
     * outside taps do not close it, so every caller must end with hideLoading.
     */
    fun showLoading(context: Context, message: String = "Memuat...") {
        // The old dialog is dismissed before the field is overwritten; otherwise it would stay on
        // screen with no reference left to close it.
        hideLoading() // pastikan tidak ada dialog dobel

        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(R.layout.dialog_loading)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Atur teks loading
        dialog.findViewById<TextView>(R.id.tv_loading_text)?.text = message

        // Atur layout fullscreen
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A transparent window background means only the layout's own drawing shows, without the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
        // Stored only after show, so hideLoading and showLoadingSecure act on this exact instance.
        loadingDialog = dialog
    }

    /**
     * Shows the same overlay as showLoading, but also blocks screenshots and screen recording of
     * the activity while it is up; the dismiss listener is attached to the dialog that showLoading
     * just stored, so this order of calls is required.
     */
    fun showLoadingSecure(activity: Activity, message: String = "Memuat...") {
        showLoading(activity, message) // tampilkan overlay seperti biasa

        // Tambahkan FLAG_SECURE pada window activity agar screenshot terblokir
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Saat dialog ditutup, hapus FLAG_SECURE agar layar kembali normal
        loadingDialog?.setOnDismissListener {
            // Runs on any dismissal, whether from hideLoading or from a later showLoading
            // replacing this overlay, so the flag is cleared whichever path ends the overlay.
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun hideLoading() {
        // Any exception from dismiss is swallowed, so the field is still cleared and the next
        // showLoading starts fresh.
        try {
            loadingDialog?.dismiss()
        } catch (_: Exception) {}
        loadingDialog = null
    }

    // ============================
    // 🔹 Modern Alert Dialog
    // ============================
    fun showMessage(
            context: Context,
            title: String? = null,
            message: String,
            iconRes: Int? = null,
            positiveText: String = "OK",
            onPositive: (() -> Unit)? = null
    ) {
        // Single-button variant: negativeText is null, so the builder makes the dialog
        // non-cancellable and hides the negative button and its spacer; the user has to tap the
        // positive button.
        showModernDialog(context, title, message, iconRes, null, positiveText, null, onPositive, null)
    }

    fun showConfirm(
            context: Context,
            title: String? = null,
            message: String,
            iconRes: Int? = null,
            positiveText: String = "Ya",
            negativeText: String = "Batal",
            onPositive: (() -> Unit)? = null,
            onNegative: (() -> Unit)? = null
    ) {
        // Two-button variant; because a negative text is passed, back press and outside taps also
        // close the dialog, and in that case neither callback runs.
        showModernDialog(
                context,
                title,
                message,
                iconRes,
                null,
                positiveText,
                negativeText,
                onPositive,
                onNegative
        )
    }

    fun showCustomDialog(
            context: Context,
            title: String? = null,
            message: String? = null,
            iconRes: Int? = null,
            extraView: View? = null,
            positiveText: String? = "OK",
            negativeText: String? = null,
            onPositive: (() -> Unit)? = null,
            onNegative: (() -> Unit)? = null
    ) {
        // Exposes every builder option; passing null for positiveText hides that button, and
        // extraView is placed in the extra container.
        showModernDialog(
                context,
                title,
                message,
                iconRes,
                extraView,
                positiveText,
                negativeText,
                onPositive,
                onNegative
        )
    }

    /**
     * Builds from dialog_modern_message; each view is looked up as nullable, and an absent view or
     * a missing value leaves that part as the layout declares it.
     */
    private fun showModernDialog(
            context: Context,
            title: String? = null,
            message: String? = null,
            iconRes: Int? = null,
            extraView: View? = null,
            positiveText: String? = "OK",
            negativeText: String? = null,
            onPositive: (() -> Unit)? = null,
            onNegative: (() -> Unit)? = null
    ) {

        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_modern_message)

        // Cancellation follows the negative button: a dialog with only a positive action can be
        // closed only through that button.
        dialog.setCancelable(negativeText != null)
        dialog.setCanceledOnTouchOutside(negativeText != null)

        // Lebar 85% layar, centered
        val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setDimAmount(0.5f)

        // Icon
        dialog.findViewById<ImageView?>(R.id.iv_dialog_icon)?.let {
            // A null iconRes leaves the icon at the layout's own visibility; a blank title below
            // is handled the same way.
            if (iconRes != null) {
                it.setImageResource(iconRes)
                it.visibility = View.VISIBLE
            }
        }

        // Judul
        dialog.findViewById<TextView?>(R.id.tv_dialog_title)?.let {
            if (!title.isNullOrBlank()) {
                it.text = title
                it.visibility = View.VISIBLE
            }
        }

        // Pesan
        dialog.findViewById<TextView?>(R.id.tv_dialog_message)?.let {
            // Unlike the icon and title, the message is both filled and toggled on every call, so
            // a null or blank message always hides it.
            it.text = message ?: ""
            it.visibility = if (!message.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        // Tampilkan Extra View
        dialog.findViewById<FrameLayout?>(R.id.layout_dialog_extra)?.let {
            if (extraView != null) {
                it.visibility = View.VISIBLE
                // extraView must not already have a parent, because addView throws for a view that
                // is attached elsewhere.
                it.removeAllViews()
                it.addView(extraView)
            }
        }

        // Tombol Positif
        dialog.findViewById<MaterialButton?>(R.id.btn_dialog_positive)?.let { btn ->
            if (positiveText != null) {
                btn.text = positiveText
                // The dialog is dismissed before the callback, so the callback runs after this
                // dialog is gone and may open another one.
                btn.setOnClickListener {
                    dialog.dismiss()
                    onPositive?.invoke()
                }
            } else btn.visibility = View.GONE
        }

        // Tombol Negatif
        val negButton = dialog.findViewById<MaterialButton?>(R.id.btn_dialog_negative)
        val spacer = dialog.findViewById<View?>(R.id.dialog_button_spacer)

        // The negative button and its spacer are handled together; if either is missing from the
        // layout, neither is touched.
        if (negButton != null && spacer != null) {
            if (negativeText != null) {
                negButton.text = negativeText
                negButton.visibility = View.VISIBLE
                spacer.visibility = View.VISIBLE
                negButton.setOnClickListener {
                    dialog.dismiss()
                    onNegative?.invoke()
                }
            } else {
                negButton.visibility = View.GONE
                spacer.visibility = View.GONE
            }
        }

        dialog.show()
    }

    // ============================
    // 🔹 Standard Alert Dialog
    // ============================
    fun alert(context: Context, title: String?, message: String, onOk: (() -> Unit)? = null) {
        // Unlike showMessage, this platform dialog stays cancellable, so back press closes it
        // without calling onOk.
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK") { _, _ -> onOk?.invoke() }
                .show()
    }

    fun confirm(
            context: Context,
            title: String?,
            message: String,
            positiveText: String = "Ya",
            negativeText: String = "Batal",
            onPositive: (() -> Unit)? = null,
            onNegative: (() -> Unit)? = null
    ) {
        // Cancelling with back press or an outside tap closes the dialog without calling either
        // callback.
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText) { _, _ -> onPositive?.invoke() }
                .setNegativeButton(negativeText) { _, _ -> onNegative?.invoke() }
                .show()
    }

    // ============================
    // 🔹 Toast
    // ============================
    fun toast(context: Context, message: String, lengthLong: Boolean = false) {
        // lengthLong only picks between the two duration constants.
        Toast.makeText(
                        context,
                        message,
                        if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
                )
                .show()
    }

    // ============================
    // 🔹 Snackbar
    // ============================
    fun snackbar(view: View, message: String, actionText: String? = null, onAction: (() -> Unit)? = null) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        // The action is added only when both a label and a callback are given; otherwise the
        // snackbar shows text only and times out.
        if (actionText != null && onAction != null) {
            snackbar.setAction(actionText) { onAction() }
        }
        snackbar.show()
    }

    fun snackbarError(view: View, message: String, onRetry: () -> Unit) {
        // LENGTH_INDEFINITE keeps it visible until the retry action is tapped, it is dismissed in
        // code, or another snackbar replaces it.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Coba Lagi") { onRetry() }
                .setActionTextColor(Color.RED)
                .show()
    }

    // ============================
    // 🔹 Device Name
    // ============================
    fun getDeviceName(context: Context): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The user-set "device_name" from Settings.Global is read only on API 25 (N_MR1) and
        // above; on older versions null falls through to the model.
        val friendlyName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Settings.Global.getString(context.contentResolver, "device_name")
        } else null

        // Avoids repeating the brand: manufacturer "Brand" with model "Brand X1" gives "Brand X1",
        // while model "X1" gives "BRAND X1".
        return when {
            !friendlyName.isNullOrBlank() -> friendlyName
            model.lowercase().startsWith(manufacturer.lowercase()) -> model
            else -> "${manufacturer.uppercase()} $model"
        } ?: "Unknown Device"
    }

    fun openUrl(
            context: Context,
            url: String,
            title: String? = null,
            jsondata: JsonObject? = null
    ) {
        // Blank URLs are ignored without any feedback.
        if (url.isBlank()) return

        // 🔹 1️⃣ Navigasi internal: in-app/...
        if (url.startsWith("in-app/")) {
            handleInAppNavigation(context, url, jsondata)
            return
        }

        // 🔹 2️⃣ Deteksi URL web
        if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) {
            try {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    putExtra("url", url)
                    if (!title.isNullOrBlank()) {
                        putExtra("name", title)
                        putExtra("title", title)
                    }
                }
                context.startActivity(intent)
                // Returns on success; if starting WebViewActivity throws, the same URL falls
                // through to the ACTION_VIEW intent below.
                return
            } catch (_: Exception) {
                // fallback ke browser eksternal
            }
        }

        // 🔹 3️⃣ Aplikasi eksternal atau deep link umum (intent://, tel:, etc.)
        try {
            // Covers schemes such as tel:, intent: or market:, and any URL the earlier steps
            // rejected; when no activity can take the intent, the exception ends in a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(context, "Tidak dapat membuka tautan", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleInAppNavigation(context: Context, path: String, jsondata: JsonObject? = null) {
        val intent: Intent

        val fixedPath = if (path.startsWith("in-app/")) {
            // replaceFirst changes only the leading prefix, which the startsWith check has already
            // confirmed.
            path.replaceFirst("in-app/", "app://")
        } else {
            "app://$path"
        }

        val parsedUri = try {
            Uri.parse(fixedPath)
        } catch (_: Exception) {
            null
        }

        // If parsing fails or yields no host, the raw path up to the first "?" is used as the name
        // instead.
        val activityName = parsedUri?.host ?: path.substringBefore("?")

        // Matching is exact and case-sensitive; the aliases "set_driver",
        // "AktifkanProgramActivity" and "role_on" all open RoleOnActivity.
        val targetClass = when (activityName) {
            "MainActivity" -> MainActivity::class.java
            "InvitationActivity" -> InvitationActivity::class.java
            "RoleOnActivity" -> RoleOnActivity::class.java
            "WebViewActivity" -> WebViewActivity::class.java
            "DepositActivity" -> DepositActivity::class.java
            "set_driver" -> RoleOnActivity::class.java
            "AktifkanProgramActivity" -> RoleOnActivity::class.java
            "SubCategoryActivity" -> SubCategoryActivity::class.java
            "AddSavingActivity" -> AddSavingActivity::class.java
            "OrderActivity" -> OrderActivity::class.java
            "role_on" -> RoleOnActivity::class.java
            else -> null
        }

        if (targetClass != null) {
            intent = Intent(context, targetClass).apply {
                parsedUri?.queryParameterNames?.forEach { key ->
                    putExtra(key, parsedUri.getQueryParameter(key))
                }
                // JSON entries are added after the query parameters, so a key found in both ends
                // up with the JSON-derived value.
                jsondata?.let { json ->
                    json.entrySet().forEach { entry ->
                        val key = entry.key
                        putExtra(key, json.strOrNull(key))
                    }
                }
                if (activityName == "MainActivity") {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the
                    // activities above it, instead of stacking a new copy.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "Halaman $activityName tidak ditemukan", Toast.LENGTH_SHORT).show()
        }
    }

    fun filterMessage(message: String?): String? {
        // Null and blank input is returned unchanged.
        if (message.isNullOrBlank()) return message

        // Any message that mentions "backend.example" is replaced with a generic connection
        // notice, so the raw text is never shown.
        return if (message.contains("backend.example")) {
            "Mohon periksa koneksi internet anda."
        } else {
            message
        }
    }

    fun showImagePopup(
        context: Context,
        imageUrl: String,
        onClick: (() -> Unit)? = null
    ) {
        // A full-screen translucent dialog with a dimmed background; it has no setCancelable call,
        // so back press can still close it.
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(R.layout.dialog_image_popup)

        dialog.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000"))) // halftone hitam (60% opacity)
        }

        // These lookups are non-null typed, so the layout must contain both ids or the listener
        // calls below throw.
        val ivPopup = dialog.findViewById<ImageView>(R.id.iv_popup)
        val btnClose = dialog.findViewById<View>(R.id.btn_close)

        // Load gambar
        Glide.with(context)
            .load(imageUrl.toFullImageUrl())
            .placeholder(R.drawable.bg_placeholder)
            .into(ivPopup)

        // Klik gambar → jalankan callback lalu tutup dialog
        ivPopup.setOnClickListener {
            // The callback runs before the dismiss, which is the reverse of the order in
            // showModernDialog.
            onClick?.invoke()
            dialog.dismiss()
        }

        // Klik tombol close → tutup dialog saja
        btnClose.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * With isForce true, which is the default, back press and outside taps cannot close the sheet;
     * the update button opens the store but does not dismiss the sheet.
     */
    fun showUpdateBottomSheet(context: Context, version: Int? = null, isForce: Boolean = true) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_update, null)
        dialog.setContentView(view)

        dialog.setCancelable(!isForce)
        dialog.setCanceledOnTouchOutside(!isForce)

        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        tvMessage?.text = "Versi terbaru sudah tersedia. Silakan update untuk mendapatkan fitur terbaru dan perbaikan sistem."

        val btnUpdate = view.findViewById<MaterialButton>(R.id.btn_update)
        btnUpdate?.setOnClickListener {
            val appPackageName = context.packageName
            try {
                // The market: URI opens the store app; the catch retries the same page as an https
                // link for devices where that intent fails.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (e: Exception) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }

        dialog.show()
    }

    /**
     * Works asynchronously: onNoUpdate runs when no update is available, when immediate updates
     * are not allowed, or when the info request fails, but not when the flow starts or when the
     * code falls back to the sheet.
     */
    fun checkAndStartInAppUpdate(activity: Activity, onNoUpdate: (() -> Unit)? = null) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { info ->
            val updateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val immediateAllowed = info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)

            if (updateAvailable && immediateAllowed) {
                try {
                    // The outcome of the immediate flow goes back to the activity's result
                    // callback under the request code passed here.
                    appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        activity,
                        9001
                    )
                } catch (e: Exception) {
                    // If the in-app flow throws, the user gets the forced store bottom sheet
                    // instead.
                    showUpdateBottomSheet(activity)
                }
            } else {
                onNoUpdate?.invoke()
            }
        }.addOnFailureListener {
            onNoUpdate?.invoke()
        }
    }
}
