/*
 * A no-argument callback that does nothing and returns Unit on every call.
 */
package trivia.flow.contest

object ExitContestConfirmNoop : () -> Unit {
    override fun invoke() = Unit
}
