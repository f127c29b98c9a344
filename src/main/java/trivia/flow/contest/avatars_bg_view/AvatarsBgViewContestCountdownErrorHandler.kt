/*
 * Reports countdown flow failures; as a function of collector and cause, it fits the action that
 * Flow.catch takes.
 */
package trivia.flow.contest.avatars_bg_view

import kotlinx.coroutines.flow.FlowCollector
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.model.CountdownType

internal class AvatarsBgViewContestCountdownErrorHandler(
    private val view: AvatarsBgView,
) : suspend (FlowCollector<Pair<CountdownType, Int>>, Throwable) -> Unit {

    /**
     * Emits nothing to the collector, so under catch the countdown flow completes after logging.
     */
    override suspend fun invoke(collector: FlowCollector<Pair<CountdownType, Int>>, cause: Throwable) {
        with(view) {
            // Logs the full stack trace as an error-level event, then records the exception
            // itself.
            logger.logEventMessage(
                "contest_bg_avatar",
                cause.stackTraceToString(),
                OkLogLevel.ERROR
            )
            logger.logException(cause)
        }
    }
}
