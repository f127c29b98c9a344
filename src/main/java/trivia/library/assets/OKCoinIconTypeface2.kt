package trivia.library.assets

/**
 * Invoking the object returns OKCoinTr, so callers write OKCoinIconTypeface2().
 */
internal object OKCoinIconTypeface2 {
    operator fun invoke(): OKCoinTr = OKCoinTr
}
