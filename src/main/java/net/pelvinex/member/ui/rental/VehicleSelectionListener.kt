/*
 * Stores the chosen vehicle and updates its rate details and the derived end time and price, but
 * only for positions that match a vehiclesList entry.
 */
package net.pelvinex.member.ui.rental

import android.view.View
import android.widget.AdapterView

class VehicleSelectionListener(
    private val activity: AddRentalOrderActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (position >= 0 && position < activity.vehiclesList.size) {
            activity.selectedVehicle = activity.vehiclesList[position]
            // Clears the manual price flag so a price typed for an earlier vehicle does not stay
            // in place.
            activity.isPriceManuallyEdited = false
            // Refreshes the rate info for the new vehicle before the end time and price are
            // recalculated.
            activity.updateVehicleRateInfo()
            activity.recalculateEndTimeAndPrice()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
