/*
 * Shows the products for one service passed in through the intent, takes a destination phone
 * number and opens an order sheet when a product is tapped. onCreate registers permission
 * handling, wires the views, then reads the intent extras. loadProducts parses the service slug
 * into a product id and group filters, and fetchProducts serves products from a process-wide cache
 * or fetches them on an I/O thread, saving any validator rules the response carries. Once products
 * arrive, setupProductList builds the list and optional group chips, and validatePhoneAndFilter
 * narrows the chips by matching the typed number against those rules after a one-second pause.
 * Numbers can also come from a contact or a QR or barcode scan, and can be saved as favorites in
 * SharedPreferences.
 */
package net.pelvinex.member.ui.order

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.adapters.FilterChipAdapter
import net.pelvinex.member.ui.adapters.ProductAdapter
import net.pelvinex.member.ui.helper.PermissionHelper
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.strOrNull

class OrderActivity : AppCompatActivity() {

    companion object {
        private const val PREFS_NAME             = "order_prefs"
        /**
         * Validator rules and their version are kept in this preferences file; the version is sent
         * with each product request and is replaced whenever a response carries non-empty rules.
         */
        private const val KEY_VALIDATORS_DATA    = "validators_data"
        private const val KEY_VALIDATORS_VERSION = "validators_version"
        /**
         * Upper bound on productCache entries; once it is reached, the earliest-inserted product
         * id is dropped before a new one is stored.
         */
        private const val CACHE_MAX = 10
        /**
         * Lives in the companion object, so it is shared by every OrderActivity instance and kept
         * for the whole process. It is keyed by product id only, so slugs with the same id but
         * different group parts share one entry. Read on the main thread and written on an I/O
         * thread, so every access holds its lock.
         */
        private val productCache = mutableMapOf<String, JsonArray>()
        /**
         * Separate preferences file holding the set of favorite phone numbers under the key
         * fav_phones.
         */
        private const val PREFS_FAVORITES = "favorite_phones_prefs"
    }

    private lateinit var tvOrderTitle:    TextView
    private lateinit var etPhone: EditText
    private lateinit var etSearch: EditText
    private lateinit var rvChipFilters:   RecyclerView
    private lateinit var tvIdpelLabel: TextView
    private lateinit var rvProductList:   RecyclerView
    private lateinit var tvEmptyProducts: TextView
    private lateinit var swipeRefresh:    SwipeRefreshLayout
    private lateinit var progressLoading: ProgressBar
    private lateinit var layoutError:     View
    private lateinit var tvErrorMessage:  TextView
    private lateinit var btnRetry:        Button

    private lateinit var ivFavorite: ImageView
    private lateinit var tvFavorite: TextView
    private lateinit var btnScanQr: View
    private lateinit var btnPickContact: View

    /**
     * Coroutines start on the main thread so their results can touch views directly; the scope is
     * cancelled in onDestroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * After each edit of the phone field this runnable is removed and posted again with a
     * one-second delay, so validation runs only once typing pauses. It reads the field when it
     * runs, not the text of the edit that posted it.
     */
    private val validateRunnable = Runnable {
        validatePhoneAndFilter(etPhone.text.toString())
    }
    private lateinit var permissionHelper: PermissionHelper

    /**
     * Created only when there are at least two groups to show; while it is null,
     * validatePhoneAndFilter returns early.
     */
    private var filterChipAdapter: FilterChipAdapter? = null

    /**
     * Filled by the first loadValidators call of this instance that finds a rule source, and
     * returned by later calls.
     */
    private var cachedValidators: List<ValidatorRule>? = null

    private var productAdapter:  ProductAdapter?  = null

    private var deposit          = ""
    /**
     * Service description from the service_item extra; it supplies the title, label and hint texts
     * and the slug that selects products.
     */
    private var serviceItem:     JsonObject?      = null
    /**
     * Set by loadProducts and reused by refreshProducts, so a pull-to-refresh fetches the same
     * product id.
     */
    private var currentSlugInfo: SlugInfo?        = null
    /**
     * Products currently shown; after either a cache hit or a network success this is the same
     * JsonArray object that productCache holds.
     */
    private var allProducts                       = JsonArray()

    /**
     * True during a pull-to-refresh. fetchProducts then skips the cache, and a failed request
     * keeps the old list on screen instead of the error layout. It is cleared when the fetch
     * coroutine finishes.
     */
    private var isRefreshing = false
    private var loadError: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.header_background)

        setContentView(R.layout.activity_order)

        // permissionHelper is lateinit and the button listeners wired in initViews use it, so it
        // is assigned first.
        initPermissionHelper()
        initViews()
        // Runs after initViews because bindServiceInfo and the loading state write to the views
        // found there.
        initData()
    }

    private fun initPermissionHelper() {
        // The callback gets the permission and whether it was granted; a grant continues the
        // action the button started, either the contact pick or the scanner.
        permissionHelper = PermissionHelper.register(this) { permission, isGranted ->
            if (permission == Manifest.permission.READ_CONTACTS) {
                if (isGranted) {
                    pickContactLauncher.launch(null)
                } else {
                    Toast.makeText(this, "Izin membaca kontak ditolak", Toast.LENGTH_SHORT).show()
                }
            } else if (permission == Manifest.permission.CAMERA) {
                if (isGranted) {
                    openQrScanner()
                } else {
                    Toast.makeText(this, "Izin akses kamera ditolak", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun initData() {
        // On this screen the balance text is only passed on to the order sheet; it defaults to Rp
        // 0 when the extra is missing.
        deposit = intent.getStringExtra("balance") ?: "Rp 0"
        intent.getStringExtra("service_item")?.let {
            // A missing extra leaves serviceItem null, so bindServiceInfo does nothing and
            // loadProducts shows the missing-slug error; malformed JSON makes Gson throw here.
            serviceItem = Gson().fromJson(it, JsonObject::class.java)
        }
        bindServiceInfo()
        loadProducts()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        tvOrderTitle    = findViewById(R.id.tv_order_title)
        etPhone = findViewById(R.id.et_phone)
        etSearch = findViewById(R.id.et_search)
        tvIdpelLabel = findViewById(R.id.idpel_label)
        rvProductList   = findViewById(R.id.rv_product_list)
        tvEmptyProducts = findViewById(R.id.tv_empty_products)
        rvChipFilters   = findViewById(R.id.rv_chip_filters)

        // Chips scroll horizontally in a single row.
        rvChipFilters.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        swipeRefresh    = findViewById(R.id.swipe_refresh)
        progressLoading = findViewById(R.id.progress_loading)
        layoutError     = findViewById(R.id.layout_error)
        tvErrorMessage  = findViewById(R.id.tv_error_message)
        btnRetry        = findViewById(R.id.btn_retry)

        val btnFavorite  = findViewById<View>(R.id.btn_favorite)
        ivFavorite = findViewById(R.id.iv_favorite)
        tvFavorite = findViewById(R.id.tv_favorite)
        btnScanQr = findViewById<View>(R.id.btn_scan_qr)
        btnPickContact = findViewById<View>(R.id.btn_pick_contact)

        swipeRefresh.setColorSchemeResources(R.color.header_background)
        // Pull-to-refresh goes through refreshProducts, which forces a network fetch instead of a
        // cache read.
        swipeRefresh.setOnRefreshListener {
            refreshProducts()
        }

        btnRetry.setOnClickListener {
            // Retry repeats the full load, including slug parsing and the loading indicator.
            loadProducts()
        }

        btnFavorite.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            if (phone.isEmpty()) {
                Toast.makeText(this, "Masukkan nomor HP terlebih dahulu", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            toggleFavoritePhone(phone)
        }

        btnScanQr.setOnClickListener {
            permissionHelper.request(
                Manifest.permission.CAMERA,
                "Izin akses kamera diperlukan untuk memindai kode QR atau barcode nomor HP."
            )
        }

        btnPickContact.setOnClickListener {
            permissionHelper.request(
                Manifest.permission.READ_CONTACTS,
                "Izin akses kontak diperlukan untuk memilih nomor HP dari daftar kontak Anda."
            )
        }

        // Each edit updates the star icon at once, while chip validation waits for the debounce.
        etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val phone = s?.toString()?.trim() ?: ""
                updateFavoriteIconState(phone)
                mainHandler.removeCallbacks(validateRunnable)
                // Example: typing 0812 quickly removes and reposts the runnable four times, and
                // only the post after the last digit fires, one second later.
                mainHandler.postDelayed(validateRunnable, 1000L)
            }
        })

        // Search filters the list on every character change and then rechecks whether anything is
        // left to show.
        etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                productAdapter?.filter(s?.toString() ?: "")
                updateEmptyState()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; a cancelled pick delivers null and is ignored.
     */
    private val pickContactLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.PickContact()
    ) { contactUri: Uri? ->
        if (contactUri != null) {
            parseContactPhoneNumber(contactUri)
        }
    }

    /**
     * Takes the first phone number of the picked contact. The contact row gives its id and
     * HAS_PHONE_NUMBER flag, then a second query over phone data rows, filtered by that id, reads
     * the NUMBER column. Both cursors are closed by use, and any exception becomes a toast.
     */
    private fun parseContactPhoneNumber(contactUri: Uri) {
        try {
            val cursor = contentResolver.query(contactUri, null, null, null, null) ?: return
            cursor.use {
                if (cursor.moveToFirst()) {
                    val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                    val hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)

                    val contactId = if (idIndex != -1) cursor.getString(idIndex) else null
                    // A missing flag column counts as having no phone number.
                    val hasPhone = if (hasPhoneIndex != -1) cursor.getString(hasPhoneIndex) else "0"

                    if (hasPhone == "1" && contactId != null) {
                        val phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?",
                            arrayOf(contactId),
                            null
                        )

                        phoneCursor?.use { pc ->
                            if (pc.moveToFirst()) {
                                val phoneNumberIndex = pc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                if (phoneNumberIndex != -1) {
                                    val rawPhoneNumber = pc.getString(phoneNumberIndex) ?: ""
                                    // Bersihkan spasi, simbol tanda hubung, atau tanda kurung
                                    val cleaned = rawPhoneNumber.replace(Regex("[^0-9+]"), "")
                                    // Example: "+62 812-3456-7890" is cleaned to "+6281234567890"
                                    // and becomes "081234567890"; a number without +62 is kept as
                                    // cleaned.
                                    val finalPhone = if (cleaned.startsWith("+62")) {
                                        "0" + cleaned.substring(3)
                                    } else {
                                        cleaned
                                    }
                                    // Setting the text fires the phone watcher, so the star icon
                                    // and the debounced validation follow.
                                    etPhone.setText(finalPhone)
                                    etPhone.setSelection(finalPhone.length)
                                    Toast.makeText(this, "Nomor kontak terpilih: $finalPhone", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, "Kontak ini tidak memiliki nomor telepon", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Gagal mengambil nomor kontak: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A scan result is normalised the same way as a contact number. If it has no digits or plus
     * signs, the raw content is used so the user still sees what was read. A cancelled scan has
     * null contents and changes nothing.
     */
    private val zxingScanLauncher = registerForActivityResult(com.journeyapps.barcodescanner.ScanContract()) { result ->
        if (result.contents != null) {
            var cleaned = result.contents.replace(Regex("[^0-9+]"), "")
            if (cleaned.startsWith("+62")) {
                cleaned = "0" + cleaned.substring(3)
            }
            val finalPhone = if (cleaned.isNotBlank()) cleaned else result.contents
            etPhone.setText(finalPhone)
            etPhone.setSelection(finalPhone.length)
            Toast.makeText(this, "Berhasil scan: $finalPhone", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openQrScanner() {
        val options = com.journeyapps.barcodescanner.ScanOptions()
        options.setDesiredBarcodeFormats(com.journeyapps.barcodescanner.ScanOptions.ALL_CODE_TYPES)
        options.setPrompt("Arahkan kamera ke Kode QR atau Barcode Nomor HP")
        // Uses camera index 0, with the orientation locked and no barcode image returned.
        options.setCameraId(0)
        options.setBeepEnabled(true)
        options.setBarcodeImageEnabled(false)
        options.setOrientationLocked(true)
        options.setCaptureActivity(com.journeyapps.barcodescanner.CaptureActivity::class.java)
        zxingScanLauncher.launch(options)
    }

    private fun toggleFavoritePhone(phone: String) {
        val prefs = getSharedPreferences(PREFS_FAVORITES, MODE_PRIVATE)
        val key = "fav_phones"
        // Copied into a new mutable set because the set returned by SharedPreferences must not be
        // modified in place.
        val set = prefs.getStringSet(key, mutableSetOf())?.toMutableSet() ?: mutableSetOf()

        // The trimmed phone string is the key: a stored number is removed and its star emptied,
        // while a new number is added and its star filled.
        if (set.contains(phone)) {
            set.remove(phone)
            prefs.edit().putStringSet(key, set).apply()
            ivFavorite.setImageResource(R.drawable.ic_star_outline)
            Toast.makeText(this, "Nomor $phone dihapus dari favorit", Toast.LENGTH_SHORT).show()
        } else {
            set.add(phone)
            prefs.edit().putStringSet(key, set).apply()
            ivFavorite.setImageResource(R.drawable.ic_star_filled)
            Toast.makeText(this, "Nomor $phone ditambahkan ke favorit", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called on each phone edit and compares the trimmed text exactly, so "+62812" and "0812" are
     * separate favorites.
     */
    private fun updateFavoriteIconState(phone: String) {
        if (phone.isEmpty()) {
            ivFavorite.setImageResource(R.drawable.ic_star_outline)
            return
        }
        val prefs = getSharedPreferences(PREFS_FAVORITES, MODE_PRIVATE)
        val key = "fav_phones"
        val set = prefs.getStringSet(key, emptySet()) ?: emptySet()
        if (set.contains(phone)) {
            ivFavorite.setImageResource(R.drawable.ic_star_filled)
        } else {
            ivFavorite.setImageResource(R.drawable.ic_star_outline)
        }
    }

    private fun bindServiceInfo() {
        val item = serviceItem ?: return

        // The title falls back from name to title to a fixed text.
        tvOrderTitle.text = item.get("name")?.asString
            ?: item.get("title")?.asString
                    ?: "Layanan"

        tvIdpelLabel.text = item.strOrNull("idpel_label") ?: "Nomor HP Tujuan"

        etPhone.hint = item.strOrNull("idpel_hint")
            ?: "Masukan nomor HP"

    }

    /**
     * Splits the slug once, at its first slash. Examples: "12" gives product 12 with no filters
     * and no default; "12/5" gives default group 5; "12/3|Pulsa,4|Data" gives filters 3 and 4 with
     * default 3; "12/abc" gives no default.
     */
    private fun parseSlug(slug: String): SlugInfo {
        if ("/" !in slug) return SlugInfo(slug, emptyList(), null)
        val parts      = slug.split("/", limit = 2)
        val productId  = parts[0]
        val afterSlash = parts[1]

        if ("|" in afterSlash) {
            // Entries whose id part is not an integer are dropped, and an entry with no label
            // after the bar gets "Filter <id>".
            val filters = afterSlash.split(",").mapNotNull { item ->
                val p   = item.split("|", limit = 2)
                val gId = p[0].trim().toIntOrNull() ?: return@mapNotNull null
                val lbl = if (p.size > 1) p[1].trim() else "Filter $gId"
                FilterOption(gId, lbl)
            }
            return if (filters.isEmpty())
                SlugInfo(productId, emptyList(), null)
            else
                SlugInfo(productId, filters, filters.first().groupId)
        } else {
            // Without a bar, the whole remainder must be one integer group id; otherwise there is
            // no default group.
            val gId = afterSlash.trim().toIntOrNull()
            return SlugInfo(productId, emptyList(), gId)
        }
    }

    private fun loadProducts() {
        val slug = serviceItem?.get("slug")?.asString ?: ""
        // A blank or missing slug stops here with the error layout, so currentSlugInfo is non-null
        // whenever this path reaches fetchProducts.
        if (slug.isBlank()) { showError("Slug tidak tersedia"); return }
        currentSlugInfo = parseSlug(slug)
        showLoading(true)
        fetchProducts(currentSlugInfo!!)
    }

    /**
     * Reuses the slug parsed by loadProducts and leaves the current views visible instead of
     * showing the loading indicator.
     */
    private fun refreshProducts() {
        isRefreshing = true
        val si = currentSlugInfo ?: return
        fetchProducts(si)
    }

    private fun fetchProducts(slugInfo: SlugInfo) {
        // On a cache hit the network is skipped, so validators are not refreshed and
        // validatePhoneAndFilter is not called on this path.
        val cached = synchronized(productCache) { productCache[slugInfo.productId] }
        if (cached != null && !isRefreshing) {
            allProducts = cached
            setupProductList(slugInfo)
            showContent()
            return
        }

        val prefs           = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // The version is 0 until rules have been stored.
        val currentVersion  = prefs.getInt(KEY_VALIDATORS_VERSION, 0)

        scope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val json = RetrofitClient.apiService.getProductsNew(
                        slugInfo.productId,
                        currentVersion
                    )
                    // Validator data is saved before the status is checked, so even a failed
                    // response can update the rules.
                    val success = json.get("status")?.asBoolean ?: false

                    val validatorsObj = json.getAsJsonObject("validators")
                    if (validatorsObj != null) {
                        val results = validatorsObj.getAsJsonArray("results")
                        if (results != null && results.size() > 0) {
                            // A response without a version number stores the next integer, for
                            // example 3 becomes 4.
                            val newVersion = validatorsObj.get("version")?.asInt ?: (currentVersion + 1)
                            prefs.edit()
                                .putString(KEY_VALIDATORS_DATA, results.toString())
                                .putInt(KEY_VALIDATORS_VERSION, newVersion)
                                .apply()
                        }
                    }

                    if (!success) {
                        val msg = json.get("message")?.asString ?: "Gagal memuat produk"
                        val rc = json.get("rc")?.asInt ?: 0
                        return@withContext Result.failure(Exception("API error ($rc): $msg"))
                    }
                    val data = json.getAsJsonArray("data")
                    if (data == null || data.size() == 0) {
                        return@withContext Result.failure(Exception("Data produk kosong (0 items)"))
                    }
                    synchronized(productCache) {
                        // mutableMapOf keeps insertion order, so keys.first() is the oldest stored
                        // product id; with CACHE_MAX 10, storing an eleventh id drops the first.
                        if (productCache.size >= CACHE_MAX) productCache.remove(productCache.keys.first())
                        productCache[slugInfo.productId] = data
                    }
                    Result.success(data)
                } catch (e: Exception) {
                    // Any exception, including a parse or cast failure, becomes a network error
                    // message.
                    Result.failure(Exception("Network error: ${UIHelper.filterMessage(e.message)}"))
                }
            }

            // Back on the main thread, the list is rebuilt and the current phone text is validated
            // at once, since chips may have just become visible.
            result.onSuccess {
                allProducts = it
                setupProductList(slugInfo)
                validatePhoneAndFilter(etPhone.text.toString())
                showContent()
            }
            result.onFailure {
                // During a refresh the old list stays on screen and no error is shown.
                if (!isRefreshing) showError(it.message ?: "Gagal memuat produk")
                else showContent()
            }

            // Reset on both outcomes, so the next fetch can use the cache again and the refresh
            // spinner stops.
            isRefreshing = false
            swipeRefresh.isRefreshing = false
        }
    }

    private fun showLoading(show: Boolean) {
        progressLoading.visibility = if (show) View.VISIBLE else View.GONE
        swipeRefresh.visibility    = if (show) View.GONE    else View.VISIBLE
        layoutError.visibility     = View.GONE
    }

    private fun showError(message: String) {
        progressLoading.visibility = View.GONE
        swipeRefresh.visibility    = View.GONE
        layoutError.visibility     = View.VISIBLE
        tvErrorMessage.text        = message
    }

    private fun showContent() {
        progressLoading.visibility = View.GONE
        layoutError.visibility     = View.GONE
        swipeRefresh.visibility    = View.VISIBLE
    }

    /**
     * Sources are tried in order: the in-memory list, then rules saved from the server, then the
     * bundled raw resource. Each entry needs a name and a regex, and providers is an optional
     * array of ints. Any parse error, including an invalid pattern, gives an empty list that is
     * cached as well, while a missing source returns empty without caching.
     */
    private fun loadValidators(): List<ValidatorRule> {
        cachedValidators?.let { return it }

        var jsonStr = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .getString(KEY_VALIDATORS_DATA, null)

        if (jsonStr == null) {
            jsonStr = try {
                resources.openRawResource(R.raw.validators)
                    .bufferedReader().use { it.readText() }
            } catch (_: Exception) { null }
        }

        if (jsonStr == null) return emptyList()

        val result = try {
            val arr   = Gson().fromJson(jsonStr, JsonArray::class.java)
            val rules = mutableListOf<ValidatorRule>()
            for (i in 0 until arr.size()) {
                val nodeObj = arr[i].asJsonObject
                val name    = nodeObj.get("name")?.asString  ?: continue
                val regex   = nodeObj.get("regex")?.asString ?: continue
                val provArr = nodeObj.getAsJsonArray("providers")
                val provSet = mutableSetOf<Int>()
                if (provArr != null) {
                    for (j in 0 until provArr.size()) {
                        val idNode = provArr[j]
                        if (idNode != null) {
                            provSet.add(idNode.asInt)
                        }
                    }
                }
                rules += ValidatorRule(name, Regex(regex), provSet)
            }
            rules
        } catch (_: Exception) { emptyList() }

        cachedValidators = result
        return result
    }

    /**
     * Walks the products in order and keeps each group id the first time it appears, with its
     * trimmed name or "Group <id>"; products without a group or an id are skipped.
     */
    private fun extractUniqueGroups(products: JsonArray): List<FilterOption> {
        var groupId: Int
        val seen = mutableSetOf<Int>(); val out = mutableListOf<FilterOption>()
        for (i in 0 until products.size()) {
            val group = products[i].asJsonObject.getAsJsonObject("group") ?: continue
            groupId = (group.get("id") ?: continue).asInt

            if (groupId !in seen) { seen += groupId; out += FilterOption(groupId, (group.get("name")?.asString ?: "Group $groupId").trim()) }
        }
        return out
    }

    /**
     * Runs only when chips exist and are visible and the slug did not define its own filter list.
     * Fewer than 4 characters restores all chips. Otherwise each rule whose regex matches anywhere
     * in the number adds its provider ids, and the chips are narrowed to the union. Example: if
     * rules A and B match with providers {1,2} and {2,5}, the chips are filtered by {1,2,5}.
     */
    private fun validatePhoneAndFilter(phone: String) {
        if (productAdapter == null || filterChipAdapter == null) return
        if (rvChipFilters.visibility != View.VISIBLE) return
        
        if ((currentSlugInfo?.filters?.size ?: 0) > 1) return

        if (phone.length < 4) {
            filterChipAdapter?.restoreAllOptions()
            return
        }

        val validators = loadValidators()
        if (validators.isEmpty()) return

        val matches = validators.filter { rule -> rule.regex.containsMatchIn(phone) }
        if (matches.isNotEmpty()) {
            val matchedProviders = matches.flatMap { it.providers }.toSet()
            filterChipAdapter?.filterByProviders(matchedProviders)
        } else {
            filterChipAdapter?.restoreAllOptions()
        }
    }

    private fun setupProductList(slugInfo: SlugInfo) {

        // Hidden first; setupFilterChips shows it again only when there are at least two groups.
        rvChipFilters.visibility = View.GONE

        rvProductList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)

        // Removes the decorations of an earlier setup so refreshes do not stack dividers.
        while (rvProductList.itemDecorationCount > 0)
            rvProductList.removeItemDecorationAt(0)
        rvProductList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Tapping a product needs a non-empty phone number; the order sheet receives the phone,
        // the product, the balance text and the destination label.
        productAdapter = ProductAdapter(allProducts) { product ->
            val phone = etPhone.text.toString().trim()
            if (phone.isEmpty()) {
                Toast.makeText(this, "Masukkan nomor HP terlebih dahulu", Toast.LENGTH_SHORT).show()
                return@ProductAdapter
            }
            OrderBottomSheet().apply {
                setData(phone, product, deposit, serviceItem?.strOrNull("idpel_label") ?: "Nomor Tujuan")
            }.show(supportFragmentManager, OrderBottomSheet.TAG)
        }
        rvProductList.adapter = productAdapter

        // Groups whose label starts with "+" are placed last
        val groups: List<FilterOption> = when {
            // A slug filter list with more than one entry is used as given, and a default group
            // from the slug means no chips. Otherwise groups come from the products, and because
            // sortedBy is stable, the "+" groups keep their relative order.
            slugInfo.filters.size > 1   -> slugInfo.filters
            slugInfo.defaultGroupId != null -> emptyList()
            else                        -> extractUniqueGroups(allProducts).sortedBy { it.label.startsWith("+") }
        }

        if (groups.size > 1) setupFilterChips(groups)

        // Example: slug "12/5" filters by group 5, and groups [3, 7, +9] with no default show
        // group 3 first. A single extracted group gets no chips but still filters the list.
        val initialGroupId = slugInfo.defaultGroupId ?: groups.firstOrNull()?.groupId
        if (initialGroupId != null) productAdapter?.filterByGroup(initialGroupId)

        updateEmptyState()
    }

    private fun setupFilterChips(filters: List<FilterOption>) {
        rvChipFilters.visibility = View.VISIBLE
        // Selecting a chip filters the products by that group.
        filterChipAdapter      = FilterChipAdapter(filters) { selected ->
            productAdapter?.filterByGroup(selected.groupId)
            updateEmptyState()
        }
        rvChipFilters.adapter = filterChipAdapter
    }

    private fun updateEmptyState() {
        // Does nothing before the first product list is built.
        val count = productAdapter?.itemCount ?: return
        rvProductList.visibility    = if (count > 0) View.VISIBLE else View.GONE
        tvEmptyProducts.visibility  = if (count > 0) View.GONE    else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending validation and cancels running fetches so they no longer update this
        // activity's views.
        mainHandler.removeCallbacks(validateRunnable)
        scope.cancel()
    }
}
