/*
 * Holds the text, image and action views that an error overlay fills in.
 */
package trivia.ui_adapter.core.result_wrapper

import android.widget.ImageView
import android.widget.TextView

data class ErrorOverlay(
    var textView: TextView,
    var imageView: ImageView,
    var actionView: TextView
)
