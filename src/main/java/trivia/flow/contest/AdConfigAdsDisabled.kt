/*
 * A Boolean supplier whose every call returns false, reading no state.
 */
package trivia.flow.contest

object AdConfigAdsDisabled : () -> Boolean {
    override fun invoke(): Boolean = false
}
