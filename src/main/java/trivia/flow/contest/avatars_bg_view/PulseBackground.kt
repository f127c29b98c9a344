/*
 * Draws a pulsing backdrop of two stacked circles. Each circle grows from half to full size and
 * fades out, and the two run one second apart. createPulseBgParams drives two Animatables from a
 * LaunchedEffect, derives an alpha from each current scale and returns a snapshot that
 * PulseBackground applies to its two Boxes. Because the Animatable values are read during
 * composition, both composables recompose on every animation frame.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.flow.contest.avatars_bg_view.model.PulseBgParams
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.pulseBackgroundColor

@Preview
@Composable
fun PreviewPulseBackground() {
    TriviaTheme {
        PulseBackground(
            modifier = Modifier,
            size = 100.dp,
        )
    }
}

@Composable
fun PulseBackground(
    modifier: Modifier,
    size: Dp,
) {
    val params: PulseBgParams = createPulseBgParams(size)

    // Both circles share one centre, and the second Box is drawn above the first.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // RoundedCornerShape(50) means a 50 percent corner radius, which turns the square box into
        // a circle whose diameter follows the animated scale.
        Box(
            Modifier
                .size(size)
                .scale(params.scale1)
                .alpha(params.alpha1)
                .clip(RoundedCornerShape(50))
                .background(pulseBackgroundColor())
        )
        Box(
            Modifier
                .size(size)
                .scale(params.scale2)
                .alpha(params.alpha2)
                .clip(RoundedCornerShape(50))
                .background(pulseBackgroundColor())
        )
    }
}

@Composable
fun createPulseBgParams(
    size: Dp,
): PulseBgParams {
    // Each circle stays opaque up to scale 0.6, then fades out as it grows to full size
    val scale1 = remember { Animatable(0.5f) }
    // As the scale crosses 0.6, the target alpha jumps from 1 to 0.8, and animateFloatAsState
    // eases that step. Past that point the alpha follows the formula: scale 0.8 gives alpha 0.4,
    // and scale 1 gives 0.
    val scale1State = animateFloatAsState(if (scale1.value <= 0.6f) 1f else (1f - scale1.value) * 2f)

    val scale2 = remember { Animatable(0.5f) }
    val scale2State = animateFloatAsState(if (scale2.value <= 0.6f) 1f else (1f - scale2.value) * 2f)

    // The effect is keyed on size, so a new size cancels both loops and launches them again. The
    // Animatables themselves survive, because their remember calls take no key.
    LaunchedEffect(size) {
        launch {
            // The scale rises linearly from 0.5 to 1 over 2000 ms, then Restart snaps it back to
            // its start value, so each circle loops every two seconds.
            scale1.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ))
        }
        launch {
            // The delay is half the period, which keeps the circles half a cycle apart: when
            // scale2 starts at 0.5, scale1 is already at 0.75.
            delay(1000L)
            scale2.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ))
        }
    }
    // These are plain floats read at this frame, so the caller gets fresh values on each
    // recomposition.
    return PulseBgParams(
        scale1 = scale1.value,
        alpha1 = scale1State.value,
        scale2 = scale2.value,
        alpha2 = scale2State.value,
    )
}
