/*
 * Exposes the host's WhatsApp login action as a plain () -> Unit callback.
 */
package trivia.flow.home

class WhatsAppLoginListener(private val host: HomeScreenHost) : () -> Unit {
    fun runWhatsAppLogin() = host.whatsAppLoginAction()

    override fun invoke() = runWhatsAppLogin()
}
