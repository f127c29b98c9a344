/*
 * Reports countdown flow failures; its collector-and-cause signature fits the action passed to
 * Flow.catch.
 */
package trivia.flow.contest.avatars_bg_view

import kotlinx.coroutines.flow.FlowCollector
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.model.CountdownType

internal class AvatarsBgViewCountdownErrorHandler(
    private val view: AvatarsBgView,
) : suspend (FlowCollector<Pair<CountdownType, Int>>, Throwable) -> Unit {

    /**
     * Nothing is emitted to the collector, so under catch the flow ends after logging.
     */
    override suspend fun invoke(collector: FlowCollector<Pair<CountdownType, Int>>, cause: Throwable) {
        with(view) {
            // Logs the stack trace as an error event first, then logs the exception itself.
            logger.logEventMessage(
                "contest_bg_avatar",
                cause.stackTraceToString(),
                OkLogLevel.ERROR
            )
            logger.logException(cause)
        }
    }
}
