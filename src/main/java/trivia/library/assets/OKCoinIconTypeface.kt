package trivia.library.assets

/**
 * Invoking the object returns OKCoinTr, so callers write OKCoinIconTypeface().
 */
internal object OKCoinIconTypeface {
    operator fun invoke(): OKCoinTr = OKCoinTr
}
