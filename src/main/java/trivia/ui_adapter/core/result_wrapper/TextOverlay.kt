package trivia.ui_adapter.core.result_wrapper

import android.widget.TextView

/**
 * The view that shows an ErrorRenderOption.TextMessage.
 */
data class TextOverlay(var textView: TextView)
