/*
 * Runs the whole app once through its login with every screen echoed, ending when the main screen
 * shows a rupiah amount.
 */
package net.pelvinex.member

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: the app from its launcher, under Robolectric with the real
 * KoperasiApp, against the portal stand-in; logs in as a seeded member through the WhatsApp
 * stand-in and prints what each screen shows as the app moves on.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppDriver() {

    @Test
    fun start() {
        echo = true
        println("Portal stand-in at ${portal.baseUrl()}")
        val main = logIn()
        // A text starting with Rp marks the balance as loaded.
        waitUntil { texts(main).any { it.startsWith("Rp") } }
        show(main)
    }
}
