/*
 * Maps a validation tag to a display string by calling the getTagLabel extension on the host and
 * returning its result.
 */
package trivia.flow.contest

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.getTagLabel

class RewardTagLabel(
    private val host: ContestScreenHost
) : (ValidationTag) -> String {
    override fun invoke(tag: ValidationTag): String = host.getTagLabel(tag)
}
