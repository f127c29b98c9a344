/*
 * Wraps the single time value of the next daily spin.
 */
package trivia.library.local_notification.model

data class DailySpinScheduleParams(
    val nextSpinDate: Long
)
