/*
 * Hosts the app's five main tabs as fragments in one container. All five are added once and then
 * only shown or hidden. A row of five LinearLayouts acts as the bottom navigation, and the toolbar
 * switches between a logo and a title. currentNavId is the shared state: it decides the
 * highlighted nav item, the toolbar, the slide direction and the tab restored after recreation.
 * The tab can also be chosen by an "open_tab" extra on the launching or a new intent, and that
 * only works once onCreate has assigned the fragment fields.
 */
package net.pelvinex.member.ui.main

import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import net.pelvinex.member.R
import net.pelvinex.member.notification.ActivityNotification
import net.pelvinex.member.notification.NotificationHelper
import net.pelvinex.member.notification.NotificationPermissionHelper
import net.pelvinex.member.ui.event.EventFragment
import net.pelvinex.member.ui.history.HistoryFragment
import net.pelvinex.member.ui.profile.ProfileFragment
import net.pelvinex.member.ui.savings.SavingsFragment

class MainActivity : AppCompatActivity() {

    // Custom Bottom Nav
    private lateinit var navItems: List<LinearLayout>

    /**
     * Tags let the FragmentManager's own restored fragments be found again after recreation, and
     * KEY_NAV_ID stores the selected tab in the saved state.
     */
    companion object {
        private const val TAG_HOME        = "home"
        private const val TAG_EVENT       = "event"
        private const val TAG_HISTORY     = "history"
        private const val TAG_PROFILE     = "profile"
        private const val TAG_SAVINGS     = "savings"
        private const val KEY_NAV_ID      = "current_nav_id"
    }

    /**
     * Assigned in both branches of onCreate, before openTab or any click can reach
     * onNavItemClicked; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var homeFragment: Fragment
    private lateinit var eventFragment: Fragment
    private lateinit var historyFragment: Fragment
    private lateinit var profileFragment: Fragment
    private lateinit var savingsFragment: Fragment
    private var activeFragment: Fragment? = null

    // Currently selected bottom-nav id
    private var currentNavId: Int = R.id.nav_home

    // Double-tap back to exit
    private var backPressedTime = 0L
    /**
     * Kept so the hint toast can be cancelled when the second press closes the activity.
     */
    private var backToast: Toast? = null

    // Notification permission launcher
    private lateinit var notifPermissionLauncher: ActivityResultLauncher<String>

    // Toolbar Views
    private lateinit var tvTitle: TextView
    private lateinit var ivLogo: ImageView
    private lateinit var vNotifBadge: View
    private lateinit var flNotification: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        
        // Must come before every findViewById below, which would otherwise return null views.
        setContentView(R.layout.activity_main)
        
        // Register notification permission launcher
        notifPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            // Then call helper for token registration
            NotificationPermissionHelper.handleResult(
                granted,
                {
                    // The first lambda handed to handleResult registers the FCM token in
                    // lifecycleScope, so the work is cancelled with the activity; the second
                    // lambda does nothing.
                    NotificationPermissionHelper.registerFcmToken(
                        lifecycleScope
                    )
                },
                {}
            )
        }
        // Registered with this as owner, so the callback is only active while the activity's
        // lifecycle is at least started.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Two presses within 2000 ms exit: a press at 10000 stores 10000, and a press at
                // 11500 passes because 12000 > 11500. A press at 12500 fails, shows the toast
                // again and restarts the window. Because the initial value is 0, the first press
                // always shows the toast.
                if (backPressedTime + 2000 > System.currentTimeMillis()) {
                    backToast?.cancel()
                    finish()
                } else {
                    backToast = Toast.makeText(baseContext, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT)
                    backToast?.show()
                }
                // Updated on every press, so each press that does not exit starts a new 2-second
                // window.
                backPressedTime = System.currentTimeMillis()
            }
        })

        // Initialize Toolbar Views
        tvTitle = findViewById(R.id.tv_title)
        ivLogo = findViewById(R.id.iv_logo)
        vNotifBadge = findViewById(R.id.v_notif_badge)
        flNotification = findViewById(R.id.fl_notification)

        // Setup Navigation
        setupCustomBottomNav()

        // The menu icon only shows a toast; it does not navigate anywhere.
        findViewById<View>(R.id.iv_menu).setOnClickListener {
            Toast.makeText(this, "Menu", Toast.LENGTH_SHORT).show()
        }

        // Notification click → open notification list screen
        flNotification.setOnClickListener {
            // On return from this screen, onResume refreshes the unread badge.
            startActivity(Intent(this, ActivityNotification::class.java))
        }

        // Read only on first creation below; after recreation HomeFragment keeps whatever
        // arguments the FragmentManager restored.
        val rawJson = intent.getStringExtra("home_json")
        
        if (savedInstanceState == null) {
            // Buat instance baru SEKALI saja
            val hf = HomeFragment()
            // Null or blank JSON leaves HomeFragment without arguments rather than passing an
            // empty string.
            if (!rawJson.isNullOrBlank()) {
                hf.arguments = Bundle().apply {
                    putString("home_json", rawJson)
                }
            }
            homeFragment = hf
            eventFragment = EventFragment()
            historyFragment = HistoryFragment()
            profileFragment = ProfileFragment()
            savingsFragment = SavingsFragment()

            // Adding all five at once with four hidden means a tab switch is only show/hide, so
            // each fragment keeps its view state. The commit is asynchronous, which is why openTab
            // flushes pending transactions.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, homeFragment, TAG_HOME)
                .add(R.id.fragment_container, eventFragment, TAG_EVENT).hide(eventFragment)
                .add(R.id.fragment_container, historyFragment, TAG_HISTORY).hide(historyFragment)
                .add(R.id.fragment_container, profileFragment, TAG_PROFILE).hide(profileFragment)
                .add(R.id.fragment_container, savingsFragment, TAG_SAVINGS).hide(savingsFragment)
                .commitAllowingStateLoss()

            activeFragment = homeFragment
            // currentNavId already defaults to nav_home, so only the nav highlight needs setting
            // here.
            updateCustomBottomNav(R.id.nav_home)
        } else {
            // Restore dari state
            homeFragment = supportFragmentManager.findFragmentByTag(TAG_HOME) ?: HomeFragment()
            eventFragment = supportFragmentManager.findFragmentByTag(TAG_EVENT) ?: EventFragment()
            historyFragment = supportFragmentManager.findFragmentByTag(TAG_HISTORY) ?: HistoryFragment()
            profileFragment = supportFragmentManager.findFragmentByTag(TAG_PROFILE) ?: ProfileFragment()
            savingsFragment = supportFragmentManager.findFragmentByTag(TAG_SAVINGS) ?: SavingsFragment()
            // The restored fragments keep the tab that was shown, so nav and toolbar follow it
            currentNavId = savedInstanceState.getInt(KEY_NAV_ID, R.id.nav_home)
            // Restores the highlight only; updateToolbar at the end of onCreate restores the
            // toolbar from the same currentNavId.
            updateCustomBottomNav(currentNavId)
        }

        // Check notification permission
        checkNotificationPermission()

        // Handle navigation requested by the launching intent
        openTab(intent.getStringExtra("open_tab"))
        
        // Initial toolbar
        updateToolbar(currentNavId)
    }

    // A running MainActivity (CLEAR_TOP | SINGLE_TOP) receives the tab request here.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // setIntent makes later getIntent calls see the new extras instead of the original launch
        // intent.
        openTab(intent.getStringExtra("open_tab"))
    }

    private fun openTab(tab: String?) {
        // For example, "savings" maps to nav_simpanan. Null, unknown values and "event" return
        // without changing the tab.
        val navId = when (tab) {
            "home" -> R.id.nav_home
            "history" -> R.id.nav_transaction
            "savings" -> R.id.nav_simpanan
            "profile" -> R.id.nav_account
            else -> return
        }
        // The fragments added in onCreate must be attached before one of them is shown.
        supportFragmentManager.executePendingTransactions()
        // If the requested tab is already current, onNavItemClicked returns and nothing changes.
        onNavItemClicked(navId)
    }

    fun onNavItemClicked(itemId: Int) {
        // Re-tapping the active tab skips the nav transition, the toolbar update and the fragment
        // transaction.
        if (itemId == currentNavId) return
        
        // Update nav and toolbar before switching fragments
        updateCustomBottomNav(itemId)
        updateToolbar(itemId)

        // An id outside the five tabs gives null, and no fragment switch happens.
        val target: Fragment? = when (itemId) {
            R.id.nav_home 
                -> homeFragment
            R.id.nav_event 
                -> eventFragment
            R.id.nav_transaction
                -> historyFragment
            R.id.nav_simpanan
                -> savingsFragment
            R.id.nav_account
                -> profileFragment
            else -> null
        }
        target?.let { switchFragment(it, itemId) }
    }

    /**
     * Map nav item id to a fixed index position for directional animation detection.
     * Order: Home(0) → Event(1) → Simpanan(2) → Transaction(3) → Account(4)
     */
    private fun getNavIndex(itemId: Int): Int = when (itemId) {
        // Indices follow the visual order of the nav row, not the order of the fragment fields.
        // Unknown ids count as 0, like Home.
        R.id.nav_home -> 0
        R.id.nav_event -> 1
        R.id.nav_simpanan -> 2
        R.id.nav_transaction -> 3
        R.id.nav_account -> 4
        else -> 0
    }

    /**
     * Moving from Home (0) to Transaction (3) slides the new tab in from the right. Moving back
     * from 3 to 0 slides it in from the left. Must run before currentNavId is overwritten, because
     * the direction is computed from the old value.
     */
    private fun switchFragment(target: Fragment, newItemId: Int) {
        val currentIndex = getNavIndex(currentNavId)
        val targetIndex = getNavIndex(newItemId)
        
        val transaction = supportFragmentManager.beginTransaction()
        
        // Directional slide animation based on tab position
        when {
            targetIndex > currentIndex -> transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            targetIndex < currentIndex -> transaction.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            // Same index — no animation
        }
        
        // Each fragment ends up either shown (the target) or hidden, so exactly one tab is visible
        // after the commit.
        val allFragments = arrayOf(homeFragment, eventFragment, historyFragment,
                                   profileFragment, savingsFragment)

        allFragments.forEach { fragment ->
            if (fragment === target) {
                // Covers fallback instances created during restore; adding with the matching tag
                // lets a later recreation find them.
                if (!fragment.isAdded) {
                    transaction.add(R.id.fragment_container, fragment, getTagForFragment(fragment))
                }
                transaction.show(fragment)
            } else {
                if (fragment.isAdded) {
                    transaction.hide(fragment)
                }
            }
        }
        
        // The commit runs later, but currentNavId changes at once, so the next click compares
        // against the new tab.
        transaction.commitAllowingStateLoss()
        activeFragment = target
        currentNavId = newItemId
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in the restore branch of onCreate so the same tab is highlighted after
        // recreation.
        outState.putInt(KEY_NAV_ID, currentNavId)
    }

    override fun onResume() {
        super.onResume()
        // Re-check in case user granted/revoked from system settings
        checkNotificationPermission()
        // Refresh notification badge dot on every resume
        updateNotifBadge()
    }

    /**
     * Update notification badge dot visibility.
     * Dot shown if there are unread notifications, hidden otherwise.
     */
    private fun updateNotifBadge() {
        val hasUnread = NotificationHelper.hasUnread(this)
        vNotifBadge.visibility = if (hasUnread) View.VISIBLE else View.GONE
    }

    /**
     * Runs after setContentView. Each container forwards its click as the matching R.id.nav_* id
     * that the rest of the class switches on.
     */
    private fun setupCustomBottomNav() {
        val navHome = findViewById<LinearLayout>(R.id.nav_home_custom)
        val navEvent = findViewById<LinearLayout>(R.id.nav_event_custom)
        val navSimpanan = findViewById<LinearLayout>(R.id.nav_simpanan_custom)
        val navTransaction = findViewById<LinearLayout>(R.id.nav_transaction_custom)
        val navAccount = findViewById<LinearLayout>(R.id.nav_account_custom)

        navItems = listOf(navHome, navEvent, navSimpanan, navTransaction, navAccount)

        navHome.setOnClickListener { onNavItemClicked(R.id.nav_home) }
        navEvent.setOnClickListener { onNavItemClicked(R.id.nav_event) }
        navSimpanan.setOnClickListener { onNavItemClicked(R.id.nav_simpanan) }
        navTransaction.setOnClickListener { onNavItemClicked(R.id.nav_transaction) }
        navAccount.setOnClickListener { onNavItemClicked(R.id.nav_account) }
    }

    private fun updateCustomBottomNav(activeId: Int) {
        // These four lists are parallel by index; adding or reordering a tab requires changing all
        // four at the same position.
        val itemIds = listOf(R.id.nav_home, R.id.nav_event, R.id.nav_simpanan, R.id.nav_transaction, R.id.nav_account)
        val containerIds = listOf(
            R.id.nav_home_custom, R.id.nav_event_custom, R.id.nav_simpanan_custom,
            R.id.nav_transaction_custom, R.id.nav_account_custom
        )
        val iconIds = listOf(
            R.id.iv_nav_home, R.id.iv_nav_event, R.id.iv_nav_simpanan,
            R.id.iv_nav_transaction, R.id.iv_nav_account
        )
        val labelIds = listOf(
            R.id.tv_nav_home, R.id.tv_nav_event, R.id.tv_nav_simpanan,
            R.id.tv_nav_transaction, R.id.tv_nav_account
        )

        val root = findViewById<ViewGroup>(R.id.bottom_navigation_container)
        // 100ms AccelerateDecelerate transition
        val transition = AutoTransition().apply {
            duration = 100
            interpolator = AccelerateDecelerateInterpolator()
        }
        // Started before the changes below so the background, label visibility and weight changes
        // animate together within root.
        TransitionManager.beginDelayedTransition(root, transition)

        for (i in itemIds.indices) {
            val isActive = itemIds[i] == activeId
            val container = findViewById<LinearLayout>(containerIds[i])
            val icon = findViewById<ImageView>(iconIds[i])
            val label = findViewById<TextView>(labelIds[i])
            
            val params = container.layoutParams as LinearLayout.LayoutParams
            if (isActive) {
                container.setBackgroundResource(R.drawable.bg_bottom_nav_item_active)
                icon.setColorFilter(ContextCompat.getColor(this, R.color.blue_primary))
                label.visibility = View.VISIBLE
                // With one item at 1.8 and four at 0.8, the total weight is 5.0, so the active
                // item gets 36% of the width and each inactive item gets 16%.
                params.weight = 1.8f // Active item takes more space
            } else {
                // A resource id of 0 clears the background drawable.
                container.setBackgroundResource(0) // Remove highlight
                icon.setColorFilter(ContextCompat.getColor(this, R.color.text_secondary))
                label.visibility = View.GONE
                params.weight = 0.8f // Inactive items take balanced space
            }
            // Reassigning layoutParams requests a new layout; changing the weight on the existing
            // object alone does not trigger one.
            container.layoutParams = params
        }
    }

    /**
     * Called from both onCreate and onResume. The first lambda registers the FCM token, and the
     * second does nothing.
     */
    private fun checkNotificationPermission() {
        NotificationPermissionHelper.request(
            this,
            notifPermissionLauncher,
            {
                NotificationPermissionHelper.registerFcmToken(
                    lifecycleScope
                )
            },
            {}
        )
    }

    private fun getTagForFragment(fragment: Fragment): String {
        // The when compares with equals against the current fields. Any other fragment gets a
        // hashCode-based tag, which the findFragmentByTag calls in onCreate never look up.
        return when (fragment) {
            homeFragment -> TAG_HOME
            eventFragment -> TAG_EVENT
            historyFragment -> TAG_HISTORY
            profileFragment -> TAG_PROFILE
            savingsFragment -> TAG_SAVINGS
            else -> "fragment_${fragment.hashCode()}"
        }
    }

    /**
     * Update toolbar content and visibility based on tab
     */
    private fun updateToolbar(itemId: Int) {
        // An id outside the five tabs leaves the toolbar unchanged.
        when (itemId) {
            R.id.nav_home -> showHomeToolbar()
            R.id.nav_event -> showTitleToolbar("Event")
            R.id.nav_transaction -> showTitleToolbar("Riwayat Transaksi")
            R.id.nav_simpanan -> showTitleToolbar("Simpanan")
            R.id.nav_account -> showTitleToolbar("Akun")
        }
    }

    /**
     * The home tab shows the logo in place of a text title.
     */
    private fun showHomeToolbar() {
        tvTitle.visibility = View.GONE
        ivLogo.visibility = View.VISIBLE
    }

    /**
     * Every tab other than home hides the logo and shows its title text.
     */
    private fun showTitleToolbar(title: String) {
        tvTitle.text = title
        tvTitle.visibility = View.VISIBLE
        ivLogo.visibility = View.GONE
    }
}
