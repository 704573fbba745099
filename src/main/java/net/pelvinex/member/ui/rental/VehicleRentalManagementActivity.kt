/*
 * Shows a cooperative's rental fleet and rental orders in two swipeable tabs, each tab a
 * RecyclerView fed from a shared JsonArray. loadData fetches both lists from the API on the IO
 * dispatcher, then refills the arrays and notifies both adapters on the main thread. The add
 * button, item taps and the delete and complete actions open other screens or call the API, and
 * every successful result ends in another loadData. currentTabPosition is the shared switch
 * deciding which button action, button label and empty-state text apply. onCreate must bind views,
 * then build the adapters, then load, because each step uses what the previous one set.
 */
package net.pelvinex.member.ui.rental

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.boolOrNull
import net.pelvinex.member.ui.helper.clear
import net.pelvinex.member.ui.helper.doubleOrNull
import net.pelvinex.member.ui.helper.numOrNull
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull

/**
 * Activity owning the lists, adapters and network calls; the adapters are inner classes so they
 * can read the lists and launch screens through this activity.
 */
class VehicleRentalManagementActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var progressLoading: ProgressBar
    private lateinit var tvEmptyState: TextView
    private lateinit var btnAddAction: MaterialButton

    /**
     * 0 means the vehicle tab is showing; any other value means the order tab. It is written only
     * by the pager callback and read by the add button, loadData and updateEmptyState.
     */
    private var currentTabPosition = 0

    /**
     * Backing data for VehicleAdapter; replaced in place on each load so the adapter keeps
     * pointing at the same object.
     */
    private val vehicleList = JsonArray()
    /**
     * Backing data for OrderAdapter, refilled the same way as vehicleList.
     */
    private val orderList = JsonArray()

    /**
     * Single instance reused by whichever pager page is bound to position 0.
     */
    private lateinit var vehicleAdapter: VehicleAdapter
    private lateinit var orderAdapter: OrderAdapter
    private lateinit var pagerAdapter: RentalPagerAdapter

    // Launchers that reload the lists when the launched screen returns RESULT_OK
    private val addVehicleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            loadData()
        }
    }

    /**
     * Shared by the add-order screen and the order detail screen; any other result code leaves the
     * lists untouched.
     */
    private val addOrderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            loadData()
        }
    }

    /**
     * Order matters: setupViewPager's callback touches views found in bindViews, and loadData
     * notifies adapters that setupViewPager creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_rental_management)

        bindViews()
        setupViewPager()
        loadData()
    }

    /**
     * Looks up every view and attaches listeners; it must run before anything else reads these
     * lateinit fields.
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        tabLayout = findViewById(R.id.tab_layout)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        viewPager = findViewById(R.id.view_pager)
        progressLoading = findViewById(R.id.progress_loading)
        tvEmptyState = findViewById(R.id.tv_empty_state)
        btnAddAction = findViewById(R.id.btn_add_action)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // The pull-to-refresh gesture reruns the same full load; the spinner is stopped inside
        // loadData on both success and failure.
        swipeRefresh.setColorSchemeResources(R.color.header_background)
        swipeRefresh.setOnRefreshListener { loadData() }

        // The one button serves both tabs. Its target is chosen at click time from
        // currentTabPosition, so it always matches the visible page.
        btnAddAction.setOnClickListener {
            if (currentTabPosition == 0) {
                // Tambah Kendaraan
                val intent = Intent(this, AddVehicleActivity::class.java)
                addVehicleLauncher.launch(intent)
            } else {
                // Tambah Penyewaan
                val intent = Intent(this, AddRentalOrderActivity::class.java)
                addOrderLauncher.launch(intent)
            }
        }
    }

    /**
     * The pager itself shows only two fixed pages; the row adapters are created here once and
     * handed to those pages when they bind.
     */
    private fun setupViewPager() {
        vehicleAdapter = VehicleAdapter()
        orderAdapter = OrderAdapter()
        pagerAdapter = RentalPagerAdapter()

        viewPager.adapter = pagerAdapter

        // The tab title is chosen only by position: 0 gets the vehicle label, every other position
        // the order label.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = if (position == 0) "Armada Kendaraan" else "Penyewaan & Data Penyewa"
        }.attach()

        // Keeps currentTabPosition, the button text and the empty message in step with the visible
        // page. The position is stored before updateEmptyState runs because that method picks its
        // message from it.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentTabPosition = position
                if (position == 0) {
                    btnAddAction.text = "+ Tambah Kendaraan Baru"
                    updateEmptyState(vehicleList.size() == 0)
                } else {
                    btnAddAction.text = "+ Catat Penyewaan Baru"
                    updateEmptyState(orderList.size() == 0)
                }
            }
        })
    }

    /**
     * Shows the spinner and hides any old empty message, then loads both lists in the background.
     * Results are applied only on the main thread.
     */
    private fun loadData() {
        progressLoading.visibility = View.VISIBLE
        tvEmptyState.visibility = View.GONE

        // The two requests run one after the other. If either throws, control jumps to the catch,
        // and the lists keep their previous contents.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Load vehicles
                val vResp = RetrofitClient.apiService.listVehicles()
                // Load orders
                val oResp = RetrofitClient.apiService.listOrders()

                // All changes to the shared arrays happen here on the main thread, so the adapters
                // never see a list half-way through a change.
                withContext(Dispatchers.Main) {
                    progressLoading.visibility = View.GONE
                    swipeRefresh.isRefreshing = false

                    // Both lists are reset before refilling. A response whose status is not true
                    // therefore leaves its tab empty instead of showing stale rows.
                    vehicleList.clear()
                    orderList.clear()

                    // A null or false status counts as failure. Within the data array, objAtOrNull
                    // skips entries that are not objects, so a list of 3 items with one non-object
                    // yields 2 rows.
                    if (vResp.boolOrNull("status") == true) {
                        val arr = vResp.arrOrNull("data")
                        if (arr != null) {
                            for (i in 0 until arr.size()) {
                                arr.objAtOrNull(i)?.let { vehicleList.add(it) }
                            }
                        }
                    }

                    if (oResp.boolOrNull("status") == true) {
                        val arr = oResp.arrOrNull("data")
                        if (arr != null) {
                            for (i in 0 until arr.size()) {
                                arr.objAtOrNull(i)?.let { orderList.add(it) }
                            }
                        }
                    }

                    // A full refresh is used because both lists may have changed completely.
                    vehicleAdapter.notifyDataSetChanged()
                    orderAdapter.notifyDataSetChanged()

                    // Only the visible tab's emptiness decides the message; the hidden tab is
                    // checked again when the user switches to it.
                    if (currentTabPosition == 0) {
                        updateEmptyState(vehicleList.size() == 0)
                    } else {
                        updateEmptyState(orderList.size() == 0)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    progressLoading.visibility = View.GONE
                    swipeRefresh.isRefreshing = false
                    val cleanErr = UIHelper.filterMessage(e.message)
                    Toast.makeText(this@VehicleRentalManagementActivity, cleanErr ?: "Gagal memuat data", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Shows the message for the current tab when its list is empty and hides it otherwise. The
     * text depends on currentTabPosition, so callers must update that field first.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            tvEmptyState.visibility = View.VISIBLE
            tvEmptyState.text = if (currentTabPosition == 0) {
                "Belum ada armada kendaraan.\nKlik '+ Tambah Kendaraan Baru' di bawah."
            } else {
                "Belum ada transaksi penyewaan.\nKlik '+ Catat Penyewaan Baru' di bawah."
            }
        } else {
            tvEmptyState.visibility = View.GONE
        }
    }

    // --- Delete Vehicle from list ---
    private fun confirmDeleteVehicle(id: Long) {
        // Nothing is deleted until the user confirms; cancelling only closes the dialog.
        UIHelper.showConfirm(
            context = this,
            title = "Hapus Armada Kendaraan",
            message = "Apakah Anda yakin ingin menghapus data kendaraan ini dari daftar armada?",
            positiveText = "Ya, Hapus",
            negativeText = "Batal",
            onPositive = { deleteVehicle(id) }
        )
    }

    /**
     * Shows a blocking loading indicator and deletes on the IO dispatcher. The indicator is hidden
     * on success, on server refusal and on exceptions alike.
     */
    private fun deleteVehicle(id: Long) {
        UIHelper.showLoading(this, "Menghapus kendaraan...")
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.apiService.deleteVehicle(id)
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    // Only a true status reloads the lists; otherwise the server's message is
                    // shown, or a fallback text if it has none.
                    if (resp.boolOrNull("status") == true) {
                        Toast.makeText(this@VehicleRentalManagementActivity, "Kendaraan berhasil dihapus", Toast.LENGTH_SHORT).show()
                        loadData()
                    } else {
                        Toast.makeText(this@VehicleRentalManagementActivity, resp.strOrNull("message") ?: "Gagal menghapus kendaraan", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    val cleanErr = UIHelper.filterMessage(e.message)
                    Toast.makeText(this@VehicleRentalManagementActivity, cleanErr ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // --- Complete/Check-out Order ---
    private fun confirmCompleteOrder(id: Long) {
        // Asks for confirmation before the order is closed; only the positive button calls
        // completeOrder.
        UIHelper.showConfirm(
            context = this,
            title = "Selesaikan Penyewaan",
            message = "Apakah Anda yakin kendaraan telah dikembalikan dan ingin menyelesaikan transaksi penyewaan ini?",
            positiveText = "Ya, Selesaikan",
            negativeText = "Batal",
            onPositive = { completeOrder(id) }
        )
    }

    /**
     * Sends a single status update for the order and reloads both lists on success, since the
     * vehicle's availability can change along with the order.
     */
    private fun completeOrder(id: Long) {
        UIHelper.showLoading(this, "Memperbarui status penyewaan...")
        // Completing always marks the payment as paid in the same request, so an order shown as
        // awaiting payment is settled by this action too.
        val payload = JsonObject().apply {
            addProperty("rental_status", "completed")
            addProperty("payment_status", "paid")
        }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.apiService.updateOrderStatus(id, payload)
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    if (resp.boolOrNull("status") == true) {
                        Toast.makeText(this@VehicleRentalManagementActivity, "Penyewaan telah selesai & armada kendaraan tersedia", Toast.LENGTH_SHORT).show()
                        loadData()
                    } else {
                        Toast.makeText(this@VehicleRentalManagementActivity, resp.strOrNull("message") ?: "Gagal memperbarui status", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    val cleanErr = UIHelper.filterMessage(e.message)
                    Toast.makeText(this@VehicleRentalManagementActivity, cleanErr ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // -------------------------------------------------------------
    // Adapters
    // -------------------------------------------------------------

    inner class VehicleAdapter : RecyclerView.Adapter<VehicleAdapter.VH>() {
        /**
         * Caches the row's child views once per inflated row; bind fills them for whichever
         * vehicle the row shows.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvIcon: TextView = v.findViewById(R.id.tv_vehicle_icon)
            val tvBrand: TextView = v.findViewById(R.id.tv_brand_model)
            val tvPlate: TextView = v.findViewById(R.id.tv_license_plate)
            val tvBadge: TextView = v.findViewById(R.id.tv_status_badge)
            val tvRate: TextView = v.findViewById(R.id.tv_rental_rate)
            val llDynamicRates: LinearLayout = v.findViewById(R.id.ll_dynamic_rates)
            val btnDelete: View = v.findViewById(R.id.btn_delete_vehicle)

            /**
             * Every branch below sets text, colours and visibility explicitly, because rows are
             * recycled and would otherwise keep values from a previous vehicle.
             */
            fun bind(obj: JsonObject) {
                // A missing id becomes 0L, and that value is what the delete button passes on.
                val id = obj.get("id")?.asLong ?: 0L
                val vType = obj.strOrNull("vehicle_type") ?: "motor"
                // Only the exact value "mobil" shows the car icon; any other or missing type shows
                // the scooter icon.
                tvIcon.text = if (vType == "mobil") "🚗" else "🛵"
                tvBrand.text = obj.strOrNull("brand_model") ?: "-"

                // Optional parts are added only when present and positive. For example, plate "AB
                // 12", capacity "150", seats 4 and no year gives "AB 12 • 150 CC • 4 Seat".
                val plate = obj.strOrNull("license_plate") ?: "-"
                val cap = obj.strOrNull("engine_capacity") ?: ""
                val seats = obj.numOrNull("seats")?.toInt()
                val year = obj.numOrNull("year")?.toInt()
                val detailsStr = StringBuilder(plate)
                if (cap.isNotEmpty()) detailsStr.append(" • $cap CC")
                if (seats != null && seats > 0) detailsStr.append(" • ${seats} Seat")
                if (year != null && year > 0) detailsStr.append(" • $year")
                tvPlate.text = detailsStr.toString()

                // Only status "rented" shows the rented badge; a missing or any other status shows
                // the available badge.
                val status = obj.strOrNull("status") ?: "available"
                val rentedFlag = status == "rented"
                if (rentedFlag) {
                    tvBadge.text = "Disewa"
                    tvBadge.setBackgroundColor(Color.parseColor("#fef3c7"))
                    tvBadge.setTextColor(Color.parseColor("#d97706"))
                } else {
                    tvBadge.text = "Tersedia"
                    tvBadge.setBackgroundColor(Color.parseColor("#dcfce7"))
                    tvBadge.setTextColor(Color.parseColor("#16a34a"))
                }

                // Rate rows from the row's previous use are removed first so they do not pile up
                // on recycled views.
                llDynamicRates.removeAllViews()
                var hasValidRates = false
                // rental_rates may come as a real JSON array or as a string holding JSON. The
                // string form is parsed here so both forms are handled the same way.
                if (obj.has("rental_rates") && !obj["rental_rates"].isJsonNull) {
                    try {
                        val ratesArr = if (obj["rental_rates"].isJsonArray) {
                            obj.getAsJsonArray("rental_rates")
                        } else {
                            JsonParser.parseString(obj["rental_rates"].asString).asJsonArray
                        }

                        // An empty array leaves hasValidRates false, so the single per-day rate is
                        // shown instead.
                        if (ratesArr != null && ratesArr.size() > 0) {
                            hasValidRates = true
                            for (j in 0 until ratesArr.size()) {
                                // Each rate becomes one bold line with its label and its price in
                                // Indonesian currency format. A missing price shows as zero and a
                                // missing label as blank.
                                val rateObj = ratesArr[j].asJsonObject
                                val label = rateObj.strOrNull("label") ?: ""
                                val price = rateObj.numOrNull("price")?.toDouble() ?: 0.0
                                val formattedPrice = NumberFormat.getCurrencyInstance(Locale("id", "ID")).format(price)

                                val tv = TextView(itemView.context).apply {
                                    text = "🏷️ $label : $formattedPrice"
                                    setTextColor(ContextCompat.getColor(itemView.context, R.color.blue_primary))
                                    textSize = 12f
                                    setPadding(0, 4, 0, 4)
                                    typeface = Typeface.DEFAULT_BOLD
                                }
                                llDynamicRates.addView(tv)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Exactly one of the two rate displays is visible: the list of rate lines when any
                // were found, otherwise the per-day fallback.
                if (hasValidRates) {
                    llDynamicRates.visibility = View.VISIBLE
                    tvRate.visibility = View.GONE
                } else {
                    llDynamicRates.visibility = View.GONE
                    tvRate.visibility = View.VISIBLE
                    // Without rate entries the price comes from rental_rate_per_day, shown per
                    // day, and a missing value shows as zero.
                    val fallbackPrice = obj.doubleOrNull("rental_rate_per_day") ?: 0.0
                    val formattedFallback = NumberFormat.getCurrencyInstance(Locale("id", "ID")).format(fallbackPrice)
                    tvRate.text = "$formattedFallback / hari"
                }

                // The whole vehicle object is passed to the detail screen as a JSON string. The
                // add-vehicle launcher is reused, so RESULT_OK from the detail screen reloads the
                // lists.
                itemView.setOnClickListener {
                    val intent = Intent(this@VehicleRentalManagementActivity, VehicleDetailActivity::class.java)
                    intent.putExtra("vehicle_json", obj.toString())
                    addVehicleLauncher.launch(intent)
                }

                btnDelete.setOnClickListener {
                    confirmDeleteVehicle(id)
                }
            }
        }

        /**
         * Inflates one vehicle row without attaching it to the parent, as RecyclerView requires.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rental_vehicle, parent, false)
            return VH(v)
        }

        /**
         * If the position holds no object, the row is not rebound and keeps what it last showed.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val obj = vehicleList.objAtOrNull(position) ?: return
            holder.bind(obj)
        }

        /**
         * The count reads the live array, so it matches what loadData put there at its last
         * notify.
         */
        override fun getItemCount(): Int = vehicleList.size()
    }

    inner class OrderAdapter : RecyclerView.Adapter<OrderAdapter.VH>() {
        /**
         * Caches one order row's child views; bind fills them from the order object.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvRenterType: TextView = v.findViewById(R.id.tv_renter_type_badge)
            val tvOrderStatus: TextView = v.findViewById(R.id.tv_order_status_badge)
            val tvRenterName: TextView = v.findViewById(R.id.tv_renter_name)
            val tvRenterPhone: TextView = v.findViewById(R.id.tv_renter_phone)
            val tvVehicleName: TextView = v.findViewById(R.id.tv_vehicle_name)
            val tvRentalDates: TextView = v.findViewById(R.id.tv_rental_dates)
            val tvTotalPrice: TextView = v.findViewById(R.id.tv_total_price)
            val btnComplete: MaterialButton = v.findViewById(R.id.btn_complete_order)

            /**
             * Like the vehicle rows, every field and visibility is set on each bind because rows
             * are recycled.
             */
            fun bind(obj: JsonObject) {
                val id = obj.get("id")?.asLong ?: 0L
                // A missing renter type counts as member; any value other than "member" gets the
                // outside-party badge.
                val renterType = obj.strOrNull("renter_type") ?: "member"
                tvRenterType.text = if (renterType == "member") "ANGGOTA KOPERASI" else "PIHAK LUAR"

                // Determine Status
                val rentalStatus = obj.strOrNull("rental_status") ?: "active"
                val paymentStatus = obj.strOrNull("payment_status") ?: "paid"
                
                // Completed orders hide the complete button. Other orders show awaiting payment
                // when the rental is pending or the payment is anything but "paid", and show
                // active otherwise; both of those keep the button visible.
                if (rentalStatus == "completed") {
                    tvOrderStatus.text = "SELESAI"
                    btnComplete.visibility = View.GONE
                    tvOrderStatus.setBackgroundColor(Color.parseColor("#dcfce7"))
                    tvOrderStatus.setTextColor(Color.parseColor("#16a34a"))
                } else {
                    if (rentalStatus == "pending" || paymentStatus != "paid") {
                        tvOrderStatus.text = "MENUNGGU PEMBAYARAN"
                        btnComplete.visibility = View.VISIBLE
                        tvOrderStatus.setBackgroundColor(Color.parseColor("#fef3c7"))
                        tvOrderStatus.setTextColor(Color.parseColor("#d97706"))
                    } else {
                        tvOrderStatus.text = "SEWA AKTIF"
                        btnComplete.visibility = View.VISIBLE
                        tvOrderStatus.setBackgroundColor(Color.parseColor("#e0f2fe"))
                        tvOrderStatus.setTextColor(Color.parseColor("#0284c7"))
                    }
                }

                tvRenterName.text = obj.strOrNull("renter_name") ?: "-"
                // Phone first, then an ID suffix only when the identity number is not empty. Phone
                // "0812" with ID "330" gives "0812 • ID: 330"; without an ID the text is "0812 "
                // with a trailing space.
                tvRenterPhone.text = "${obj.strOrNull("renter_phone") ?: ""} ${if (obj.strOrNull("renter_identity_no")?.isNotEmpty() == true) "• ID: ${obj.strOrNull("renter_identity_no")}" else ""}"

                // The vehicle is a nested object; when it is absent, both name and plate show "-".
                val vehicle = obj.objOrNull("vehicle")
                val brandModel = vehicle?.strOrNull("brand_model") ?: "-"
                val licensePlate = vehicle?.strOrNull("license_plate") ?: "-"
                tvVehicleName.text = "Kendaraan: $brandModel ($licensePlate)"

                // Start and end values are shown exactly as received, joined by " s/d ", with no
                // date parsing.
                val startDatetime = obj.strOrNull("start_datetime") ?: ""
                val endDatetime = obj.strOrNull("end_datetime") ?: ""
                tvRentalDates.text = "$startDatetime s/d $endDatetime"

                // A missing total shows as zero in the same Indonesian currency format used for
                // vehicle rates.
                val totalPrice = obj.doubleOrNull("total_price") ?: 0.0
                val formattedTotal = NumberFormat.getCurrencyInstance(Locale("id", "ID")).format(totalPrice)
                tvTotalPrice.text = "Total: $formattedTotal"

                // Opens the order detail screen with the full order as JSON; RESULT_OK from it
                // reloads the lists through addOrderLauncher.
                itemView.setOnClickListener {
                    val intent = Intent(this@VehicleRentalManagementActivity, RentalOrderDetailActivity::class.java)
                    intent.putExtra("order_json", obj.toString())
                    addOrderLauncher.launch(intent)
                }

                btnComplete.setOnClickListener {
                    confirmCompleteOrder(id)
                }
            }
        }

        /**
         * Inflates one order row without attaching it to the parent.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rental_order, parent, false)
            return VH(v)
        }

        /**
         * Skips binding when the position holds no object, the same as the vehicle adapter.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val obj = orderList.objAtOrNull(position) ?: return
            holder.bind(obj)
        }

        /**
         * Reads the live order array, which loadData refills before notifying.
         */
        override fun getItemCount(): Int = orderList.size()
    }

    // --- Pager Adapter to swap out adapters ---
    private inner class RentalPagerAdapter : RecyclerView.Adapter<RentalPagerAdapter.VH>() {
        /**
         * Holder that only wraps the page's RecyclerView; it needs no cached child views.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v)

        /**
         * Each page is a full-size vertical RecyclerView built in code. The 16-pixel padding with
         * clipToPadding off lets rows scroll under the padded edges.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Create a dynamic recyclerview inside the ViewPager2 page
            val rv = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(parent.context)
                setPadding(16, 16, 16, 16)
                clipToPadding = false
            }
            return VH(rv)
        }

        /**
         * Page 0 gets the vehicle adapter and page 1 the order adapter. Because those adapters are
         * single instances, loadData's notify calls reach whichever page is currently bound.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val rv = holder.itemView as RecyclerView
            if (position == 0) {
                rv.adapter = vehicleAdapter
            } else {
                rv.adapter = orderAdapter
            }
        }

        /**
         * The pager always has exactly two pages, matching the two tab titles set by the mediator.
         */
        override fun getItemCount(): Int = 2
    }
}
