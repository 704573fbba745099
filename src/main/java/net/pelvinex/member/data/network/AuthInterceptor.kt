/*
 * Adds the stored token to each request as a Bearer Authorization header. A 401 response on any
 * path not containing /login clears the whole session and opens LoginActivity in a fresh task,
 * flagged session_expired. The response is still returned to the caller.
 */
package net.pelvinex.member.data.network

import android.content.Context
import android.content.Intent

import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.ui.login.LoginActivity

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val appContext: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = SessionManager.getToken()

        val newRequest = if (token != null) {
            request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        } else {
            request
        }

        val response = chain.proceed(newRequest)

        val path = request.url.encodedPath
        // Because this is a substring test, paths like v1/login-status are skipped too.
        if (response.code == 401 && !path.contains("/login")) {
            SessionManager.clearSession()
            val intent = Intent(appContext, LoginActivity::class.java).apply {
                // NEW_TASK is required to start an Activity from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("session_expired", true)
            }
            appContext.startActivity(intent)
        }

        return response
    }
}
