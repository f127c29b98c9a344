package trivia.flow.shops

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import trivia.flow.core.screen.BaseScreen
import trivia.flow.shops.databinding.WebPaymentScreenBinding

/**
 * The payment page of a web (Zotlo) purchase: the billing's checkout URL, given in the arguments,
 * shown in the screen's web view; the back image leaves the page.
 */
class WebPaymentScreen : BaseScreen() {

    private var binding: WebPaymentScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WebPaymentScreenBinding.inflate(inflater, container!!, false)
        this.binding = binding
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.backImage.setOnClickListener { navigateBack() }
        binding.webView.settings.javaScriptEnabled = true
        // Links of the checkout stay in this page.
        binding.webView.webViewClient = WebViewClient()
        arguments?.getString(ARG_URL)?.let { binding.webView.loadUrl(it) }
    }

    override fun onDestroyView() {
        binding?.webView?.destroy()
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val ARG_URL = "arg_url"
    }
}
