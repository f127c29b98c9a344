/*
 * Creates screen fragments; ScreenContainerStack uses only the pair's first element.
 */
package trivia.flow.core.screen_container

import android.os.Bundle
import androidx.fragment.app.Fragment

interface ScreenCreator {
    fun createScreen(screenInfo: ScreenInfo, args: Bundle?): Pair<Fragment, Any?>
}
