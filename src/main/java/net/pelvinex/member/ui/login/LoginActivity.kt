/*
 * Runs a two-step member login. doLogin sends the trimmed member ID and device details to the
 * repository on the IO dispatcher. A successful response's data object goes to handleChallenge,
 * which stores the request token, WhatsApp link and expiry, swaps the form for the verify panel
 * and starts a countdown. Opening WhatsApp starts a 3-second status poll with that token. Approval
 * saves the session and opens MainActivity; "expired", "invalid" or the countdown reaching zero
 * stop both jobs and show a dialog that returns to the form. All coroutines share one main-thread
 * scope, which onDestroy cancels.
 */
package net.pelvinex.member.ui.login

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.data.repository.LoginRepository
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.main.MainActivity

import retrofit2.HttpException

@Suppress("unused")
class LoginActivity : AppCompatActivity() {

    private val repository    = LoginRepository()
    /**
     * Uses the Main dispatcher so code after each withContext(IO) can touch views directly.
     * SupervisorJob keeps a failure in one child from cancelling the other jobs.
     */
    private val scope         = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pollingJob    : Job?     = null
    private var countdownJob  : Job?     = null

    // Views – Step 1
    private lateinit var layoutLoginForm  : LinearLayout
    private lateinit var etIdMember       : EditText
    private lateinit var btnLogin         : MaterialButton
    private lateinit var tvSessionExpired : TextView

    // Views – Step 2
    private lateinit var layoutVerify     : LinearLayout
    private lateinit var tvCountdown      : TextView
    private lateinit var tvVerifyStatus   : TextView
    private lateinit var btnOpenWhatsApp  : MaterialButton
    private lateinit var btnCancelVerify  : MaterialButton

    // State
    private var requestToken   : String? = null
    private var challenge      : String? = null
    private var waUrl          : String? = null
    /**
     * Holds seconds, not milliseconds, because every comparison divides currentTimeMillis by 1000.
     * Zero means no attempt is active, and the polling loop then skips its expiry check.
     */
    private var expiresAt      : Long    = 0L  // unix timestamp
    /**
     * Cleared in handleChallenge and resetToLoginForm, so each new challenge may start one poller.
     * Repeated taps on the WhatsApp button then do not stack pollers.
     */
    private var pollingStarted : Boolean = false  // ← flag agar polling hanya start sekali

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        @Suppress("DEPRECATION")
        window.statusBarColor = getColor(R.color.green_primary)

        bindViews()

        // Cek apakah ada pesan session expired
        if (intent.getBooleanExtra("session_expired", false)) {
            // Shows a notice when the caller passed session_expired=true; the extra defaults to
            // false.
            tvSessionExpired.visibility = View.VISIBLE
        }

        btnLogin.setOnClickListener { doLogin() }
        btnOpenWhatsApp.setOnClickListener { openWhatsApp() }
        btnCancelVerify.setOnClickListener { resetToLoginForm() }
    }

    private fun bindViews() {
        layoutLoginForm  = findViewById(R.id.layout_login_form)
        layoutVerify     = findViewById(R.id.layout_verify)
        etIdMember       = findViewById(R.id.et_id_member)
        btnLogin         = findViewById(R.id.btn_login)
        tvSessionExpired = findViewById(R.id.tv_session_expired)
        tvCountdown      = findViewById(R.id.tv_countdown)
        tvVerifyStatus   = findViewById(R.id.tv_verify_status)
        btnOpenWhatsApp  = findViewById(R.id.btn_open_whatsapp)
        btnCancelVerify  = findViewById(R.id.btn_cancel_verify)
    }

    // ─────────────────────────────────────────────────────
    // A. API Login — request challenge
    // ─────────────────────────────────────────────────────
    private fun doLogin() {
        val idMember = etIdMember.text.toString().trim()
        // Input that is only spaces becomes empty after trim and is rejected before any network
        // call.
        if (idMember.isEmpty()) { toast("Nomor anggota harus diisi"); return }

        // Blocks a second request while one is in flight. The button is re-enabled once a result
        // arrives, whether it succeeded or failed.
        btnLogin.isEnabled = false
        UIHelper.showLoading(this, "Menyiapkan verifikasi...")

        scope.launch {
            val deviceInfo = buildDeviceInfo()
            val result     = withContext(Dispatchers.IO) {
                repository.requestLogin(idMember, deviceInfo)
            }

            UIHelper.hideLoading()
            btnLogin.isEnabled = true

            // A transport or HTTP failure goes to showLoginError. A body that arrives but fails
            // isSuccessResponse shows the server's message or a default text.
            result.onSuccess { body ->
                if (isSuccessResponse(body)) {
                    val data = body.objOrNull("data")
                    if (data != null) {
                        handleChallenge(data)
                    } else {
                        toast("Respons tidak valid, coba lagi")
                    }
                } else {
                    val msg = body.get("message")?.asString ?: "Login gagal, coba lagi"
                    toast(msg)
                }
            }.onFailure { e -> showLoginError(e) }
        }
    }

    /**
     * Checks in order: a boolean status, then a string status equal to "success" or "true" in any
     * case, then a "success" field. For example, {"status":"SUCCESS"} gives true. {"status":1} is
     * neither boolean nor string, so the result comes from "success", or false if that field is
     * absent.
     */
    private fun isSuccessResponse(body: JsonObject): Boolean {
        val status = body.get("status")
        return when {
            status?.isJsonPrimitive == true && status.asJsonPrimitive.isBoolean -> status.asBoolean
            status?.isJsonPrimitive == true && status.asJsonPrimitive.isString -> {
                status.asString.equals("success", ignoreCase = true) ||
                status.asString.equals("true", ignoreCase = true)
            }
            body.get("success") != null -> body.get("success").asBoolean
            else -> false
        }
    }

    private fun handleChallenge(data: JsonObject) {
        requestToken = data.get("request_token")?.asString
        challenge    = data.get("challenge")?.asString
        waUrl        = data.get("wa_url")?.asString
        // Uses a positive expires_at as sent. Otherwise it is now plus ttl, with ttl defaulting to
        // 300. With now=1000 and no ttl, this gives 1300 and the countdown starts at 05:00.
        expiresAt    = data.get("expires_at")?.asLong?.takeIf { it > 0 } ?: (System.currentTimeMillis() / 1000 + (data.get("ttl")?.asLong ?: 300))

        // Reset polling agar bisa dimulai lagi untuk attempt baru
        stopPolling()
        pollingStarted = false
        tvVerifyStatus.visibility = View.GONE

        layoutLoginForm.visibility = View.GONE
        layoutVerify.visibility    = View.VISIBLE

        // The countdown starts even when the link is missing, so the verify panel still times out
        // and resets.
        startCountdown()

        if (waUrl.isNullOrBlank()) {
            toast("Tautan WhatsApp tidak tersedia, coba lagi")
            return
        }
    }

    // ─────────────────────────────────────────────────────
    // B. Step 2 — Buka WA + Polling status
    // ─────────────────────────────────────────────────────
    private fun openWhatsApp() {
        val url = waUrl ?: run { toast("Tautan WhatsApp belum tersedia"); return }

        val packageCandidates = listOf("com.whatsapp", "com.whatsapp.w4b")
        // Builds one explicit intent per candidate package and keeps only those an installed app
        // can resolve.
        val waIntents = packageCandidates.mapNotNull { pkg ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(pkg)
            intent.takeIf { it.resolveActivity(packageManager) != null }
        }

        // With no match, the browser dialog is shown. Control then falls through to
        // startPollingIfNeeded whatever the user chooses.
        when (waIntents.size) {
            0 -> {
                UIHelper.showConfirm(
                    context = this,
                    title = "WhatsApp Tidak Terpasang",
                    message = "WhatsApp belum terpasang di perangkat Anda. Buka tautan verifikasi di browser?",
                    negativeText = "Tutup",
                    positiveText = "Buka Browser",
                    onPositive = {
                        runCatching {
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(browserIntent)
                        }.onFailure {
                            toast("Gagal membuka tautan")
                        }
                    }
                )
            }
            1 -> {
                runCatching { startActivity(waIntents.first()) }
                    .onFailure {
                        toast("Gagal membuka WhatsApp")
                        // onFailure is inline, so this return leaves openWhatsApp and polling does
                        // not start after a failed launch.
                        return
                    }
            }
            else -> {
                // With both apps installed, the first intent is the chooser target and the rest
                // are added as initial intents.
                val chooser = Intent.createChooser(waIntents.first(), "Buka verifikasi dengan")
                chooser.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    waIntents.drop(1).toTypedArray()
                )
                runCatching { startActivity(chooser) }
                    .onFailure {
                        toast("Gagal membuka WhatsApp")
                        return
                    }
            }
        }

        startPollingIfNeeded()
    }

    // Guard agar polling hanya start sekali per attempt
    private fun startPollingIfNeeded() {
        if (pollingStarted) return
        // Without a token there is nothing to poll, and pollingStarted stays false so a later tap
        // can retry.
        val token = requestToken ?: return
        pollingStarted = true

        tvVerifyStatus.visibility = View.VISIBLE
        tvVerifyStatus.text       = "Menunggu konfirmasi dari WhatsApp..."

        pollingJob?.cancel()
        pollingJob = scope.launch {
            while (isActive) {
                val now = System.currentTimeMillis() / 1000
                // Expiry is checked before every poll. A loop started at now=1297 with
                // expiresAt=1300 polls once, and sees expiry on its next pass at 1300.
                if (expiresAt > 0 && now >= expiresAt) {
                    handleExpired()
                    break
                }
                pollLoginStatus(token)
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    private suspend fun pollLoginStatus(token: String) {
        val result = withContext(Dispatchers.IO) { repository.checkLoginStatus(token) }
        // Failed calls, a missing data object and any other status are ignored, so the loop simply
        // polls again.
        result.onSuccess { body ->
            val data  = body.objOrNull("data") ?: return@onSuccess
            when (data.get("status")?.asString) {
                "approved" -> handleApproved(data)
                "expired"  -> handleFailed("expired")
                "invalid"  -> handleFailed("invalid")
            }
        }
    }

    private fun handleApproved(data: JsonObject) {
        // This cancels the job that is running this very code. handleApproved is not suspending,
        // so it still finishes; the loop then stops at its next delay.
        stopPolling()
        val apiToken = data.get("token")?.asString
        if (apiToken.isNullOrBlank()) { toast("Token tidak valid dari server"); resetToLoginForm(); return }

        val user = data.objOrNull("user")
        if (user != null) {
            SessionManager.saveLogin(apiToken, user)
        } else {
            // When the response has no user object, the session is saved with 0 and null user
            // fields.
            SessionManager.saveLogin(0, apiToken, null, null)
        }

        startActivity(Intent(this, MainActivity::class.java).apply {
            // Clears the task so Back from MainActivity cannot return to this screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    private fun handleFailed(status: String) {
        stopPolling()
        val msg = if (status == "expired")
            "Kode verifikasi telah kedaluwarsa. Silakan lakukan verifikasi ulang."
        else
            "Permintaan verifikasi tidak ditemukan. Silakan login ulang."
        UIHelper.showMessage(this, "Verifikasi Gagal", msg, positiveText = "Coba Lagi") { resetToLoginForm() }
    }

    private fun handleExpired() {
        // Both loops can reach here. stopPolling cancels both first, so the other loop, suspended
        // in delay or its IO call, ends instead of reporting expiry again.
        stopPolling()
        UIHelper.showMessage(
            this,
            "Sesi Kedaluwarsa",
            "Waktu verifikasi telah habis. Silakan lakukan verifikasi ulang.",
            positiveText = "OK"
        ) { resetToLoginForm() }
    }

    // ── Countdown ─────────────────────────────────────
    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = scope.launch {
            while (isActive) {
                val now  = System.currentTimeMillis() / 1000
                val left = expiresAt - now
                if (left <= 0) {
                    tvCountdown.text = "00:00"
                    handleExpired()
                    break
                }
                // For example, left=299 is shown as "04:59".
                tvCountdown.text = formatTime(left)
                delay(COUNTDOWN_INTERVAL_MS)
            }
        }
    }

    /**
     * Minutes are not capped at 59. 3700 seconds is shown as "61:40".
     */
    private fun formatTime(seconds: Long): String = "%02d:%02d".format(seconds / 60, seconds % 60)

    // ── Reset ─────────────────────────────────────────
    private fun resetToLoginForm() {
        // Cancels both jobs and clears the attempt state. A stale token, link or expiry then
        // cannot reach a later openWhatsApp or poll.
        stopPolling()
        pollingStarted = false
        requestToken   = null
        challenge      = null
        waUrl          = null
        expiresAt      = 0L
        layoutVerify.visibility    = View.GONE
        layoutLoginForm.visibility = View.VISIBLE
        etIdMember.requestFocus()
    }

    private fun stopPolling() {
        pollingJob?.cancel()   ; pollingJob   = null
        countdownJob?.cancel() ; countdownJob = null
    }

    // ── Error ─────────────────────────────────────────
    private fun showLoginError(e: Throwable) {
        // HTTP errors show the server's message when one can be parsed, otherwise a text chosen by
        // status code. Any other throwable shows a dialog whose button calls doLogin again, which
        // rereads the current field.
        if (e is HttpException) {
            val code    = e.code()
            val apiMsg  = parseErrorBody(e)
            when (code) {
                404  -> toast(apiMsg ?: "ID member tidak ditemukan")
                422  -> toast(apiMsg ?: "Member belum memiliki nomor WhatsApp terdaftar")
                else -> toast(apiMsg ?: "Terjadi kesalahan, coba lagi")
            }
        } else {
            UIHelper.showMessage(
                this,
                "Koneksi Bermasalah",
                "Tidak dapat terhubung ke server. Periksa koneksi internet Anda lalu coba lagi.",
                positiveText = "Coba Lagi"
            ) {
                doLogin()
            }
        }
    }

    private fun parseErrorBody(e: HttpException): String? = try {
        // A missing body gives null, and fromJson then returns null. The following get throws, and
        // the catch turns this into null, as it does for bodies that are not JSON.
        val body = e.response()?.errorBody()?.string()
        @Suppress("DEPRECATION")
        val json = com.google.gson.Gson().fromJson(body, JsonObject::class.java)
        // Prefers "message" and falls back to "error".
        json.get("message")?.asString ?: json.get("error")?.asString
    } catch (_: Exception) { null }

    private fun toast(msg: String) = UIHelper.toast(this, msg)

    private fun buildDeviceInfo(): JsonObject {
        return JsonObject().apply {
            // Sent with the login request, together with the member ID.
            addProperty("device_name", UIHelper.getDeviceName(this@LoginActivity))
            addProperty("device_brand", Build.BRAND ?: "Unknown")
            addProperty("device_manufacturer", Build.MANUFACTURER ?: "Unknown")
            addProperty("platform", "Android")
            addProperty("platform_version", Build.VERSION.RELEASE ?: "Unknown")
            addProperty("sdk_version", Build.VERSION.SDK_INT)
        }
    }

    companion object {
        private const val POLL_INTERVAL_MS      = 3_000L
        private const val COUNTDOWN_INTERVAL_MS = 1_000L
    }

    override fun onDestroy() {
        // Cancelling the scope also stops an unfinished doLogin coroutine, so no view is updated
        // after the activity is destroyed.
        super.onDestroy()
        stopPolling()
        scope.cancel()
    }
}
