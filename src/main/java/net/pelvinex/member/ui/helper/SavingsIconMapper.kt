/*
 * Maps display hints from savings data to Android resources: icon names to drawables, a hex or a
 * direction to a colour int, and a direction to an arrow.
 */
package net.pelvinex.member.ui.helper

import android.graphics.Color
import net.pelvinex.member.R

object SavingsIconMapper {

    /**
     * Unknown or null names fall back to the wallet drawable.
     */
    fun iconRes(fa: String?): Int = when (fa) {
        "fa-wallet" -> R.drawable.ic_wallet
        "fa-piggy-bank" -> R.drawable.ic_piggy_bank
        "fa-coins" -> R.drawable.ic_coins
        "fa-store" -> R.drawable.ic_store
        "fa-right-left" -> R.drawable.ic_swap_horiz
        "fa-circle-plus" -> R.drawable.ic_add_circle
        "fa-circle-minus" -> R.drawable.ic_remove_circle
        else -> R.drawable.ic_wallet
    }

    fun growthColor(hex: String?, direction: String?): Int {
        if (!hex.isNullOrBlank()) {
            try {
                // An unparseable hex is caught and ignored, and the direction-based colour is used
                // instead.
                return Color.parseColor(hex)
            } catch (_: Exception) {
            }
        }
        return when (direction) {
            "up" -> Color.parseColor("#16a34a") // success green
            "down" -> Color.parseColor("#dc2626")
            else -> Color.parseColor("#64748b") // slate
        }
    }

    /**
     * Null or unrecognised directions get the sideways arrow.
     */
    fun defaultArrow(direction: String?): String = when (direction) {
        "up" -> "↑"
        "down" -> "↓"
        else -> "→"
    }
}
