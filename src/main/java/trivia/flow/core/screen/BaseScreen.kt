package trivia.flow.core.screen

import android.os.Bundle
import androidx.fragment.app.Fragment
import trivia.flow.core.screen_container.ScreenCallback

/**
 * A screen: a Fragment shown in a container of its [BaseScreenHost]. The host's screen stack calls the
 * [ScreenCallback] events; subclasses override the open hooks.
 */
abstract class BaseScreen : Fragment(), ScreenCallback {

    /** The host activity, or null while the screen is detached. */
    val screenHost: BaseScreenHost? get() = activity as? BaseScreenHost

    /** The screen was added or brought to the front of its container. */
    open fun onScreenShown() {}

    /** The screen became the visible one. */
    open fun onScreenVisible() {}

    /** The screen was shown again after being hidden. */
    open fun onScreenResume() {}

    override fun onScreenCreated() {
        onScreenShown()
        onScreenVisible()
    }

    override fun onScreenResumed() {
        onScreenResume()
    }

    fun isScreenActive(): Boolean = isAdded && !isHidden && view != null

    fun openScreen(screenTag: String, containerTag: String, bundle: Bundle? = null) {
        screenHost?.openScreen(screenTag, containerTag, bundle)
    }

    fun navigateTo(screenTag: String, containerTag: String, bundle: Bundle? = null) =
        openScreen(screenTag, containerTag, bundle)

    fun navigateBack() {
        screenHost?.navigateBack()
    }

    fun goBack() = navigateBack()

    fun close() = navigateBack()

    fun closeScreen() = navigateBack()
}
