package trivia.flow.contest.chat_view

import com.google.android.material.snackbar.Snackbar
import org.koin.core.context.GlobalContext
import trivia.feature.remote_localization.domain.RemoteLocalization
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen.ScreenErrorRenderer
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.ToastMessageModel

/**
 * How the contest's views show an error on their host screen: through [ScreenErrorRenderer], with
 * snackbars on the given view or else on the host's content. Runs on the main thread.
 */
fun BaseScreenHost.renderErrorOption(params: RenderOptionParams) = runOnUiThread {
    val renderer = object : ScreenErrorRenderer {
        override val snackbars = mutableListOf<Snackbar>()
    }
    renderer.renderError(
        this, params.renderOption,
        snackbarView = params.snackbarView ?: findViewById(android.R.id.content),
        textOverlay = params.textOverlay,
        errorOverlay = params.errorOverlay,
        dispatchPopup = params.popupRenderer
    )
}

/** A snackbar over the contest's full-screen views is shown as a toast of the same text. */
fun BaseScreenHost.adjustSnackbarMessage(option: ErrorRenderOption.SnackbarMessage): ErrorRenderOption =
    ErrorRenderOption.ToastMessage(ToastMessageModel(option.model.message, option.model.duration))

/** Input errors that have no input view on the contest screen are shown as one toast. */
fun BaseScreenHost.inputErrorToToast(option: ErrorRenderOption.InputErrorMessage): ErrorRenderOption {
    val renderer = object : ScreenErrorRenderer {
        override val snackbars = mutableListOf<Snackbar>()
    }
    return with(renderer) { option.toToastMessage(this@inputErrorToToast, GeneralDuration.LONG, null) }
}

/** The remote text under [key] in the app's language, or [default] when there is none. */
fun BaseScreenHost.getTextOrDefault(key: String, default: String): String =
    GlobalContext.get().get<RemoteLocalization>().localize(key, default)
