/*
 * A shared do-nothing callback that ignores whatever String it receives.
 */
package trivia.ui_adapter.transfer_web3

object NoOpStringConsumerTwo : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
