package trivia.flow.core

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Span that applies the given typeface while keeping the paint's current style
 */
class TypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {

    fun applyTypeface(tp: TextPaint?) {
        // Keeps the paint's current style bits, e.g. bold, or normal when there's no typeface. A
        // null paint throws.
        tp!!.typeface = Typeface.create(typeface, tp.typeface?.style ?: 0)
    }

    override fun updateDrawState(textPaint: TextPaint?) = applyTypeface(textPaint)

    override fun updateMeasureState(textPaint: TextPaint) = applyTypeface(textPaint)
}
