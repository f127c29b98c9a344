package trivia.feature.contest.data.dto

/** Body of the award request a locally played contest sends when it ends: the rank reached. */
class DistributeAwardRequestModel(
    val rank: Int,
)
