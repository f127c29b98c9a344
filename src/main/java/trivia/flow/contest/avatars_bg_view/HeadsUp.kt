/*
 * Plays a one-shot entrance animation around caller-supplied content. createHeadsUpParams runs a
 * coroutine keyed on the id that waits remainingDelay, reports through setPlayed, then animates
 * margin, rotation, scale and alpha in parallel and fades everything out. HeadsUp reads those
 * values on each recomposition: fadeOut goes on the outer Box, and the rest goes on a
 * graphicsLayer and top padding in the Modifier handed to Content.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.flow.contest.avatars_bg_view.model.HeadsUpParams
import trivia.flow.core.compose.TriviaTheme
import trivia.ui_adapter.contest.model.HeadsUpType

@Composable
fun HeadsUp(
    modifier: Modifier,
    noRotation: Boolean,
    headsUpType: HeadsUpType,
    marginTop: Float,
    setPlayed: (String, showDelay: Long) -> Unit,
    Content: @Composable (Modifier) -> Unit
) {
    // The lambda is rebuilt only when setPlayed changes.
    val data = createHeadsUpParams(
        headsUpType.id,
        headsUpType.remainingDelay,
        marginTop,
        remember(setPlayed) { { id: String, showDelay: Long -> setPlayed(id, showDelay) } }
    )
    Box(modifier = modifier.alpha(data.fadeOut), contentAlignment = Alignment.Center) {
        // noRotation only zeroes the Y rotation; scale, alpha, margin and fade still animate.
        val rotationY = if (noRotation) 0f else data.rotationY
        Content(
            Modifier
                .graphicsLayer(
                    scaleX = data.scale,
                    scaleY = data.scale,
                    alpha = data.alpha,
                    rotationY = rotationY,
                )
                .padding(top = data.marginTop)
        )
    }
}

@Preview
@Composable
private fun PreviewHeadsUp() {
    TriviaTheme {
    }
}

@Composable
fun createHeadsUpParams(
    id: String,
    remainingDelay: Long,
    marginTop: Float,
    setPlayed: (String, showDelay: Long) -> Unit,
): HeadsUpParams {
    // Times are in milliseconds. Margin and rotation take 1050, and scale and alpha take 250. The
    // fade waits 1050 + 1500 = 2550 and then runs 500, so content vanishes about 3050 ms after
    // remainingDelay ends.
    val duration = remember { 1050 }
    val scaleUpDuration = remember { 250 }
    val fadeOutDuration = 500
    val contentDelay = 1500L

    // Keyed on id, so a new id starts again from marginTop, 0°, 0.75 scale and alpha 0 while
    // LaunchedEffect(id) cancels the old run.
    val marginTopAnimation = remember(id) { Animatable(Dp(marginTop), Dp.VectorConverter) }
    val rotationAnimation = remember(id) { Animatable(0f) }
    val scaleAnimation = remember(id) { Animatable(.75f) }
    val alphaAnimation = remember(id) { Animatable(0f) }
    val fadeOutAnimation = remember(id) { Animatable(1f) }

    LaunchedEffect(id) {
        delay(remainingDelay)
        // Reports 2550 as the show delay before any animation starts.
        setPlayed(id, duration + contentDelay)
        // Snapping to 0.75 makes the content visible at once, and the tween below then ramps it to
        // 1.
        alphaAnimation.animateTo(.75f, animationSpec = snap())
        launch {
            marginTopAnimation.animateTo(
                Dp(0f),
                animationSpec = tween(durationMillis = duration, easing = FastOutSlowInEasing)
            )
        }
        launch {
            rotationAnimation.animateTo(
                360f,
                animationSpec = tween(durationMillis = duration, easing = FastOutSlowInEasing)
            )
        }
        launch {
            scaleAnimation.animateTo(
                1f, animationSpec = tween(
                    durationMillis = scaleUpDuration,
                    easing = FastOutSlowInEasing
                )
            )
        }
        launch {
            alphaAnimation.animateTo(
                1f, animationSpec = tween(
                    durationMillis = scaleUpDuration,
                    easing = FastOutSlowInEasing
                )
            )
        }
        // This call is not launched, so the effect suspends here, and its delay counts from the
        // same moment as the parallel launches.
        fadeOutAnimation.animateTo(
            0f, animationSpec = tween(
                durationMillis = fadeOutDuration,
                delayMillis = duration + contentDelay.toInt(),
                easing = FastOutSlowInEasing
            )
        )
    }

    // Reading each value during composition makes every animation frame recompose the caller.
    return HeadsUpParams(
        marginTop = marginTopAnimation.value,
        rotationY = rotationAnimation.value,
        scale = scaleAnimation.value,
        alpha = alphaAnimation.value,
        fadeOut = fadeOutAnimation.value
    )
}
