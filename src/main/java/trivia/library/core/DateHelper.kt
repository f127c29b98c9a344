/*
 * Formats epoch milliseconds as text in a given time zone and locale, by date style, by
 * date-and-time style, or by an explicit pattern. Each call builds a fresh formatter and sets its
 * zone before formatting.
 */
package trivia.library.core

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Styles are DateFormat constants such as SHORT, and the set zone overrides the device default.
 */
fun formatDate(
    epoch: Long,
    timezone: TimeZone,
    dateFormatStyle: Int = DateFormat.SHORT,
    locale: Locale = Locale.getDefault()
): String = DateFormat.getDateInstance(dateFormatStyle, locale)
    .apply { this.timeZone = timezone }
    .format(Date(epoch))

fun formatDateTime(
    epoch: Long,
    timezone: TimeZone,
    dateFormatStyle: Int = DateFormat.SHORT,
    timeFormatStyle: Int = DateFormat.SHORT,
    locale: Locale = Locale.getDefault()
): String = DateFormat.getDateTimeInstance(dateFormatStyle, timeFormatStyle, locale)
    .apply { this.timeZone = timezone }
    .format(Date(epoch))

/**
 * Pattern letters follow SimpleDateFormat, and a malformed pattern throws.
 */
fun formatDateWithPattern(
    epoch: Long,
    timezone: TimeZone,
    pattern: String,
    locale: Locale = Locale.getDefault()
): String = SimpleDateFormat(pattern, locale)
    .apply { this.timeZone = timezone }
    .format(Date(epoch))
