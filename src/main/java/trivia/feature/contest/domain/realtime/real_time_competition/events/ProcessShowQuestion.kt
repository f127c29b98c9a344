/*
 * Handles a show-question socket event for a realtime contest and turns it into a
 * ContestEventResult for the UI. The payload is deserialized and recorded in the persistent
 * session. Its encrypted question is then decrypted to learn the duration, which decides whether
 * the question has already expired. Player state, last-message fields and selected persisted keys
 * change according to that outcome. On every path the player state is then marked permanent, the
 * result is built and logged, and the autopilot is told to show or hide the question.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetQuestionRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsQuestionTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.question.GetDecryptedQuestionModel
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsExtraHealthEnabled
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ShowQuestionModel
import trivia.library.websocket_connection.model.SocketMessage

/**
 * Keeps no mutable state of its own. Each call reads and writes the injected sessions, so its
 * outcome depends on what earlier events stored there, such as questionModels, answerModels and
 * qSelectedIndexes.
 */
class ProcessShowQuestion(
    private val persSession: PersistentContestSession,
    private val nonPersSession: NonPersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val getDecryptedQuestionModel: GetDecryptedQuestionModel,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val isQuestionTimeUp: IsQuestionTimeUp,
    private val processEventMissed: ProcessEventMissed,
    private val isExtraHealthEnabled: IsExtraHealthEnabled,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val getQuestionRemainingTime: GetQuestionRemainingTime,
    private val contestAchievements: ContestAchievements
) {
    /**
     * Runs on the IO dispatcher. fromHistory affects only one choice: whether an expired,
     * unanswered question without extra health ends in NotPlaying or Eliminated.
     */
    suspend fun process(message: SocketMessage, fromHistory: Boolean): ContestEventResult =
        withContext(dispatcherProvider.io()) {
            // This flag is set here but never cleared anywhere in this method.
            nonPersSession.processing = true

            // These defaults decide the result when processing stops early. If deserialization or
            // decryption fails, expired stays true, so the result reports the question as not
            // shown and the autopilot gets OnHideQuestion.
            var expired = true
            var order = 0
            var alreadyShownC = false
            // The -1 is never scheduled. expired only becomes false after remainingTime has been
            // assigned from the real calculation.
            var remainingTime: Long = -1

            // A null result skips the whole let block. The method still persists "ipsp" and
            // returns a non-duplicate result with an empty question key.
            val showQuestion = deserializeModel.deserialize(
                message,
                ContestChannelEvent.ShowQuestion.name,
                ShowQuestionModel::class.java
            )
            // The question key acts as a duplicate guard. A key already in questionModels produces
            // the duplicate result and changes no session state.
            showQuestion?.let { question ->
                if (persSession.questionModels.containsKey(question.questionKey)) {
                    alreadyShownC = true
                } else {
                    order = question.order

                    //set contest as won
                    if (persSession.playerState == PlayerContestState.Playing) {
                        if (question.winAward?.winning == true)
                            contestAchievements.initWinningContest()

                        if (question.winAward?.earning != null)
                            contestAchievements.setTotalCoinsEarned(question.winAward?.earning!!)
                    }
                    // Gap check, made before the new question is inserted, so the sizes exclude
                    // it. For example, order 5 with only 3 stored answers or 3 stored questions
                    // triggers handleEventMissed.
                    if (persSession.answerModels.size < order || persSession.questionModels.size < order) {
                        processEventMissed.handleEventMissed()
                    }

                    // The question is stored before decryption. If decryption fails below, a
                    // resend with the same key is still treated as a duplicate.
                    persSession.questionModels[question.questionKey] = question

                    val encryptedQuestion = nonPersSession.questionsById[question.questionKey]?.base64Value
                    // A missing or blank encrypted payload is logged as an error and ends
                    // processing. lastQuestionKey and the expiry fields are left untouched.
                    if (encryptedQuestion.isNullOrBlank()) {
                        logger.logEvent(
                            "contest",
                            mapOf(
                                "caller" to "ProcessShowQuestion",
                                "data" to "message: $message, fromHistory: $fromHistory",
                                "message" to "encryptedQuestion is '$encryptedQuestion'"
                            ),
                            OkLogLevel.ERROR
                        )
                        return@let
                    }

                    // If decryption yields null, processing stops here without logging.
                    val questionModel =
                        getDecryptedQuestionModel.loadDecryptedQuestion(question.questionKey) ?: return@let

                    persSession.lastQuestionKey = question.questionKey
                    persSession.lastQuestionOrder = question.order

                    persSession.persistStates(
                        listOf("lkq", "lko"),
                        false
                    )

                    // Expiry is computed from the server time carried in the message plus the
                    // decrypted duration, not from the time the message arrives.
                    expired = isQuestionTimeUp.isQuestionTimeUp(
                        question.serverTime,
                        questionModel.duration
                    )

                    //used by autoplay to decide wait arbitrary time
                    remainingTime = getQuestionRemainingTime.getQuestionRemainingTime(
                        serverTime = question.serverTime,
                        duration = questionModel.duration
                    )

                    if (expired) {
                        if (persSession.playerState == PlayerContestState.Playing) {
                            // A key with no entry counts the same as an empty selection, that is,
                            // not answered.
                            val qSelectedIndexes = persSession.qSelectedIndexes[question.questionKey] ?: emptyList()
                            if (qSelectedIndexes.isEmpty()) { //not answered yet but question expired
                                //extra health: mark as unanswered instead of eliminating
                                if (isExtraHealthEnabled.isEnabled(question.questionKey)) {
                                    persSession.playerState = PlayerContestState.Unanswered
                                    persSession.lastMessageTimestamp = message.timestamp
                                    persSession.lastMessage = gson.toJson(question)
                                    persSession.lastMessageName = message.name ?: ""
                                    persSession.lastGameStage = question.stage
                                    persSession.stageOrder = question.stage

                                    // Recording the key here lets this path keep the player out of
                                    // Eliminated while still tracking the skipped question. "uaq"
                                    // is persisted only on this branch.
                                    persSession.unansweredQuestions.add(question.questionKey)

                                    persSession.persistStates(
                                        listOf("ps", "qms", "lt", "lgs", "mls", "uaq", "lm", "lmn"),
                                        false
                                    )
                                } else {
                                    // Example: with currentOrder 0 and fromHistory true, the
                                    // player becomes NotPlaying. With currentOrder 3, or
                                    // fromHistory false, the player becomes Eliminated.
                                    val historyContest = persSession.currentOrder <= 0 && fromHistory
                                    persSession.playerState = (
                                        if (historyContest)
                                            PlayerContestState.NotPlaying
                                        else
                                            PlayerContestState.Eliminated
                                    )
                                    persSession.lastMessageTimestamp = message.timestamp
                                    persSession.lastMessage = gson.toJson(question)
                                    persSession.lastMessageName = message.name ?: ""
                                    persSession.lastGameStage = question.stage
                                    persSession.stageOrder = question.stage

                                    persSession.persistStates(
                                        listOf("ps", "qms", "lt", "lgs", "mls", "lm", "lmn"),
                                        false
                                    )
                                }
                            } else { //already answered
                                // The player already has a selection for this question, so
                                // playerState stays Playing and only the message bookkeeping is
                                // updated.
                                persSession.lastMessageTimestamp = message.timestamp
                                persSession.lastMessage = gson.toJson(question)
                                persSession.lastMessageName = message.name ?: ""
                                persSession.lastGameStage = question.stage
                                persSession.stageOrder = question.stage
                                persSession.persistStates(
                                    listOf("qms", "lt", "lgs", "mls", "lm", "lmn"),
                                    false
                                )
                            }
                        } else {
                            // The player is not Playing, so stageOrder is left as it is and "mls"
                            // is not persisted.
                            persSession.lastMessageTimestamp = message.timestamp
                            persSession.lastMessage = gson.toJson(question)
                            persSession.lastMessageName = message.name ?: ""
                            persSession.lastGameStage = question.stage
                            persSession.persistStates(
                                listOf("qms", "lt", "lgs", "lm", "lmn"),
                                false
                            )
                        }
                    } else {
                        // For a live question, lastGameStage always follows the message.
                        // stageOrder advances only for a Playing player.
                        persSession.lastMessageTimestamp = message.timestamp
                        persSession.lastMessage = gson.toJson(question)
                        persSession.lastMessageName = message.name ?: ""
                        persSession.lastGameStage = question.stage
                        if (persSession.playerState == PlayerContestState.Playing)
                            persSession.stageOrder = question.stage
                        persSession.persistStates(
                            listOf("qms", "lt", "lgs", "mls", "lm", "lmn"),
                            false
                        )
                    }
                }
            }

            // This runs on every path, including duplicates and early returns. Its persist call is
            // the only one here that passes true.
            persSession.isPlayerStatePermanent = true
            persSession.persistStates(
                listOf("ipsp"),
                true
            )

            // A duplicate reports an empty key and false in the last field. Only the current
            // playerState is carried through.
            val res = if (alreadyShownC)
                ContestEventResult(
                    null,
                    null,
                    null,
                    null,
                    "",
                    persSession.playerState,
                    false
                )
            else
                ContestEventResult(
                    !expired,
                    null,
                    if (order == 0) false else null,
                    null,
                    showQuestion?.questionKey ?: "",
                    persSession.playerState,
                    true
                )

            // The whole result is logged at INFO on every call, so a log entry exists for every
            // show-question event.
            logger.logEvent(
                "contest",
                mapOf(
                    "caller" to "ProcessShowQuestion",
                    "data" to "ContestUITriggerModel: $res"
                ),
                OkLogLevel.INFO
            )

            // A question that is expired, undecodable or missing hides the question immediately. A
            // duplicate leaves expired true as well, so it also sends OnHideQuestion.
            if (expired)
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnHideQuestion)
            else {
                // Example: a remainingTime of 7000 schedules OnHideQuestion after 9000, with 2000
                // added on top of the question's own remaining time.
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnShowQuestion)

                //2 sec buffer after the question time ends
                autoPilotStateManager.schedule(AutoPilotEvent.OnHideQuestion, remainingTime + 2000)
            }

            // Returned after the autopilot calls, so these run on every path, including
            // duplicates.
            return@withContext res
        }
}
