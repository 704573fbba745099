/*
 * Shows the animated brand and the app version while it decides which screen comes next. With a
 * logged-in session it fetches home data on an IO coroutine. It then uses a main-looper handler to
 * open MainActivity, passing the result as JSON, or passing no extra if the fetch failed. Without
 * a session, LoginActivity opens after a fixed 700 ms. Both paths finish this activity with a
 * fade, and onDestroy drops any navigation still queued on the handler.
 */
package net.pelvinex.member.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.pelvinex.member.BuildConfig
import net.pelvinex.member.R
import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.data.repository.HomeRepository
import net.pelvinex.member.ui.login.LoginActivity
import net.pelvinex.member.ui.main.MainActivity

class SplashScreenActivity : AppCompatActivity() {

    private lateinit var layoutBrand: LinearLayout
    private lateinit var progressBar: ProgressBar
    private val repository = HomeRepository()
    /**
     * Brings navigation back to the main thread from the IO coroutine and delays it; onDestroy
     * clears anything still queued here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        layoutBrand = findViewById(R.id.layout_brand)
        progressBar = findViewById(R.id.progress_splash)

        findViewById<TextView>(R.id.appVersions).text = "v${BuildConfig.VERSION_NAME}"

        // The brand starts invisible and 30 px low, then rises into place over 600 ms while the
        // next screen is being decided.
        layoutBrand.alpha        = 0f
        layoutBrand.translationY = 30f
        layoutBrand.animate()
            .alpha(1f).translationY(0f)
            .setDuration(600)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        if (SessionManager.isLoggedIn()) {
            loadSplashData()
        } else {
            navigateToLogin()
        }
    }

    private fun navigateToLogin() {
        mainHandler.postDelayed({
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // Called right after finish so the switch fades instead of using the default
            // transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }, 700)
    }

    private fun loadSplashData() {
        val startTime = System.currentTimeMillis()
        // This scope is not tied to the activity, so the fetch keeps running even after the splash
        // is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            val result = repository.getHomeData()
            val elapsed = System.currentTimeMillis() - startTime
            // Keep the splash visible for at least 700 ms in total
            val delay = maxOf(0L, 700 - elapsed)
            // A fetch that takes 250 ms waits another 450 ms, and one that takes 900 ms gets a
            // delay of 0.
            result.onSuccess { data ->
                mainHandler.postDelayed({ navigateToMain(data) }, delay)
            }
            result.onFailure {
                // A failed fetch still opens the main screen, only without the preloaded data.
                mainHandler.postDelayed({ navigateToMain(null) }, delay)
            }
        }
    }

    private fun navigateToMain(homeData: JsonObject?) {
        // The fetch may end after the splash is gone; its delayed post then opens nothing.
        if (isDestroyed) return
        val intent = Intent(this, MainActivity::class.java)
        if (homeData != null) {
            // Gson turns the object back into a string, because the intent carries it as a string
            // extra under "home_json".
            intent.putExtra("home_json", Gson().toJson(homeData))
        }
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }
}
