package trivia.library.assets

import com.mikepenz.iconics.typeface.ITypeface

/**
 * What the coin icon fonts (OKCoin, OKCoinTr, OKCoinBlockchain) share as Iconics typefaces: the one
 * coin font, read under the "okf" prefix.
 */
abstract class OKCoinTypeface(
    override val fontName: String,
    charactersOf: () -> Map<String, Char>,
) : ITypeface {
    override val fontRes: Int
        get() = R.font.ok_coin_font

    override val characters: Map<String, Char> by lazy(charactersOf)

    override val mappingPrefix: String
        get() = "okf"

    override val version: String
        get() = "1.0"

    override val iconCount: Int
        get() = characters.size

    override val icons: List<String>
        get() = characters.keys.toList()

    override val author: String
        get() = ""

    override val url: String
        get() = ""

    override val description: String
        get() = ""

    override val license: String
        get() = ""

    override val licenseUrl: String
        get() = ""
}
