/*
 * Renders a list of program categories from JSON, each with an enrollment status badge, an
 * optional registration prompt and one switch row per item, and collects the switch states for
 * saving. Switch states live in settingsStateMap, keyed "category_key:item_key", which is seeded
 * from is_active on construction and on every updateData. Bound rows read the map, and enabled
 * switches write back to it. getUpdatedItemsPayload turns the map back into a JSON array, so
 * callers read it after the user edits and before the next updateData, which resets every toggle
 * to the values in the data. Registration taps go to the optional onRegisterClick callback.
 */
package net.pelvinex.member.ui.adapters

import android.content.Intent
import android.graphics.Color
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.rental.VehicleRentalManagementActivity

class CategoryRoleAdapter(
    private var categoriesData: JsonArray = JsonArray(),
    private val onRegisterClick: ((categoryTitle: String, registrationUrl: String) -> Unit)? = null
) : RecyclerView.Adapter<CategoryRoleAdapter.CategoryViewHolder>() {

    /**
     * Holds the current toggle state for each category/item pair. Entries exist only for items
     * that had both category_key and item_key when initStates last ran, so this map alone decides
     * what the payload contains.
     */
    private val settingsStateMap = mutableMapOf<String, Boolean>()

    init {
        initStates()
    }

    /**
     * Replaces the data wholesale and reseeds the toggles, so switch changes not yet read through
     * getUpdatedItemsPayload are lost. The full notifyDataSetChanged rebinds every category card.
     */
    fun updateData(newCategories: JsonArray) {
        categoriesData = newCategories
        initStates()
        notifyDataSetChanged()
    }

    /**
     * Skips entries that are not objects, have no key, or have no items array, and treats a
     * missing is_active as on. If two items share the same key pair, the later one's value wins.
     * Example: category "a" with item "b" and no is_active gives the entry "a:b" to true.
     */
    private fun initStates() {
        settingsStateMap.clear()
        for (i in 0 until categoriesData.size()) {
            val catObj = categoriesData.objAtOrNull(i) ?: continue
            val catKey = catObj.strOrNull("category_key") ?: continue
            val itemsArr = catObj.arrOrNull("items") ?: continue
            for (j in 0 until itemsArr.size()) {
                val itemObj = itemsArr.objAtOrNull(j) ?: continue
                val itemKey = itemObj.strOrNull("item_key") ?: continue
                val isActive = itemObj.boolOrNull("is_active") ?: true
                settingsStateMap["$catKey:$itemKey"] = isActive
            }
        }
    }

    /**
     * Emits one object for every tracked pair, changed or not, in the map's insertion order.
     * Example: the entry "a:b" to false becomes {category_key: "a", item_key: "b", is_active:
     * false}. Splitting at the first colon only keeps any further colons in the item key.
     */
    fun getUpdatedItemsPayload(): JsonArray {
        val payload = JsonArray()
        settingsStateMap.forEach { (key, isActive) ->
            val parts = key.split(":", limit = 2)
            if (parts.size == 2) {
                val obj = JsonObject().apply {
                    addProperty("category_key", parts[0])
                    addProperty("item_key", parts[1])
                    addProperty("is_active", isActive)
                }
                payload.add(obj)
            }
        }
        return payload
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_role_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // A position whose element is not a JSON object is left unbound.
        val catObj = categoriesData.objAtOrNull(position) ?: return
        holder.bind(catObj)
    }

    override fun getItemCount(): Int = categoriesData.size()

    /**
     * Each bind rebuilds the whole category card, including fresh child rows, from the JSON object
     * and the adapter's settingsStateMap.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCategoryTitle: TextView = itemView.findViewById(R.id.tv_category_title)
        private val tvStatusBadge: TextView = itemView.findViewById(R.id.tv_status_badge)
        private val btnRegisterProgram: TextView = itemView.findViewById(R.id.btn_register_program)
        
        // Unregistered/Pending prompt components
        private val layoutUnregisteredBanner: LinearLayout = itemView.findViewById(R.id.layout_unregistered_banner)
        private val tvUnregisteredMessage: TextView = itemView.findViewById(R.id.tv_unregistered_message)
        private val btnBannerAction: TextView = itemView.findViewById(R.id.btn_banner_action)
        private val bannerDivider: View = itemView.findViewById(R.id.banner_divider)
        
        // Items container inside category
        private val llItemsContainer: LinearLayout = itemView.findViewById(R.id.ll_items_container)

        fun bind(catObj: JsonObject) {
            val catKey = catObj.strOrNull("category_key") ?: ""
            val catTitle = catObj.strOrNull("category_title") ?: catKey
            // A missing is_enrolled counts as enrolled, and a missing verification_status is
            // derived from enrollment, so only an explicit false brings up the registration
            // states.
            val isEnrolled = catObj.boolOrNull("is_enrolled") ?: true
            val verificationStatus = catObj.strOrNull("verification_status") ?: if (isEnrolled) "approved" else "unregistered"
            val registrationUrl = catObj.strOrNull("registration_url") ?: ""

            tvCategoryTitle.text = catTitle

            // An enrolled category always shows the success badge and hides every registration
            // control, whatever verification_status says.
            if (isEnrolled) {
                tvStatusBadge.visibility = View.VISIBLE
                tvStatusBadge.text = "Aktif"
                tvStatusBadge.setTextColor(Color.parseColor("#059669"))
                tvStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ecfdf5"))

                btnRegisterProgram.visibility = View.GONE
                layoutUnregisteredBanner.visibility = View.GONE
                bannerDivider.visibility = View.GONE
            } else {
                // If not enrolled, show the unregistered banner and a status badge
                tvStatusBadge.visibility = View.VISIBLE
                layoutUnregisteredBanner.visibility = View.VISIBLE
                bannerDivider.visibility = View.VISIBLE

                // Only "pending" and "rejected" get their own badge, message and banner label. Any
                // other value, including the derived "unregistered", falls to the else branch.
                when (verificationStatus) {
                    "pending" -> {
                        tvStatusBadge.text = "Ditinjau"
                        tvStatusBadge.setTextColor(Color.parseColor("#d97706"))
                        tvStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#fffbeb"))
                        tvUnregisteredMessage.text = "Pendaftaran program $catTitle sedang diverifikasi admin."
                        btnBannerAction.text = "Cek Status >"
                    }
                    "rejected" -> {
                        tvStatusBadge.text = "Ditolak"
                        tvStatusBadge.setTextColor(Color.parseColor("#dc2626"))
                        tvStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#fef2f2"))
                        tvUnregisteredMessage.text = "Pendaftaran program $catTitle belum disetujui."
                        btnBannerAction.text = "Daftar Ulang >"
                    }
                    else -> {
                        tvStatusBadge.text = "Belum Terdaftar"
                        tvStatusBadge.setTextColor(Color.parseColor("#0284c7"))
                        tvStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f0f9ff"))
                        tvUnregisteredMessage.text = "Mohon registrasi program $catTitle untuk melakukan setting."
                        btnBannerAction.text = "Daftar >"
                    }
                }

                // The header button and the banner button both call the same callback with the
                // title and URL. Without a non-blank URL neither button is shown, leaving only the
                // message.
                if (registrationUrl.isNotBlank()) {
                    btnRegisterProgram.visibility = View.VISIBLE
                    btnRegisterProgram.text = when (verificationStatus) {
                        "rejected" -> "Daftar Ulang"
                        "pending" -> "Status"
                        else -> "Daftar"
                    }
                    btnRegisterProgram.setOnClickListener {
                        onRegisterClick?.invoke(catTitle, registrationUrl)
                    }
                    btnBannerAction.visibility = View.VISIBLE
                    btnBannerAction.setOnClickListener {
                        onRegisterClick?.invoke(catTitle, registrationUrl)
                    }
                } else {
                    btnRegisterProgram.visibility = View.GONE
                    btnBannerAction.visibility = View.GONE
                }
            }

            // Clean existing item views to dynamically rebuild child rows
            llItemsContainer.removeAllViews()

            // Without an items array the card keeps the empty container that was just cleared.
            val itemsArr = catObj.arrOrNull("items") ?: return
            val inflater = LayoutInflater.from(itemView.context)

            for (i in 0 until itemsArr.size()) {
                val itemObj = itemsArr.objAtOrNull(i) ?: continue
                val itemKey = itemObj.strOrNull("item_key") ?: continue
                val itemTitle = itemObj.strOrNull("title") ?: itemKey
                val savedKey = "$catKey:$itemKey"
                // Falls back to on when the pair is not tracked, for example when the category had
                // no category_key.
                val isActive = settingsStateMap[savedKey] ?: true

                // Rows are inflated without attaching and are added at the end of each pass, so
                // skipped items leave no gap.
                val row = inflater.inflate(R.layout.item_role_switch, llItemsContainer, false)
                val tvItemTitle = row.findViewById<TextView>(R.id.tv_item_title)
                val btnManageRental = row.findViewById<TextView>(R.id.btn_manage_rental)
                val switchItem = row.findViewById<SwitchMaterial>(R.id.switch_item)
                val divider = row.findViewById<View>(R.id.divider)

                tvItemTitle.text = itemTitle

                // If the user is enrolled and this is the Rental Kendaraan item, show management button
                if (itemKey == "rental_kendaraan" && isEnrolled) {
                    btnManageRental.visibility = View.VISIBLE
                    btnManageRental.setOnClickListener {
                        val context = row.context
                        val intent = Intent(context, VehicleRentalManagementActivity::class.java)
                        context.startActivity(intent)
                    }
                } else {
                    btnManageRental.visibility = View.GONE
                }

                // Apply toggle states
                switchItem.setOnCheckedChangeListener(null)
                // The listener is cleared just before this line so that setting the initial
                // checked state cannot write back into settingsStateMap.
                switchItem.isChecked = isActive

                // If not registered, disable switches and prompt registration when the row is tapped
                if (!isEnrolled) {
                    // For an unregistered category the switch only displays the stored state. A
                    // tap on the whole row shows a toast and, when a URL exists, starts
                    // registration.
                    switchItem.isEnabled = false
                    tvItemTitle.alpha = 0.5f
                    switchItem.alpha = 0.4f
                    row.setOnClickListener {
                        Toast.makeText(row.context, "Mohon registrasi program $catTitle terlebih dahulu.", Toast.LENGTH_SHORT).show()
                        if (registrationUrl.isNotBlank()) {
                            onRegisterClick?.invoke(catTitle, registrationUrl)
                        }
                    }
                } else {
                    switchItem.isEnabled = true
                    tvItemTitle.alpha = 1f
                    switchItem.alpha = 1f
                    // Changes go straight into settingsStateMap and are picked up by
                    // getUpdatedItemsPayload; nothing is sent from here.
                    switchItem.setOnCheckedChangeListener { _, checked ->
                        // Only the pairs initStates tracks (both keys present) are written.
                        if (savedKey in settingsStateMap) settingsStateMap[savedKey] = checked
                    }
                }

                // Border divider
                if (i == itemsArr.size() - 1) {
                    // The divider is hidden only for the last index of the raw items array.
                    divider.visibility = View.GONE
                } else {
                    divider.visibility = View.VISIBLE
                }

                llItemsContainer.addView(row)
            }
        }
    }
}
