/*
 * Pairs the profile's daily login state with the list of daily login rewards.
 */
package trivia.feature.home.domain.model

data class ProfileWithAwards(
    val profile: ProfileAwardTypeModel,
    val awards: List<DailyLoginReward>
)
