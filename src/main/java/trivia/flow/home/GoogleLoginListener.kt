/*
 * Exposes the host's Google login action as a plain () -> Unit callback.
 */
package trivia.flow.home

class GoogleLoginListener(private val host: HomeScreenHost) : () -> Unit {
    fun runGoogleLogin() = host.googleLoginAction()

    override fun invoke() = runGoogleLogin()
}
