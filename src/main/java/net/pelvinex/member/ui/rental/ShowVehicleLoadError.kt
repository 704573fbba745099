/*
 * Hides the loading indicator and shows a short toast with the filtered exception message, or a
 * default text when filterMessage returns null.
 */
package net.pelvinex.member.ui.rental

import android.widget.Toast
import net.pelvinex.member.ui.helper.UIHelper

internal fun AddRentalOrderActivity.showVehicleLoadError(e: Exception) {
    UIHelper.hideLoading()
    val msg = UIHelper.filterMessage(e.message)
    Toast.makeText(this, msg ?: "Gagal memuat kendaraan", Toast.LENGTH_SHORT).show()
}
