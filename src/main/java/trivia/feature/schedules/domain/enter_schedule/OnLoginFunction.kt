/*
 * No-argument function that forwards every invocation to the gatekeeper's onLogin.
 */
package trivia.feature.schedules.domain.enter_schedule

private class OnLoginFunction(private val gatekeeper: ScheduleEnterGatekeeperImpl) :
    () -> Unit {
    private fun onLogin() {
        gatekeeper.onLogin()
    }

    override fun invoke() {
        onLogin()
    }
}
