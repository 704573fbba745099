/*
 * Hides the loading indicator and toasts the filtered exception message, or a generic fallback
 * when there is none.
 */
package net.pelvinex.member.ui.transaction

import android.widget.Toast
import net.pelvinex.member.ui.helper.UIHelper

internal fun TransactionResultActivity.showRepayError(e: Exception) {
    UIHelper.hideLoading()
    Toast.makeText(
        this,
        UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan",
        Toast.LENGTH_SHORT
    ).show()
}
