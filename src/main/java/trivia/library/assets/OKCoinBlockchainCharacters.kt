/*
 * Builds a map from each OKCoinBlockchain.Icon constant's name to its character.
 */
package trivia.library.assets

internal object OKCoinBlockchainCharacters {
    operator fun invoke(): Map<String, Char> =
        OKCoinBlockchain.Icon.values().associate{v -> v.name to v.character}
}
