/*
 * Bundles a render option with the views that can show it. Each target defaults to null, so a
 * caller passes only what its screen has.
 */
package trivia.ui_adapter.core.result_wrapper

import android.view.View
import trivia.library.core.wrapper.FailureType

/**
 * popupRenderer takes the same model and failure that a PopupMessage holds.
 */
data class RenderOptionParams(
    val renderOption: ErrorRenderOption,
    val snackbarView: View? = null,
    val textOverlay: TextOverlay? = null,
    val errorOverlay: ErrorOverlay? = null,
    val inputViews: List<View>? = null,
    val popupRenderer : ((model: TextModel, failure: FailureType) -> Unit)? = null
)
