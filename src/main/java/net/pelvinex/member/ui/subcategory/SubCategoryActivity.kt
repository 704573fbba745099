/*
 * Shows one level of a nested category menu that arrives as a JSON array string in the intent, and
 * lets the user drill further down. onCreate copies the intent extras into fields and parses the
 * items, closing the screen when there is nothing to show. setupHeaderAndLayout then trims the
 * list and picks a header and adapter by style. Every adapter reports taps to handleItemClick,
 * which opens a deeper copy of this screen, an in-app class found by name, a web page, a toast or
 * the order screen. The balance string is carried unchanged into child screens and orders.
 */
package net.pelvinex.member.ui.subcategory

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlin.math.min

import net.pelvinex.member.R
import net.pelvinex.member.ui.adapters.BigListAdapter
import net.pelvinex.member.ui.adapters.ServiceAdapter
import net.pelvinex.member.ui.adapters.SubmenuAdapter
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.order.OrderActivity
import net.pelvinex.member.ui.webview.WebViewActivity

class SubCategoryActivity : AppCompatActivity() {

    private lateinit var rvSubCategory: RecyclerView
    private lateinit var layoutStandardToolbar: LinearLayout
    private lateinit var tvPageTitle: TextView

    private lateinit var layoutBiglistHeader: LinearLayout
    private lateinit var tvBigMainTitle: TextView
    private lateinit var tvBigHeaderDesc: TextView

    /**
     * Read once in onCreate and forwarded as the "balance" extra to child screens and to
     * OrderActivity; this screen never displays it.
     */
    private var deposit = ""
    private var parentTitle = ""
    /**
     * Matched case-insensitively in setupHeaderAndLayout; any value other than the two big-list
     * spellings or "grid" falls through to the plain list layout.
     */
    private var currentStyle = "list"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.header_background)

        setContentView(R.layout.activity_sub_category)

        rvSubCategory = findViewById(R.id.rv_sub_category)
        layoutStandardToolbar = findViewById(R.id.layout_standard_toolbar)
        tvPageTitle = findViewById(R.id.tv_page_title)

        layoutBiglistHeader = findViewById(R.id.layout_biglist_header)
        tvBigMainTitle = findViewById(R.id.tv_big_main_title)
        tvBigHeaderDesc = findViewById(R.id.tv_big_header_desc)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val categoryName = intent.getStringExtra("name") ?: ""
        val categoryDesc = intent.getStringExtra("description") ?: ""
        // The fallback keeps the forwarded balance a non-null string even when the caller sent
        // none.
        deposit = intent.getStringExtra("balance") ?: "Rp -"
        parentTitle = intent.getStringExtra("parent_name") ?: "Kategori"
        currentStyle = intent.getStringExtra("sub_category_style") ?: "list"

        val jsonItems = intent.getStringExtra("items")

        // If no data, close and go back safely
        if (jsonItems.isNullOrBlank()) {
            finish()
            return
        }

        // Gson yields null for a JSON null literal, so the next check treats that the same as an
        // empty array.
        val subCategoryItems = Gson().fromJson(jsonItems, JsonArray::class.java)

        if (subCategoryItems == null || subCategoryItems.size() == 0) {
            finish()
            return
        }

        setupHeaderAndLayout(categoryName, categoryDesc, subCategoryItems)
    }

    private fun setupHeaderAndLayout(title: String, desc: String, items: JsonArray) {
        // In-app paths deliver every extra as a String.
        val maxVisible = intent.getStringExtra("max_visible")?.toIntOrNull() ?: 100
        val limitedItems = JsonArray()

        // The min bound stops the copy at the real size, so 100 against 12 items copies all 12
        // without an index error.
        for (i in 0 until min(maxVisible, items.size())) {
            limitedItems.add(items[i])
        }

        // Each branch sets its own header state. Only the list branch explicitly shows the
        // standard toolbar; the other branches leave it as the layout defines it.
        when (currentStyle.lowercase()) {
            "listbig", "biglist" -> {
                layoutBiglistHeader.visibility = View.VISIBLE
                tvBigMainTitle.text = title.ifBlank { "Program" }
                tvBigHeaderDesc.text = desc.ifBlank { "Tersedia Beberapa Program & Layanan" }

                rvSubCategory.layoutManager = LinearLayoutManager(this)
                rvSubCategory.adapter = BigListAdapter(limitedItems) { clickedItem ->
                    handleItemClick(clickedItem)
                }
            }
            "grid" -> {
                layoutBiglistHeader.visibility = View.GONE
                tvPageTitle.text = title

                // Four fixed columns; rows wrap after every fourth item.
                rvSubCategory.layoutManager = GridLayoutManager(this, 4)
                rvSubCategory.adapter = ServiceAdapter(limitedItems) { clickedItem ->
                    handleItemClick(clickedItem)
                }
            }
            else -> {
                layoutStandardToolbar.visibility = View.VISIBLE
                layoutBiglistHeader.visibility = View.GONE
                tvPageTitle.text = title

                // For simple 'list' style, everything goes to the SubmenuAdapter
                rvSubCategory.layoutManager = LinearLayoutManager(this)

                // Drop any existing decorations so only one divider is applied.
                val decorations = 0 until rvSubCategory.itemDecorationCount
                // The count is captured before the loop, and index 0 is removed each time, so
                // every earlier decoration goes regardless of how many there were.
                for (i in decorations) {
                    rvSubCategory.removeItemDecorationAt(0)
                }
                rvSubCategory.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

                rvSubCategory.adapter = SubmenuAdapter(limitedItems) { clickedItem ->
                    handleItemClick(clickedItem)
                }
            }
        }
    }

    private fun handleItemClick(item: JsonObject) {
        // A non-empty sub_category takes precedence over grid_sub_category. Either one, if present
        // and non-empty, opens another level instead of a link or an order.
        val deeperItems = item.arrOrNull("sub_category")?.takeIf { it.size() > 0 }
            ?: item.arrOrNull("grid_sub_category")

        // === KEY: Deeper navigation -> use SubCategoryActivity ===
        if (deeperItems != null && deeperItems.size() > 0) {
            // The child screen gets no max_visible, so it falls back to 100 items.
            val intent = Intent(this, SubCategoryActivity::class.java)
            // The child's header text comes from "name", then "title", then empty.
            val title = item.strOrNull("name") ?: item.strOrNull("title") ?: ""
            val desc = item.strOrNull("description") ?: item.strOrNull("desc") ?: ""
            // The style comes from the tapped item, not from this screen, so a grid can lead to a
            // list and back; a missing key means list.
            val style = item["sub_category_style"]?.asString ?: "list"

            intent.putExtra("name", title)
            intent.putExtra("description", desc)
            // In the big-list style the page title may be blank, so the big header title is passed
            // as the parent name instead.
            val currentName = if (tvPageTitle.text.isNotBlank()) tvPageTitle.text.toString()
            else tvBigMainTitle.text.toString()
            intent.putExtra("parent_name", currentName)
            intent.putExtra("sub_category_style", style)
            // The deeper array is serialised back to a string so the child's onCreate parses it
            // exactly as this screen parsed its own items.
            intent.putExtra("items", Gson().toJson(deeperItems))
            intent.putExtra("balance", deposit)
            startActivity(intent)
            return
        }

        // A link is only used when the slug does not start with "in-app/"; that prefix always
        // wins.
        val link = item.strOrNull("link") ?: item.strOrNull("link_url") ?: ""
        val slug = item.strOrNull("slug") ?: ""

        // For example, slug "in-app/ x.Y " becomes "x.Y" after the prefix is removed and the
        // result is trimmed.
        if (slug.startsWith("in-app/")) {
            handleInAppNavigation(slug.removePrefix("in-app/").trim())
            return
        }

        if (link.isNotBlank()) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", link.toFullImageUrl())
            intent.putExtra("name", item.strOrNull("name") ?: item.strOrNull("title") ?: "")
            startActivity(intent)
            return
        }

        // A module object only shows its name in a toast. It is reached only when there is no
        // deeper level, no in-app slug and no link.
        val module = item.objOrNull("module")
        if (module != null) {
            Toast.makeText(this, "Module: ${item.strOrNull("name")}", Toast.LENGTH_SHORT).show()
            return
        }

        // Anything left is treated as an orderable service, and the whole item object is
        // serialised for OrderActivity.
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("service_item", Gson().toJson(item))
        intent.putExtra("balance", deposit)
        startActivity(intent)
    }

    private fun handleInAppNavigation(activityName: String) {
        // The class name is resolved under the ui package first, then under ui.transaction. For
        // example, "x.Y" resolves to net.pelvinex.member.ui.x.Y.
        val cls: Class<*>? = try {
            Class.forName("net.pelvinex.member.ui.$activityName")
        } catch (_: Exception) {
            try {
                Class.forName("net.pelvinex.member.ui.transaction.$activityName")
            } catch (_: Exception) {
                null
            }
        }
        // A resolved class is started with no extras. When both lookups fail, the user sees a
        // toast naming the requested page.
        if (cls != null) {
            startActivity(Intent(this, cls))
        } else {
            Toast.makeText(this, "Halaman $activityName tidak ditemukan", Toast.LENGTH_SHORT).show()
        }
    }
}
