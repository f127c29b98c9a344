package trivia.ui_adapter.core.utility

import android.text.InputFilter
import android.text.Spanned

/**
 * Limits a number to decimalDigits digits after the point. With no point in dest, indexOf gives -1
 * but substringAfter gives "", so nothing is blocked.
 */
class DecimalDigitsInputFilter(private val decimalDigits: Int) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {
        // A leading point is not allowed
        if (source.toString() == "." && dest.toString().isEmpty()) return ""
        // Block typing after the point once the fractional part already holds the allowed digits
        if (dest.indexOf('.') >= 0 && destStart > dest.indexOf('.') &&
            dest.toString().substringAfter('.', "").length >= decimalDigits
        ) return ""
        // null keeps the edit as typed, while "" rejects it.
        return null
    }
}
