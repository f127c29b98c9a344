/*
 * Calls randomizeAvatar on the held screen every time it is invoked.
 */
package trivia.flow.profile

class ProfileEditScreenLazyProfileEditPopupRandomizeAvatar(
    private val screen: ProfileEditScreen
) : () -> Unit {
    fun randomizeAvatar2() = screen.randomizeAvatar()

    override fun invoke() = randomizeAvatar2()
}
