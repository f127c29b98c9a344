/*
 * Collects stateless UI helpers: fixed-point amount scaling, color parsing, a coroutine that
 * counts a TextView's number up, locale-aware amount and count formatting, dp/px conversion and
 * popup dialog setup. The amount formatters all build on formatAmount, which applies a
 * DecimalFraction's digit limits to a locale NumberFormat. formatNumber switches to a compact M/K
 * text from 100000 up.
 */
package trivia.ui_adapter.core

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.round

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import trivia.library.assets.R
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.core.model.DecimalFraction

/**
 * Three decimal places, the same as the factor 1000 used by parseScaledBigInteger.
 */
val SCALE = 3

private val THOUSAND = BigDecimal("1000")

private val QUINTILLION = BigDecimal("1000000000000000000")

fun getQuintillion() = QUINTILLION

/**
 * Shifts the amount three places left and truncates toward zero: "1.2345" gives 1234, "-0.0009"
 * gives 0. Any string BigDecimal rejects, such as "abc", returns null.
 */
fun parseScaledBigInteger(amount: String): BigInteger? {
    return try {
        BigDecimal(amount).multiply(THOUSAND).toBigInteger()
    } catch (_: Exception) {
        null
    }
}

/**
 * Parses this color string, prefixing "#" when missing; falls back to [default] when null or invalid.
 */
fun String?.parseColorOrDefault(default: String): Int {
    // A null receiver uses default, and a missing # is added, so "ff0000" becomes "#ff0000".
    val value = this ?: default
    val selected = if (!value.startsWith("#")) "#$value" else value

    @ColorInt val result = try {
        android.graphics.Color.parseColor(selected)
    } catch (_: Exception) {
        // Here default is used as given, without the added #, and an invalid default throws out of
        // this function.
        android.graphics.Color.parseColor(default)
    }

    return result
}

fun Context.getColorFromResource(@ColorRes resId: Int) =
    ContextCompat.getColor(this, resId)

/** The form the screens call it in: getColorFromResource(context, resId). */
@JvmName("colorFromResource")
fun getColorFromResource(context: Context, @ColorRes resId: Int) = context.getColorFromResource(resId)

/**
 * Animate the text of [textView] from [startValue] to [endValue] with calculated frame steps
 * @param textView View whose text is updated
 * @param startValue Starting value
 * @param endValue Ending value
 * @param styleText Optional text styling function
 * @param duration Animation duration in milliseconds
 * @param fps Frames per second for smoothness calculation
 */
fun CoroutineScope.animateTextAsync(
    textView: TextView, dispatcherProvider: DispatcherProvider,
    startValue: Long, endValue: Long,
    styleText: (String) -> CharSequence = { it },
    duration: Long = 750, fps: Int = 24
): Deferred<Unit> = async(dispatcherProvider.main()) {
    // A zero duration returns before any text is set, leaving the view unchanged.
    if (duration == 0L) return@async
    var current = startValue
    var stop: Boolean
    // A count down or no change is not animated: the end value is shown at once.
    if (endValue <= current) {
        textView.text = styleText(endValue.toString())
        return@async
    } else {
        val diff = endValue - current
        val value: Float
        val delay: Long

        // Frames are duration*fps/1000, at least 1; the defaults give 750*24/1000 = 18.
        val smoothFrameCount = ((duration * fps) / 1000).coerceAtLeast(1L)
        // With at least one unit per frame, 0 to 90 takes 18 frames 41 ms apart, stepping 5;
        // otherwise each frame adds 1, so 0 to 5 waits 150 ms per step.
        if (smoothFrameCount <= diff) {
            delay = duration / smoothFrameCount
            value = diff.toFloat() / smoothFrameCount
        } else {
            delay = duration / diff
            value = 1f
        }

        stop = false
        // Fractional steps are rounded after each addition, so current can jump past endValue;
        // stop records whether endValue itself was shown.
        while (current <= endValue) {
            textView.text = styleText(current.toString())
            stop = current == endValue
            current = round(current + value).toLong()
            delay(delay)
        }
        // Shows endValue if the steps skipped it, unless the coroutine was cancelled.
        if (!stop && isActive) textView.text = styleText(endValue.toString())
    }
}

fun NumberFormat.applyFractionDigits(decimalFraction: DecimalFraction) {
    minimumFractionDigits = decimalFraction.min
    maximumFractionDigits = decimalFraction.max
}

fun formatAmount(
    amount: BigDecimal,
    decimalFraction: DecimalFraction,
    group: Boolean = true,
    locale: Locale = Locale.getDefault()
): String {
    // Digits beyond max round half-even; with min 2, max 4 in en-US, 1234.5 becomes "1,234.50".
    val formatter = NumberFormat.getNumberInstance(locale)
        .apply {
            isGroupingUsed = group
            applyFractionDigits(decimalFraction)
        }
    return formatter.format(amount)
}

/**
 * Without this name the extension's JVM signature would clash with the top-level formatAmount.
 */
@JvmName("formatAmountOf")
fun BigDecimal.formatAmount(
    decimalFraction: DecimalFraction,
    group: Boolean = true,
    locale: Locale = Locale.getDefault()
): String = formatAmount(this, decimalFraction, group, locale)

fun formatAmountWithSymbol(
    amount: BigDecimal, decimalFraction: DecimalFraction,
    coinSymbol: String,
    group: Boolean = true,
    locale: Locale = Locale.getDefault()
): CharSequence {
    // The symbol follows the number with no space between them.
    return "${formatAmount(amount, decimalFraction, group, locale)}$coinSymbol"
}

fun formatNumber(amount: Long, locale: Locale = Locale.getDefault()): String {
    // Below 100000 the full grouped integer is shown, e.g. "99,999" in en-US.
    return if (amount < 100000L) {
        val formatter = NumberFormat.getNumberInstance(locale)
            .apply {
                isGroupingUsed = true
                maximumFractionDigits = 0
            }
        formatter.format(amount)
    } else formatCompact(amount, locale)
}

private fun formatCompact(count: Long, locale: Locale): String = when {
    count < 1000 -> count.toString()
    else -> {
        val format = DecimalFormat("#.#", DecimalFormatSymbols(locale))
        format.roundingMode = RoundingMode.HALF_EVEN
        // Whole millions plus the leftover thousands: 1,234,567 gives "1M 234.6K", 150000 gives
        // "150K", and 2,000,400 leaves 0.4 thousand, below 1, so just "2M".
        val addedTextM = (count / 1000_000).toInt()
        val thousand = (count / 1000.0f) % 1000
        val steps = format.format(thousand)
        when {
            addedTextM > 0 -> {
                when {
                    thousand < 1.0f -> "${addedTextM}M"
                    else -> "${addedTextM}M ${steps}K"
                }
            }

            else -> "${steps}K"
        }
    }
}

/**
 * Uses system display metrics and truncates: at density 2.75, 10.toPx() is 27.
 */
fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Dialog.applyPopupLayout(
    layout: View,
    outsideClickable: Boolean = true,
): Dialog {
    setCancelable(outsideClickable)
    // Must come before setContentView, since a window feature cannot be requested once content is
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(layout)
    window?.run {
        decorView.setBackgroundResource(android.R.color.transparent)
        setBackgroundDrawableResource(R.drawable.popup_window_background)
        setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    return this
}

/** Fraction digits of the blockchain flavor's coin amounts. */
fun getScale(): Int = 4
