package trivia.flow.core.screen

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.Fragment
import trivia.flow.core.screen_container.ScreenCallback
import trivia.library.core.StringResource
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.joinedMessages
import trivia.ui_adapter.core.result_wrapper.resolveText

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

    /** A snackbar message shown in the screen's own text instead: its text as a text message. */
    fun resolveSnackbarMessage(option: ErrorRenderOption.SnackbarMessage, context: Context): ErrorRenderOption =
        ErrorRenderOption.TextMessage(option.model.message)

    /** Shows a failure as its render option says: a text in the overlay's view, a snackbar (none once the screen has been removed) or a toast; input errors on a screen without inputs as a snackbar. */
    fun renderError(params: RenderOptionParams) {
        val context = context ?: return
        fun string(resource: StringResource) = context.getString(resource.resource, *resource.arguments)
        fun text(model: TextModel) = model.resolveText(::string)
        when (val option = params.renderOption) {
            is ErrorRenderOption.TextMessage -> params.textOverlay?.textView?.text = text(option.model)
            is ErrorRenderOption.SnackbarMessage -> (params.snackbarView ?: view)?.takeIf { isAdded }?.let {
                Snackbar.make(it, text(option.model.message), Snackbar.LENGTH_LONG).show()
            }
            is ErrorRenderOption.ToastMessage -> Toast.makeText(context, text(option.model.message), Toast.LENGTH_LONG).show()
            is ErrorRenderOption.InputErrorMessage -> if (params.inputViews.isNullOrEmpty()) (params.snackbarView ?: view)?.takeIf { isAdded }?.let {
                Snackbar.make(it, option.joinedMessages(::string), Snackbar.LENGTH_LONG).show()
            }
            else -> {}
        }
    }
}
