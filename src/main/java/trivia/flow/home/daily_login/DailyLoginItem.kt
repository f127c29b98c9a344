/*
 * Renders one daily-login reward card in Jetpack Compose: a tinted header band with the day's
 * label, a row of reward icons with counts below it, and a round check badge in the top-end corner
 * once the reward is claimed. The claimed flag picks the gradient, header and count-badge colours,
 * and each is remembered per value of claimed. showBigCoin decides whether coins appear large on
 * their own or as one small icon among the other rewards. Each reward kind is drawn only when its
 * count is non-null and above zero. The preview functions at the end feed fixed rewards, sizes and
 * flags to DailyLoginItem so each layout can be checked in the IDE.
 */
package trivia.flow.home.daily_login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigDecimal
import trivia.feature.home.domain.model.DailyLoginReward
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts
import trivia.flow.home.daily_spin.ImageAndCount
import trivia.library.assets.R

/**
 * Heights inside the card are fractions of the space the caller's modifier gives it (0.3 for the
 * header, 0.32 for the check badge), so the card needs a bounded height; the previews use fixed
 * sizes such as 100.dp by 120.dp. The header always shows text followed by one space.
 */
@Composable
fun DailyLoginItem(
    modifier: Modifier,
    text: String,
    reward: DailyLoginReward,
    claimed: Boolean, showBigCoin: Boolean
) {

    // Two stops for the card's diagonal background gradient: green fading to faint white when
    // claimed, orange fading to faint grey otherwise. remember(claimed) rebuilds the list only
    // when claimed changes, not on every recomposition.
    val listOfColors = remember(claimed) {
        when (claimed) {
            true -> listOf(Color(0xE61FCB83), Color(0x33FFFFFF))
            false -> listOf(Color(0xE6FFBA52), Color(0x12545F68))
        }
    }

    // Solid colour of the header band behind the day label: green when claimed, a pink-red
    // otherwise.
    val colorTextBack = remember(claimed) {
        when (claimed) {
            true -> Color(0xFF1FCB83)
            false -> Color(0xFFE61D6F)
        }
    }


    // Background given to every ImageAndCount below, so count badges turn green together with the
    // rest of the card once it is claimed.
    val colorCountBack = remember(claimed) {
        when (claimed) {
            true -> Color(0xFF1FCB83)
            false -> Color.Black
        }
    }
    // TopEnd alignment puts the check badge in the top-right corner, and the Column's 12.dp top
    // padding lets the badge stick out above the card's rounded edge.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopEnd
    ) {
        // clip comes first so the gradient background is cut to the same 16.dp corners that the
        // border traces. Offsets of (infinity, 0) and (0, infinity) run each gradient from the
        // top-right corner to the bottom-left, because linearGradient resolves infinite
        // coordinates to the size of the area it draws.
        Column(
            modifier = Modifier
                .padding(top = 12.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(
                    width = 2.dp,
                    brush = Brush.linearGradient(
                        listOf(Color(0xE6FFFFFF), Color(0x33FFFFFF)),
                        start = Offset(Float.POSITIVE_INFINITY, 0f),
                        end = Offset(0f, Float.POSITIVE_INFINITY)
                    ),
                    shape = RoundedCornerShape(16.dp)
                )
                .background(
                    brush = Brush.linearGradient(
                        listOfColors,
                        start = Offset(Float.POSITIVE_INFINITY, 0f),
                        end = Offset(0f, Float.POSITIVE_INFINITY)
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The band takes 30% of the Column's height limit. For a 120.dp card, that limit is
            // 120 − 12 = 108.dp after the top padding, so the band is 0.3 × 108 = 32.4.dp tall.
            Box(
                modifier = Modifier
                    .fillMaxHeight(0.3f)
                    .fillMaxWidth()
                    .background(colorTextBack),
                contentAlignment = Alignment.Center

            ) {
                Text(
                    modifier = Modifier.wrapContentSize(),
                    text = "$text ",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Black,
                    fontFamily = santralFonts,
                    textAlign = TextAlign.Center
                )

            }
            // SpaceEvenly spreads the small-icon row and the big coin block across the width when
            // both are shown.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The small-icon row is skipped only when isCoinOnly and showBigCoin are both
                // true; then only the big coin block appears. With showBigCoin true and a health
                // count of 1 plus 100 coins, this row still shows the health icon, and the coins
                // go to the big block.
                if (!reward.isCoinOnly || !showBigCoin)
                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        // Negative spacing lets the reward icons overlap
                        horizontalArrangement = Arrangement.spacedBy((-12).dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The property is checked for null and then read again with !! instead of
                        // relying on a smart cast. A count of 0 is treated like null, so no icon
                        // is drawn for it.
                        if (reward.extraHealthCount != null && reward.extraHealthCount!! > 0) {

                            ImageAndCount(
                                modifier = Modifier.size(40.dp),
                                count = reward.extraHealthCount!!,
                                imageRes = R.drawable.vector_extra_life,
                                colorCountBack = colorCountBack
                            )
                        }

                        // Same null-and-positive rule as the health count, for the double answer
                        // icon.
                        if (reward.doubleAnswerCount != null && reward.doubleAnswerCount!! > 0) {
                            ImageAndCount(
                                modifier = Modifier.size(40.dp),
                                count = reward.doubleAnswerCount!!,
                                imageRes = R.drawable.double_answer_big_starless,
                                colorCountBack = colorCountBack
                            )
                        }

                        // Same rule for passes; each icon is 40.dp, and the row's −12.dp spacing
                        // overlaps neighbours by 12.dp.
                        if (reward.passCount != null && reward.passCount!! > 0) {
                            ImageAndCount(
                                modifier = Modifier.size(40.dp),
                                count = reward.passCount!!,
                                imageRes = R.drawable.vector_pass,
                                colorCountBack = colorCountBack
                            )
                        }

                        // The VIP icon is sized by height plus a 1:1 aspect ratio rather than by
                        // size, which still gives a 40.dp square when the row has room.
                        if (reward.vipTicketCount != null && reward.vipTicketCount!! > 0) {
                            ImageAndCount(
                                modifier = Modifier
                                    .height(40.dp)
                                    .aspectRatio(1f),
                                count = reward.vipTicketCount!!,
                                imageRes = R.drawable.vector_vip_purple,
                                colorCountBack = colorCountBack
                            )
                        }
                        // Coins join this row only when showBigCoin is false; otherwise the block
                        // below draws them. Coin-only rewards get the coin image with the amount
                        // as text. Other rewards get a counted icon, where toLong drops any
                        // fraction, so 12.5 coins would show as 12.
                        if (!showBigCoin && reward.coinCount != null && reward.coinCount!! > BigDecimal.ZERO) {
                            if (reward.isCoinOnly)
                                Row(
                                    modifier = Modifier.fillMaxHeight(),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Passes -1L as count and shows the amount in the Text that
                                    // follows instead.
                                    ImageAndCount(
                                        modifier = Modifier
                                            .padding(horizontal = 4.dp)
                                            .size(44.dp),
                                        count = -1L,
                                        imageRes = R.drawable.coin_colorful,
                                        colorCountBack = colorCountBack
                                    )
                                    // The amount is the BigDecimal's string form, so
                                    // BigDecimal(100) reads "100". It is drawn at 18sp here versus
                                    // 22sp in the big coin block.
                                    Text(
                                        modifier = Modifier
                                            .padding(horizontal = 4.dp)
                                            .wrapContentWidth()
                                            .wrapContentHeight(),
                                        text = "${reward.coinCount!!}",
                                        color = Color.White,
                                        fontSize = 18.sp,

                                        fontWeight = FontWeight.Bold,
                                        fontFamily = santralFonts,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            else
                                ImageAndCount(
                                    modifier = Modifier
                                        .height(40.dp)
                                        .aspectRatio(1f),
                                    count = reward.coinCount!!.toLong(),
                                    imageRes = R.drawable.coin_colorful,
                                    colorCountBack = colorCountBack
                                )
                        }
                    }
                // Draws the large coin with its amount beside it whenever showBigCoin is set and
                // coins are above zero, whether or not other rewards share the card.
                if (showBigCoin) {
                    // With showBigCoin true but no coins (null or zero), nothing is drawn here,
                    // and the row holds only the small icons, if any.
                    if (reward.coinCount != null && reward.coinCount!! > BigDecimal.ZERO) {
                        Row(
                            modifier = Modifier.fillMaxHeight(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            ImageAndCount(
                                modifier = Modifier
                                    .padding(horizontal = 4.dp)
                                    .size(44.dp),
                                count = -1L,
                                imageRes = R.drawable.coin_colorful,
                                colorCountBack = colorCountBack
                            )
                            // A larger 22sp amount, used when coins get their own block.
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 4.dp)
                                    .wrapContentWidth()
                                    .wrapContentHeight(),
                                text = "${reward.coinCount!!}",
                                color = Color.White,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = santralFonts,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                }
            }
        }
        // Drawn after the Column, so the badge paints over the card. It is a square 32% of the
        // card's height, so a 120.dp card gets a 38.4.dp badge, inset 8.dp from the right edge.
        if (claimed) {
            Image(
                painter = painterResource(R.drawable.vector_green_check_round),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .fillMaxHeight(0.32f)
                    .aspectRatio(1f),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}


/**
 * A tall 200.dp card with health and double answer counts, to check how the fractional header and
 * badge heights scale.
 */
@Preview
@Composable
fun PrSizeLong() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(200.dp),
        text = "Day 1",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * All five rewards in a narrow 100.dp card with showBigCoin off, so the coins join the overlapping
 * icon row.
 */
@Preview
@Composable
fun PrCountAll() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = BigDecimal(100),
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = 1L,
            vipTicketCount = 1L
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * The four non-coin rewards in the narrow card, to compare against PrCountAll without the coin
 * icon.
 */
@Preview
@Composable
fun PrCountAllExceptCoin() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = 1L,
            vipTicketCount = 1L
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * Two rewards only, health and double answer, in the narrow card.
 */
@Preview
@Composable
fun PrCountHealthDouble() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * A single double answer icon, to check centring of one item.
 */
@Preview
@Composable
fun PrCountDouble() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = null,
            doubleAnswerCount = 1L,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * A single health icon, to check centring of one item.
 */
@Preview
@Composable
fun PrCountHealth() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = null,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * The four non-coin rewards in a 220.dp wide card, where the icons have room to spread.
 */
@Preview
@Composable
fun PrCountWideNoCoin() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(220.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = 1L,
            vipTicketCount = 1L
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * Every count is null, so no reward icon passes its check and the card shows only the header and
 * an empty reward area.
 */
@Preview
@Composable
fun PrCountNone() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = null,
            doubleAnswerCount = null,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * Coins only, with showBigCoin on. The small-icon row depends on isCoinOnly, and the big block
 * shows "100" at 22sp.
 */
@Preview
@Composable
fun PrCountCoin() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = BigDecimal(100),
            extraHealthCount = null,
            doubleAnswerCount = null,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = true
    )
}

/**
 * All rewards in the wide card with showBigCoin off, so the coin is drawn as a counted icon among
 * the others.
 */
@Preview
@Composable
fun PrCountWideAndCoin() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(220.dp).height(120.dp),
        text = "Day 7",
        reward = DailyLoginReward(
            coinCount = BigDecimal(100),
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = 1L,
            vipTicketCount = 1L
        ),
        claimed = false,
        showBigCoin = false
    )
}

/**
 * Claimed state: green gradient, header and count badges, plus the check badge in the corner.
 */
@Preview
@Composable
fun PrClaimYes() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 1",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = true,
        showBigCoin = false
    )
}

/**
 * The same rewards as PrClaimYes but unclaimed, for a side-by-side comparison of the two colour
 * sets.
 */
@Preview
@Composable
fun PrClaimNo() = TriviaTheme {
    DailyLoginItem(
        modifier = Modifier.width(100.dp).height(120.dp),
        text = "Day 2",
        reward = DailyLoginReward(
            coinCount = null,
            extraHealthCount = 1L,
            doubleAnswerCount = 1L,
            passCount = null,
            vipTicketCount = null
        ),
        claimed = false,
        showBigCoin = false
    )
}
