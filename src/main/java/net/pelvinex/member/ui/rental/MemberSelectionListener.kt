/*
 * Copies the chosen member's id, name, WhatsApp number and NIK into the activity's renter state
 * when the spinner position matches a membersList entry.
 */
package net.pelvinex.member.ui.rental

import android.view.View
import android.widget.AdapterView
import net.pelvinex.member.ui.helper.numOrNull
import net.pelvinex.member.ui.helper.strOrNull

class MemberSelectionListener(
    private val activity: AddRentalOrderActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Leaves earlier values alone for the placeholder row, which has no list entry.
        if (position >= 0 && position < activity.membersList.size) {
            val obj = activity.membersList[position]
            // Becomes null when id is missing. A numeric id such as 12.0 becomes 12, and any
            // fraction is cut off.
            activity.selectedMemberId = obj.numOrNull("id")?.toInt()
            activity.etRenterName.setText(obj.strOrNull("name") ?: "")
            activity.etRenterPhone.setText(obj.strOrNull("whatsapp_number") ?: "")
            activity.etRenterNik.setText(obj.strOrNull("nik") ?: "")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
