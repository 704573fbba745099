package net.pelvinex.member.ui.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import net.pelvinex.member.databinding.ActivityWebviewBinding

/**
 * Shows a web page inside the app. Extras: "url" (required), and "name" or "title" for the header.
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra("url").orEmpty()
        binding.tvWebTitle.text = intent.getStringExtra("name") ?: intent.getStringExtra("title") ?: ""
        binding.ivBack.setOnClickListener { finish() }

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.webProgress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
                binding.webProgress.visibility = View.GONE
                binding.swipeRefreshWeb.isRefreshing = false
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.webProgress.progress = newProgress
            }
        }

        binding.swipeRefreshWeb.setOnRefreshListener { binding.webView.reload() }

        // Back goes through the page history first, then closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
            }
        })

        if (url.isBlank()) {
            finish()
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        binding.webView.loadUrl(url)
    }
}
