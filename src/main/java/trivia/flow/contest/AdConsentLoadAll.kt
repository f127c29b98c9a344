/*
 * A no-argument callback that calls the host's loadAllAds each time it is invoked.
 */
package trivia.flow.contest

class AdConsentLoadAll(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.loadAllAds()
    }
}
