package trivia.library.assets

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

/**
 * The coin icon font as an Iconics typeface: "{okf-okcoin}" in a text shows the coin glyph.
 */
object OKCoinBlockchain : OKCoinTypeface("OKCoinBlockchain", { OKCoinBlockchainCharacters() }) {
    override fun getIcon(key: String): IIcon = Icon.valueOf(key)

    enum class Icon(override val character: Char) : IIcon {
        okf_okcoin('\ue800');

        override val typeface: ITypeface by lazy { OKCoinBlockchainIconTypeface() }
    }
}
