/*
 * Saves the chosen theme mode in SharedPreferences and applies it through AppCompatDelegate as the
 * app-wide default night mode. init must run first. Until then prefs is null, so reads fall back
 * to light and setThemeMode applies a mode without saving it.
 */
package net.pelvinex.member.data.local

import android.content.Context
import android.content.SharedPreferences

import androidx.appcompat.app.AppCompatDelegate

object ThemeManager {

    private const val PREFS_NAME = "app_theme_prefs"
    private const val KEY_THEME  = "app_theme_mode"

    const val THEME_SYSTEM = "system"
    const val THEME_LIGHT  = "light"
    const val THEME_DARK   = "dark"

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        applyThemeMode(getThemeMode())
    }

    fun getThemeMode(): String =
        prefs?.getString(KEY_THEME, THEME_LIGHT) ?: THEME_LIGHT

    fun setThemeMode(themeMode: String) {
        prefs?.edit()?.putString(KEY_THEME, themeMode)?.apply()
        applyThemeMode(themeMode)
    }

    /**
     * Any string other than light or dark falls to following the system setting, whether it is
     * THEME_SYSTEM or an unknown value.
     */
    fun applyThemeMode(themeMode: String) {
        AppCompatDelegate.setDefaultNightMode(
            when (themeMode) {
                THEME_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                THEME_DARK  -> AppCompatDelegate.MODE_NIGHT_YES
                else        -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    fun getThemeDisplay(themeMode: String = getThemeMode()): String = when (themeMode) {
        THEME_LIGHT -> "Terang"
        THEME_DARK  -> "Gelap"
        else        -> "Ikuti Sistem"
    }
}
