/*
 * Holds composable lambdas as shared values, so callers can pass the same instance each time
 * instead of building a new lambda. The lambdas come in three shapes. Item drawers take a
 * Modifier, a SpinItemModel and a box size in Dp, and most just forward these to an item
 * composable. Zero-argument bodies either call a preview composable or build a SpinView directly.
 * Loading slots for a Coil async image show a progress indicator. Many entries repeat the same
 * call, so one change in behaviour may need to be made in several entries.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import kotlinx.coroutines.delay
import trivia.library.assets.R
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

/**
 * Each val is initialized once, when the object is first accessed, so every caller gets the same
 * lambda instance for the life of the process.
 */
@Suppress("KotlinConstantConditions", "RedundantVisibilityModifier")
internal object ComposableSingletonsSpinViewKt {
    /**
     * Forwards all three arguments unchanged to SpinItemImageContent. lambda24 makes the same
     * named call, and lambda5 and lambda11 pass the same values positionally.
     */
    val lambda1: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItemImageContent(modifier = modifier, item = item, boxSize = boxSize)
    }

    /**
     * Preview body for the waiting state. lambda6 is identical.
     */
    val lambda2: @Composable () -> Unit = @Composable {
        SpinViewPreview(viewState = SpinViewState.WaitingForSpin)
    }

    /**
     * Forwards to SpinItemPreview by name. lambda7, lambda9, lambda21, lambda27 and lambda31 do
     * the same, and lambda29 passes the same values positionally.
     */
    val lambda3: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItemPreview(modifier = modifier, item = item, boxSize = boxSize)
    }

    /**
     * Preview body for the spinning state. lambda8 is identical.
     */
    val lambda4: @Composable () -> Unit = @Composable {
        SpinViewPreview(viewState = SpinViewState.Spinning)
    }

    val lambda5: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize -> 
        SpinItemImageContent(modifier, item, boxSize)
    }

    val lambda6: @Composable () -> Unit = @Composable {
        SpinViewPreview(viewState = SpinViewState.WaitingForSpin)
    }

    val lambda7: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItemPreview(modifier = modifier, item = item, boxSize = boxSize)
    }

    val lambda8: @Composable () -> Unit = @Composable {
        SpinViewPreview(viewState = SpinViewState.Spinning)
    }

    val lambda9: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize -> 
        SpinItemPreview(modifier = modifier, item = item, boxSize = boxSize)
    }

    /**
     * Uses the waiting state like lambda2, but through SpinViewPreviewWithItems rather than
     * SpinViewPreview.
     */
    val lambda10: @Composable () -> Unit = @Composable {
        SpinViewPreviewWithItems(viewState = SpinViewState.WaitingForSpin)
    }

    val lambda11: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, size -> 
        SpinItemImageContent(modifier, item, size)
    }

    /**
     * SpinViewPreviewSingle takes no state, so this body always shows whatever that composable
     * chooses.
     */
    val lambda12: @Composable () -> Unit = @Composable {
        SpinViewPreviewSingle()
    }

    /**
     * Ignores both item and boxSize, so every slot shows the same drawable centred in a box sized
     * only by the caller's modifier.
     */
    val lambda13: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.test_square),
                contentDescription = null
            )
        }
    }

    /**
     * Builds a 400 dp wheel fixed in the Spinning state with seven models. Each slot is drawn by
     * lambda13, so the model values do not change what is shown. The last three models have
     * identical arguments, so duplicate items are part of this preview.
     */
    val lambda14: @Composable () -> Unit = @Composable {
        SpinView(
            modifier = Modifier,
            wheelSize = 400.dp,
            spinViewState = SpinViewState.Spinning,
            listItems = listOf(
                SpinItemModel(1L, 0L, 0L, 0L, 0L, null),
                SpinItemModel(1L, 1L, 0L, 0L, 0L, null),
                SpinItemModel(1L, 1L, 1L, 0L, 0L, null),
                SpinItemModel(1L, 1L, 1L, 0L, 1L, null),
                SpinItemModel(1L, 0L, 1L, 0L, 1L, null),
                SpinItemModel(1L, 0L, 1L, 0L, 1L, null),
                SpinItemModel(1L, 0L, 1L, 0L, 1L, null)
            ),
            drawSpinItem = lambda13
        )
    }

    /**
     * Forwards positionally to SpinItem, the drawer used by the animated preview below.
     */
    val lambda15: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItem(modifier, item, boxSize)
    }

    val lambda16: @Composable () -> Unit = @Composable {
        // remember keeps this state across recompositions. Writing it from the effect triggers a
        // recomposition, so SpinView then receives the new state.
        var viewState by remember { mutableStateOf<SpinViewState>(SpinViewState.Spinning) }

        // lets the spin run, then returns to the waiting state
        LaunchedEffect(1) {
            // The constant key 1 starts the effect once on entering composition and does not
            // restart it on recomposition. If the preview leaves composition before 5600 ms, the
            // delay is cancelled and the state never changes.
            delay(5600)
            viewState = SpinViewState.WaitingForSpin
        }

        // Unlike lambda14, the sixth and seventh models differ here, and items are drawn by
        // SpinItem through lambda15 instead of a fixed image.
        SpinView(
            modifier = Modifier,
            wheelSize = 400.dp,
            spinViewState = viewState,
            listItems = listOf(
                SpinItemModel(1L, 0L, 0L, 0L, 0L, null),
                SpinItemModel(1L, 1L, 0L, 0L, 0L, null),
                SpinItemModel(1L, 1L, 1L, 0L, 0L, null),
                SpinItemModel(1L, 1L, 1L, 0L, 1L, null),
                SpinItemModel(1L, 0L, 1L, 0L, 1L, null),
                SpinItemModel(1L, 1L, 1L, 1L, 1L, null),
                SpinItemModel(0L, 0L, 1L, 0L, 1L, null)
            ),
            drawSpinItem = lambda15
        )
    }

    /**
     * Ignores the image scope and the loading state. It draws a gray indicator at 66% alpha with a
     * 3 dp stroke, filling 30% of the available size.
     */
    val lambda17: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit = { _, _ ->
        CircularProgressIndicator(
            modifier = Modifier.fillMaxSize(0.3f),
            color = Color.Gray.copy(alpha = 0.66f),
            strokeWidth = 3.dp
        )
    }

    /**
     * Forwards positionally to SpinItemFallbackImage.
     */
    val lambda18: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, size -> 
        SpinItemFallbackImage(modifier, item, size)
    }

    /**
     * Preview body for the loading appearance.
     */
    val lambda19: @Composable () -> Unit = @Composable {
        SpinViewLoadingPreview()
    }

    /**
     * Loading slot that delegates to LoadingIndicatorContent instead of drawing inline like
     * lambda17. lambda23 and lambda26 are identical.
     */
    val lambda20: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit = { _, _ -> 
        LoadingIndicatorContent()
    }

    val lambda21: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItemPreview(modifier = modifier, item = item, boxSize = boxSize)
    }

    /**
     * Preview body for the error appearance.
     */
    val lambda22: @Composable () -> Unit = @Composable {
        SpinViewErrorPreview()
    }

    val lambda23: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit = { _, _ -> 
        LoadingIndicatorContent()
    }

    val lambda24: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, itemBoxSize -> 
        SpinItemImageContent(
            modifier = modifier,
            item = item,
            boxSize = itemBoxSize
        )
    }

    /**
     * Preview body for the dark appearance.
     */
    val lambda25: @Composable () -> Unit = @Composable {
        SpinViewPreviewDark()
    }

    val lambda26: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit = { _, _ -> 
        LoadingIndicatorContent()
    }

    val lambda27: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItemPreview(modifier = modifier, item = item, boxSize = boxSize)
    }

    /**
     * Preview body that relies on SpinViewPreviewWaiting rather than passing a state.
     */
    val lambda28: @Composable () -> Unit = @Composable {
        SpinViewPreviewWaiting()
    }

    val lambda29: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize ->
        SpinItemPreview(modifier, item, boxSize)
    }

    /**
     * Preview body for three items.
     */
    val lambda30: @Composable () -> Unit = @Composable {
        SpinViewPreviewThreeItems()
    }

    val lambda31: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier, item, boxSize -> 
        SpinItemPreview(modifier = modifier, item = item, boxSize = boxSize)
    }

    /**
     * Preview body for four items.
     */
    val lambda32: @Composable () -> Unit = @Composable {
        SpinViewPreviewFourItems()
    }
}
