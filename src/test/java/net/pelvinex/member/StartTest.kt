/*
 * Checks the cold start of a logged-out member: the launcher opens the splash screen, the
 * application object is KoperasiApp, and the splash hands over to LoginActivity with the login
 * form and member-ID field visible.
 */
package net.pelvinex.member

import net.pelvinex.member.ui.login.LoginActivity
import net.pelvinex.member.ui.main.MainActivity
import net.pelvinex.member.ui.splash.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppDriver() {

    @Test
    fun launcherOpensLoginFormForLoggedOutMember() {
        val splash = launch()
        assertTrue(splash is SplashScreenActivity)
        assertTrue(app is KoperasiApp)
        val login = follow()
        assertTrue(login is LoginActivity)
        assertTrue(login.findViewById<android.view.View>(R.id.layout_login_form).isShown)
        assertTrue(login.findViewById<android.view.View>(R.id.et_id_member).isShown)
    }
}
