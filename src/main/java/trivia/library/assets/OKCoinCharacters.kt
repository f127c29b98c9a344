/*
 * Builds a map from each OKCoin.Icon constant's name to its character.
 */
package trivia.library.assets

internal object OKCoinCharacters {
    operator fun invoke(): Map<String, Char> =
        OKCoin.Icon.values().associate{v -> v.name to v.character}
}
