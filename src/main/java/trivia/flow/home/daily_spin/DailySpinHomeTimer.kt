/*
 * Renders the daily spin entry as a horizontal banner with one of two looks, chosen by how much
 * countdown time is left. DailySpinHomeTimer gets a remaining-time value from
 * rememberCountdownTimerState and splits it into hours, minutes and seconds. At zero or below it
 * draws a clickable, colored banner with a bouncing arrow. Otherwise it draws a grayscale,
 * non-clickable banner with an HH:MM:SS readout. The private previews pass targets a fixed number
 * of seconds ahead of the current clock.
 */
package trivia.flow.home.daily_spin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts
import trivia.library.assets.R
import trivia.library.localization.R as LocalizationR

/**
 * targetTimeMillis goes only to rememberCountdownTimerState, and everything below reads
 * state.value, which the arithmetic treats as milliseconds left. onClick defaults to a no-op and
 * is attached only in the free-to-spin branch, so taps during the countdown do nothing.
 */
@Composable
fun DailySpinHomeTimer(modifier: Modifier, targetTimeMillis: Long, onClick: () -> Unit = {}) {

    val state = rememberCountdownTimerState(
        targetTime = targetTimeMillis
    )


    // Hours are not wrapped at 24, so 25 hours left shows as "25" rather than rolling over into
    // days.
    val totalHoursRemaining = (state.value / 1000L / 60L / 60L).toInt()
    // Worked example: 3,725,000 ms gives 3725 s, 62 min and 1 h. Minutes become 62 % 60 = 2 and
    // seconds 3725 % 60 = 5, so the readout is 01:02:05.
    val totalMinutesRemaining = (state.value / 1000L / 60L).toInt() % 60
    val totalSecondsRemaining = (state.value / 1000L).toInt() % 60
    // Each of R, G and B becomes 0.33 × (R + G + B) while alpha passes through unchanged, which
    // turns colors to gray; pure red (1,0,0) becomes (0.33,0.33,0.33). remember keeps the matrix
    // across recompositions, and only its float array is kept here.
    val saturationMatrix =
        remember {
            ColorMatrix(
                floatArrayOf(
                    0.33f, 0.33f, 0.33f, 0f, 0f,
                    0.33f, 0.33f, 0.33f, 0f, 0f,
                    0.33f, 0.33f, 0.33f, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        }.values

    // Exactly zero counts as free to spin, and so does any negative value, such as a target
    // already in the past.
    if(state.value <= 0L) {
        // Free to Spin
        Box(
            modifier = modifier.height(IntrinsicSize.Max).clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {

            // A 2 dp line along the top edge, inset 60/2 + 16 = 46 dp from the start so it begins
            // behind the wheel rather than at the banner's left edge.
            Spacer(
                modifier = Modifier
                    .padding(start = 60.dp / 2 + 16.dp)
                    .fillMaxWidth()
                    .height(2.dp)
                    .align(Alignment.TopEnd)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFF00435E),
                                Color(0xFF1FCB83)
                            )
                        )
                    )
            )

            // Mirrors the top line along the bottom edge with the same inset and gradient, so the
            // two lines frame the content.
            Spacer(
                modifier = Modifier
                    .padding(start = 60.dp / 2 + 16.dp)
                    .fillMaxWidth()
                    .height(2.dp)
                    .align(Alignment.BottomEnd)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFF00435E),
                                Color(0xFF1FCB83)
                            )
                        )
                    )
            )

            Row(
                modifier =
                Modifier
                    .wrapContentSize()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Box stacks the arrow on top of the wheel instead of placing them side by
                // side.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .fillMaxHeight()
                        .padding(start = 8.dp)
                ) {
                    // fillMaxHeight together with aspectRatio(1f) makes the wheel a square whose
                    // side equals the row height.
                    Image(
                        painter = painterResource(id = R.drawable.spin_wheel_small),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f)
                    )

                    val density = LocalDensity.current
                    // The dp value is converted with the current density; because the key 26 never
                    // changes, the pixel value is computed only once while this branch stays in
                    // composition (16 px at density 2).
                    val offsetInPx = remember(26) { with(density) { 8.dp.toPx() } }

                    // Define a looping animation
                    val offsetY = remember(26) { Animatable(0f) }
                    // The constant key means the effect starts once when the free branch enters
                    // composition and is cancelled when the branch leaves. The animation then
                    // moves 0 → 8 dp over 1000 ms, runs back over the same time, and repeats for
                    // as long as the effect runs.
                    LaunchedEffect(26) {
                        offsetY.animateTo(
                            targetValue = offsetInPx,
                            animationSpec = infiniteRepeatable(
                                animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
                                repeatMode = RepeatMode.Reverse // Makes the animation loop back and forth
                            )
                        )
                    }
                    Image(
                        painter = painterResource(id = R.drawable.right_arrow_spinner),
                        contentDescription = null,
                        modifier = Modifier
                            .height(26.dp)
                            .align(Alignment.CenterStart)
                            .graphicsLayer {
                                // offsetY is read inside the graphicsLayer block, so each
                                // animation frame only moves the layer vertically and does not
                                // recompose the Image.
                                translationY = offsetY.value
                            }
                    )
                }
                // The label sits in the Row after the wheel Box, with 12 dp before it and 8 dp
                // after.
                Text(
                    text = stringResource(id = LocalizationR.string.daily_spin),
                    modifier = Modifier
                        .padding(start = 12.dp, end = 8.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Black,
                    fontFamily = santralFonts,
                )
            }
        }
    }else {
        // Not Free to Spin
        Box(
            modifier = modifier.height(IntrinsicSize.Max),
            contentAlignment = Alignment.Center
        ) {

            // Same two framing lines as the free branch, but with a dark-to-light gray gradient to
            // match the desaturated icons.
            Spacer(
                modifier = Modifier
                    .padding(start = 60.dp / 2 + 16.dp)
                    .fillMaxWidth()
                    .height(2.dp)
                    .align(Alignment.TopEnd)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFF000604),
                                Color(0xFFF2F2F2),
                                Color(0xFFB2B2B2)
                            )
                        )
                    )
            )

            Spacer(
                modifier = Modifier
                    .padding(start = 60.dp / 2 + 16.dp)
                    .fillMaxWidth()
                    .height(2.dp)
                    .align(Alignment.BottomEnd)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFF000604),
                                Color(0xFFF2F2F2),
                                Color(0xFFB2B2B2)
                            )
                        )
                    )
            )

            Row(
                modifier =
                Modifier
                    .wrapContentSize()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .fillMaxHeight()
                        .padding(start = 8.dp)
                ) {
                    // A new ColorMatrix is built from the remembered float array on every
                    // composition and used to gray out the wheel.
                    Image(
                        painter = painterResource(id = R.drawable.spin_wheel_small),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f),
                        colorFilter = ColorFilter.colorMatrix(ColorMatrix(saturationMatrix))
                    )

                    // Same arrow as in the free branch, but grayscale and with no offset
                    // animation, so in this state it stays still at the wheel's start edge.
                    Image(
                        painter = painterResource(id = R.drawable.right_arrow_spinner),
                        contentDescription = null,
                        modifier = Modifier
                            .height(26.dp)
                            .align(Alignment.CenterStart),
                        colorFilter = ColorFilter.colorMatrix(ColorMatrix(saturationMatrix))
                    )
                }
                // Time Column
                Column(
                    modifier = Modifier
                        .padding(start = 12.dp, end = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {


                    // widthIn(min = 22.dp) on each number keeps its slot at least 22 dp wide, so
                    // the colons shift less as the digits change.
                    Row {
                        // padStart pads single digits to two ("5" becomes "05") but never shortens
                        // longer values, so 100 hours shows as "100".
                        Text(
                            text = totalHoursRemaining.toString().padStart(2, '0'),
                            modifier = Modifier
                                .widthIn(min = 22.dp)
                                .padding(2.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = santralFonts,
                            textAlign = TextAlign.Center
                        )
                        // The separators are larger (12 sp) and lighter gray than the 10 sp white
                        // digits beside them.
                        Text(
                            text = ":",
                            modifier = Modifier
                                .padding(start = 1.dp),
                            color = Color(0xFFD9D9D9),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black,
                            fontFamily = santralFonts
                        )
                        // Minutes and seconds get an extra 1 dp start padding before the width
                        // constraint; the hours field does not.
                        Text(
                            text = totalMinutesRemaining.toString().padStart(2, '0'),
                            modifier = Modifier
                                .padding(start = 1.dp)
                                .widthIn(min = 22.dp)
                                .padding(2.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = santralFonts,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = ":",
                            modifier = Modifier
                                .padding(start = 1.dp),
                            color = Color(0xFFD9D9D9),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black,
                            fontFamily = santralFonts
                        )
                        Text(
                            text = totalSecondsRemaining.toString().padStart(2, '0'),
                            modifier = Modifier
                                .padding(start = 1.dp)
                                .widthIn(min = 22.dp)
                                .padding(2.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = santralFonts,
                            textAlign = TextAlign.Center
                        )
                    }
                    // A caption under the HH:MM:SS row, taken from localized string resources.
                    Text(
                        text = stringResource(id = LocalizationR.string.left_to_spin),
                        modifier = Modifier,
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = santralFonts
                    )
                }
            }


        }
    }
}

/**
 * Sets the target 604 s ahead, which the field arithmetic splits into 0 h, 10 min and 4 s, shown
 * as 00:10:04.
 */
@Preview
@Composable
private fun PreviewTimePassed() {
    TriviaTheme {
        DailySpinHomeTimer(
            modifier = Modifier.fillMaxWidth(),
            targetTimeMillis = System.currentTimeMillis() + 604L * 1000L
        )
    }
}

@Preview
@Composable
private fun PreviewTimeSeconds() {
    val seconds = 21
    // 21 × 1000 is computed as an Int and then widened, giving a 21,000 ms target shown as
    // 00:00:21.
    val totalSeconds = (seconds * 1000).toLong()
    TriviaTheme {
        DailySpinHomeTimer(modifier = Modifier.fillMaxWidth(), targetTimeMillis = System.currentTimeMillis() + totalSeconds, onClick = {})
    }
}

@Preview
@Composable
private fun PreviewUpdateSeconds() {
    val minutes = 21
    val seconds = 59
    // (21 × 60 + 59) × 1000L = 1,319,000 ms, shown as 00:21:59.
    val totalMilliSeconds = ((minutes * 60) + seconds) * 1000L
    TriviaTheme {
        DailySpinHomeTimer(modifier = Modifier.fillMaxWidth(), targetTimeMillis = System.currentTimeMillis() + totalMilliSeconds, onClick = {})
    }
}

@Preview
@Composable
private fun PreviewTimeMinutes() {
    val minutes = 25
    val seconds = 45
    // (25 × 60 + 45) × 1000L = 1,545,000 ms, shown as 00:25:45.
    val totalMilliSeconds = ((minutes * 60) + seconds) * 1000L
    TriviaTheme {
        DailySpinHomeTimer(modifier = Modifier.fillMaxWidth(), targetTimeMillis = System.currentTimeMillis() + totalMilliSeconds, onClick = {})
    }
}

@Preview
@Composable
private fun PreviewTimeHours() {
    val hours = 21
    val minutes = 59
    val seconds = 59
    // The seconds are summed as an Int (79,199) before the multiplication by 1000L widens the
    // result to Long, giving 79,199,000 ms, shown as 21:59:59.
    val totalMilliSeconds = ((hours * 60 * 60) + (minutes * 60) + seconds) * 1000L
    TriviaTheme {
        DailySpinHomeTimer(modifier = Modifier.fillMaxWidth(), targetTimeMillis = System.currentTimeMillis() + totalMilliSeconds, onClick = {})
    }
}
