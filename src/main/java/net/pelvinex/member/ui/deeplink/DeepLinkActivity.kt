/*
 * Turns the incoming Intent's URI into the in-app/ path format that UIHelper expects, but only
 * when SessionManager reports a login.
 */
package net.pelvinex.member.ui.deeplink

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.splash.SplashScreenActivity

/**
 * Handles incoming link paths (optionally prefixed with /open/).
 * Requires login, navigates to the in-app/ path via UIHelper,
 * then finishes immediately without showing UI.
 */
class DeepLinkActivity : AppCompatActivity() {

    /**
     * With no link data the activity only finishes. A logged-out user is sent to the splash screen
     * instead of the link's target.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { uri ->
            if (!SessionManager.isLoggedIn()) {
                startActivity(Intent(this, SplashScreenActivity::class.java))
                finish()
                return
            }
            val rawPath = uri.path ?: ""
            // "/open/wallet" and "/wallet" both give "wallet". A path of just "/" leaves it blank,
            // so nothing is opened.
            val path = if (rawPath.startsWith("/open/")) rawPath.removePrefix("/open/")
                       else rawPath.removePrefix("/")
            val query = uri.query
            if (path.isNotBlank()) {
                // With query "id=5" this becomes "in-app/wallet?id=5".
                val fullPath = if (!query.isNullOrBlank()) "in-app/$path?$query" else "in-app/$path"
                UIHelper.handleInAppNavigation(this, fullPath)
            }
        }
        // Reached on every branch except the logged-out one, which finishes on its own before
        // returning.
        finish()
    }
}
