/*
 * Rebuilds the payment method spinner by calling updatePaymentMethodSpinner.
 */
package net.pelvinex.member.ui.rental

internal fun AddRentalOrderActivity.refreshPaymentSpinner() {
    updatePaymentMethodSpinner()
}
