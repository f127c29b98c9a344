/*
 * Zero-argument action that does nothing when invoked.
 */
package trivia.flow.earning

internal object NoOpAction1 : () -> Unit {

    override fun invoke() = Unit
}
