/*
 * A shared no-argument callback whose invocation has no effect.
 */
package trivia.ui_adapter.transfer_web3

object NoOpUnitCallbackTwo : () -> Unit {
    override fun invoke() = Unit
}
