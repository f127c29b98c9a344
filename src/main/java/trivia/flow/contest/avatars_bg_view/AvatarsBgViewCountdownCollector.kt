/*
 * Shows each countdown update in the view's countdown text, formatted with the core helper's
 * formatDuration.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.flow.core.helper.formatDuration
import trivia.ui_adapter.contest.model.CountdownType

internal class AvatarsBgViewCountdownCollector(
    private val view: AvatarsBgView,
) : suspend (Pair<CountdownType, Int>) -> Unit {

    override suspend fun invoke(countdown: Pair<CountdownType, Int>) {
        val (type, seconds) = countdown
        // The text is replaced on every emission, so only the newest count is visible.
        view.binding.countdownText.text = seconds.formatDuration()
    }
}
