/*
 * Loads the user's program categories from the server into a list, lets the user change them
 * through CategoryRoleAdapter, and sends the changed items back. onCreate must bind views and
 * build the adapter before loadData, because loadData touches the progress bar and adapter. The
 * swipe gesture calls loadData again. Both network calls run on the IO dispatcher and switch to
 * Main before touching views. A successful save closes the screen.
 */
package net.pelvinex.member.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pelvinex.member.R
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.adapters.CategoryRoleAdapter
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.strOrNull
import net.pelvinex.member.ui.webview.WebViewActivity

class RoleOnActivity : AppCompatActivity() {

    lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rvCategories: RecyclerView
    lateinit var progressLoading: ProgressBar
    private lateinit var btnSubmit: MaterialButton

    /**
     * Shared by loadData, which fills it, and saveSettings, which reads the user's edits back out
     * of it.
     */
    lateinit var adapter: CategoryRoleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_on)

        // Order matters: loadData reads progressLoading and adapter, which are lateinit and would
        // throw if these two calls came later.
        bindViews()
        setupRecyclerView()
        loadData()
    }

    private fun bindViews() {
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        swipeRefresh = findViewById(R.id.swipe_refresh)
        rvCategories = findViewById(R.id.rv_categories)
        progressLoading = findViewById(R.id.progress_loading)
        btnSubmit = findViewById(R.id.btn_submit)

        swipeRefresh.setColorSchemeResources(R.color.header_background)
        // A pull-to-refresh runs the same load; loadData clears isRefreshing on the success,
        // failure and exception paths, so the spinner never stays stuck.
        swipeRefresh.setOnRefreshListener { loadData() }

        btnSubmit.setOnClickListener {
            saveSettings()
        }
    }

    private fun setupRecyclerView() {
        // Opens the registration page for a category in the web view
        adapter = CategoryRoleAdapter { title, url ->
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("name", "Pendaftaran $title")
            }
            startActivity(intent)
        }
        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = adapter
    }

    private fun loadData() {
        // Shown on pull-to-refresh too, so both indicators can be visible until the response
        // arrives.
        progressLoading.visibility = View.VISIBLE
        
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getUserProgramSettings()
                // get returns null when "status" is absent, so a missing status counts as failure,
                // the same as false.
                val isSuccess = response.get("status")?.asBoolean == true

                withContext(Dispatchers.Main) {
                    swipeRefresh.isRefreshing = false
                    progressLoading.visibility = View.GONE

                    if (isSuccess) {
                        // When arrOrNull gives null, an empty JsonArray is passed, so updateData
                        // always receives an array.
                        val dataArr = response.arrOrNull("data") ?: JsonArray()
                        adapter.updateData(dataArr)
                    } else {
                        val message = response.strOrNull("message") ?: "Gagal memuat pengaturan program"
                        Toast.makeText(this@RoleOnActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    swipeRefresh.isRefreshing = false
                    progressLoading.visibility = View.GONE
                    // The fixed text is used only when filterMessage returns null, for example for
                    // an exception with no message.
                    Toast.makeText(this@RoleOnActivity, UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun saveSettings() {
        // Read on the main thread before the coroutine starts, so the request carries the edits as
        // they stood at the tap, wrapped as {"items": [...]}.
        val updatedItems = adapter.getUpdatedItemsPayload()
        val payload = JsonObject().apply {
            add("items", updatedItems)
        }
        
        // Every path below calls hideLoading, both the status branches and the exception handler.
        UIHelper.showLoading(this, "Menyimpan pengaturan...")
        
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.updateUserProgramSettings(payload)
                val isSuccess = response.get("status")?.asBoolean == true

                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    if (isSuccess) {
                        val message = response.strOrNull("message") ?: "Pengaturan program berhasil diperbarui"
                        Toast.makeText(this@RoleOnActivity, message, Toast.LENGTH_SHORT).show()
                        // The screen closes only on success; on failure it stays open with the
                        // edits, so the user can tap submit again.
                        finish()
                    } else {
                        val message = response.strOrNull("message") ?: "Gagal menyimpan pengaturan"
                        Toast.makeText(this@RoleOnActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    UIHelper.hideLoading()
                    Toast.makeText(this@RoleOnActivity, UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan saat menyimpan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
