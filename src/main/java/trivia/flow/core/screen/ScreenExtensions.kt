/*
 * Activity helpers for moving between screens: starting one and optionally closing the caller,
 * closing a screen through its host when it is a BaseScreenHost, restarting without animations,
 * and showing a snackbar through renderError.
 */
package trivia.flow.core.screen

import android.app.Activity
import android.content.Intent
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel

fun Activity.startScreen(intent: Intent?, closeCallerScreenHost: Boolean) {
    startActivity(intent)
    if (closeCallerScreenHost) {
        this.finishScreen()
    }
}

fun Activity.finishScreen() {
    if (this is BaseScreenHost) {
        this.finishHost()
    } else {
        finishAfterTransition()
    }
}

fun Activity.restartActivity(intent: Intent) {
    // Animations are suppressed both before finish and before the new start, so the restart shows
    // no transition.
    overridePendingTransition(0, 0)

    intent.addFlags(
        Intent.FLAG_ACTIVITY_NO_ANIMATION
    )

    this.finish()

    overridePendingTransition(0, 0)
    startActivity(intent)
}

/** Shows [model] as a snackbar on the screen's view. */
fun BaseScreen.showSnackbar(model: SnackbarMessageModel) =
    renderError(RenderOptionParams(ErrorRenderOption.SnackbarMessage(model)))
