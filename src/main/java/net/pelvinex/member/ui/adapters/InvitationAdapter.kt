/*
 * Shows invitation cards from a list of JSON objects and hands each button tap back through one of
 * four callbacks, passing the card's object. The integer status field drives each card: 2 marks it
 * used and reveals who used it, 1 marks it expired, and every other value counts as active, where
 * the badge then depends on the WhatsApp delivery status. Show QR, copy link and cancel work only
 * for active cards, while resend stays visible unless the invitation is used. updateData replaces
 * the data whole and redraws every row.
 */
package net.pelvinex.member.ui.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.strOrNull

class InvitationAdapter(
    private var items: List<JsonObject>,
    private val onShowQrClick: (JsonObject) -> Unit,
    private val onCopyLinkClick: (JsonObject) -> Unit,
    private val onResendClick: (JsonObject) -> Unit,
    private val onCancelClick: (JsonObject) -> Unit
) : RecyclerView.Adapter<InvitationAdapter.ViewHolder>() {

    /**
     * The list reference is stored as given; the adapter makes no copy of it.
     */
    fun updateData(newItems: List<JsonObject>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_invitation_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_invitation_name)
        private val tvPhone: TextView = itemView.findViewById(R.id.tv_invitation_phone)
        private val tvStatusBadge: TextView = itemView.findViewById(R.id.tv_status_badge)
        private val tvMemberTypeBadge: TextView = itemView.findViewById(R.id.tv_member_type_badge)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_invitation_date)
        private val layoutUsedInfo: LinearLayout = itemView.findViewById(R.id.layout_used_info)
        private val tvUsedByName: TextView = itemView.findViewById(R.id.tv_used_by_name)
        private val tvUsedMemberNumber: TextView = itemView.findViewById(R.id.tv_used_member_number)
        private val btnCancelInvitation: MaterialButton = itemView.findViewById(R.id.btn_cancel_invitation)
        private val btnCopyLinkCard: MaterialButton = itemView.findViewById(R.id.btn_copy_link_card)
        private val btnShowQr: MaterialButton = itemView.findViewById(R.id.btn_show_qr)
        private val btnResendWa: MaterialButton = itemView.findViewById(R.id.btn_resend_wa)

        fun bind(item: JsonObject) {
            val name = item.strOrNull("name") ?: "Penerima"
            val phone = item.strOrNull("whatsapp_number") ?: "-"
            val usedMemberNumber = item.strOrNull("used_by_member_number") ?: "-"
            val memberTypeName = item.strOrNull("member_type_name") ?: "Anggota"
            val status = item.get("status")?.asInt ?: 0
            val waStatus = item.strOrNull("wa_status") ?: "pending"
            val rawDate = item.strOrNull("created_at") ?: ""
            // When the used-by name is absent, the used-info line falls back to the invitee's own
            // name.
            val displayUsedName = item.strOrNull("used_by_name") ?: name

            // Populate fields
            tvName.text = name
            tvPhone.text = phone
            tvMemberTypeBadge.text = memberTypeName

            // Keeps only the first 10 characters, so a 19-character timestamp shows just its
            // leading 10; shorter strings are shown whole.
            val formattedDate = if (rawDate.length >= 10) rawDate.substring(0, 10) else rawDate
            tvDate.text = formattedDate

            val context = itemView.context
            
            // Any status other than expired (1) or used (2) counts as active
            val isActive = status != 1 && status != 2

            // Each branch sets the badge, the used-info block and the visibility of the cancel and
            // resend buttons, since a recycled holder would otherwise keep another card's state.
            when (status) {
                2 -> {
                    tvStatusBadge.text = "Terpakai"
                    tvStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0d9488"))
                    layoutUsedInfo.visibility = View.VISIBLE
                    tvUsedByName.text = "Digunakan oleh: $displayUsedName"
                    tvUsedMemberNumber.text = "ID Anggota: $usedMemberNumber"
                    btnCancelInvitation.visibility = View.GONE
                    btnResendWa.visibility = View.GONE
                }
                1 -> {
                    tvStatusBadge.text = "Kedaluwarsa"
                    tvStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#64748b"))
                    layoutUsedInfo.visibility = View.GONE
                    btnCancelInvitation.visibility = View.GONE
                    btnResendWa.visibility = View.VISIBLE
                }
                else -> {
                    // Only "sent" or "delivered" turn the badge to Terkirim; a missing wa_status
                    // defaults to pending and shows Aktif.
                    val isSent = waStatus == "sent" || waStatus == "delivered"
                    tvStatusBadge.text = if (isSent) "Terkirim" else "Aktif"
                    tvStatusBadge.backgroundTintList = ContextCompat.getColorStateList(context, R.color.green_primary)
                    layoutUsedInfo.visibility = View.GONE
                    btnCancelInvitation.visibility = View.VISIBLE
                    btnResendWa.visibility = View.VISIBLE
                }
            }

            // Disable specific buttons properly
            run {
                // Inactive buttons are disabled and dimmed to 40% opacity. Resend is re-enabled on
                // every bind because it also serves expired invitations.
                btnShowQr.isEnabled = isActive
                btnShowQr.alpha = if (isActive) 1.0f else 0.4f
                btnCopyLinkCard.isEnabled = isActive
                btnCopyLinkCard.alpha = if (isActive) 1.0f else 0.4f
                btnResendWa.isEnabled = true
                btnResendWa.alpha = 1.0f
            }

            // Set Listeners
            btnShowQr.setOnClickListener { if (isActive) onShowQrClick(item) }
            btnCopyLinkCard.setOnClickListener { if (isActive) onCopyLinkClick(item) }
            btnResendWa.setOnClickListener { onResendClick(item) }
            btnCancelInvitation.setOnClickListener { if (isActive) onCancelClick(item) }
        }
    }
}
