/*
 * Shows the member profile screen and lets the member change settings from it. The profile JSON is
 * fetched through ProfileRepository on an IO coroutine and handed back to the main thread, where
 * it fills the header and builds setting sections and rows from the "settings_sections" array.
 * Each row records its current value in settingsState under its slug or id. Switches, the input,
 * theme and password dialogs, and the language screen result all write to that map, and then
 * onSettingChanged sends the whole map as one update. Photo picking, the quick links and logout
 * start their own requests or screens.
 */
package net.pelvinex.member.ui.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.data.local.ThemeManager
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.data.repository.ProfileRepository
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.invitation.InvitationActivity
import net.pelvinex.member.ui.language.LanguageActivity
import net.pelvinex.member.ui.login.LoginActivity
import net.pelvinex.member.ui.webview.WebViewActivity

/**
 * The lateinit view fields are only set in onCreateView. Every coroutine callback checks isAdded
 * and context before touching them, so a response that arrives after the fragment is detached is
 * dropped.
 */
class ProfileFragment : Fragment() {

    /**
     * A single repository serves the profile load, photo upload, settings update and logout. Each
     * call runs inside a Dispatchers.IO coroutine, and its Result is unpacked on the main thread.
     */
    private val profileRepository = ProfileRepository()

    // Views
    private lateinit var ivProfilePhoto: ImageView
    private lateinit var tvProfileName: TextView
    private lateinit var tvProfileEmail: TextView
    private lateinit var tvMemberStatus: TextView
    private lateinit var tvRegionalName: TextView
    private lateinit var llMenuSections: LinearLayout
    private lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var tvError: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout

    // Track current values for editable settings
    private val settingsState = mutableMapOf<String, Any?>()

    /**
     * This is registered as a property initializer so the launcher exists before the fragment is
     * created, as the AndroidX result API requires. A cancelled pick delivers null, and then
     * nothing is uploaded.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { uploadProfilePhoto(it) }
    }



    /**
     * This runs every time the view is created. It binds views, wires listeners and starts a fresh
     * load, so a recreated view always refetches the profile.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_content, container, false)

        // Init views
        ivProfilePhoto = view.findViewById(R.id.iv_profile_photo)
        tvProfileName = view.findViewById(R.id.tv_profile_name)
        tvProfileEmail = view.findViewById(R.id.tv_profile_email)
        tvMemberStatus = view.findViewById(R.id.tv_member_status)
        tvRegionalName = view.findViewById(R.id.tv_regional_name)
        llMenuSections = view.findViewById(R.id.ll_menu_sections)
        loadingView = view.findViewById(R.id.loading_view)
        errorView = view.findViewById(R.id.error_view)
        tvError = view.findViewById(R.id.tv_error)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)

        // Edit Photo Button
        val ivEditPhoto = view.findViewById<ImageView>(R.id.iv_edit_photo)
        ivEditPhoto.setOnClickListener {
            pickImageLauncher.launch("image/*")
        }

        // Member Status Card Click
        tvMemberStatus.setOnClickListener {
            val context = context ?: return@setOnClickListener
            Toast.makeText(context, "Status Anggota: ${tvMemberStatus.text}", Toast.LENGTH_SHORT).show()
        }


        // Quick Action Buttons
        view.findViewById<View>(R.id.btn_quick_booking)?.setOnClickListener {
            val context = requireContext()
            // The page path is joined to RetrofitClient.baseWebUrl by plain concatenation, with no
            // separator added.
            UIHelper.openUrl(context, RetrofitClient.baseWebUrl + "mp/quickbooking")
        }

        view.findViewById<View>(R.id.btn_quick_program)?.setOnClickListener {
            val context = requireContext()
            UIHelper.openUrl(context, RetrofitClient.baseWebUrl + "mp/programhemat")
        }

        view.findViewById<View>(R.id.btn_quick_prestasi)?.setOnClickListener {
            val context = requireContext()
            UIHelper.openUrl(context, RetrofitClient.baseWebUrl + "mp/prestasianggota")
        }

        view.findViewById<View>(R.id.btn_quick_qr)?.setOnClickListener {
            val context = context ?: return@setOnClickListener
            val intent = Intent(context, InvitationActivity::class.java)
            startActivity(intent)
        }

        view.findViewById<View>(R.id.btn_logout)?.setOnClickListener {
            confirmLogout()
        }

        // Swipe Refresh
        swipeRefresh.setColorSchemeResources(R.color.header_background)
        // A pull to refresh reruns the full load. loadProfileData always passes isInitial true, so
        // the full-screen loading view also appears on refresh.
        swipeRefresh.setOnRefreshListener {
            loadProfileData()
        }

        loadProfileData()
        return view
    }

    /**
     * The refresh spinner always follows isLoading. Only an initial load swaps the content for the
     * loading view. When loading stops, the menu is shown again unless the error panel is visible.
     * For example, after an initial load the error panel is already hidden, so the menu reappears.
     */
    private fun showLoadingState(isLoading: Boolean, isInitial: Boolean = false) {
        // This skips everything once the fragment is detached, because the views belong to a view
        // hierarchy that may no longer be shown.
        if (!isAdded || context == null) return
        swipeRefresh.isRefreshing = isLoading
        if (isLoading) {
            if (isInitial) {
                loadingView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                llMenuSections.visibility = View.GONE
            }
        } else {
            loadingView.visibility = View.GONE
            if (errorView.visibility != View.VISIBLE) {
                llMenuSections.visibility = View.VISIBLE
            }
        }
    }

    private fun loadProfileData() {
        showLoadingState(true, true)

        lifecycleScope.launch(Dispatchers.IO) {
            val result = profileRepository.getProfile()

            withContext(Dispatchers.Main) {
                // The result comes back after a suspension, so the fragment may have been removed
                // in the meantime; if so, the response is discarded.
                if (!isAdded || context == null) return@withContext
                
                // This stops loading before either branch runs. On failure it may briefly show the
                // menu, and showError then hides it again.
                showLoadingState(false)

                result.onSuccess { response ->
                    val data = safeGetJsonObject(response, "data")
                    if (data != null) {
                        bindProfileData(data)
                    } else {
                        showError("Data tidak ditemukan")
                    }
                }

                result.onFailure { e ->
                    showError("Gagal memuat data: ${UIHelper.filterMessage(e.message)}")
                }
            }
        }
    }

    /**
     * The picked content is copied into a cache file, uploaded from there, and the new photo URL
     * in the reply updates the avatar. Only the spinner is shown, so the menu stays visible during
     * the upload.
     */
    private fun uploadProfilePhoto(uri: Uri) {
        showLoadingState(true, false)
        val context = context ?: return
        Toast.makeText(context, "Mengunggah foto profil...", Toast.LENGTH_SHORT).show()

        
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The context is read again inside the coroutine, because the fragment can detach
                // between the pick and this point.
                val context = this@ProfileFragment.context ?: return@launch
                val inputStream = context.contentResolver.openInputStream(uri)
                // The millisecond timestamp keeps successive uploads from colliding in cacheDir.
                // The .jpg suffix is fixed whatever type was picked.
                val tempFile = File(context.cacheDir, "profile_upload_${System.currentTimeMillis()}.jpg")
                val outputStream = FileOutputStream(tempFile)
                // The nested use blocks close both streams once the copy finishes.
                inputStream?.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output)
                    }
                }
                
                val result = profileRepository.uploadPhoto(tempFile)
                // The temp file is deleted as soon as uploadPhoto returns, before its result is
                // inspected.
                tempFile.delete()
                
                withContext(Dispatchers.Main) {
                    if (!isAdded || this@ProfileFragment.context == null) return@withContext

                    showLoadingState(false)
                    result.onSuccess { response ->
                        val photoUrl = response.getAsJsonObject("data")?.get("photo_url")?.asString ?: response.get("photo_url")?.asString
                        if (!photoUrl.isNullOrEmpty()) {
                            Glide.with(this@ProfileFragment)
                                .load(photoUrl)
                                .placeholder(R.drawable.ic_profile_placeholder)
                                .error(R.drawable.ic_profile_placeholder)
                                .circleCrop()
                                .into(ivProfilePhoto)
                        }
                        Toast.makeText(context, "Foto profil berhasil diperbarui", Toast.LENGTH_SHORT).show()
                    }
                    result.onFailure { e ->
                        Toast.makeText(context, "Gagal mengunggah foto: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (!isAdded || this@ProfileFragment.context == null) return@withContext
                    showLoadingState(false)
                    Toast.makeText(requireContext(), "Error: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * This rebuilds all dynamic content from scratch. Clearing settingsState first means only the
     * items in this response are sent on the next change. The old section views are also removed
     * before new ones are added.
     */
    private fun bindProfileData(data: JsonObject) {
        if (!isAdded || context == null) return
        showLoadingState(false)
        settingsState.clear()

        // Basic Info
        val profile = safeGetJsonObject(data, "profile")
        if (profile != null) {
            tvProfileName.text = safeGetString(profile, "name") ?: "-"
            tvProfileEmail.text = safeGetString(profile, "email") ?: "-"
            tvMemberStatus.text = safeGetString(profile, "member_status") ?: "-"
            // "regional" is preferred over "regional_name", and the result is uppercased, so a
            // value "north" shows as "NORTH".
            tvRegionalName.text = (safeGetString(profile, "regional") ?: safeGetString(profile, "regional_name") ?: "-").uppercase()
            
            val photoUrl = safeGetString(profile, "photo_url")
            // A blank or missing photo URL leaves whatever image the view already holds.
            if (!photoUrl.isNullOrBlank()) {
                Glide.with(this)
                    .load(photoUrl)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .error(R.drawable.ic_profile_placeholder)
                    .circleCrop()
                    .into(ivProfilePhoto)
            }
        }

        // Settings Sections
        val settingsSections = safeGetJsonArray(data, "settings_sections")
        llMenuSections.removeAllViews()

        if (settingsSections != null) {
            for (i in 0 until settingsSections.size()) {
                // Every element of settings_sections must be a JSON object; Gson throws on any
                // other shape.
                val section = settingsSections[i].asJsonObject
                val sectionView = createSectionCard(section)
                // A section with no items comes back as null and is skipped, so it leaves no empty
                // card.
                if (sectionView != null) {
                    llMenuSections.addView(sectionView)
                }
            }
        }
    }

    /**
     * Builds one card for a section, with one row per item. It returns null when the context is
     * gone or the section has no "items" array or an empty one.
     */
    private fun createSectionCard(section: JsonObject): View? {
        val context = context ?: return null
        // The title prefers "name" and falls back to "title". When both are absent, the title row
        // is hidden.
        val name = safeGetString(section, "name") ?: safeGetString(section, "title") ?: ""
        val items = safeGetJsonArray(section, "items") ?: return null
        if (items.size() == 0) return null

        // The card is inflated against llMenuSections with attach false. That way it gets that
        // parent's layout params, while bindProfileData does the actual addView.
        val sectionCard = LayoutInflater.from(context)
            .inflate(R.layout.item_section_card, llMenuSections, false) as LinearLayout

        // Set section title
        val tvTitle = sectionCard.findViewById<TextView>(R.id.tv_section_title)
        if (name.isNotBlank()) {
            tvTitle.text = name
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }

        // Build items
        val itemsContainer = sectionCard.findViewById<LinearLayout>(R.id.layout_section_items)
        itemsContainer.removeAllViews()

        for (i in 0 until items.size()) {
            val item = items[i].asJsonObject
            // Index and total are passed so that each row can decide whether to draw its divider.
            val menuItem = createMenuItem(item, i, items.size())
            itemsContainer.addView(menuItem)
        }

        return sectionCard
    }

    /**
     * Builds one row: an icon, a label, an optional value text, and either a toggle or a chevron.
     * It records the item's value in settingsState and routes taps to handleItemClick.
     */
    private fun createMenuItem(item: JsonObject, index: Int, total: Int): View {
        // The settingsState key, and therefore the field name in the update body, is the slug,
        // else the id. Items lacking both share the empty key, and the later one overwrites the
        // earlier.
        val id = safeGetString(item, "slug") ?: safeGetString(item, "id") ?: ""
        val label = safeGetString(item, "label") ?: ""
        val type = safeGetString(item, "type") ?: "url" // default: url
        val icon = safeGetString(item, "icon") ?: ""
        val display = safeGetString(item, "display")

        // Extract primitive value
        val valueElement = item.get("value")
        // Booleans and numbers keep their JSON type, so they are sent back with the same type.
        // Object or array values are recorded as null.
        val currentValue: Any? = when {
            valueElement == null || valueElement.isJsonNull -> null
            valueElement.isJsonPrimitive -> {
                val primitive = valueElement.asJsonPrimitive
                when {
                    primitive.isBoolean -> primitive.asBoolean
                    primitive.isNumber -> primitive.asNumber
                    else -> primitive.asString
                }
            }
            else -> null
        }
        // Registering every item here is what makes onSettingChanged send the full set of settings
        // rather than only the one that changed.
        settingsState[id] = currentValue

        // Inflating with a null parent ignores the XML root's layout_ attributes.
        // itemsContainer.addView later supplies default params.
        val menuView = layoutInflater.inflate(R.layout.item_profile_menu, null)

        // Views
        val ivIcon = menuView.findViewById<ImageView>(R.id.iv_menu_icon)
        val tvLabel = menuView.findViewById<TextView>(R.id.tv_menu_label)
        val tvValue = menuView.findViewById<TextView>(R.id.tv_value_text)
        val layoutToggle = menuView.findViewById<View>(R.id.layout_toggle)
        val switchToggle = menuView.findViewById<SwitchMaterial>(R.id.switch_toggle)
        val ivChevron = menuView.findViewById<ImageView>(R.id.iv_chevron)

        // Set icon
        ivIcon.setImageResource(getIconResource(icon))
        tvLabel.text = label

        // Special handling for Theme display
        val finalDisplay = if (type == "theme" || id == "theme") {
            ThemeManager.getThemeDisplay(ThemeManager.getThemeMode())
        } else {
            // Without "display", the raw value is shown as a string. For example, an input item
            // with value "abc" shows "abc".
            display ?: safeGetString(item, "value")
        }

        // Set value display
        val isSwitch = (type == "switch")
        // Switch rows and rows whose type starts with "http" never show the value text.
        val isNavigation = isSwitch || type.startsWith("http")
        
        if (!isNavigation && !finalDisplay.isNullOrBlank()) {
            tvValue.text = finalDisplay
            tvValue.visibility = View.VISIBLE
        }

        // Toggle (only for switch type)
        if (isSwitch) {
            layoutToggle.visibility = View.VISIBLE
            ivChevron.visibility = View.GONE
            // Only a JSON boolean true checks the switch. A string "true" or a number 1 leaves it
            // off.
            val boolValue = currentValue == true
            switchToggle.isChecked = boolValue

            // The listener is attached after isChecked is set, so setting the initial state does
            // not trigger a save.
            switchToggle.setOnCheckedChangeListener { _, isChecked ->
                settingsState[id] = isChecked
                onSettingChanged()
            }
        } else {
            layoutToggle.visibility = View.GONE
            ivChevron.visibility = View.VISIBLE
        }


        // Divider visibility
        val divider = menuView.findViewById<View>(R.id.divider)
        // With total 3, rows 0 and 1 show a divider and row 2 does not.
        divider.visibility = if (index == total - 1) View.GONE else View.VISIBLE

        // Click listener
        menuView.setOnClickListener {
            // The row's own value view is passed along so that dialogs can update the shown value
            // without rebuilding the list.
            handleItemClick(type, id, label, item, tvValue)
        }

        return menuView
    }

    /**
     * Routes a tap in this order: a theme id first, then the fixed types, then "inapp/" screens,
     * and finally any remaining type treated as a page address.
     */
    private fun handleItemClick(
        type: String,
        itemId: String,
        label: String,
        item: JsonObject,
        valueText: TextView
    ) {
        val context = context ?: return
        // Theme item is recognized by its id as well as its type
        if (type != "switch" && itemId == "theme") {
            showThemeDialog(itemId, label, valueText)
            return
        }
        when (type) {
            "switch" -> {
                // Toggle handled by switch itself
            }
            "input" -> {
                showInputDialog(itemId, label, valueText)
            }
            "theme" -> {
                showThemeDialog(itemId, label, valueText)
            }
            "password" -> {
                showPasswordDialog()
            }

            else -> {
                // An "inapp/" prefix names a native screen. Unknown names only toast the label.
                if (type.startsWith("inapp/")) {
                    val actionPath = type.removePrefix("inapp/")
                    when (actionPath) {
                        "Language" -> {
                            val intent = Intent(context, LanguageActivity::class.java)
                            // The language result comes back through onActivityResult, where it is
                            // matched by REQUEST_LANGUAGE.
                            startActivityForResult(intent, REQUEST_LANGUAGE)
                        }
                        "WithdrawalAccount" -> {
                            val intent = Intent(context, WithdrawalAccountSettingActivity::class.java)
                            startActivity(intent)
                        }
                        else -> {
                            Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
                        }
                    }
                    return
                }

                // Any other type is the page URL itself
                val itemType = safeGetString(item, "type")
                if (!itemType.isNullOrBlank()) {
                    // Open in WebViewActivity
                    val intent = Intent(context, WebViewActivity::class.java).apply {
                        putExtra("url", itemType)
                        putExtra("name", label)
                    }
                    startActivity(intent)
                } else {
                    Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    /**
     * The theme is applied locally through ThemeManager, then stored under the row's id and sent
     * with all other settings.
     */
    private fun showThemeDialog(itemId: String, label: String, valueText: TextView) {
        val context = context ?: return
        val options = arrayOf("Terang", "Gelap", "Ikuti Sistem")
        val values = arrayOf("light", "dark", "system")
        
        val currentMode = ThemeManager.getThemeMode()
        // A stored "dark" preselects index 1, and any value outside the three choices preselects
        // "system" at index 2.
        var selectedIndex = values.indexOf(currentMode)
        if (selectedIndex < 0) selectedIndex = 2 // default system

        AlertDialog.Builder(context)
            .setTitle(label)
            .setSingleChoiceItems(options, selectedIndex) { _, which ->
                selectedIndex = which
            }
            .setPositiveButton("Simpan") { dialog, _ ->
                val newValue = values[selectedIndex]
                
                // Update local manager
                ThemeManager.setThemeMode(newValue)
                
                // Update state and UI
                settingsState[itemId] = newValue
                valueText.text = ThemeManager.getThemeDisplay(newValue)
                valueText.visibility = View.VISIBLE
                
                // Sync with server
                onSettingChanged()
                
                dialog.dismiss()
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    /**
     * The field is prefilled only when the stored value is a String. A number or boolean fails the
     * as? cast, so the field opens empty.
     */
    private fun showInputDialog(itemId: String, label: String, valueText: TextView) {
        val context = context ?: return
        val currentValue = settingsState[itemId] as? String ?: ""
        val builder = AlertDialog.Builder(context)
        builder.setTitle(label)

        val input = EditText(context)
        input.setText(currentValue)
        // These padding values are raw pixels, not dp.
        input.setPadding(48, 16, 48, 16)
        builder.setView(input)

        builder.setPositiveButton("Simpan") { _, _ ->
            val newValue = input.text.toString().trim()
            // Blank or whitespace-only input closes the dialog without saving or sending anything.
            if (newValue.isNotEmpty()) {
                settingsState[itemId] = newValue
                valueText.text = newValue
                valueText.visibility = View.VISIBLE
                onSettingChanged()
            }
        }
        builder.setNegativeButton("Batal", null)
        builder.show()
    }

    /**
     * Checks run in this order: empty fields, then a mismatch, then length. The first failure
     * shows a toast. The dialog closes anyway, as AlertDialog buttons dismiss after the click, so
     * the user must reopen it to try again.
     */
    private fun showPasswordDialog() {
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Ubah Password")

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null)
        builder.setView(dialogView)

        val etCurrent = dialogView.findViewById<EditText>(R.id.et_current_password)
        val etNew = dialogView.findViewById<EditText>(R.id.et_new_password)
        val etConfirm = dialogView.findViewById<EditText>(R.id.et_confirm_password)

        builder.setPositiveButton("Simpan") { _, _ ->
            val current = etCurrent.text.toString()
            val newPass = etNew.text.toString()
            val confirm = etConfirm.text.toString()

            if (current.isEmpty() || newPass.isEmpty() || confirm.isEmpty()) {
                Toast.makeText(context, "Semua field harus diisi", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }

            if (newPass != confirm) {
                Toast.makeText(context, "Password baru dan konfirmasi tidak cocok", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }

            // Length is counted in UTF-16 chars, so "12345" is rejected and "123456" passes.
            if (newPass.length < 6) {
                Toast.makeText(context, "Password minimal 6 karakter", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }

            // onSettingChanged builds the body synchronously before launching, so removing the
            // passwords right after keeps them out of the state while they are still included in
            // this one request. The current password lets the server verify the change.
            settingsState["password"] = newPass
            settingsState["current_password"] = current
            onSettingChanged()
            settingsState.remove("password")
            settingsState.remove("current_password")
        }
        builder.setNegativeButton("Batal", null)
        builder.show()
    }

    /**
     * Serializes the entire settingsState into one flat JSON object. A map holding theme="dark"
     * and notify=true becomes {"theme":"dark","notify":true}, and a null value becomes JSON null.
     */
    private fun onSettingChanged() {
        val body = JsonObject()
        for ((key, value) in settingsState) {
            when (value) {
                is Boolean -> body.addProperty(key, value)
                is Number -> body.addProperty(key, value)
                is String -> body.addProperty(key, value)
                else -> body.addProperty(key, value?.toString())
            }
        }

        // Only the spinner is shown, so the menu stays usable while saving.
        showLoadingState(true, false)

        // Each change launches its own request. Several quick changes can be in flight at once,
        // each carrying the state as it was at its own launch.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = profileRepository.updateProfile(body)
            withContext(Dispatchers.Main) {
                if (!isAdded || context == null) return@withContext
                showLoadingState(false)
                result.onSuccess {
                    Toast.makeText(requireContext(), "Pengaturan berhasil tersimpan", Toast.LENGTH_SHORT).show()
                }
                result.onFailure { e ->
                    Toast.makeText(requireContext(), "Gagal menyimpan: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LANGUAGE && resultCode == Activity.RESULT_OK && data != null) {
            val selectedLanguage = data.getStringExtra("selected_language") ?: ""
            val selectedDisplay = data.getStringExtra("selected_display") ?: ""
            // The language is stored under the type string "inapp/Language", not under the row's
            // id, and is then sent together with the other settings.
            settingsState["inapp/Language"] = selectedLanguage
            onSettingChanged()
            context?.let {
                Toast.makeText(it, "Bahasa: $selectedDisplay", Toast.LENGTH_SHORT).show()
                // The profile is reloaded so labels follow the new language. The reload clears
                // settingsState and rebuilds it from the server reply.
                loadProfileData()
            }
        }
    }

    /**
     * Unknown or empty icon names fall back to the notification outline.
     */
    private fun getIconResource(iconName: String): Int {
        return when (iconName) {
            "notification" -> R.drawable.ic_notification_outline
            "language" -> R.drawable.ic_language
            "payment" -> R.drawable.ic_payment
            "security" -> R.drawable.ic_security
            "privacy" -> R.drawable.ic_privacy
            "help" -> R.drawable.ic_help
            "contact" -> R.drawable.ic_contact
            "theme" -> R.drawable.ic_security
            else -> R.drawable.ic_notification_outline
        }
    }


    // Safe JSON helpers
    private fun safeGetString(obj: JsonObject, key: String): String? {
        // These helpers only guard an absent key and JSON null. A value of the wrong shape still
        // makes Gson throw, for example asString on an object or asJsonObject on an array.
        val el = obj.get(key)
        return if (el == null || el.isJsonNull) null else el.asString
    }

    private fun safeGetJsonObject(obj: JsonObject, key: String): JsonObject? {
        val el = obj.get(key)
        return if (el == null || el.isJsonNull) null else el.asJsonObject
    }

    private fun safeGetJsonArray(obj: JsonObject, key: String): JsonArray? {
        val el = obj.get(key)
        return if (el == null || el.isJsonNull) null else el.asJsonArray
    }

    /**
     * Hides every loader and the menu, then shows the message.
     */
    private fun showError(message: String) {
        if (!isAdded || context == null) return
        swipeRefresh.isRefreshing = false
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        llMenuSections.visibility = View.GONE
        tvError.text = message

        val btnRetry = errorView.findViewById<MaterialButton>(R.id.btn_retry)
        // setOnClickListener replaces any earlier listener, so repeated errors do not stack retry
        // handlers.
        btnRetry?.setOnClickListener {
            loadProfileData()
        }
    }

    private fun confirmLogout() {
        val context = context ?: return
        UIHelper.showConfirm(
            context = context,
            title = "Keluar Akun",
            message = "Apakah Anda yakin ingin keluar dari akun Anda?",
            iconRes = R.drawable.ic_logout,
            positiveText = "Keluar",
            negativeText = "Batal",
            onPositive = { performLogout() }
        )
    }

    /**
     * The session is cleared only when the server call succeeds. On failure, a toast is shown and
     * the user stays signed in.
     */
    private fun performLogout() {
        lifecycleScope.launch(Dispatchers.IO) {
            val result = profileRepository.logout()
            withContext(Dispatchers.Main) {
                if (!isAdded || context == null) return@withContext
                // A successful logout also ends the session in the app and opens the login screen,
                // as AuthInterceptor does on a 401.
                result.onSuccess {
                    SessionManager.clearSession()
                    startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
                        // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                        // task, so Back cannot return to this screen.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                }.onFailure { e ->
                    UIHelper.toast(requireContext(), "Gagal keluar: ${UIHelper.filterMessage(e.message)}")
                }
            }
        }
    }

    companion object {
        /**
         * This request code only has to match the check in onActivityResult and stay distinct from
         * other requests this fragment makes.
         */
        private const val REQUEST_LANGUAGE = 1001
    }
}
