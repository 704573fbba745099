/*
 * Fills the vehicle spinner from a response whose status is true and whose data is an array,
 * keeping only entries marked "available" and building one label per kept entry. If that check
 * fails, the spinner and vehiclesList are left untouched, but the loading indicator is still
 * dismissed.
 */
package net.pelvinex.member.ui.rental

import android.widget.ArrayAdapter
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.strOrNull

/** Parses API response and populates the vehicle spinner with available vehicles only. */
internal fun AddRentalOrderActivity.handleAvailableVehicles(resp: JsonObject) {
    // Runs before the status check, so a rejected response also clears the loading indicator.
    UIHelper.hideLoading()
    if (resp.boolOrNull("status") == true && resp.has("data") && resp.get("data").isJsonArray) {
        val dataArray = resp.getAsJsonArray("data")
        // vehiclesList and vehicleLabels are filled together, so spinner position N always maps to
        // vehiclesList[N].
        vehiclesList.clear()
        val vehicleLabels = mutableListOf<String>()
        dataArray.forEach { element: JsonElement ->
            val obj = element.asJsonObject
            // An entry with no status counts as available.
            val status = obj.strOrNull("status") ?: "available"
            // Only include available vehicles
            if (status == "available") {
                vehiclesList.add(obj)
                val typeStr = obj.strOrNull("vehicle_type")?.uppercase() ?: "KENDARAAN"
                val modelStr = obj.strOrNull("brand_model") ?: "-"
                val plateStr = obj.strOrNull("license_plate") ?: "-"
                // For example, vehicle_type "car", brand_model "Avanza" and license_plate "B 1"
                // give "[CAR] Avanza (B 1)".
                vehicleLabels.add("[$typeStr] $modelStr ($plateStr)")
            }
        }
        if (vehiclesList.isEmpty()) {
            // This placeholder has no matching vehiclesList entry, so the listener's bounds check
            // ignores it and no vehicle gets selected.
            vehicleLabels.add("Tidak ada kendaraan tersedia")
        }
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            vehicleLabels
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerVehicle.adapter = adapter
        spinnerVehicle.onItemSelectedListener = VehicleSelectionListener(this)
    }
}
