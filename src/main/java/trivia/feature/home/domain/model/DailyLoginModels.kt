package trivia.feature.home.domain.model

/**
 * Maps a DailyLoginReward field by field into a DailySpinReward, so isCoinOnly gives the same
 * result on both.
 */
fun DailyLoginReward.toDailySpinReward() = DailySpinReward(
    extraHealthCount = extraHealthCount,
    doubleAnswerCount = doubleAnswerCount,
    passCount = passCount,
    vipTicketCount = vipTicketCount,
    coinCount = coinCount
)
