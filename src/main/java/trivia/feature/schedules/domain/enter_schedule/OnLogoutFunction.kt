/*
 * No-argument function that forwards every invocation to the gatekeeper's onLogout, mirroring the
 * login wrapper.
 */
package trivia.feature.schedules.domain.enter_schedule

private class OnLogoutFunction(private val gatekeeper: ScheduleEnterGatekeeperImpl) :
    () -> Unit {
    private fun onLogout() {
        gatekeeper.onLogout()
    }

    override fun invoke() {
        onLogout()
    }
}
