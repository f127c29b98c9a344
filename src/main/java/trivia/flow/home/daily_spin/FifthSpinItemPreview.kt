/*
 * Renders SpinItem at 100 dp with a model whose first three values are 1, the next two are 0 and
 * the last is null.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel

val fifthSpinItemPreview: @Composable () -> Unit = {
    val modifier = Modifier
    val model = SpinItemModel(1L, 1L, 1L, 0L, 0L, null)
    SpinItem(modifier, model, 100.dp)
}
