/*
 * Turns the open_activity and open_fragment payload fields into an Intent that
 * NotificationHelper.show wraps in a PendingIntent. parseOpenActivity splits the raw string into a
 * screen key and query params. createIntent looks the key up in ACTIVITY_MAP, falling back to
 * MainActivity, and copies every payload entry as a string extra. It then adds from_notification,
 * a tab resolved by resolveTab when the target is MainActivity, and only the url and title params.
 */
package net.pelvinex.member.notification

import android.content.Context
import android.content.Intent

import java.util.Locale

import net.pelvinex.member.module.ModuleHostActivity
import net.pelvinex.member.ui.invitation.InvitationActivity
import net.pelvinex.member.ui.main.MainActivity
import net.pelvinex.member.ui.order.OrderActivity
import net.pelvinex.member.ui.rental.VehicleRentalManagementActivity
import net.pelvinex.member.ui.savings.SavingsDetailActivity
import net.pelvinex.member.ui.savings.TransferActivity
import net.pelvinex.member.ui.transaction.DepositActivity
import net.pelvinex.member.ui.transaction.WithdrawalActivity
import net.pelvinex.member.ui.webview.WebViewActivity

/**
 * Parse format "open_activity": "NamaActivity?key=value&key2=value2"
 *
 * Contoh:
 *   "MainActivity"
 *   "ModuleHostActivity?url=/rental/my/123&title=Rent+Detail"
 *   "ActivityNotification?url=/announcement/456"
 *   "WebViewActivity?url=https://example.com&title=Promo"
 *   "TransferActivity"
 *
 * Activity yang tidak terdaftar di ACTIVITY_MAP di bawah otomatis fallback ke MainActivity.
 * Hanya param "url" dan "title" yang diteruskan ke intent.
 */
object NotificationNavigationHelper {

    /**
     * Lookup is by exact, case-sensitive key, and a name missing here opens MainActivity.
     */
    private val ACTIVITY_MAP: Map<String, Class<*>> = mapOf(
        "MainActivity" to MainActivity::class.java,
        "OrderActivity" to OrderActivity::class.java,
        "SavingsDetailActivity" to SavingsDetailActivity::class.java,
        "TransferActivity" to TransferActivity::class.java,
        "DepositActivity" to DepositActivity::class.java,
        "WithdrawalActivity" to WithdrawalActivity::class.java,
        "WebViewActivity" to WebViewActivity::class.java,
        "VehicleRentalManagementActivity" to VehicleRentalManagementActivity::class.java,
        "InvitationActivity" to InvitationActivity::class.java,
        "ModuleHostActivity" to ModuleHostActivity::class.java,
        "ActivityNotification" to ActivityNotification::class.java,
    )

    private const val EXTRA_TITLE = "title"

    fun createIntent(context: Context, openActivity: String?, openFragment: String?, extraData: Map<String, String>?): Intent {
        val (className, extraParams) = parseOpenActivity(openActivity)
        // For example, "Foo?url=/x" has no entry, so MainActivity opens, but url=/x is still added
        // as an extra.
        val targetClass = className?.let { ACTIVITY_MAP[it] } ?: MainActivity::class.java
        return Intent(context, targetClass).apply {
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP removes activities
            // above an existing instance of the target.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Payload entries go in first, so the from_notification, open_tab, url and title
            // extras below overwrite payload keys of the same name.
            extraData?.forEach { (key, value) -> putExtra(key, value) }
            // Flag navigasi dari notification
            putExtra("from_notification", true)
            // Tab routing untuk MainActivity
            if (targetClass == MainActivity::class.java) {
                // open_fragment is ignored for every target other than MainActivity.
                resolveTab(openFragment)?.let {
                    putExtra(EXTRA_OPEN_TAB, it)
                }
            }
            // Inject extra params dari parsed string (url, title)
            extraParams[EXTRA_URL]?.let { putExtra(EXTRA_URL, it) }
            extraParams[EXTRA_TITLE]?.let { putExtra(EXTRA_TITLE, it) }
        }
    }

    /**
     * Parse "ClassName?key1=val1&key2=val2" menjadi class name + params map.
     * Format tanpa "?" juga didukung.
     */
    private fun parseOpenActivity(raw: String?): Pair<String?, Map<String, String>> {
        // A null or blank value yields no class name, which createIntent turns into MainActivity.
        if (raw.isNullOrBlank()) return Pair(null, emptyMap())
        val qMark = raw.indexOf('?')
        // Without a question mark, the whole string is the class name.
        if (qMark == -1) return Pair(raw, emptyMap())
        val className = raw.substring(0, qMark)
        val queryPart = raw.substring(qMark + 1)
        val params = queryPart.split("&")
            .mapNotNull { kv ->
                val eq = kv.indexOf('=')
                // Pairs with no "=" or an empty key are dropped, and the value keeps everything
                // after the first "=". Values are not URL-decoded, so "title=Rent+Detail" keeps
                // the plus sign, and a repeated key keeps its last value.
                if (eq > 0) kv.substring(0, eq) to kv.substring(eq + 1)
                else null
            }
            .toMap()
        return Pair(className, params)
    }

    /**
     * Lowercasing with Locale.ROOT makes "History" and "transaction" both map to "history";
     * unknown or null input adds no open_tab extra.
     */
    private fun resolveTab(fragment: String?): String? = when (fragment?.lowercase(Locale.ROOT)) {
        "home" -> "home"
        "transaction", "history" -> "history"
        "savings" -> "savings"
        "profile" -> "profile"
        else -> null
    }

    /**
     * The url key is both the query param name and the extra name, so a parsed url is passed on
     * under the same key.
     */
    private const val EXTRA_OPEN_TAB = "open_tab"
    private const val EXTRA_URL = "url"
}
