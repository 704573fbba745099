package net.pelvinex.member.data.local

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.JsonObject

/**
 * Menyimpan sesi login pengguna secara lokal menggunakan SharedPreferences.
 * Harus di-inisialisasi via [init] sebelum dipakai.
 */
object SessionManager {

    private const val PREFS_NAME = "user_session"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_TOKEN = "user_token"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_USER_EMAIL = "user_email"
    private const val KEY_ID_MEMBER = "id_member"
    private const val KEY_WHATSAPP_NUMBER = "whatsapp_number"

    /**
     * Every accessor throws UninitializedPropertyAccessException if init has not run first.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getUserId(): Int? {
        // -1 marks "not stored", so a stored id of -1 also reads back as null.
        val id = prefs.getInt(KEY_USER_ID, -1)
        return if (id == -1) null else id
    }

    /**
     * A blank token counts as absent, so isLoggedIn is false even after saving one.
     */
    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)?.takeIf { it.isNotBlank() }

    fun getUserName(): String? = prefs.getString(KEY_USER_NAME, null)?.takeIf { it.isNotBlank() }

    fun getUserEmail(): String? = prefs.getString(KEY_USER_EMAIL, null)?.takeIf { it.isNotBlank() }

    fun getIdMember(): Int? {
        val id = prefs.getInt(KEY_ID_MEMBER, -1)
        return if (id == -1) null else id
    }

    fun getWhatsappNumber(): String? =
        prefs.getString(KEY_WHATSAPP_NUMBER, null)?.takeIf { it.isNotBlank() }

    fun isLoggedIn(): Boolean = getUserId() != null && getToken() != null

    /** Simpan data sesi setelah login berhasil. */
    fun saveLogin(userId: Int, token: String, name: String?, email: String?) {
        // Leaves id_member and whatsapp_number untouched, so values from an earlier session
        // survive until clearSession.
        prefs.edit()
            .putInt(KEY_USER_ID, userId)
            .putString(KEY_TOKEN, token)
            .putString(KEY_USER_NAME, name ?: "")
            .putString(KEY_USER_EMAIL, email ?: "")
            .apply()
    }

    /** Overload: simpan data sesi langsung dari JsonObject user. */
    fun saveLogin(token: String, user: JsonObject) {
        // A missing or JSON null "id" is stored as 0, which reads back as a non-null user id. A
        // JSON null field counts as missing.
        val userId = user["id"]?.takeIf { !it.isJsonNull }?.asInt ?: 0
        val name   = user["name"]?.takeIf { !it.isJsonNull }?.asString
        val email  = user["email"]?.takeIf { !it.isJsonNull }?.asString
        val idMember = user["id_member"]?.takeIf { !it.isJsonNull }?.asInt
        val whatsapp = user["whatsapp_number"]?.takeIf { !it.isJsonNull }?.asString

        prefs.edit()
            .putInt(KEY_USER_ID, userId)
            .putString(KEY_TOKEN, token)
            .putString(KEY_USER_NAME, name ?: "")
            .putString(KEY_USER_EMAIL, email ?: "")
            .apply {
                // This block is Kotlin's scope apply on the editor and writes nothing itself; only
                // the trailing apply() persists. A missing id_member or blank whatsapp keeps the
                // previously stored value.
                if (idMember != null) putInt(KEY_ID_MEMBER, idMember)
                if (!whatsapp.isNullOrBlank()) putString(KEY_WHATSAPP_NUMBER, whatsapp)
            }
            .apply()
    }

    /** Hapus semua data sesi (logout). */
    fun clearSession() {
        prefs.edit().clear().apply()
    }
}
