/*
 * Shows each countdown update in the view's countdown text, formatted with the contest package's
 * formatDuration.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.flow.contest.formatDuration
import trivia.ui_adapter.contest.model.CountdownType

internal class AvatarsBgViewContestCountdownCollector(
    private val view: AvatarsBgView,
) : suspend (Pair<CountdownType, Int>) -> Unit {

    override suspend fun invoke(countdown: Pair<CountdownType, Int>) {
        val (type, seconds) = countdown
        // Each emission overwrites the text, so only the latest count stays visible.
        view.binding.countdownText.text = seconds.formatDuration()
    }
}
