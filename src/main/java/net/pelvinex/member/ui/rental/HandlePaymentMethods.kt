package net.pelvinex.member.ui.rental

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.objAtOrNull

/**
 * Appends each object found in data to paymentMethodsList without clearing it, skipping entries
 * that are not objects. It refreshes the spinner even when status is false.
 */
internal fun AddRentalOrderActivity.handlePaymentMethods(resp: JsonObject) {
    if (resp.boolOrNull("status") == true) {
        val arr = resp.arrOrNull("data") ?: JsonArray()
        for (i in 0 until arr.size()) {
            arr.objAtOrNull(i)?.let { paymentMethodsList.add(it) }
        }
    }
    updatePaymentMethodSpinner()
}
