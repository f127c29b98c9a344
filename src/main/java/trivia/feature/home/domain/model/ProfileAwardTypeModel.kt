/*
 * Daily login state: the day number, both login dates as strings and the last reward, if any.
 */
package trivia.feature.home.domain.model

data class ProfileAwardTypeModel(
    val whichDay: Int,
    val lastLoginDate: String,
    val nextLoginDate: String,
    val lastAward: DailyLoginReward?
)
