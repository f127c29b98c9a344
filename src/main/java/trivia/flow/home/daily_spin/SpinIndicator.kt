/*
 * Draws a spin indicator image that bounces up and down while the daily spin is waiting and
 * settles back to rest in other states. Nothing is drawn while loading or after an error. Half of
 * the given size, in pixels, is the bounce distance. A LaunchedEffect keyed on the state drives an
 * Animatable, and the image reads that value as its vertical translation. Two previews show the
 * waiting and already-spun states.
 */
package trivia.flow.home.daily_spin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import trivia.flow.core.compose.TriviaTheme
import trivia.library.assets.R
import trivia.ui_adapter.home.model.SpinViewState

@Preview(showSystemUi = true)
@Composable
fun PrSpinningOne() {
    TriviaTheme {
        SpinIndicator(
            modifier = Modifier,
            size = 100.dp,
            state = SpinViewState.WaitingForSpin
        )
    }
}

@Preview(showSystemUi = true)
@Composable
fun PrPositionDone() {
    TriviaTheme {
        SpinIndicator(
            modifier = Modifier,
            size = 100.dp,
            state = SpinViewState.AlreadySpinned(0L)
        )
    }
}

@Composable
fun SpinIndicator(modifier: Modifier, size: Dp, state: SpinViewState) {
    // Returning here means nothing is drawn, and the animation state below is never created for
    // these two states.
    if (state == SpinViewState.Loading || state == SpinViewState.SpinError) return

    val density = LocalDensity.current
    // For example, 100.dp gives 50.dp of downward travel, converted to pixels. Both remembered
    // values are rebuilt when size changes.
    val animationTarget = remember(size) {
        with(density) { (size / 2).toPx() }
    }
    val animatable = remember(size) {
        Animatable(0f)
    }

    // Bounce the indicator while waiting for a spin, otherwise settle it back to rest
    LaunchedEffect(state, animatable) {
        if (state == SpinViewState.WaitingForSpin) {
            // Reverse mode goes from 0 to the target in 1000 ms and back in 1000 ms without end. A
            // new state restarts the effect, which cancels this loop.
            animatable.animateTo(
                targetValue = animationTarget,
                animationSpec =
                infiniteRepeatable(
                    animation = tween(
                        durationMillis = 1000,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Reverse,
                )
            )
        } else {
            // Returns from the current offset, not from the peak, so a bounce stopped halfway
            // still ends at rest.
            animatable.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = 500,
                    easing = LinearEasing
                )
            )
        }
    }

    // The box is 1.5 times the image size, for example 150.dp for 100.dp, which leaves room for
    // the vertical movement.
    Box(
        modifier = modifier.size(size / 2 + size),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(
                id = R.drawable.vector_spin_indicator,
            ),
            contentDescription = null,
            modifier = Modifier
                .size(size)
                .graphicsLayer {
                    // The value is read inside the layer block, so each frame updates only the
                    // drawing translation and does not change layout.
                    translationY = animatable.value
                }
        )
    }
}
