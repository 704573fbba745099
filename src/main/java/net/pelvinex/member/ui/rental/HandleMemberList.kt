/*
 * Fills the member spinner from a response whose status is true and whose data is an array. Every
 * element goes into membersList together with one label, so spinner positions match list indexes
 * one to one.
 */
package net.pelvinex.member.ui.rental

import android.widget.ArrayAdapter
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.strOrNull

/** Parses API response and populates the member search spinner with member names. */
internal fun AddRentalOrderActivity.handleMemberList(resp: JsonObject) {
    if (resp.boolOrNull("status") == true && resp.has("data") && resp.get("data").isJsonArray) {
        val dataArray = resp.getAsJsonArray("data")
        // The list is cleared first so a repeated load replaces the old members instead of adding
        // to them.
        membersList.clear()
        val memberLabels = mutableListOf<String>()
        dataArray.forEach { element: JsonElement ->
            val obj = element.asJsonObject
            membersList.add(obj)
            val name = obj.strOrNull("name") ?: "-"
            // A missing member_no leaves empty parentheses, for example "Budi ()".
            val memberNo = obj.strOrNull("member_no") ?: ""
            memberLabels.add("$name ($memberNo)")
        }
        // The placeholder row has no membersList entry, so MemberSelectionListener skips it and no
        // member is selected.
        if (memberLabels.isEmpty()) {
            memberLabels.add("Pilih Anggota Koperasi")
        }
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            memberLabels
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMemberSearch.adapter = adapter
        spinnerMemberSearch.onItemSelectedListener = MemberSelectionListener(this)
    }
}
