/*
 * Body of the participate response, whose nullable message the repository passes on unchanged.
 */
package trivia.feature.schedules.data.dto

data class RegisterScheduleResponse(
    val message: String?
)
