package trivia.library.assets

/**
 * Invoking the object returns OKCoinTr, the same one other typefaces return.
 */
internal object OKCoinTrIconTypeface2 {
    operator fun invoke(): OKCoinTr = OKCoinTr
}
