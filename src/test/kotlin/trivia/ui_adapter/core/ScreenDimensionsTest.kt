/*
 * Checks that ScreenDimensions saves its sizes in the "ui_prefs" key-value storage, so a fresh
 * instance that loads from it sees the saved height and width, while a stored ratio of zero leaves
 * the 1.77 default.
 */
package trivia.ui_adapter.core

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import trivia.library.keyvalue_storage.KeyValueStorage

@RunWith(RobolectricTestRunner::class)
class ScreenDimensionsTest {
    @Test
    fun sizesSurviveARestartAndAStoredZeroKeepsTheDefault() {
        val koin = GlobalContext.get()
        koin.get<ScreenDimensions>().run {
            updateContentHeight(640)
            updateScreenWidth(360)
            updateScreenRatio(0f)
        }
        // Building a second instance over the same storage is how the test models an app restart.
        val reloaded = ScreenDimensions(koin.get<KeyValueStorage>(named("ui_prefs"))).apply { loadFromStorage() }
        assertEquals(640, reloaded.contentHeight)
        assertEquals(360, reloaded.screenWidth)
        assertEquals(1.77f, reloaded.screenRatio)
    }
}
