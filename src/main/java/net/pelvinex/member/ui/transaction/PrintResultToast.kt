package net.pelvinex.member.ui.transaction

import android.widget.Toast

/** Shows a brief toast reporting whether printing succeeded. */
fun showPrintResultToast(
    activity: TransactionResultActivity,
    success: Boolean,
) {
    // Must be called on a Looper thread, such as the main thread.
    Toast.makeText(
        activity,
        if (success) "Struk berhasil dicetak" else "Gagal mencetak",
        Toast.LENGTH_SHORT,
    ).show()
}
