/*
 * Pair of integer bounds, with one shared all-zero instance in ZERO.
 */
package trivia.ui_adapter.core.model

data class DecimalFraction(val min: Int, val max: Int) {
    companion object {
        val ZERO = DecimalFraction(0, 0)
    }
}
