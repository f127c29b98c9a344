/*
 * Draws a daily prize wheel for any item type and animates it from a SpinViewState. It also holds
 * design-time previews for each state and for several item counts. SpinView shows a progress
 * indicator for Loading, an error text for SpinError and nothing for an empty list. Otherwise it
 * stacks an outer rim, an inner disc, one divider per item and the caller's Content for each item
 * inside a ConstraintLayout. A LaunchedEffect keyed on the state drives a single Animatable that
 * turns the whole layout, so each new state starts its animation from the current angle. The outer
 * rim alone also turns slowly while the wheel waits for a spin.
 */
package trivia.flow.home.daily_spin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts
import trivia.feature.home.domain.model.DailySpinReward
import trivia.ui_adapter.home.model.SpinViewState

/**
 * Loading is checked before the item list, so the progress indicator appears even though no items
 * are given.
 */
@Preview(showSystemUi = true, name = "Loading")
@Composable
internal fun PrStateLoading() {
    TriviaTheme {
        // remember has no keys, so the size and state stay fixed for the whole life of this
        // preview.
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.Loading }

        SpinView(
            modifier = Modifier.fillMaxWidth(),
            size = spinViewSize,
            state = spinViewState,
            items = emptyList<String>()
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * SpinError also returns before the empty-list check, so the error text renders with no items.
 */
@Composable
@Preview(showSystemUi = true, name = "SpinError")
internal fun PrStateError() {
    TriviaTheme {
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.SpinError }

        SpinView(
            modifier = Modifier.fillMaxWidth(),
            size = spinViewSize,
            state = spinViewState,
            items = emptyList<String>(),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Eight items give 45 degree sectors, eight dividers and the slow idle rotation of the outer rim.
 */
@Composable
@Preview(showSystemUi = true, name = "WaitingForSpin")
internal fun PrStateWaitingSpinning() {
    TriviaTheme {
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.WaitingForSpin }

        SpinView(
            modifier = Modifier.fillMaxWidth(),
            size = spinViewSize,
            state = spinViewState,
            items = listOf("M", "N", "O", "P", "R", "S", "T", "V"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * With eight items, index 0 targets the middle of sector 0 at 22.5 degrees, so the wheel spins to
 * 1080 - 22.5 = 1057.5 degrees.
 */
@Composable
@Preview(
    showSystemUi = true,
    group = "success",
    apiLevel = 33,
    name = "Spinning: 0",
    widthDp = 394,
    heightDp = 966
)
internal fun PrStateSpinningSuccess0() {
    TriviaTheme {
        // SpinView reads only the first SpinSuccess argument, as state.index; the other arguments
        // do not affect the drawing.
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.SpinSuccess(0, "", DailySpinReward(null, null, null, null, null), 0L) }

        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = spinViewSize,
            state = spinViewState,
            items = listOf("M", "N", "O", "P", "R", "S", "T", "V"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Index 2 of eight gives 2 * 45 + 22.5 = 112.5 degrees, so the wheel spins to 967.5 degrees.
 */
@Composable
@Preview(
    showSystemUi = true,
    group = "success",
    apiLevel = 33,
    name = "Spinning: 2",
    widthDp = 394,
    heightDp = 966
)
internal fun PrStateSpinningSuccess2() {
    TriviaTheme {
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.SpinSuccess(2, "", DailySpinReward(null, null, null, null, null), 0L) }

        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = spinViewSize,
            state = spinViewState,
            items = listOf("M", "N", "O", "P", "R", "S", "T", "V"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * An empty list makes SpinView return before drawing anything, so this preview stays blank.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 0")
internal fun PrDivider0() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = emptyList<String>(),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * One item gets no dividers and no center dot; it is centered at 60% of the inner disc, 347.7 *
 * 0.6 ≈ 208.6dp.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 1")
internal fun PrDivider1() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = listOf("1"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Two items put dividers at 0 and 180 degrees, forming one vertical line, and place the items at
 * 90 and 270 degrees, each 347.7 / 3 ≈ 115.9dp wide.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 2")
internal fun PrDivider2() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = listOf("1", "2"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Four items put dividers every 90 degrees and items at 45, 135, 225 and 315 degrees; each item is
 * 347.7 / 4 + 6 ≈ 92.9dp wide.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 4")
internal fun PrDivider4() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = listOf("1", "2", "3", "4"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Five items give 72 degree sectors with items starting at 36 degrees; each item is 347.7 / 5 + 6
 * ≈ 75.5dp wide.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 5")
internal fun PrDivider5() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = listOf("1", "2", "3", "4", "5"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Six items give 60 degree sectors with items starting at 30 degrees; each item is 347.7 / 6 + 6 ≈
 * 64dp wide.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 6")
internal fun PrDivider6() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = listOf("1", "2", "3", "4", "5", "6"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Seven items give sectors of about 51.4 degrees; each item is 347.7 / 7 + 6 ≈ 55.7dp wide.
 */
@Composable
@Preview(showSystemUi = true, name = "Divider 7")
internal fun PrDivider7() {
    TriviaTheme {
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = 366.dp,
            state = SpinViewState.WaitingForSpin,
            items = listOf("1", "2", "3", "4", "5", "6", "7"),
        ) { m, i, s ->
            Text(
                text = i,
                modifier = m.size(s),
                color = Color.Green,
                fontSize = 12.sp,
                fontFamily = santralFonts,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * A single item takes the centered branch; this lambda drops the Modifier, item and size it
 * receives and draws the inner wheel drawable filling whatever space it gets.
 */
@Composable
@Preview
internal fun PrImageUrl1() {
    TriviaTheme {
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.SpinSuccess(2, "", DailySpinReward(null, null, null, null, null), 0L) }

        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = spinViewSize,
            state = spinViewState,
            items = listOf("https://cdn.example/medals/medal2.png"),
        ) { _, _, _ ->
            Image(modifier = Modifier.fillMaxSize(), painter = painterResource(trivia.library.assets.R.drawable.vector_spin_wheel_inner), contentDescription = null)
        }
    }
}

/**
 * A two-field item used by the mix preview to show that Content can lay out any item type.
 */
data class SpinItemMix(val number: Int, val email: String)

@Preview(showSystemUi = true, name = "mix")
@Composable
internal fun PrSpinItemMix1() {
    TriviaTheme {
        val (spinViewSize, spinViewState) = remember { 366.dp to SpinViewState.SpinSuccess(2, "", DailySpinReward(null, null, null, null, null), 0L) }

        // Each item shows its number above its email, in a column sized to the item width that
        // SpinView passes as s.
        SpinView(
            modifier = Modifier.fillMaxSize(),
            size = spinViewSize,
            state = spinViewState,
            items = listOf(
                SpinItemMix(1, "this@example.com"),
                SpinItemMix(2, "this@example.com"),
                SpinItemMix(3, "this@example.com"),
                SpinItemMix(4, "this@example.com"),
                SpinItemMix(5, "this@example.com"),
                SpinItemMix(6, "this@example.com"),
                SpinItemMix(7, "this@example.com"),
                SpinItemMix(9, "this@example.com")
            ),
        ) { _, i, s ->
            Column(Modifier.size(s), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = i.number.toString(),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Green,
                    fontSize = 12.sp,
                    fontFamily = santralFonts,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = i.email,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Green,
                    fontSize = 12.sp,
                    fontFamily = santralFonts,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Content must apply the Modifier it is given, because that Modifier carries the item's
 * ConstraintLayout placement, size and rotation. Its Dp argument is the item width in the circular
 * layout, or the side of the centered square when there is a single item.
 */
@Composable
fun <T> SpinView(
    modifier: Modifier,
    size: Dp,
    state: SpinViewState,
    items: List<T>,
    Content: @Composable (Modifier, item: T, size: Dp) -> Unit
) {
    // The box keeps the same footprint as the wheel and centers a 36dp indicator inside it.
    if (state == SpinViewState.Loading) return Box(
        modifier = modifier.size(size)
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(36.dp)
                .align(Alignment.Center),
            color = Color.White,
            strokeWidth = 4.dp
        )
    }

    // requiredSize forces the wheel's footprint even against tighter parent constraints, and
    // wrapContentSize then centers the measured text inside that area.
    if (state == SpinViewState.SpinError) return Text(
        text = stringResource(id = trivia.library.localization.R.string.error),
        modifier = modifier
            .requiredSize(size)
            .wrapContentSize(),
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = santralFonts,
        textAlign = TextAlign.Center
    )

    // With no items there is nothing to divide or place, so nothing is emitted at all.
    if (items.isEmpty()) return

    // Starts at 0 degrees and survives recomposition, so each state's animation begins from
    // wherever the previous one stopped.
    val rotation = remember { Animatable(0f) }
    // Keyed on state, so a state change cancels the running coroutine, which stops an endless
    // Spinning animation before the next target is set.
    LaunchedEffect(key1 = state, block = {
        when (state) {
            // Both states returned earlier, so these two branches do nothing here.
            SpinViewState.Loading -> {}
            SpinViewState.SpinError -> {}
            // Turns the wheel back to rest at 0 degrees.
            SpinViewState.WaitingForSpin -> rotation.animateTo(0f)
            // One turn every 540 ms, restarting from the start value each cycle; it never
            // completes and runs until the state changes.
            SpinViewState.Spinning -> rotation.animateTo(
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(540, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                )
            )

            is SpinViewState.AlreadySpinned -> rotation.animateTo(0f)

            is SpinViewState.SpinSuccess -> {
                // Angle of the middle of the won sector, turned three full rounds
                var toAngle = run {
                    // A single item counts as zero arcs, so sectorAngle and startAngle are 0 and
                    // the target becomes a plain 1080.
                    val arcs = if (items.size == 1) 0 else items.size
                    val sectorAngle = if (arcs != 0) 360f / arcs else 0f
                    val startAngle = sectorAngle / 2f
                    // For index 0 both branches give startAngle, 22.5 for eight items; index 2
                    // gives 2 * 45 + 22.5 = 112.5.
                    if (state.index != 0) {
                        state.index * sectorAngle + startAngle
                    } else startAngle
                }

                // rotationZ turns clockwise, so rotating by 1080 minus the sector's middle brings
                // that middle to the top after three turns: 1080 - 112.5 = 967.5.
                toAngle = 1080 - toAngle

                // 2.4 seconds with fast-out-slow-in easing, so the wheel slows down onto the
                // result, starting from whatever angle Spinning had reached.
                rotation.animateTo(
                    targetValue = toAngle,
                    animationSpec = tween(
                        durationMillis = 2400,
                        delayMillis = 0,
                        easing = FastOutSlowInEasing
                    )
                )
            }
        }
    })

    // The rotation is applied in the graphics layer, so the rims, dividers and items turn together
    // without being measured again.
    ConstraintLayout(
        modifier = modifier
            .size(size)
            .graphicsLayer {
                // Reading rotation.value inside the layer block updates the drawing on each
                // animation frame.
                rotationZ = rotation.value
            }
    ) {
        // Not reset when the state leaves WaitingForSpin, so the outer rim keeps its last idle
        // angle.
        var infiniteAnimationAngle by remember {
            mutableStateOf(0f)
        }
        // The infinite transition is composed only while the wheel waits for a spin; in any other
        // state it leaves composition and the rim stops.
        if (state == SpinViewState.WaitingForSpin) {
            val infiniteAnimation = rememberInfiniteTransition()
            val animatedAngle by infiniteAnimation.animateFloat(
                initialValue = 0f, targetValue = 360f, animationSpec = infiniteRepeatable(
                    animation = tween(4000, easing = LinearEasing), repeatMode = RepeatMode.Restart
                )
            )
            // Copied on each frame into remembered state, so the rim's angle outlasts the
            // transition.
            infiniteAnimationAngle = animatedAngle
        }

        val outer = createRef()
        // fillMaxSize with aspectRatio(1f) keeps the rim square within the wheel's size.
        Image(
            painter = painterResource(id = trivia.library.assets.R.drawable.vector_spin_wheel_outer),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(outer) {
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .fillMaxSize()
                .aspectRatio(1f)
                .rotate(infiniteAnimationAngle)
        )

        val inner = createRef()
        // The inner disc takes 95% of the wheel; holeSize uses the same factor, so item placement
        // follows the disc rather than the rim.
        val hole = remember { 0.95f }
        Image(
            painter = painterResource(id = trivia.library.assets.R.drawable.vector_spin_wheel_inner),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(inner) {
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .fillMaxSize(hole)
                .aspectRatio(1f)
        )

        // A horizontal line through the middle: each divider's bottom end, and so its pivot, sits
        // at the wheel's center.
        val guide = createGuidelineFromTop(0.5f)
        // Uses the same one-item rule as the spin target; a single item gets no dividers, while
        // eight items get eight dividers 45 degrees apart.
        val splitArcs = remember(items.size) { if (items.size == 1) 0 else items.size }
        val sectorAngle = remember(items.size) { if (splitArcs == 0) 0f else 360f / splitArcs }
        val dividerWidth = remember { 6.dp }

        // Dividers run from the rim to the center and turn around their bottom end
        repeat(splitArcs) {
            // Divider k turns by k * sectorAngle, so divider 0 points straight up and each item
            // falls halfway between two neighbouring dividers.
            val dividerAngle = if (it == 0) 0f else it * sectorAngle
            val dividerRef = createRef()
            Spacer(
                modifier = Modifier
                    .width(dividerWidth)
                    .constrainAs(dividerRef) {
                        // A 4dp margin below the disc's top edge keeps the divider off the rim.
                        top.linkTo(inner.top, margin = 4.dp)
                        bottom.linkTo(guide)
                        centerHorizontallyTo(inner)
                        // The height stretches from that margin down to the center guideline,
                        // about half the disc's diameter.
                        height = Dimension.fillToConstraints
                    }
                    .graphicsLayer(
                        rotationZ = dividerAngle,
                        transformOrigin = TransformOrigin(0.5f, 1f)
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(2.dp)
                    )
            )
        }

        // For a 366dp wheel this gives 347.7dp, the diameter from which item width, radius and the
        // single item's size are derived.
        val holeSize = remember(size, hole) { size * hole }

        // Two or more items get the center dot and circular placement; a single item is put in the
        // middle instead.
        if (items.size != 1) {
            // The dot is the anchor for every circular item constraint below.
            val dotRef = createRef()
            Image(
                painter = painterResource(id = trivia.library.assets.R.drawable.vector_dot),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(dotRef) {
                        centerVerticallyTo(parent)
                        centerHorizontallyTo(parent)
                    }
                    .size(30.dp)
                    .shadow(4.dp, RoundedCornerShape(30.dp)),
                colorFilter = ColorFilter.tint(Color.White)
            )

            // Gives the same value as sectorAngle above, for example 45 degrees for eight items.
            val itemSectorAngle = remember(splitArcs) { if (splitArcs == 0) 0f else 360f / splitArcs }
            val startAngle = remember(itemSectorAngle) { itemSectorAngle / 2f }
            // Half the disc, 173.85dp for a 366dp wheel.
            val radius = remember(holeSize) { holeSize / 2f }
            // Two and three items get fixed fractions of the disc; from four items up each item
            // gets disc / count plus one divider width, for example 347.7 / 8 + 6 ≈ 49.5dp.
            val itemWidth = remember(items.size, holeSize, dividerWidth) {
                when (items.size) {
                    2 -> holeSize / 3
                    3 -> holeSize / 4
                    else -> holeSize / items.size + dividerWidth
                }
            }

            // Each item sits in the middle of its sector, placed on a circle around the center dot
            repeat(items.size) { index ->
                val itemAngle = if (index == 0) startAngle else index * itemSectorAngle + startAngle
                val numberRef = createRef()
                // Each item is itemWidth wide and half the radius tall (about 86.9dp), turned by
                // its own angle so it faces outward, and centered 0.6 of the radius (about
                // 104.3dp) from the dot.
                Content(
                    Modifier
                        .width(itemWidth)
                        .height(radius * 0.5f)
                        .graphicsLayer(rotationZ = itemAngle)
                        .constrainAs(numberRef) {
                            // The circular constraint and the layer rotation share itemAngle, so
                            // an item's position and its facing both match its sector.
                            circular(dotRef, itemAngle, radius * 0.6f)
                        },
                    items[index],
                    itemWidth
                )
            }
        } else {
            val numberRef = createRef()
            val itemModifier = Modifier.constrainAs(numberRef) {
                centerVerticallyTo(parent)
                centerHorizontallyTo(parent)
            }
            // A single item gets 60% of the disc in both dimensions, about 208.6dp for a 366dp
            // wheel, and that size is also passed to Content.
            val itemSize = holeSize * 0.6f
            Content(
                itemModifier.size(itemSize),
                items[0],
                itemSize
            )
        }
    }
}
