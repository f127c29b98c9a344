package trivia.library.assets

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

/**
 * The coin icon font as an Iconics typeface: "{okf-okcoin}" in a text shows the coin glyph.
 */
object OKCoin : ITypeface {
    override val fontRes: Int
        get() = R.font.ok_coin_font

    override val characters: Map<String, Char> by lazy { OKCoinCharacters2() }

    override val mappingPrefix: String
        get() = "okf"

    override val fontName: String
        get() = "OKCoin"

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

    override fun getIcon(key: String): IIcon = Icon.valueOf(key)

    enum class Icon(override val character: Char) : IIcon {
        okf_okcoin('\ue800');

        override val typeface: ITypeface by lazy { OKCoinIconTypeface2() }
    }
}
