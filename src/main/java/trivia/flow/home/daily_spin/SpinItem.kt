/*
 * Draws one reward slot of the daily spin. It draws nothing when the model holds no items. It
 * draws a single capped coin image when the model is coin-only. Otherwise it draws a row of
 * overlapping power-up icons sized so the row spans exactly `size`, with an optional coin below
 * that is pulled up over the row. The spacing, per-icon width and coin width come from
 * nonCoinItemCount and size, and are cached with remember so they recompute only when those inputs
 * change. The previews render the composable inside a fixed 120dp padded gradient box at several
 * sizes.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import trivia.flow.core.compose.TriviaTheme
import trivia.library.assets.R
import trivia.ui_adapter.home.model.SpinItemModel

/**
 * `size` is both the width and height of the power-up row and the width cap of the coin-only
 * image. `modifier` goes only to the outer Column.
 */
@Composable
fun SpinItem(
    modifier: Modifier,
    model: SpinItemModel,
    size: Dp
) {
    // With both counts zero the function returns before composing the Column, so nothing is
    // emitted and not even the caller's modifier takes effect.
    if (model.nonCoinItemCount == 0 && model.coinCount == 0L) {
        return
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // widthIn only caps the coin at `size` and lets it be narrower. Unlike the power-up
        // branch, no square size is forced here.
        if (model.isCoinOnly) {
            ImageAndCount(
                Modifier.widthIn(max = size),
                model.coinCount,
                R.drawable.coin_colorful
            )
        } else {
            // negative spacing so the power-up icons overlap each other
            val overlap = remember(model.nonCoinItemCount) {
                // The spacing is negative and shrinks in magnitude as the count grows. For a
                // single icon the -40dp has no visible effect, because spacedBy only inserts gaps
                // between children. Counts above 4 fall to the else branch and share the -10dp
                // used for 4.
                when (model.nonCoinItemCount) {
                    1 -> (-40).dp
                    2 -> (-25).dp
                    3 -> (-15).dp
                    4 -> (-10).dp
                    else -> (-10).dp
                }
            }
            // This is the total width taken back by the n - 1 negative gaps. It is positive
            // because overlap is negative: for n = 3 it is -(2) * -15 = 30dp. Keying on the count
            // alone is enough because overlap depends on nothing else.
            val rowOverlap = remember(model.nonCoinItemCount) {
                (-(model.nonCoinItemCount - 1).toFloat() * overlap.value).dp
            }
            // Each icon gets an equal share of `size` plus an equal share of rowOverlap, so n *
            // itemWidth + (n - 1) * overlap equals size and the row exactly fills its bounds. With
            // size 100dp: n = 2 gives 50 + 12.5 = 62.5dp, and 2 * 62.5 - 25 = 100. n = 4 gives 25
            // + 7.5 = 32.5dp, and 4 * 32.5 - 30 = 100. n = 1 gives the full 100dp.
            val itemWidth = remember(size, rowOverlap, model.nonCoinItemCount) {
                (size.value / model.nonCoinItemCount + rowOverlap.value / model.nonCoinItemCount).dp
            }

            // The Row is forced to size x size, so the icons are centred vertically in a square.
            // Modifier.size(itemWidth) makes each icon a square of side itemWidth.
            Row(
                modifier = Modifier.size(size),
                horizontalArrangement = Arrangement.spacedBy(overlap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Icons are added in a fixed left-to-right order: extraHealthCount,
                // doubleAnswerCount, passCount, then vipTicketCount. A type whose count is zero is
                // skipped and takes no room in the row.
                if (model.extraHealthCount > 0) {
                    ImageAndCount(
                        Modifier.size(itemWidth),
                        model.extraHealthCount,
                        R.drawable.vector_extra_life
                    )
                }

                if (model.doubleAnswerCount > 0) {
                    ImageAndCount(
                        Modifier.size(itemWidth),
                        model.doubleAnswerCount,
                        R.drawable.double_answer_italic
                    )
                }

                if (model.passCount > 0) {
                    ImageAndCount(
                        Modifier.size(itemWidth),
                        model.passCount,
                        R.drawable.vector_pass
                    )
                }

                if (model.vipTicketCount > 0) {
                    ImageAndCount(
                        Modifier.size(itemWidth),
                        model.vipTicketCount,
                        R.drawable.vector_vip_purple
                    )
                }
            }

            // The coin sits under the square row in the Column. coinSize is the smaller of one
            // icon's width and 65% of size: with size 100dp and two icons it is min(62.5, 65) =
            // 62.5dp, and with one icon it is min(100, 65) = 65dp.
            if (model.coinCount > 0) {
                // depicts coin width
                val coinSize =
                    remember(size, itemWidth) { itemWidth.value.coerceAtMost(size.value * .65f).dp }

                // The upward offset of 20% of itemWidth pulls the coin over the bottom of the
                // icons, 20dp for one icon at 100dp. offset moves only where it is drawn, not the
                // space the Column reserves, so that much empty height remains below the coin.
                ImageAndCount(
                    Modifier
                        .widthIn(max = coinSize)
                        .offset(y = -(itemWidth * 0.2f)),
                    model.coinCount,
                    R.drawable.coin_colorful
                )
            }
        }
    }
}

/**
 * Each preview centres SpinItem in a 120dp box with a two-color linear gradient and 10dp padding,
 * which leaves a 100dp inner area. At size 100dp the item fills that area exactly.
 */
@Preview
@Composable
private fun PrCoinOnlyWidth100() {
    // TriviaTheme wraps every preview so the composable renders under the app theme, as it would
    // on screen.
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            // Modifier.align(Alignment.Center) comes from the Box scope and keeps the item centred
            // when it is narrower than the inner area.
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(
                    8,
                    10,
                    15,
                    20,
                    25,
                    null
                ),
                100.dp
            )
        }
    }
}

/**
 * Same frame with size 50dp, so the item takes half of the 100dp inner width and is centred with
 * 25dp free on each side.
 */
@Preview
@Composable
private fun PrCoinOnlyWidth50() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(
                    0,
                    10,
                    15,
                    20,
                    25,
                    null
                ),
                50.dp
            )
        }
    }
}

/**
 * Same 100dp frame. The six SpinItemModel arguments are positional and follow that constructor's
 * parameter order.
 */
@Preview
@Composable
private fun PrPowerupOnlyOne() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 0, 0, 0, 0, null),
                100.dp
            )
        }
    }
}

/**
 * Same 100dp frame and size as the previous preview, with a different model.
 */
@Preview
@Composable
private fun PrPowerupOnlyTwo() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 0, 0, 0, 1, null),
                100.dp
            )
        }
    }
}

@Preview
@Composable
private fun PrPowerupOnlyThree() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 0, 0, 0, 1, null),
                100.dp
            )
        }
    }
}

@Preview
@Composable
private fun PrPowerupOnlyFour() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 0, 0, 0, 1, null),
                100.dp
            )
        }
    }
}

/**
 * Same 100dp frame. When the model yields both power-ups and coins, the coin is laid out under the
 * icon row in the same Column.
 */
@Preview
@Composable
private fun PrAllTwoRowsFour() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 15, 1, 0, 0, null),
                100.dp
            )
        }
    }
}

@Preview
@Composable
private fun PrAllTwoRowsThree() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 15, 1, 0, 3, null),
                100.dp
            )
        }
    }
}

@Preview
@Composable
private fun PrAllTwoRowsTwo() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(20, 3, 5, 1, 0, null),
                100.dp
            )
        }
    }
}

/**
 * At 80dp the item leaves 10dp of the inner area free on each side, so every derived width scales
 * from 80 instead of 100: for two icons, itemWidth becomes 40 + 12.5 = 52.5dp.
 */
@Preview
@Composable
private fun PrMaxWidthAll80() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(25, 2, 5, 4, 1, null),
                80.dp
            )
        }
    }
}

/**
 * At 60dp the inner area has 20dp free on each side. The coin cap becomes 0.65 * 60 = 39dp
 * whenever itemWidth is larger than that.
 */
@Preview
@Composable
private fun PrMaxWidthAll60() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(8, 4, 2, 1, 0, null),
                60.dp
            )
        }
    }
}

/**
 * Same 60dp size with a different model. With two icons itemWidth would be 30 + 12.5 = 42.5dp, so
 * a coin is capped at 39dp.
 */
@Preview
@Composable
private fun PrMaxWidthTwo60() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(8, 0, 1, 4, 0, null),
                60.dp
            )
        }
    }
}

/**
 * At 40dp a single icon gets the full 40dp, and a coin below it is capped at 0.65 * 40 = 26dp and
 * shifted up by 8dp.
 */
@Preview
@Composable
private fun PrMaxWidthOne40() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(8, 0, 1, 0, 0, null),
                40.dp
            )
        }
    }
}

/**
 * Same 100dp frame. When both counts derived from the model are zero, the early return makes the
 * box show only its gradient.
 */
@Preview
@Composable
private fun PrNone() {
    TriviaTheme {
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xfff54900),
                            Color(0xfffc7b0f)
                        )
                    )
                )
                .padding(10.dp)
        ) {
            SpinItem(
                Modifier.align(Alignment.Center),
                SpinItemModel(0, 0, 0, 0, 0, null),
                100.dp
            )
        }
    }
}
