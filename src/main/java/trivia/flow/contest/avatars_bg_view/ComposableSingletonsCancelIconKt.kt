/*
 * Holds a composable that draws a still CancelIcon, with its params built for the same 120.dp size
 * it then passes as sizeSpec.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsCancelIconKt {
    //region Compose

    val cancelIconComposable = @Composable {
        val cancelIconParams = createCancelIconParams(120.dp)

        CancelIcon(
            modifier = Modifier,
            cancelIconParams = cancelIconParams,
            sizeSpec = 120.dp,
            isAnimating = false
        )
    }

    //endregion
}
