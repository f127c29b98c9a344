/*
 * Undoes a registration. With the stored token it asks the server to drop the user, and only on
 * success does it return a coin fee, remove the schedule from the gatekeeper, cancel its reminders
 * and calendar events, and track the event. Failures are logged. Unlike registering, it runs on
 * the caller's dispatcher and has no balance check.
 */
package trivia.feature.schedules.domain

import java.math.BigDecimal
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleListSource
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker

/**
 * Takes the user off a schedule: a coin fee comes back to the balance, the reminders are
 * cancelled and the gatekeeper forgets the schedule.
 */
class UnregisterFromVipSchedule(
    private val userAuthManager: UserAuthManager,
    private val repository: ScheduleRepository,
    private val wildcardContainer: WildcardsContainer,
    private val eventTracker: OKTracker,
    private val logger: OKLogger,
    private val reminders: ContestReminderHelper,
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper,
) {
    suspend operator fun invoke(
        contestId: String,
        scheduleListSource: ScheduleListSource,
        vipTicketCost: BigDecimal,
        dialogMessage: OpenSchedule,
    ): Outcome<Boolean> {
        val accessToken = userAuthManager.signOut()
        // With no token the result is LoginRequired, and no request is sent.
        if (accessToken.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)

        val result = repository.unregisterFromVipSchedule(accessToken, contestId)
        if (result is Outcome.Success) {
            // Only a Coin requirement touches coins; a ticket fee leaves the container as it is.
            if (dialogMessage.entranceRequirement is EntranceRequirement.Coin) wildcardContainer.addCoins(wildcardContainer.totalCoins + vipTicketCost)
            scheduleEnterGatekeeper.removeFromOpenNow(contestId)
            // Both cancels run whether or not reminders were scheduled, since the remote flag is
            // not read here. Each one is keyed by the contest id.
            reminders.cancelAll(contestId)
            reminders.cancelCalendarEventsByTag(contestId)
            // Unlike the register event, this event carries no schedule type.
            eventTracker.trackEvent("schedule_unregister", mapOf("contest_id" to contestId, "source" to scheduleListSource.name))
        } else {
            logger.logEventMessage("schedule", "unregister($contestId) failed: $result", OkLogLevel.WARNING)
        }
        // The repository's outcome is returned unchanged.
        return result
    }
}
