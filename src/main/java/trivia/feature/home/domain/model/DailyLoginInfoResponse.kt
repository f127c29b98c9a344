/*
 * Carries a single ProfileWithAwards value as the daily login info payload.
 */
package trivia.feature.home.domain.model

data class DailyLoginInfoResponse(
    val profileWithAwards: ProfileWithAwards
)
