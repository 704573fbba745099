/*
 * Renders notification JSON objects in a RecyclerView using one of three row layouts, chosen by
 * the "notification_layout" field. getItemViewType maps that string to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the item to that
 * holder's bind. Every holder goes through bindCommon for title, body and time; the info and
 * login-alert holders also bind the icon and unread dot. Row taps go to onItemClick, and the
 * login-alert button goes to onCancelLogin.
 */
package net.pelvinex.member.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.strOrNull

class NotificationAdapter(
    private var items: List<JsonObject>,
    private val onItemClick: (JsonObject) -> Unit,
    private val onCancelLogin: (JsonObject) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any layout string other than the two named ones is treated as TYPE_INFO.
     */
    companion object {
        private const val TYPE_INFO        = 0
        private const val TYPE_BIG_IMAGE   = 1
        private const val TYPE_LOGIN_ALERT = 2
    }

    /**
     * For example, "big_image" gives 1, while a missing field or "video" gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        val layoutType = items[position].get("notification_layout")?.asString ?: "info"
        return when (layoutType) {
            "big_image"   -> TYPE_BIG_IMAGE
            "login_alert" -> TYPE_LOGIN_ALERT
            else          -> TYPE_INFO
        }
    }

    /**
     * viewType only takes values returned by getItemViewType, so the else branch is the info
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_BIG_IMAGE -> {
                val v = inflater.inflate(R.layout.item_notification_big_image, parent, false)
                BigImageVH(v)
            }
            TYPE_LOGIN_ALERT -> {
                val v = inflater.inflate(R.layout.item_notification_login_alert, parent, false)
                LoginAlertVH(v)
            }
            else -> {
                val v = inflater.inflate(R.layout.item_notification_info, parent, false)
                InfoVH(v)
            }
        }
    }

    /**
     * Each holder class is created only by onCreateViewHolder, so one of the three branches
     * matches.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is InfoVH         -> holder.bind(item)
            is BigImageVH     -> holder.bind(item)
            is LoginAlertVH   -> holder.bind(item)
        }
    }

    override fun getItemCount() = items.size

    // ── Common fields ─────────────────────────────────────────────────────────
    private fun bindCommon(
        item: JsonObject,
        tvTitle: TextView,
        tvBody: TextView,
        tvTime: TextView,
        ivIcon: ImageView?,
        vUnread: View?,
        iconContainer: View? = null
    ) {
        // Missing fields are set to empty strings, so a recycled row never shows the previous
        // item's text.
        tvTitle.text = item.get("title")?.asString ?: ""
        tvBody.text  = item.get("body")?.asString  ?: ""
        tvTime.text  = item.get("time_ago")?.asString ?: ""

        // A missing "is_read" counts as read, which hides the dot; holders that pass no dot view
        // skip this step.
        val isRead = item.get("is_read")?.asBoolean ?: true
        vUnread?.visibility = if (isRead) View.GONE else View.VISIBLE

        // Icons are handled only when the holder passes an ImageView; big-image rows pass null.
        if (ivIcon != null) {
            val iconName = item.strOrNull("icon")
            // A missing or blank icon name hides both the icon and its container.
            if (!iconName.isNullOrBlank()) {
                ivIcon.visibility = View.VISIBLE
                iconContainer?.visibility = View.VISIBLE

                val context = ivIcon.context
                val resId = mapIconToDrawable(iconName, context)
                if (resId != 0) ivIcon.setImageResource(resId)
            } else {
                ivIcon.visibility = View.GONE
                iconContainer?.visibility = View.GONE
            }
        }
    }

    /**
     * The three listed names map straight to R.drawable.icon. Any other name is looked up as a
     * drawable in the app package: "ic_promo", for example, resolves if such a drawable exists,
     * and otherwise falls back to R.drawable.icon.
     */
    private fun mapIconToDrawable(name: String, ctx: Context): Int {
        return when (name) {
            "ic_image", "ic_security", "ic_info" -> R.drawable.icon // Fallback to app icon
            else -> {
                val id = ctx.resources.getIdentifier(name, "drawable", ctx.packageName)
                if (id != 0) id else R.drawable.icon
            }
        }
    }

    // ── ViewHolders ───────────────────────────────────────────────────────────

    inner class InfoVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle      = view.findViewById<TextView>(R.id.tv_title)
        private val tvBody       = view.findViewById<TextView>(R.id.tv_body)
        private val tvTime       = view.findViewById<TextView>(R.id.tv_time)
        private val ivIcon       = view.findViewById<ImageView>(R.id.iv_icon)
        private val vUnread      = view.findViewById<View>(R.id.v_unread_dot)
        private val flContainer  = view.findViewById<View>(R.id.fl_icon_container)

        /**
         * The listener is set again on every bind, so a recycled row reports its current item.
         */
        fun bind(item: JsonObject) {
            bindCommon(item, tvTitle, tvBody, tvTime, ivIcon, vUnread, flContainer)
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Binds only title, body and time, with no icon or unread dot, plus a picture loaded from
     * "image_url".
     */
    inner class BigImageVH(view: View) : RecyclerView.ViewHolder(view) {
        private val ivImage   = view.findViewById<ImageView>(R.id.iv_big_image)
        private val tvTitle   = view.findViewById<TextView>(R.id.tv_title)
        private val tvBody    = view.findViewById<TextView>(R.id.tv_body)
        private val tvTime    = view.findViewById<TextView>(R.id.tv_time)

        fun bind(item: JsonObject) {
            bindCommon(item, tvTitle, tvBody, tvTime, null, null)
            val imgUrl = item.strOrNull("image_url")
            // The image is loaded through Glide with centerCrop into the big image view.
            if (!imgUrl.isNullOrBlank()) {
                Glide.with(itemView.context)
                    .load(imgUrl)
                    .centerCrop()
                    .into(ivImage)
            } else {
                // A recycled row would keep the previous item's picture
                Glide.with(itemView.context).clear(ivImage)
            }
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Same fields as the info row, plus a button for rejecting a login.
     */
    inner class LoginAlertVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle     = view.findViewById<TextView>(R.id.tv_title)
        private val tvBody      = view.findViewById<TextView>(R.id.tv_body)
        private val tvTime      = view.findViewById<TextView>(R.id.tv_time)
        private val ivIcon      = view.findViewById<ImageView>(R.id.iv_icon)
        private val vUnread     = view.findViewById<View>(R.id.v_unread_dot)
        private val btnNotMe    = view.findViewById<MaterialButton>(R.id.btn_its_not_me)
        private val flContainer = view.findViewById<View>(R.id.fl_icon_container)

        fun bind(item: JsonObject) {
            bindCommon(item, tvTitle, tvBody, tvTime, ivIcon, vUnread, flContainer)
            // The button sends the item to onCancelLogin, while a tap elsewhere on the row still
            // goes to onItemClick.
            btnNotMe.setOnClickListener { onCancelLogin(item) }
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
