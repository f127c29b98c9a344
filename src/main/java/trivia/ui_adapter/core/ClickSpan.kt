/*
 * Clickable text span that hands clicks and paint styling to two lambdas; both must be assigned
 * before drawing or clicking.
 */
package trivia.ui_adapter.core

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickSpan : ClickableSpan() {

    lateinit var drawStateAction: TextPaint.() -> Unit

    lateinit var clickAction: (View) -> Unit

    override fun onClick(widget: View) = clickAction(widget)

    override fun updateDrawState(textPaint: TextPaint) = drawStateAction(textPaint)
}
