package trivia.flow.core.web_view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * @suppress
 */
@Deprecated(message = "This is no more required. Since M this is not needed.")
@SuppressWarnings("ViewConstructor")
class LollipopFixWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
