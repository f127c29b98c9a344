/*
 * Maps a ValidationTag to its display label through getTagLabel, using the screen's context.
 */
package trivia.flow.profile

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.getTagLabel

class ProfileEditScreenShowLocaleMenu(
    val screen: ProfileEditScreen
) : Function1<ValidationTag, String> {
    override fun invoke(tag: ValidationTag): String {
        return getTagLabel(this.screen.requireContext(), tag)
    }
}
