package trivia.flow.core.web_view

import android.webkit.WebView

/**
 * @suppress
 */
@Deprecated(message = "This is no more required. Since M this is not needed.")
@SuppressWarnings("ViewConstructor")
class LollipopFixWebView protected constructor() : WebView(null)
