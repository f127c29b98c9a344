/*
 * Forwards a gender and an optional name to the screen's updateProfile on each invocation; a null
 * name is passed through.
 */
package trivia.flow.profile

import trivia.feature.profile.domain.model.Gender

class ProfileEditScreenLazyProfileEditPopupUpdateProfile(
    private val screen: ProfileEditScreen
) : (Gender, String?) -> Unit {
    fun updateProfile2(gender: Gender, name: String?) = screen.updateProfile(gender, name)

    override fun invoke(gender: Gender, name: String?) = updateProfile2(gender, name)
}
