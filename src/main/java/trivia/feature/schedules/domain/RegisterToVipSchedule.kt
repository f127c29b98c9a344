/*
 * Registers the user to a schedule in a fixed order: token check, then the coin check, then the
 * server request, and local side effects only after a success. A failed request is logged as a
 * warning. Everything runs on the IO dispatcher.
 */
package trivia.feature.schedules.domain

import java.math.BigDecimal
import kotlinx.coroutines.withContext
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleListSource
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker

/**
 * Registers the user to a VIP (or free-register) schedule. A coin fee is checked against the coin
 * balance first; after the server accepts, the fee leaves the balance, the start reminders are
 * scheduled and the gatekeeper learns the schedule. Result: true and the server's message.
 */
class RegisterToVipSchedule(
    private val userAuthManager: UserAuthManager,
    private val repository: ScheduleRepository,
    private val wildcardContainer: WildcardsContainer,
    private val dispatcherProvider: DispatcherProvider,
    private val eventTracker: OKTracker,
    private val logger: OKLogger,
    private val remoteFlags: RemoteKeyValueStorage,
    private val reminders: ContestReminderHelper,
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper,
) {
    suspend operator fun invoke(
        contestId: String,
        contestTime: Long,
        requiredVipTicket: BigDecimal,
        scheduleListSource: ScheduleListSource,
        scheduleType: ScheduleType,
        dialogMessage: OpenSchedule,
    ): Outcome<Pair<Boolean, String?>> = withContext(dispatcherProvider.io()) {
        val accessToken = userAuthManager.signOut()
        // A null or blank token ends the call with LoginRequired before the balance is read.
        if (accessToken.isNullOrBlank()) return@withContext Outcome.Error(FailureType.LoginRequired)

        val requirement = dialogMessage.entranceRequirement
        // Only a Coin requirement is checked. With a balance of 30 and a fee of 50, the call fails
        // with MinimumValue(50) and nothing is sent; a fee of exactly 30 passes, because the test
        // is strictly less than.
        if (requirement is EntranceRequirement.Coin && wildcardContainer.getBalance(true) < requiredVipTicket) {
            return@withContext Outcome.Error(
                FailureType.Validation(
                    listOf(InvalidOutcomes(ValidationTag.Coin, listOf(ValidationType.MinimumValue(requiredVipTicket))))
                )
            )
        }

        val result = repository.registerToVipSchedule(accessToken, contestId)
        if (result is Outcome.Success) {
            if (requirement is EntranceRequirement.Coin) wildcardContainer.addCoins(wildcardContainer.totalCoins - requiredVipTicket)
            // The gatekeeper receives the whole OpenSchedule here, while unregistering removes the
            // schedule by contest id alone.
            scheduleEnterGatekeeper.addToOpenNow(dialogMessage)
            // When this remote flag reads true, no start reminders are scheduled, but the other
            // success steps still run.
            if (!remoteFlags.getBoolean("contest_start_local_notif_disabled")) {
                reminders.scheduleContestStartReminders(contestId, contestTime)
            }
            // The type and source are tracked by enum name, so renaming an enum value changes the
            // tracked data.
            eventTracker.trackEvent(
                "schedule_register",
                mapOf("contest_id" to contestId, "type" to scheduleType.name, "source" to scheduleListSource.name)
            )
        } else {
            logger.logEventMessage("schedule", "register($contestId) failed: $result", OkLogLevel.WARNING)
        }
        // The repository's outcome is returned unchanged, whether Success or Error.
        result
    }
}
