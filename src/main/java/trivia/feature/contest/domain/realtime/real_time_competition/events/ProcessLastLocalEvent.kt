/*
 * Restores a contest's live state from the last channel message saved in the persistent session,
 * for example when the contest screen is rebuilt. It first copies selected answers and progress
 * flags from the persistent session into the non-persistent one. It then branches on the stored
 * message name, parses the stored JSON with Gson and checks timing through the injected time
 * helpers. It drives the autopilot state manager with an immediate event and sometimes a scheduled
 * follow-up, and returns a ContestEventResult. Both sessions are shared mutable state, so the
 * values written here are what later processing sees.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetAnswerRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetCountdownExpiredLocalDate
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetQuestionRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsAnswerTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsQuestionTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsShowWinnersTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.question.GetDecryptedQuestionModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Either
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.CountdownModel
import trivia.library.websocket_connection.dto.DecryptedQuestionModel
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel
import trivia.library.websocket_connection.dto.ShowQuestionModel
import trivia.library.websocket_connection.dto.ShowWinnerListModel
import trivia.library.websocket_connection.dto.CloseWinnerListModel

/**
 * Use case invoked as a function; it has no state of its own beyond its injected collaborators.
 * The two sessions are read and written directly. Everything else either parses, decrypts,
 * computes time or dispatches autopilot events.
 */
class ProcessLastLocalEvent(
    private val persSession: PersistentContestSession,
    private val nonPersSession: NonPersistentContestSession,
    private val logger: OKLogger,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider,
    private val getDecryptedQuestionModel: GetDecryptedQuestionModel,
    private val isQuestionTimeUp: IsQuestionTimeUp,
    private val isAnswerTimeUp: IsAnswerTimeUp,
    private val isShowWinnersTimeUp: IsShowWinnersTimeUp,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val getAnswerRemainingTime: GetAnswerRemainingTime,
    private val getQuestionRemainingTime: GetQuestionRemainingTime,
    private val getRemainingCountdown: GetCountdownExpiredLocalDate,
) {

    /**
     * The message-name checks run in a fixed order and the first match returns, so each call takes
     * at most one branch. Every comparison uses equals with ignoreCase = true, so a stored
     * "showquestion" matches ShowQuestion. Every return passes persSession.playerState as the
     * sixth argument. The seventh argument is true only in the ShowQuestion and ShowCorrectAnswer
     * branches.
     */
    suspend operator fun invoke(
        historySize: Int
    ): ContestEventResult = withContext(dispatcherProvider.io()) {

        // Set before any branch, so gameReady is true even when the stored message is blank,
        // unknown or unparsable. The answer indexes copied below are likewise restored on every
        // path.
        nonPersSession.gameReady = true

        // set answer data:
        persSession.qSelectedIndexes.iterator().forEach { pair ->
            nonPersSession.qSelectedIndexes[pair.key] = pair.value
        }

        // set player state:
        //  - if question models are not empty
        //      set game state is in progress
        if (persSession.questionModels.isNotEmpty()) {
            // Only ever raised to true here, never cleared, so a session already marked in
            // progress stays so when no question models were persisted.
            nonPersSession.gameInProgress = true
        }

        // ignore blank message name
        if (persSession.lastMessageName.isBlank()) {
            // Nothing has been persisted yet, so no autopilot event is sent. The first four
            // arguments stay null and the question key is empty.
            return@withContext ContestEventResult(
                null,
                null,
                null,
                null,
                "",
                persSession.playerState,
                false
            )
        }

        // Finding ContestStart as the last stored event is logged at ERROR level. The autopilot
        // still receives OnContestStart, and the first three result arguments are false rather
        // than null.
        if (persSession.lastMessageName.equals(ContestChannelEvent.ContestStart.name, true)) {
            logger.logEvent(
                "contest",
                mapOf(
                    "caller" to "ProcessLastLocalEvent",
                    "message" to "ContestStart event exists in local persistence!"
                ),
                OkLogLevel.ERROR
            )
            autoPilotStateManager.handleEvent(AutoPilotEvent.OnContestStart)

            return@withContext ContestEventResult(
                false,
                false,
                false,
                null,
                "",
                persSession.playerState,
                false
            )
        }

        // Closing the screen hides winners and, for instant schedules, evicts the cached instant
        // contest keyed by contestId. This is the only branch whose fourth result argument is
        // true.
        if (persSession.lastMessageName.equals(ContestChannelEvent.CloseContestScreen.name, true)) {
            autoPilotStateManager.handleEvent(AutoPilotEvent.OnHideWinners)
            if (nonPersSession.scheduleType.isInstant) {
                InstantContestMemory.evict(
                    scheduleType = nonPersSession.scheduleType,
                    instantContestKey = nonPersSession.contestId
                )
            }

            return@withContext ContestEventResult(
                false,
                false,
                false,
                true,
                "",
                persSession.playerState,
                false
            )
        }

        // These five message names are handled alike: they are logged as errors, no autopilot
        // event is sent, and the result is the same all-null one as for a blank name.
        if (persSession.lastMessageName.equals(ContestChannelEvent.CloseWCardPurchase.name, true) ||
            persSession.lastMessageName.equals(ContestChannelEvent.InfoMessage.name, true) ||
            persSession.lastMessageName.equals(ContestChannelEvent.ShowWCardPurchase.name, true) ||
            persSession.lastMessageName.equals(ContestChannelEvent.SwitchStream.name, true) ||
            persSession.lastMessageName.equals(ContestChannelEvent.FetchPreset.name, true)
        ) {
            logger.logEvent(
                "contest",
                mapOf(
                    "caller" to "ProcessLastLocalEvent",
                    "message" to "${persSession.lastMessageName} event exists in local persistence!"
                ),
                OkLogLevel.ERROR
            )

            return@withContext ContestEventResult(
                null,
                null,
                null,
                null,
                "",
                persSession.playerState,
                false
            )
        }

        // Both locals start pessimistic: time is treated as up and the remaining time as -1. Any
        // failure, whether bad JSON, a missing encrypted question or a null decryption result,
        // therefore ends in OnHideQuestion rather than showing a question.
        if (persSession.lastMessageName.equals(ContestChannelEvent.ShowQuestion.name, true)) {
            var localIsQuestionTimeUp = true
            var localQuestionRemainingTime = -1L
            // A parse exception is logged with the raw message and turned into null, so the branch
            // continues with defaults instead of throwing.
            val localQuestionModel = try {
                gson.fromJson(persSession.lastMessage, ShowQuestionModel::class.java)
            } catch (ce: Throwable) {
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "exception" to describeThrowable(ce),
                        "caller" to "ProcessLastLocalEvent",
                        "data" to "lastMessage: ${persSession.lastMessage}"
                    ),
                    OkLogLevel.ERROR
                )
                null
            }
            localQuestionModel?.let {
                // The encrypted base64 value is looked up by questionKey only to check that the
                // question payload is present locally. Decryption itself goes through
                // loadDecryptedQuestion with the parsed ShowQuestionModel wrapped as Either.Left.
                val encryptedLocalQuestion = nonPersSession.questionsById[it.questionKey]?.base64Value
                if (encryptedLocalQuestion.isNullOrBlank()) {
                    logger.logEvent(
                        "contest",
                        mapOf(
                            "caller" to "ProcessLastLocalEvent",
                            "data" to "lastMessage: ${persSession.lastMessage}",
                            "message" to "encryptedQuestion is '$encryptedLocalQuestion'"
                        ),
                        OkLogLevel.ERROR
                    )
                } else {
                    val localDecryptedQuestionModel: DecryptedQuestionModel? =
                        getDecryptedQuestionModel.loadDecryptedQuestion(
                            questionKey = it.questionKey,
                            questionModel = Either.Left(it)
                        )

                    // Timing combines the message's serverTime with the duration from the
                    // decrypted question, because the duration is only available after decryption.
                    localDecryptedQuestionModel?.let { model ->
                        localIsQuestionTimeUp =
                            isQuestionTimeUp.isQuestionTimeUp(
                                serverTime = it.serverTime,
                                duration = model.duration
                            )
                        localQuestionRemainingTime =
                            getQuestionRemainingTime.getQuestionRemainingTime(
                                serverTime = it.serverTime,
                                duration = model.duration
                            )
                    }
                }
            }

            // If time is up, the question is hidden immediately. Otherwise it is shown now, and
            // its hiding is scheduled for the remaining time plus 2000 ms. With 5000 ms left,
            // OnHideQuestion fires after 7000 ms.
            if (localIsQuestionTimeUp) {
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnHideQuestion)
            } else {
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnShowQuestion)
                autoPilotStateManager.schedule(
                    event = AutoPilotEvent.OnHideQuestion,
                    delayMillis = localQuestionRemainingTime + 2000L
                )
            }

            // The first argument is true only while the question is still answerable. The question
            // key falls back to an empty string when parsing failed.
            return@withContext ContestEventResult(
                !localIsQuestionTimeUp,
                null,
                null,
                null,
                localQuestionModel?.questionKey ?: "",
                persSession.playerState,
                true
            )
        }

        // Same pessimistic defaults as the question branch. showNextQuestionDelayUntil stays -1
        // unless the stored question model for this answer is found.
        if (persSession.lastMessageName.equals(ContestChannelEvent.ShowCorrectAnswer.name, true)) {
            var localIsAnswerTimeUp = true
            var answerRemainingTime = -1L
            var showNextQuestionDelayUntil = -1
            val localShowCorrectAnswerModel = try {
                gson.fromJson(
                    persSession.lastMessage,
                    ShowCorrectAnswerModel::class.java
                )
            } catch (ce: Throwable) {
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "exception" to describeThrowable(ce),
                        "caller" to "ProcessLastLocalEvent",
                        "data" to "lastMessage: ${persSession.lastMessage}"
                    ),
                    OkLogLevel.ERROR
                )
                null
            }

            localShowCorrectAnswerModel?.let {
                // Answer timing depends only on the message's serverTime. Remaining time is
                // requested with false as the second argument.
                localIsAnswerTimeUp = isAnswerTimeUp.isAnswerTimeUp(it.serverTime)
                answerRemainingTime = getAnswerRemainingTime.getAnswerRemainingTime(it.serverTime, false)
                // The stored question is looked up by the answer's questionKey. Its order plus one
                // is passed on: for a question with order 3, OnHideAnswer receives 4. A missing
                // model leaves -1.
                val latestQuestionModel = persSession.questionModels.get(it.questionKey) as ShowQuestionModel?
                latestQuestionModel?.let {
                    showNextQuestionDelayUntil = it.order + 1
                }
            }

            // The same order value goes to the immediate hide or to the scheduled one. Unlike the
            // question branch, the schedule adds no extra margin to answerRemainingTime.
            if (localIsAnswerTimeUp) {
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnHideAnswer(showNextQuestionDelayUntil))
            } else {
                autoPilotStateManager.handleEvent(AutoPilotEvent.OnShowAnswer)
                autoPilotStateManager.schedule(
                    event = AutoPilotEvent.OnHideAnswer(showNextQuestionDelayUntil),
                    delayMillis = answerRemainingTime
                )
            }

            // The result mirrors the question branch: the first argument is true while the answer
            // is still on screen, the key falls back to "", and the seventh argument is true.
            return@withContext ContestEventResult(
                !localIsAnswerTimeUp,
                null,
                null,
                null,
                localShowCorrectAnswerModel?.questionKey ?: "",
                persSession.playerState,
                true
            )
        }

        // OnShowWinners is sent regardless of the time check. The check only decides the second
        // result argument: true while the winner window is still open, null once it has passed or
        // if parsing failed.
        if (persSession.lastMessageName.equals(ContestChannelEvent.ShowWinnerList.name, true)) {
            var localIsWinnersTimeUp = true
            val localShowWinnersListModel = try {
                gson.fromJson(
                    persSession.lastMessage,
                    ShowWinnerListModel::class.java
                )
            } catch (ce: Throwable) {
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "exception" to describeThrowable(ce),
                        "caller" to "ProcessLastLocalEvent",
                        "data" to "lastMessage: ${persSession.lastMessage}"
                    ),
                    OkLogLevel.ERROR
                )
                null
            }

            localShowWinnersListModel?.let {
                localIsWinnersTimeUp = isShowWinnersTimeUp.isShowWinnersTimeUp(it.serverTime)
            }

            autoPilotStateManager.handleEvent(AutoPilotEvent.OnShowWinners)
            // For instant schedules, the cached instant contest is evicted as soon as winners are
            // shown. This happens in this branch and in both winner-closing branches.
            if (nonPersSession.scheduleType.isInstant) {
                InstantContestMemory.evict(
                    scheduleType = nonPersSession.scheduleType,
                    instantContestKey = nonPersSession.contestId
                )
            }

            return@withContext ContestEventResult(
                false,
                if (localIsWinnersTimeUp) null else true,
                false,
                null,
                "",
                persSession.playerState,
                false
            )
        }

        // Uses the same winners time check against the close message's serverTime. OnHideWinners
        // is always sent. The second argument is false only while the window is still open, and
        // null otherwise.
        if (persSession.lastMessageName.equals(ContestChannelEvent.CloseWinnerList.name, true)) {
            var localIsWinnersTimeUp = true
            val localCloseWinnerListModel = try {
                gson.fromJson(
                    persSession.lastMessage,
                    CloseWinnerListModel::class.java
                )
            } catch (ce: Throwable) {
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "exception" to describeThrowable(ce),
                        "caller" to "ProcessLastLocalEvent",
                        "data" to "lastMessage: ${persSession.lastMessage}"
                    ),
                    OkLogLevel.ERROR
                )
                null
            }

            localCloseWinnerListModel?.let {
                localIsWinnersTimeUp = isShowWinnersTimeUp.isShowWinnersTimeUp(it.serverTime)
            }

            autoPilotStateManager.handleEvent(AutoPilotEvent.OnHideWinners)
            if (nonPersSession.scheduleType.isInstant) {
                InstantContestMemory.evict(
                    scheduleType = nonPersSession.scheduleType,
                    instantContestKey = nonPersSession.contestId
                )
            }

            return@withContext ContestEventResult(
                null,
                if (localIsWinnersTimeUp) null else false,
                null,
                null,
                "",
                persSession.playerState,
                false
            )
        }

        // The countdown's remaining time is computed from serverTime and duration and handed to
        // OnCountdown. If parsing fails, no autopilot event is sent, but the all-null result is
        // still returned.
        if (persSession.lastMessageName.equals(ContestChannelEvent.Countdown.name, true)) {
            val localCountdownModel = try {
                gson.fromJson(
                    persSession.lastMessage,
                    CountdownModel::class.java
                )
            } catch (ce: Throwable) {
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "exception" to describeThrowable(ce),
                        "caller" to "ProcessLastLocalEvent",
                        "data" to "lastMessage: ${persSession.lastMessage}"
                    ),
                    OkLogLevel.ERROR
                )
                null
            }

            localCountdownModel?.let { model: CountdownModel ->
                val localCountdownRemainingTime =
                    getRemainingCountdown.getCountdownRemainingTime(
                        serverTime = model.serverTime,
                        duration = model.duration
                    )

                autoPilotStateManager.handleEvent(
                    AutoPilotEvent.OnCountdown(localCountdownRemainingTime)
                )
            }

            return@withContext ContestEventResult(
                null,
                null,
                null,
                null,
                "",
                persSession.playerState,
                false
            )
        }

        // Reached for any non-blank name that no branch above recognizes. It is logged only as a
        // warning, with the raw message, and returns the same neutral result as the blank case.
        logger.logEvent(
            "contest",
            mapOf(
                "message" to "Unexpected event type!",
                "caller" to "ProcessLastLocalEvent",
                "data" to "lastMessage: ${persSession.lastMessage}"
            ),
            OkLogLevel.WARNING
        )
        return@withContext ContestEventResult(
            null,
            null,
            null,
            null,
            "",
            persSession.playerState,
            false
        )
    }

}
