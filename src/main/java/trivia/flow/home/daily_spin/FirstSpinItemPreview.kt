/*
 * Renders SpinItem at 100 dp with a model whose values are all 0 except the fifth, which is 1; the
 * last is null.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel

val firstSpinItemPreview: @Composable () -> Unit = {
    val modifier = Modifier
    val model = SpinItemModel(
        0L,
        0L,
        0L,
        0L,
        1L,
        null,
    )
    SpinItem(modifier, model, 100.dp)
}
