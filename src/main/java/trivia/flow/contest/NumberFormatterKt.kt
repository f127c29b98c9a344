package trivia.flow.contest

import java.util.Locale

// Formats seconds as "mm:ss", or only the seconds when under a minute.
fun Long.formatDuration(): String {
    val seconds = this
    // Example: 125 seconds gives 2 minutes and 5 seconds, formatted as "02:05"; 45 gives just
    // "45".
    val minutes = seconds / 60
    val seconds2 = seconds % 60

    var minutesString = minutes.toString()
    if (minutesString.length == 1) {
        minutesString = "0$minutesString"
    }

    val secondsString = seconds2.toString()

    // Under a minute the seconds stay unpadded, so 5 yields "5"; minutes above 99 keep every
    // digit.
    return if (minutesString.equals("00", ignoreCase = true)) {
        secondsString
    } else {
        "$minutesString:${if (secondsString.length == 1) "0$secondsString" else "$secondsString"}"
    }
}

/**
 * Gets the [count] as a formatted [String].
 *
 * In single-player mode, we will return an empty string.
 * Otherwise, we will return the formatted number.
 *
 * @param count count to get string-ified
 * @param isSinglePlayerMode if we're playing alone
 * @return the count, formatted as a string
* */
fun formatCount(count: Long, isSinglePlayerMode: Boolean, locale: Locale = Locale.getDefault()): String {
    return when (isSinglePlayerMode) {
        true -> ""
        // Groups digits per locale, e.g. 1234567 with Locale.US becomes "1,234,567".
        false -> String.format(locale, "%,d", count)
    }
}

// The countdown to the next question, formatted like any other duration.
fun formatCountdown(seconds: Long): String = seconds.formatDuration()

// A countdown in whole seconds, e.g. 7 gives "7".
fun formatCountdownSeconds(seconds: Long): String = seconds.toString()

// An answer count on an option: empty in lite mode, otherwise grouped per locale.
fun formatNumber(count: Long, isLiteMode: Boolean): String = formatCount(count, isLiteMode)
