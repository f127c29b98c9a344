/*
 * Handles an incoming DistributeUserAward socket message for a locally run contest, doing all work
 * on the default dispatcher. A decoded event is stored as the session's last message and sets
 * champion status, award and stage. When a non-blank auth token exists, it then submits rank and
 * booster usage through the repository. Whatever the decode or submission outcome, the handler
 * tracks contest end, may track an award win, publishes a DistributedAward result to the secondary
 * channel and tells autopilot to show winners.
 */
package trivia.feature.contest.domain.local_contest_backend

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.tracking.OKTracker
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.DistributeUserAward
import trivia.library.websocket_connection.dto.DistributedAwardModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.SocketPublishPayload

class ProcessDistributeAward(
    private val userAuthManager: UserAuthManager,
    private val persistentContestSession: PersistentContestSession,
    private val nonPersistentContestSession: NonPersistentContestSession,
    private val deserializeEventModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val realTimePublisher: RealTimePublisher,
    private val gson: Gson,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val contestRepository: ContestRepository,
    private val tracker: OKTracker
) {
    /**
     * Returns the same kind of result whatever the award outcome; only the published success flag
     * reflects decoding and submission.
     */
    suspend fun process(socketMessage: SocketMessage): ContestEventResult {
        return withContext(dispatcherProvider.default()) {
            // A null result means the message could not be read as this event; then no session
            // field changes and the published model reports false.
            val event = deserializeEventModel.deserialize(
                socketMessage,
                ContestChannelEvent.DistributeUserAward.name,
                DistributeUserAward::class.java
            )

            val distributedModel = event?.let {
                persistentContestSession.lastMessageTimestamp = socketMessage.timestamp
                persistentContestSession.lastMessage = gson.toJson(it)
                persistentContestSession.lastMessageName = socketMessage.name ?: ""

                // A player counts as champion only if still in the Playing state when the award
                // arrives.
                val isChampion =
                    persistentContestSession.playerState == PlayerContestState.Playing

                persistentContestSession.champion = isChampion

                nonPersistentContestSession.award = it.winAward

                // This reads champion right after it is assigned above, so the two steps must stay
                // in this order; the last entry in players supplies the stage saved as stageOrder.
                if (persistentContestSession.champion && nonPersistentContestSession.players.isNotEmpty()) {
                    val winner = nonPersistentContestSession.players.last()
                    persistentContestSession.stageOrder = winner.stage
                }

                // A missing or blank token means the award result is not submitted
                userAuthManager.getToken()?.takeIf { token ->
                    token.isNotBlank()
                }?.let { token ->
                    val extraLifeCount = persistentContestSession.extraLifeUsed.count { it.value }
                    // Like extraLifeCount, each booster count includes only map entries whose
                    // value is true, e.g. {1=true, 2=false, 3=true} gives 2.
                    val multiCount = persistentContestSession.multipleChoiceUsed.count { it.value }
                    val eliminationCount =
                        persistentContestSession.choiceEliminationUsed.count { it.value }

                    // currentOrder is sent as the rank, and the repository's Boolean reply becomes
                    // the success flag of the published model.
                    val success = contestRepository.distributeAward(
                        authorization = token,
                        contestId = nonPersistentContestSession.contestId,
                        rank = persistentContestSession.currentOrder,
                        usedExtraHealth = extraLifeCount,
                        usedDoubleAnswer = multiCount,
                        usedPass = eliminationCount
                    )
                    DistributedAwardModel(success)
                } ?: DistributedAwardModel(false)
            } ?: DistributedAwardModel(false)

            // Track contest end with the correct answer count
            val contestEndParams = mapOf("correct_answer_count" to persistentContestSession.currentOrder)
            // Contest end is tracked on every call, even when decoding failed or no submission was
            // made.
            tracker.trackEvent("onboard_contest_end", contestEndParams)



            // A win is tracked only after a successful submission with at least one correct
            // answer; e.g. success with currentOrder 0 logs only the end event.
            if (distributedModel.success && persistentContestSession.currentOrder > 0) {
                tracker.trackEvent("onboard_award_win", contestEndParams)
            }

            val eventPayloads = listOf(
                SocketPublishPayload(
                    ContestChannelEvent.DistributedAward.name,
                    gson.toJson(distributedModel)
                )
            )
            // The result is published under the DistributedAward name, not the incoming
            // DistributeUserAward name, on the session's secondary channel.
            realTimePublisher.publish(nonPersistentContestSession.secondaryChannel, eventPayloads)
            // Autopilot is told to show winners only after the result has been published.
            autoPilotStateManager.handleEvent(AutoPilotEvent.OnShowWinners)
            ContestEventResult(
                null,
                true,
                null,
                null,
                "",
                persistentContestSession.playerState,
                false
            )
        }
    }
}
