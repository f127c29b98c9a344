/*
 * Callback that turns a validation tag into its label with the getTagLabel extension on the
 * screen's context; requireContext throws when no context is available.
 */
package trivia.flow.home

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.getTagLabel

class HomeScreenRefreshSchedulesTagLabel(
    private val screen: HomeScreen
) : ((ValidationTag) -> String) {

    override fun invoke(tag: ValidationTag): String {
        return screen.requireContext().getTagLabel(
            tag
        )
    }
}
