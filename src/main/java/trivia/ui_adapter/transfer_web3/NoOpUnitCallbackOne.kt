/*
 * A shared do-nothing callback that takes no arguments and returns Unit.
 */
package trivia.ui_adapter.transfer_web3

object NoOpUnitCallbackOne : () -> Unit {
    override fun invoke() = Unit
}
