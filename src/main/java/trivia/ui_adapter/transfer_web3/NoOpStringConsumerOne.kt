/*
 * A shared do-nothing callback; any String passed in is ignored.
 */
package trivia.ui_adapter.transfer_web3

object NoOpStringConsumerOne : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
