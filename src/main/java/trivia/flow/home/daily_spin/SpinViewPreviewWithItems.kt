/*
 * Preview that gives SpinView four items with remote image urls in the WaitingForSpin state, each
 * drawn by spinItemBox so spinners show until the images load.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

// Preview with multiple items
@Composable
internal fun spinViewPreviewWithItems() {
    // The state is a constant here, so this preview never leaves WaitingForSpin; spinViewWithState
    // uses the same four items with a state that changes.
    SpinView(
        Modifier,
        400.dp,
        state = SpinViewState.WaitingForSpin,
        items = listOf(
            SpinItemModel(1, 0, 0, 0, 0, "https://i.insider.com/5b63180489c8a186588b469a?width=700"),
            SpinItemModel(1, 1, 0, 0, 0, "https://i.guim.co.uk/img/media/721058218ff40de6cc3b7af744731a0af94ffd6e/0_129_2399_1439/master/2399.jpg?width=1200&height=1200&quality=85&auto=format&fit=crop&s=5b028af84f3e760ee6d564f866d1db62"),
            SpinItemModel(1, 1, 1, 0, 0, "https://static01.nyt.com/images/2018/10/04/world/04china-fan-print/merlin_138010539_9e82ad05-5c8c-4bcc-a65e-9179541b9a6b-superJumbo.jpg"),
            SpinItemModel(1, 1, 1, 0, 1, "https://assets.vogue.com/photos/5b9a8e86c914c255f5bd9744/master/w_2560%2Cc_limit/00-story-fan-bingbing.jpg")
        ),
        Content = { modifier, item, size -> spinItemBox(modifier, item, size) }
    )
}
