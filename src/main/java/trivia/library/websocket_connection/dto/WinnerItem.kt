/*
 * One winner row; stageAward, extraAward and stage are declared nullable, the other fields
 * non-null.
 */
package trivia.library.websocket_connection.dto

data class WinnerItem(
    val username: String,
    val countryCode: String,
    val stageAward: String?,
    val extraAward: String?,
    val wisdomPoint: Long,
    val stage: Int?,
)
