/*
 * Holds one schedule entry's display data, plus optional contest details in contestInfo; only type
 * and title are non-null.
 */
package trivia.feature.schedules.domain.model

data class Schedule(
    val type: Int,
    val title: String,
    val subtitle: String?,
    val titleColor: String?,
    val image: String?,
    val link: String?,
    val frontImage1: String?,
    val frontImage2: String?,
    val backgroundColors: List<String>?,
    val contestInfo: ScheduleInfo?,
)
