/*
 * Exposes the host's Apple login action as a plain () -> Unit callback.
 */
package trivia.flow.home

class AppleLoginListener(private val host: HomeScreenHost) : () -> Unit {
    fun runAppleLogin() = host.appleLoginAction()

    override fun invoke() = runAppleLogin()
}
