/*
 * Activity that shows one web page in an embedded WebView under a title, with both the page
 * address and the title read from intent extras. onCreate re-applies the app locale, inflates the
 * layout, wires the back button to close the screen, configures the WebView and loads the page.
 * onStart sets the status bar color each time the screen becomes visible.
 */
package trivia.flow.core.web_view

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import trivia.flow.core.databinding.WebViewScreenHostBinding
import trivia.flow.core.screen.finishScreen
import trivia.flow.core.setStatusBarColor
import trivia.library.localization.LocaleManager
import trivia.ui_adapter.core.getColorFromResource

class WebViewScreenHost : AppCompatActivity() {

    private lateinit var binding: WebViewScreenHostBinding
    /**
     * Read lazily on first use in onCreate; a missing extra yields an empty string, which is
     * loaded as-is.
     */
    private val url: String by lazy { intent.getStringExtra("arg_url") ?: "" }
    private val pageTitle: String by lazy { intent.getStringExtra("arg_title") ?: "" }
    private val localeManager by inject<LocaleManager>()

    private fun applyLocaleIfNeeded() {
        // When the manager is not ready, the activity keeps whatever locale the system gave it.
        if (localeManager.isReady) {
            // Creating a WebView resets the locale, so it is re-applied afterwards.
            WebView(this).destroy()
            localeManager.attachContext(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before inflation so the layout and its strings are created after the locale is
        // re-applied.
        applyLocaleIfNeeded()
        binding = WebViewScreenHostBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.imageBack.setOnClickListener { onBackClick(it) }
        binding.titleText.text = pageTitle

        binding.webView.apply {
            // A plain WebViewClient makes link navigation stay inside this WebView instead of
            // opening an external browser.
            webViewClient = WebViewClient()
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
            }
            // Passing true also deletes cached disk files, so the page is fetched fresh each time
            // the screen is created.
            this.clearCache(true)
            this.loadUrl(this@WebViewScreenHost.url)
        }
    }

    override fun onStart() {
        super.onStart()
        // Repeated on every onStart, so the color is restored after returning from another screen.
        setStatusBarColor(getColorFromResource(this, trivia.library.assets.R.color.gray_light), true)
    }

    private fun onBackClick(view: View) {
        this.finishScreen()
    }
}
