/*
 * Draws an animated cross as two rounded strokes: first from top-left to bottom-right, then from
 * top-right to bottom-left, each taking half of the total duration. createCancelIconParams turns a
 * Dp size into pixel corner points inset by 8dp, plus an 8dp stroke width, and CancelIcon animates
 * between those points. Passing finished = true skips the animation and draws both full strokes at
 * once.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import trivia.flow.contest.avatars_bg_view.model.CancelIconParams
import trivia.flow.core.compose.TriviaTheme

@Composable
internal fun CancelIcon(
    modifier: Modifier,
    size: Dp,
    color: Color = Color(0xCCEB4F53),
    params: CancelIconParams,
    finished: Boolean
) {
    // Each Animatable is recreated only when its start point changes, so an ordinary recomposition
    // keeps the in-flight position.
    val animTopLeft = remember(params.topLeft) {
        Animatable(initialValue = params.topLeft, typeConverter = Offset.VectorConverter)
    }
    val animTopRight = remember(params.topRight) {
        Animatable(initialValue = params.topRight, typeConverter = Offset.VectorConverter)
    }
    // Controls whether the second stroke is drawn; because it is keyed on finished, switching to
    // finished recreates it as true and shows both lines.
    val anim2 = remember(finished) {
        mutableStateOf(finished)
    }

    if (!finished) {
        // Draws the first stroke, then reveals and draws the second one
        LaunchedEffect(params, finished) {
            if (finished) return@LaunchedEffect
            // animateTo suspends, so the second stroke starts only after the first ends; with
            // totalDuration 2000L each stroke runs for 1000 ms.
            animTopLeft.animateTo(
                params.bottomRight,
                animationSpec = tween(
                    durationMillis = (params.totalDuration / 2).toInt(),
                    easing = FastOutSlowInEasing
                ),
            )
            // Set before the second animation starts, so the second line first appears with zero
            // length at topRight and then grows.
            anim2.value = true
            animTopRight.animateTo(
                params.bottomLeft,
                animationSpec = tween(
                    durationMillis = (params.totalDuration / 2).toInt(),
                    easing = FastOutSlowInEasing
                ),
            )
        }
    }
    Canvas(
        modifier = modifier
            .size(size)
    ) {
        // When finished, the line uses the fixed end point instead of the Animatable, which may
        // still hold its start value.
        drawLine(
            color = color,
            start = params.topLeft,
            end = if (finished) params.bottomRight else animTopLeft.value,
            strokeWidth = params.lineWidth,
            cap = StrokeCap.Round
        )

        if (anim2.value) {
            drawLine(
                color = color,
                start = params.topRight,
                end = if (finished) params.bottomLeft else animTopRight.value,
                strokeWidth = params.lineWidth,
                cap = StrokeCap.Round
            )
        }
    }
}

/**
 * Uses finished = false so the full two-stroke sequence plays.
 */
@Composable
internal fun PreviewCancelIconAnimation() = TriviaTheme {
    CancelIcon(
        modifier = Modifier,
        size = 48.dp,
        params = createCancelIconParams(size = 48.dp),
        finished = false
    )
}

@Composable
internal fun createCancelIconParams(size: Dp): CancelIconParams {
    val density = LocalDensity.current
    // For example, 48.dp at density 2 gives 96 px, and with a 16 px inset the first stroke runs
    // from (16,16) to (80,80).
    val sizePx = remember(size) {
        with(density) { size.toPx() }
    }

    val lineWidth = remember {
        with(density) { 8.dp.toPx() }
    }
    val offset = remember {
        with(density) { 8.dp.toPx() }
    }
    val topLeft = remember(offset) {
        Offset(offset, offset)
    }
    val bottomRight = remember(sizePx, offset) {
        Offset(sizePx - offset, sizePx - offset)
    }
    val topRight = remember(sizePx, offset) {
        Offset(sizePx - offset, offset)
    }
    val bottomLeft = remember(sizePx, offset) {
        Offset(offset, sizePx - offset)
    }

    // Keyed only on sizePx; the corner points also depend on offset, which is fixed at 8dp here.
    return remember(sizePx) {
        CancelIconParams(
            lineWidth = lineWidth,
            totalDuration = 2000L,
            topLeft = topLeft,
            bottomRight = bottomRight,
            topRight = topRight,
            bottomLeft = bottomLeft
        )
    }
}
