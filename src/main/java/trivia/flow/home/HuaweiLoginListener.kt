/*
 * Exposes the host's Huawei login action as a plain () -> Unit callback.
 */
package trivia.flow.home

class HuaweiLoginListener(private val host: HomeScreenHost) : () -> Unit {
    fun runHuaweiLogin() = host.huaweiLoginAction()

    override fun invoke() = runHuaweiLogin()
}
