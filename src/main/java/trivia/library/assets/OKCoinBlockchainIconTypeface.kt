/*
 * Invoking this object returns the OKCoinTr object itself.
 */
package trivia.library.assets

internal object OKCoinBlockchainIconTypeface {
    operator fun invoke(): OKCoinTr = OKCoinTr
}
