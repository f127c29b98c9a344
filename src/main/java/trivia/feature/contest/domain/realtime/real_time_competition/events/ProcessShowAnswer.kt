/*
 * Processes a show-correct-answer socket message in a realtime contest and updates the player's
 * standing for that question. It deserializes the message, records it once per question key in the
 * persistent session, and then moves the player between Playing, Unanswered, Eliminated and
 * NotPlaying based on the selected answer, choice elimination and extra life. Afterwards it
 * persists whether the player state is permanent, builds and logs a ContestEventResult, and drives
 * the autopilot. If the player is still within the answer time, the autopilot shows the answer now
 * and schedules the hide for later; otherwise it hides at once. Shared state lives in persSession
 * (answer and question models, player state, current order, per-question extra life and choice
 * elimination maps) and in nonPersSession.showingAnswer.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.SetPlayerStateUnanswered
import trivia.feature.contest.domain.realtime.real_time_competition.answer.GetSelectedIndexes
import trivia.feature.contest.domain.realtime.real_time_competition.answer.IsAnswerCorrect
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetAnswerRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsAnswerTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsExtraHealthEnabled
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel
import trivia.library.websocket_connection.model.SocketMessage

/**
 * Holds no state of its own; every change goes through the two session objects passed in.
 */
class ProcessShowAnswer(
    private val persSession: PersistentContestSession,
    private val nonPersSession: NonPersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val isAnswerTimeUp: IsAnswerTimeUp,
    private val processEventMissed: ProcessEventMissed,
    private val isAnswerCorrect: IsAnswerCorrect,
    private val setPlayerStateUnanswered: SetPlayerStateUnanswered,
    private val getSelectedIndexes: GetSelectedIndexes,
    private val isExtraHealthEnabled: IsExtraHealthEnabled,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val getAnswerRemainingTime: GetAnswerRemainingTime
) {
    /**
     * fromHistory is only read in the Unanswered branch, and only when currentOrder is 0 or below.
     */
    suspend operator fun invoke(
        socketMessage: SocketMessage,
        fromHistory: Boolean
    ): ContestEventResult {
        // These defaults stay in place when deserialization returns null, so the autopilot then
        // gets OnHideAnswer(-1) at once and the result carries an empty question key.
        var playerAnsweredInTime = false
        var permanent = true
        var showEventUI = true
        var nextOrder = -1
        var remainingTime = -1L
        var correctAnswerIndex = -1
        return withContext(dispatcherProvider.io()) {
            // This is set before parsing and is not reset here, so it stays true even for
            // duplicate or unparseable messages.
            nonPersSession.showingAnswer = true
            val showCorrectAnswerModel = deserializeModel.deserialize(
                socketMessage,
                ContestChannelEvent.ShowCorrectAnswer.name,
                ShowCorrectAnswerModel::class.java
            )
            // A null model skips every state change, but the permanence flag below is still
            // written as true.
            showCorrectAnswerModel?.let { correctAnswerModel ->
                correctAnswerIndex = correctAnswerModel.answerIndex
                // A question key already in answerModels means this answer was handled before, so
                // the event is hidden from the UI and no state changes again.
                if (persSession.answerModels.containsKey(correctAnswerModel.questionKey)) {
                    showEventUI = false
                } else {
                    // Storing the model before the checks below makes any later repeat of this
                    // question take the duplicate branch above.
                    persSession.answerModels[correctAnswerModel.questionKey] = correctAnswerModel
                    // This flag later decides whether OnHideAnswer is scheduled or handled right
                    // away.
                    playerAnsweredInTime = isAnswerTimeUp.isAnswerTimeUp(correctAnswerModel.serverTime).not()
                    // getting reminaing time to wait for delayed hide answer event
                    remainingTime = getAnswerRemainingTime.getAnswerRemainingTime(correctAnswerModel.serverTime, false)
                    // An answer for a question that was never recorded goes to the missed-event
                    // handling, and nextOrder stays -1.
                    if (persSession.questionModels.containsKey(correctAnswerModel.questionKey).not()) {
                        processEventMissed.handleEventMissed()
                    } else {
                        persSession.questionModels[correctAnswerModel.questionKey]?.let {
                            // For example, a question with order 3 gives nextOrder 4, which is
                            // passed to OnHideAnswer.
                            nextOrder = it.order + 1
                        }
                    }
                    // A playing player with no selected indexes is turned into Unanswered, unless
                    // choice elimination was used on this question, so the when below takes the
                    // Unanswered branch.
                    if (persSession.playerState == PlayerContestState.Playing &&
                        getSelectedIndexes.getSelectedIndexes(correctAnswerModel.questionKey)
                            .isEmpty() && persSession.choiceEliminationUsed[correctAnswerModel.questionKey] != true
                    ) {
                        setPlayerStateUnanswered.markUnanswered(correctAnswerModel.questionKey)
                    }
                    // Every handled branch stores the message timestamp, JSON and name before
                    // persisting; any other state leaves the session untouched.
                    when (persSession.playerState) {
                        PlayerContestState.Eliminated,
                        PlayerContestState.NotPlaying -> {
                            persSession.lastMessageTimestamp = socketMessage.timestamp
                            persSession.lastMessage = gson.toJson(correctAnswerModel)
                            persSession.lastMessageName = socketMessage.name.orEmpty()
                            persSession.persistStates(listOf("ams", "lt", "lm", "lmn"), false)
                            permanent = true
                        }

                        // this case handles a player who has not selected an answer
                        PlayerContestState.Unanswered -> {
                            // When replaying history with currentOrder 0 and time not up, the
                            // player becomes Eliminated and not permanent; with time up,
                            // NotPlaying and permanent. Any other case gives Eliminated and not
                            // permanent.
                            persSession.playerState =
                                if (persSession.currentOrder <= 0 && fromHistory) {
                                    if (playerAnsweredInTime) {
                                        permanent = false
                                        PlayerContestState.Eliminated
                                    } else {
                                        permanent = true
                                        PlayerContestState.NotPlaying
                                    }
                                } else {
                                    permanent = false
                                    PlayerContestState.Eliminated
                                }
                            persSession.lastMessageTimestamp = socketMessage.timestamp
                            persSession.lastMessage = gson.toJson(correctAnswerModel)
                            persSession.lastMessageName = socketMessage.name.orEmpty()
                            // Extra health only matters after elimination. An extra life used on
                            // this question restores Playing and advances the order. If extra
                            // health is enabled but no life was used, the elimination stays
                            // non-permanent.
                            if (isExtraHealthEnabled.isEnabled(correctAnswerModel.questionKey) &&
                                persSession.playerState == PlayerContestState.Eliminated
                            ) {
                                if (persSession.extraLifeUsed[correctAnswerModel.questionKey] == true) {
                                    permanent = true
                                    persSession.playerState = PlayerContestState.Playing
                                    persSession.currentOrder++
                                }
                            } else {
                                // Reached when extra health is off for this question or the player
                                // became NotPlaying, so the new state is final.
                                permanent = true
                            }
                            persSession.persistStates(listOf("ps", "ams", "lt", "cac", "lm", "lmn"), false)
                        }

                        PlayerContestState.Playing -> {
                            persSession.lastMessageTimestamp = socketMessage.timestamp
                            persSession.lastMessage = gson.toJson(correctAnswerModel)
                            persSession.lastMessageName = socketMessage.name.orEmpty()
                            // A correct answer advances currentOrder by one, for example from 2 to
                            // 3.
                            if (isAnswerCorrect.checkAnswer(
                                    correctAnswerModel.questionKey,
                                    correctAnswerModel.answerIndex
                                )
                            ) {
                                persSession.currentOrder++
                                permanent = true
                            } else {
                                // Choice elimination used on this question lets a wrong answer
                                // pass, with the same effect as a correct one.
                                if (persSession.choiceEliminationUsed[correctAnswerModel.questionKey] == true) {
                                    persSession.playerState = PlayerContestState.Playing
                                    persSession.currentOrder++
                                    permanent = true
                                } else {
                                    // The elimination stays non-permanent only while extra health
                                    // is enabled and no extra life was used on this question.
                                    persSession.playerState = PlayerContestState.Eliminated
                                    permanent = false
                                    if (isExtraHealthEnabled.isEnabled(correctAnswerModel.questionKey)) {
                                        if (persSession.extraLifeUsed[correctAnswerModel.questionKey] == true) {
                                            permanent = true
                                            persSession.playerState =
                                                PlayerContestState.Playing
                                            persSession.currentOrder++
                                        }
                                    } else {
                                        permanent = true
                                    }
                                }
                            }
                            persSession.persistStates(listOf("ps", "ams", "lt", "cac", "lm", "lmn"), false)
                        }

                        else -> {}
                    }
                }
            }
            // This is written for every message, including duplicates and null models.
            persSession.isPlayerStatePermanent = permanent
            persSession.persistStates(listOf("ipsp"), true)
            // A duplicate gives a result with a null in-time flag, an empty question key and a
            // false last argument, while keeping the current player state.
            val contestEventResult = if (showEventUI) {
                ContestEventResult(
                    playerAnsweredInTime,
                    null,
                    null,
                    null,
                    showCorrectAnswerModel?.questionKey.orEmpty(),
                    persSession.playerState,
                    true
                )
            } else {
                ContestEventResult(
                    null,
                    null,
                    null,
                    null,
                    "",
                    persSession.playerState,
                    false
                )

            }
            // correctAnswerIndex logs as -1 when the message could not be parsed.
            logger.logEvent(
                "contest",
                mapOf(
                    "caller" to "ProcessShowAnswer",
                    "data" to "ContestUITriggerModel: ${contestEventResult}; correctAnswerIndex:${correctAnswerIndex}"
                ),
                OkLogLevel.INFO
            )
            // In time, the answer is shown now and the hide is scheduled after remainingTime;
            // otherwise the hide happens at once with the same nextOrder.
            if (playerAnsweredInTime) {
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnShowAnswer)
                autoPilotStateManager.schedule(
                    AutoPilotEvent.OnHideAnswer(nextOrder),
                    remainingTime
                )
            } else {
                autoPilotStateManager.handleEvent(
                    AutoPilotEvent.OnHideAnswer(nextOrder)
                )
            }
            // This is the value of withContext and so the return value of invoke.
            contestEventResult
        }
    }
}
