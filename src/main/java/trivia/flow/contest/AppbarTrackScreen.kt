/*
 * A no-argument callback that calls the host's trackScreen on each invocation.
 */
package trivia.flow.contest

class AppbarTrackScreen(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.trackScreen()
    }
}
