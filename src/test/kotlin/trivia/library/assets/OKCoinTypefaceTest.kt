/*
 * Checks that an amount's icon character, once replaceIconCharacter has turned it into a braced
 * "{prefix-name}" token, leads through Iconics to the registered OKCoinTr typeface and back to the
 * same glyph. Iconics has to be initialised and the font registered before either lookup.
 */
package trivia.library.assets

import com.mikepenz.iconics.Iconics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trivia.library.core.replaceIconCharacter

/** The coin token that amounts carry is drawn by the registered coin typeface. */
@RunWith(RobolectricTestRunner::class)
class OKCoinTypefaceTest {

    @Test
    fun theCoinTokenOfAnAmountFindsItsGlyphInTheRegisteredTypeface() {
        val context = RuntimeEnvironment.getApplication()
        // Iconics needs a context before it can find any font.
        Iconics.init(context)
        Iconics.registerFont(OKCoinTr)

        // The regex captures the font prefix and the icon name from the token, and the !! fails
        // the test when no token was produced.
        val token = Regex("\\{(\\w+)-(\\w+)\\}").find(replaceIconCharacter("12 \ue800"))!!
        val typeface = Iconics.findFont(token.groupValues[1], context)
        assertSame(OKCoinTr, typeface)
        // Icons are looked up by the prefix and the name joined with an underscore.
        val icon = typeface!!.getIcon(token.groupValues[1] + "_" + token.groupValues[2])
        assertEquals('\ue800', icon.character)
        assertSame(OKCoinTr, icon.typeface)
        assertNotNull(typeface.rawTypeface)
    }
}
