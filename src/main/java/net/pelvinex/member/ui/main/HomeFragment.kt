/*
 * Builds the home screen from a JSON document, taken first from the fragment's "home_json"
 * argument, then from the hosting activity's intent extra of the same name, and otherwise fetched
 * through HomeRepository on the first show, on swipe-to-refresh and on retry. loadData sets the
 * loading or refreshing state, fetches on the IO dispatcher, caches any validators list in
 * SharedPreferences, then hands the document to bindHomeData on the main thread. bindHomeData
 * fills the header, rebuilds the banner and category sections in server order, and runs the
 * auto-open, popup and force-update checks; the first two fire once per fragment instance. Item
 * taps go through navigateToOrder, which tries a fixed chain of routes in order. showLoading,
 * bindHomeData and showError each set the loading, content and error views together, so only one
 * of the three is visible.
 */
package net.pelvinex.member.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvinex.member.BuildConfig
import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.data.repository.HomeRepository
import net.pelvinex.member.module.ModuleInfo
import net.pelvinex.member.notification.NotificationPermissionHelper
import net.pelvinex.member.ui.adapters.BannerAdapter
import net.pelvinex.member.ui.adapters.FinancialCardAdapter
import net.pelvinex.member.ui.adapters.ServiceAdapter
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.order.OrderActivity
import net.pelvinex.member.ui.setting.RoleOnActivity
import net.pelvinex.member.ui.subcategory.SubCategoryActivity
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.utils.GridSpacingItemDecoration
import net.pelvinex.member.ui.utils.ResponsiveItemDecoration
import net.pelvinex.member.ui.webview.WebViewActivity

class HomeFragment : Fragment() {

    private val repository = HomeRepository()
    private lateinit var sectionsContainer: LinearLayout
    private lateinit var llDynamicSections: LinearLayout
    private lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var tvError: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var tvSaldo: TextView
    private lateinit var tvUserName: TextView
    private lateinit var tvMemberType: TextView

    private lateinit var ivAvatar: ShapeableImageView
    /**
     * Banner adapters that are currently on screen, kept so onResume and onPause can start and
     * stop their auto-scroll; the list is emptied at every bind because the old banner views are
     * removed then.
     */
    private val bannerAdapters  = mutableListOf<BannerAdapter>()
    /**
     * Wallet text from the last bind, sent as the "balance" extra to SubCategoryActivity and
     * OrderActivity; it stays empty until a bind has run.
     */
    private var deposit: String = ""
    /**
     * These flags make the auto-open action and the popup image run at most once per fragment
     * instance, so a refresh that returns the same payload does not show them again.
     */
    private var autoOpenShowed = false
    private var popupShowed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        sectionsContainer  = view.findViewById(R.id.sections_container)
        llDynamicSections  = view.findViewById(R.id.ll_dynamic_sections)
        loadingView        = view.findViewById(R.id.loading_view)
        errorView          = view.findViewById(R.id.error_view)
        tvError            = view.findViewById(R.id.tv_error)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)

        tvSaldo       = view.findViewById(R.id.tv_saldo)
        tvUserName    = view.findViewById(R.id.tv_user_name)
        tvMemberType  = view.findViewById(R.id.tv_member_type)

        ivAvatar = view.findViewById(R.id.iv_avatar)
        // The retry button is looked up with a null-safe call, so a layout without it simply gets
        // no handler.
        view.findViewById<View>(R.id.btn_retry)?.setOnClickListener { loadData() }

        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        view.findViewById<MaterialButton>(R.id.btn_topup2).setOnClickListener {
            startActivity(Intent(requireContext(), DepositActivity::class.java))
        }
        // The cast uses as?, so with a host that is not MainActivity the tap does nothing.
        view.findViewById<MaterialButton>(R.id.btns_detail).setOnClickListener {
            (requireActivity() as? MainActivity)?.onNavItemClicked(R.id.nav_simpanan)
        }

        swipeRefreshLayout.setOnRefreshListener {
            loadData()
        }

        // Render pre-loaded home data if available
        val preloadedJson = arguments?.getString("home_json")
            ?: run {
                // Also check intent extra
                activity?.intent?.getStringExtra("home_json")
            }
        // The argument takes priority over the intent extra. A null or blank string goes straight
        // to a network load. A parse failure, or an exception thrown while binding, shows the
        // spinner and loads from the network instead.
        if (!preloadedJson.isNullOrBlank()) {
            try {
                // asJsonObject throws when the top-level JSON value is not an object, which sends
                // control to the catch block.
                val json = JsonParser.parseString(preloadedJson).asJsonObject
                bindHomeData(json)
            } catch (e: Exception) {
                // Pre-loaded data invalid, fall through to loading
                showLoading()
                loadData()
            }
        } else {
            showLoading()
            loadData()
        }

        return view
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        sectionsContainer.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    private fun loadData() {
        // On the first load, or after an error, the content is hidden, so the full-screen spinner
        // is shown. When content is already visible it stays on screen and only the
        // pull-to-refresh indicator turns.
        if (sectionsContainer.visibility != View.VISIBLE) {
            showLoading()
        } else {
            swipeRefreshLayout.isRefreshing = true
        }

        // Tied to the view, so a load still running when the screen goes is dropped with it.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // getHomeData returns a Kotlin Result, and both the success and failure branches below
            // are handled.
            val result = repository.getHomeData()

            result.onSuccess { data ->
            // Cache validators data
                try {
                    // The list is stored only when "validators.results" is a non-empty array. The
                    // counter goes up by one on each store, for example from stored 3 to 4, so
                    // readers of order_prefs can detect new data. Any exception here is swallowed
                    // so that binding still happens.
                    val validatorsObj = data.getAsJsonObject("validators")
                    if (validatorsObj != null) {
                        val results = validatorsObj.getAsJsonArray("results")
                        if (results != null && results.size() > 0) {
                            val prefs = requireContext().getSharedPreferences("order_prefs", Context.MODE_PRIVATE)
                            val version = prefs.getInt("validators_version", 0) + 1
                            prefs.edit()
                                .putString("validators_data", results.toString())
                                .putInt("validators_version", version)
                                .apply()
                        }
                    }
                } catch (_: Exception) {}
                // View updates have to run on the main thread, so binding switches to the Main
                // dispatcher.
                withContext(Dispatchers.Main) { bindHomeData(data) }
            }

            result.onFailure {
                // A failure replaces the content with the error view, even when the content was
                // showing before the refresh.
                withContext(Dispatchers.Main) { showError("Gagal memuat data") }
            }
        }
    }

    fun bindHomeData(json: JsonObject) {
        swipeRefreshLayout.isRefreshing = false
        loadingView.visibility = View.GONE
        errorView.visibility   = View.GONE

        // The fade-in runs only when the content was hidden, so a refresh of content already on
        // screen does not flicker.
        val wasHidden = sectionsContainer.visibility != View.VISIBLE
        sectionsContainer.visibility = View.VISIBLE
        if (wasHidden) { sectionsContainer.alpha = 0f; sectionsContainer.animate().alpha(1f).setDuration(250).start() }
        // The adapters are cleared together with the views they belong to, so adapters for removed
        // banners no longer receive start and stop calls.
        bannerAdapters.clear()
        llDynamicSections.removeAllViews()

        // The payload is accepted either inside a "data" envelope or directly at the top level.
        val resultsData = json.objOrNull("data") ?: json

        // Register FCM token if required by server
        if (resultsData.get("require_fcm")?.asBoolean == true) {
            NotificationPermissionHelper.registerFcmToken(lifecycleScope)
        }

        // The "headers" key is preferred, and "header" is read only when "headers" is absent.
        val header = resultsData.objOrNull("headers") ?: resultsData.objOrNull("header")
        val user   = header?.objOrNull("user")
        val member = user?.objOrNull("member")

        val mainPage = resultsData.objOrNull("main_page")
        val data = mainPage?.arrOrNull("results")

        val toolbar = resultsData.objOrNull("home_toolbar_button")

        tvUserName.text   = user?.strOrNull("name") ?: "-"
        // The member type is looked up on the nested member first, then on the user, and "-" is
        // shown when both are missing.
        tvMemberType.text = member?.strOrNull("member_type") ?: user?.strOrNull("member_type") ?: "-"

        // Avatar
        val avatarUrl = user?.strOrNull("profile_img").toFullImageUrl()
        // A missing or blank URL sets the placeholder directly. Glide uses the same placeholder
        // while loading and on error, and crops the image to a circle.
        if (!avatarUrl.isNullOrBlank()) {
            Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.drawable.ic_profile_placeholder)
                .error(R.drawable.ic_profile_placeholder)
                .circleCrop()
                .into(ivAvatar)
        } else {
            ivAvatar.setImageResource(R.drawable.ic_profile_placeholder)
        }

        // When the wallet string is absent, both the label and the stored balance become "Rp 0".
        tvSaldo.text = header?.strOrNull("wallet_sukarela_str") ?: "Rp 0"
        deposit = header?.strOrNull("wallet_sukarela_str") ?: "Rp 0"

        // ── Dynamic Sections ───────────────────────────────────
        data?.forEach { element ->
            val section = element.asJsonObject
            // A missing slug becomes "" and falls into the else branch. Unknown slugs return null
            // and add no view, so only "banner" and "category" sections appear, in the order the
            // server sends them.
            val slug    = section.strOrNull("slug") ?: ""

            val sectionView: View? = when (slug) {
                "banner" -> createBannerSection(section.getAsJsonArray("data"), section.getAsJsonObject("config"))
                "category" -> createCategorySection(section)
                else -> null
            }

            sectionView?.let { llDynamicSections.addView(it) }
        }

        // Auto open handling
        val autoOpen = resultsData.objOrNull("auto_open")
        // The data object must have a "slug" key whose value is not JSON null. A missing key
        // yields null, which is not equal to false, so in that case nothing opens.
        if (autoOpen != null && !autoOpenShowed && autoOpen.objOrNull("data")?.get("slug")?.isJsonNull == false) {
            val confirmation = autoOpen.strOrNull("confirmation")
            if (confirmation != null) {
                val title = autoOpen.strOrNull("confirm_title") ?: "Konfirmasi"
                val msg = autoOpen.get("confirmation").asString
                val yesText = autoOpen.strOrNull("yesText") ?: "Ya"
                UIHelper.showConfirm(requireContext(), title, msg, null, yesText, onPositive = {
                    navigateToOrder(autoOpen.get("data").asJsonObject)
                })
            } else {
                val data = autoOpen.get("data").asJsonObject
                navigateToOrder(data)
            }
            // The flag is set even when a confirmation dialog is shown and the user dismisses it,
            // so the prompt is not offered again on refresh.
            autoOpenShowed = true
        }

        // Auto open popup image
        val popup = resultsData.objOrNull("popup_image")
        // A present, non-null "url" is required. "onclick" is optional, and when it is given,
        // tapping the popup routes that object through navigateToOrder.
        if (popup != null && !popupShowed && popup.get("url")?.isJsonNull == false) {
            val url = popup.get("url").asString
            val onclick = popup.objOrNull("onclick")
            UIHelper.showImagePopup(requireContext(), url) {
                onclick?.let { navigateToOrder(it) }
            }
            popupShowed = true
        }

        // Check force update (Play version > VERSION_CODE)
        val playVersion = resultsData.intOrNull("force_update")
        // Only force_update values above the app's version code start the update flow.
        if (playVersion != null && playVersion > BuildConfig.VERSION_CODE) {
            // For example, force_update 42 with a VERSION_CODE of 40 starts this flow. The lambda
            // shows the update bottom sheet with the server version and true as its third
            // argument.
            UIHelper.checkAndStartInAppUpdate(requireActivity()) {
                UIHelper.showUpdateBottomSheet(requireContext(), playVersion, true)
            }
        }
    }

    /**
     * Returns null for a missing or empty array, so the caller adds no empty banner block.
     */
    private fun createBannerSection(data: JsonArray?, config: JsonObject?): View? {
        if (data == null || data.size() == 0) return null

        val container = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }

        val screenWidth = resources.displayMetrics.widthPixels
        // "height" in the config is read as dp. Without it, the height keeps a 640:200 ratio of
        // the width left after the two 25dp margins. For example, a 1080px-wide screen at density
        // 3 gives 1080 − 150 = 930, and 930 × 200 / 640 = 290px after integer division.
        val bannerHeight = config?.get("height")?.asInt?.let { dpToPx(it) } ?: ((screenWidth - dpToPx(25) * 2) * 200 / 640)

        val vp2 = ViewPager2(requireContext()).apply {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
            lp.setMargins(dpToPx(25), 0, dpToPx(25), 0)
            layoutParams = lp
            // clipToOutline together with the outline provider clips the pages to 16dp rounded
            // corners. The outline reads the view's current size, so the corners follow any
            // resize.
            clipToOutline = true
            val cornerRadius = dpToPx(16).toFloat()
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                }
            }
        }

        // A null URL from a banner click is turned into "" before it is opened.
        val adapter = BannerAdapter(data, vp2) { url -> UIHelper.openUrl(requireContext(), url ?: "") }
        vp2.adapter = adapter
        bannerAdapters.add(adapter)

        container.addView(vp2)

        // Auto-scroll
        adapter.startAutoScroll()

        if (data.size() > 0) {
            val indicators = LinearLayout(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, dpToPx(8), 0, 0)
            }

            // One dot is drawn per banner item, and the first dot starts as active.
            repeat(data.size()) { i ->
                val dot = View(requireContext()).apply {
                    val lp = LinearLayout.LayoutParams(dpToPx(8), dpToPx(8))
                    lp.setMargins(dpToPx(4), 0, dpToPx(4), 0)
                    layoutParams = lp
                    setBackgroundResource(if (i == 0) R.drawable.shape_dot_active else R.drawable.shape_dot_inactive)
                }
                indicators.addView(dot)
            }
            container.addView(indicators)

            // Highlight the dot of the selected page
            vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The modulo maps any page position onto the dots. For example, position 7
                    // with 3 dots highlights dot 1, and position 2 highlights dot 2.
                    val count = indicators.childCount
                    for (i in 0 until count) {
                        indicators.getChildAt(i).setBackgroundResource(
                            if (i == position % count) R.drawable.shape_dot_active else R.drawable.shape_dot_inactive
                        )
                    }
                }
            })
        }

        return container
    }

    /**
     * The layout is inflated against llDynamicSections so it gets that parent's layout params, but
     * attachToRoot is false; bindHomeData adds the view itself.
     */
    private fun createCategorySection(section: JsonObject): View {
        val itemView = layoutInflater.inflate(
            R.layout.view_category_section, llDynamicSections, false
        ) as LinearLayout

        // "name" is used first, then "title", and an empty title when neither exists.
        val title = section.get("name")?.asString ?: section.get("title")?.asString ?: ""
        itemView.findViewById<TextView>(R.id.tv_section_title).text = title

        val tvMore = itemView.findViewById<TextView>(R.id.tv_more)
        val moreElement = section.get("more")
        // An array is read as [label, link]. A blank link, a "#" link or a missing second element
        // makes the tap show the label as a toast. A non-blank string shows only the text, with no
        // click handler. An empty array, blank text, an object, null or a missing key hides the
        // view.
        if (moreElement != null && !moreElement.isJsonNull) {
            when {
                moreElement.isJsonArray -> {
                    val arr = moreElement.asJsonArray
                    if (arr.size() > 0) {
                        val label = arr[0].asString
                        val link = if (arr.size() > 1) arr[1].asString else ""
                        tvMore.visibility = View.VISIBLE
                        tvMore.text = label
                        tvMore.setOnClickListener {
                            if (link.isNotBlank() && link != "#") {
                                UIHelper.openUrl(requireContext(), link)
                            } else {
                                Toast.makeText(requireContext(), label, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        tvMore.visibility = View.GONE
                    }
                }
                moreElement.isJsonPrimitive -> {
                    val text = moreElement.asString
                    if (text.isNotBlank()) {
                        tvMore.visibility = View.VISIBLE
                        tvMore.text = text
                    } else {
                        tvMore.visibility = View.GONE
                    }
                }
                else -> tvMore.visibility = View.GONE
            }
        } else {
            tvMore.visibility = View.GONE
        }

        val rv = itemView.findViewById<RecyclerView>(R.id.rv_category)
        // "item_per_row" defaults to 4 columns, and the same number sets both the grid span and
        // the spacing decoration.
        val spanCount = section.get("item_per_row")?.asInt ?: 4
        val items = section.getAsJsonArray("contents")
        // With no contents the RecyclerView gets no layout manager or adapter, so only the title
        // row shows.
        if (items != null && items.size() > 0) {
            rv.layoutManager = GridLayoutManager(requireContext(), spanCount)
            val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
            rv.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, true))
            rv.adapter = ServiceAdapter(items) { navigateToOrder(it) }
        }

        return itemView
    }

    private fun createFinancialCardSection(data: JsonArray?): View? {
        if (data == null || data.size() == 0) return null

        val container = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
        }

        val rv = RecyclerView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = FinancialCardAdapter(data)
            addItemDecoration(ResponsiveItemDecoration(requireContext(), data.size(), 12))
        }
        container.addView(rv)

        return container
    }

    /**
     * The routes are checked in order and the first match returns: a "soon" page, a recognised
     * module, sub-categories, an "in-app/" id, a link or url, and finally OrderActivity.
     */
    private fun navigateToOrder(item: JsonObject) {
        // "soon" is compared after trimming and lower-casing, so " Soon " also counts.
        val isSoon = item.strOrNull("soon")?.trim()?.lowercase() == "soon"
        if (isSoon) {
            val title = item.strOrNull("name") ?: item.strOrNull("title") ?: ""
            // URLEncoder uses form encoding, so "Pulsa Data" becomes "Pulsa+Data". The result is
            // appended straight after baseWebUrl with no separator added.
            val encodedTitle = URLEncoder.encode(title, "UTF-8")
            val url = "${RetrofitClient.baseWebUrl}coming-soon?title=$encodedTitle"
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("name", "Segera Hadir")
            startActivity(intent)
            return
        }

        // Check for module
        val moduleJson = item.getAsJsonObject("module")
        // When ModuleInfo.fromJson returns a value, only a toast with the module name is shown.
        // When it returns null, the item falls through to the next checks.
        if (moduleJson != null) {
            val moduleInfo = ModuleInfo.fromJson(moduleJson)
            if (moduleInfo != null) {
                Toast.makeText(requireContext(), "Module: ${moduleInfo.name}", Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Check for sub_category / grid_sub_category → open SubCategoryActivity
        val subCategory = item.getAsJsonArray("sub_category") ?: item.getAsJsonArray("grid_sub_category")
        if (subCategory != null && subCategory.size() > 0) {
            val intent = Intent(requireContext(), SubCategoryActivity::class.java)
            val name = item.get("name")?.asString ?: item.get("title")?.asString ?: ""
            val desc = item.strOrNull("description") ?: item.strOrNull("desc") ?: ""
            val style = item.get("sub_category_style")?.asString ?: "list"
            intent.putExtra("name", name)
            intent.putExtra("description", desc)
            intent.putExtra("sub_category_style", style)
            intent.putExtra("items", Gson().toJson(subCategory))
            intent.putExtra("balance", deposit)
            startActivity(intent)
            return
        }

        // The id is read first, then the slug. Values that start with "in-app/" are passed as they
        // are to UIHelper.openUrl.
        val id = item.get("id")?.asString ?: item.get("slug")?.asString ?: ""
        if (id.startsWith("in-app/")) {
            UIHelper.openUrl(requireContext(), id)
            return
        }
        // "link" is used before "url", and a blank value moves on to the order screen.
        val link = item.strOrNull("link") ?: item.strOrNull("url") ?: ""
        if (link.isNotBlank()) {
            UIHelper.openUrl(requireContext(), link)
            return
        }
        // Open OrderActivity with service item data
        val intent = Intent(requireContext(), OrderActivity::class.java)
        // The whole item is serialized so that OrderActivity receives every field the server sent.
        intent.putExtra("service_item", Gson().toJson(item))
        intent.putExtra("balance", deposit)
        startActivity(intent)
    }

    private fun handleInAppNavigation(activityName: String) {
        val targetClass: Class<*>? = when (activityName) {
            "DepositActivity" -> DepositActivity::class.java
            "set_driver" -> RoleOnActivity::class.java
            "AktifkanProgramActivity" -> RoleOnActivity::class.java
            "OrderActivity" -> OrderActivity::class.java
            "role_on" -> RoleOnActivity::class.java
            "RoleOnActivity" -> RoleOnActivity::class.java
            else -> try {
                Class.forName("net.pelvinex.member.ui.setting.$activityName")
            } catch (_: Exception) {
                try {
                    Class.forName("net.pelvinex.member.ui.transaction.$activityName")
                } catch (_: Exception) { null }
            }
        }
        if (targetClass != null) {
            startActivity(Intent(requireContext(), targetClass))
        } else {
            Toast.makeText(requireContext(), "Halaman $activityName tidak ditemukan", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Also hides any content on screen, so after a failed refresh the user sees only the message
     * and the retry button.
     */
    fun showError(message: String) {
        swipeRefreshLayout.isRefreshing = false
        loadingView.visibility    = View.GONE
        sectionsContainer.visibility = View.GONE
        errorView.visibility      = View.VISIBLE
        tvError.text              = message
    }

    override fun onResume() {
        super.onResume()
        // Because a banner already starts scrolling when it is built, the first onResume calls
        // start on it again; onPause stops every tracked banner.
        bannerAdapters.forEach { it.startAutoScroll() }
    }

    override fun onPause() {
        super.onPause()
        bannerAdapters.forEach { it.stopAutoScroll() }
    }

    /**
     * The result is truncated by toInt, for example 25dp at density 2.625 gives 65.625, which
     * becomes 65px.
     */
    private fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()
}
