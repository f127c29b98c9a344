/*
 * Shared stateless callback that does nothing when invoked.
 */
package trivia.flow.home

object HomeScreenLazyNotEnoughReqPopupNoop : (() -> Unit) {
    override fun invoke() {
        // Purposefully empty
    }
}
