/*
 * Exposes the contest backend to the use cases. Network calls return Outcome, so failures arrive
 * as values. distributeAward returns a plain Boolean instead, and the local tutorial and
 * instant-play flags come back as raw values.
 */
package trivia.feature.contest.domain

import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.feature.contest.domain.model.ContestPresenceModel
import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.library.core.wrapper.Outcome

/**
 * The contest backend as the use cases see it: joining, questions, players, rewards, and the
 * local flags of tutorial and ad-less instant play. Implemented by ContestDataRepository.
 */
interface ContestRepository {
    suspend fun joinContest(authorization: String, contestId: String, tutorialContest: Boolean): Outcome<ContestResponseModel>

    suspend fun fetchPreSet(authorization: String, contestId: String): Outcome<List<ContestQuestionItem>>

    suspend fun getPresentUsers(authorization: String, contestId: String): Outcome<ContestPresenceModel>

    suspend fun fetchContestPlayers(authorization: String, contestId: String): Outcome<List<ContestPlayerModel>>

    suspend fun fetchPlayer(authorization: String, contestId: String, playerId: String): Outcome<ContestPlayerModel>

    suspend fun multiplyReward(authorization: String, contestId: String): Outcome<Unit>

    /**
     * Takes the wildcard use counts along with the rank. It returns a Boolean rather than an
     * Outcome, so callers learn no failure reason.
     */
    suspend fun distributeAward(
        authorization: String,
        contestId: String,
        rank: Int,
        usedExtraHealth: Int,
        usedDoubleAnswer: Int,
        usedPass: Int,
    ): Boolean

    /**
     * A plain Boolean with no Outcome, so callers only see whether the tutorial may be played.
     */
    suspend fun canPlayTutorialContest(): Boolean

    suspend fun updateTutorialContestPlayed(played: Boolean)

    suspend fun requestAdlessInstantPlayJoinCount(): Int

    suspend fun onJoinAdlessInstantPlay()

    suspend fun deleteOldContestLocalData()

}
