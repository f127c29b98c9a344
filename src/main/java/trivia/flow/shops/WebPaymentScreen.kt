package trivia.flow.shops

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import trivia.flow.core.model.OnWebPaymentSuccess
import trivia.flow.core.screen.BaseScreen
import trivia.flow.core.screen.BaseScreenHost
import trivia.library.core.RxBus
import trivia.flow.shops.databinding.WebPaymentScreenBinding

/**
 * The payment page of a web (Zotlo) purchase: the billing's checkout URL, given in the arguments,
 * shown in the screen's web view; the back image closes the page. When the page closes, the
 * checkout's transaction (the `transaction` of the pages it showed) goes to the host as
 * [OnWebPaymentSuccess], and the host asks the billing whether it was paid.
 */
class WebPaymentScreen : BaseScreen() {

    private var binding: WebPaymentScreenBinding? = null
    private var transactionId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WebPaymentScreenBinding.inflate(inflater, container!!, false)
        this.binding = binding
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The page is kept out of its container's stack (storeInStack is false): the host's back closes it and shows the screen under it again.
        binding.backImage.setOnClickListener { (activity as? BaseScreenHost)?.navigateBack() }
        binding.webView.settings.javaScriptEnabled = true
        // Links of the checkout stay in this page.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                url?.let { readTransaction(it) }
            }
        }
        arguments?.getString(ARG_URL)?.let {
            readTransaction(it)
            binding.webView.loadUrl(it)
        }
    }

    private fun readTransaction(url: String) {
        Uri.parse(url).getQueryParameter("transaction")?.takeIf { it.isNotBlank() }?.let { transactionId = it }
    }

    override fun onDestroyView() {
        val packageId = arguments?.getString(ARG_PACKAGE_ID)
        val transaction = transactionId
        if (packageId != null && transaction != null && activity?.isChangingConfigurations != true) {
            transactionId = null
            RxBus.post(OnWebPaymentSuccess(packageId, transaction))
        }
        binding?.webView?.destroy()
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val ARG_URL = "arg_url"
        const val ARG_PACKAGE_ID = "arg_package_id"
    }
}
