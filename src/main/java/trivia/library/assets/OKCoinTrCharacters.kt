/*
 * Builds a map from each OKCoinTr.Icon constant's name to its character.
 */
package trivia.library.assets

internal object OKCoinTrCharacters {
    operator fun invoke(): Map<String, Char> =
        OKCoinTr.Icon.values().associate{v -> v.name to v.character}
}
