/*
 * Numeric helpers: a bitmap sample-size picker and a seconds-to-mm:ss formatter.
 */
package trivia.flow.core.helper

/**
 * Gives 1 for ratios up to 1, else the smallest even 2*factor reaching the ratio: 1.5 gives 2, 3.9
 * gives 4.
 */
internal fun computeSampleSize(number: Float, factor: Int = 1): Int {
    return when {
        number <= 1f -> 1
        number <= (2 * factor) -> 2 * factor
        else -> computeSampleSize(number, factor + 1)
    }
}

internal fun formatDuration(duration: Long): String {
    val minutes = duration / 60
    val seconds = (duration % 60)
    // 125 seconds gives "02:05"; minutes above 99 print in full.
    val minutesStr = if (minutes.toString().length == 1) "0$minutes" else "$minutes"
    val secondsStr = if (seconds.toString().length == 1) "0$seconds" else "$seconds"
    return "$minutesStr:$secondsStr"
}
