/*
 * Invoking this object returns the OKCoinTr object itself.
 */
package trivia.library.assets

internal object OKCoinTrIconTypeface {
    operator fun invoke(): OKCoinTr = OKCoinTr
}
