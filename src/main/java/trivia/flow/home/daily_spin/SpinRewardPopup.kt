/*
 * Draws a daily-spin reward card in Compose. The card has a localized congratulation heading, a
 * caller-supplied title, a row of powerup icons with their counts, and a coin row. The four
 * private composables wrap SpinRewardPopup in TriviaTheme with sample DailySpinReward values:
 * every item present, one powerup at zero, and every powerup at zero. SpinRewardPopup reads
 * reward.isCoinOnly to decide whether the powerup row is drawn and how the coin row is padded and
 * styled. Null or non-positive counts are skipped, and a null or non-positive coin amount is
 * replaced by a 28dp spacer so the card keeps space at its bottom.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigDecimal
import trivia.feature.home.domain.model.DailySpinReward
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts
import trivia.library.localization.R

/**
 * Sample with every powerup count at 1 and 99 coins, so every icon passes the greater-than-zero
 * check.
 */
@Composable
private fun PrExistAll() {
    TriviaTheme {
        SpinRewardPopup(
            modifier = Modifier.fillMaxWidth(0.8f),
            title = "Congratulations",
            reward = DailySpinReward(
                extraHealthCount = 1,
                doubleAnswerCount = 1,
                passCount = 1,
                vipTicketCount = 1,
                coinCount = BigDecimal(99)
            )
        )
    }
}

/**
 * extraHealthCount is 0 here, so the `it > 0` check drops the extra-life icon while the other
 * three still show.
 */
@Composable
private fun PrExistPowerups1() {
    TriviaTheme {
        SpinRewardPopup(
            modifier = Modifier.fillMaxWidth(0.8f),
            title = "Congratulations",
            reward = DailySpinReward(
                extraHealthCount = 0,
                doubleAnswerCount = 1,
                passCount = 1,
                vipTicketCount = 1,
                coinCount = BigDecimal(99)
            )
        )
    }
}

/**
 * doubleAnswerCount is 0 here, which removes the second icon and leaves extra life, pass and VIP.
 */
@Composable
private fun PrExistPowerups2() {
    TriviaTheme {
        SpinRewardPopup(
            modifier = Modifier.fillMaxWidth(0.8f),
            title = "Congratulations",
            reward = DailySpinReward(
                extraHealthCount = 1,
                doubleAnswerCount = 0,
                passCount = 1,
                vipTicketCount = 1,
                coinCount = BigDecimal(99)
            )
        )
    }
}

/**
 * All four powerup counts are 0 with 99 coins, so only the coin amount passes its check.
 */
@Composable
private fun PrExistCoinOnly() {
    TriviaTheme {
        SpinRewardPopup(
            modifier = Modifier.fillMaxWidth(0.8f),
            title = "Congratulations",
            reward = DailySpinReward(
                extraHealthCount = 0,
                doubleAnswerCount = 0,
                passCount = 0,
                vipTicketCount = 0,
                coinCount = BigDecimal(99)
            )
        )
    }
}

@Composable
fun SpinRewardPopup(
    modifier: Modifier,
    title: String,
    reward: DailySpinReward
) {
    // Infinite offsets in Brush.linearGradient are resolved to the drawn size, so both gradients
    // run from the top-right corner to the bottom-left corner. The background and the border share
    // the same 16dp RoundedCornerShape, so the border outline follows the fill.
    Column(
        modifier
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xE6FFBA52),
                        Color.White
                    ),
                    start = Offset(Float.POSITIVE_INFINITY,0f),
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                ), shape = RoundedCornerShape(16.dp))
            .border(
                width = 2.dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0x99FFFFFF),
                        Color(0x0DFFFFFF)
                    ),
                    start = Offset(Float.POSITIVE_INFINITY,0f),
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                ), shape = RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // The heading comes from a string resource, not from title. The explicit color, size,
        // weight and font family take precedence over the copied h5 style, which only adds the
        // shadow. Top padding sits outside fillMaxWidth, and the 8dp horizontal inset sits inside
        // the full width.
        Text(
            text = stringResource(id = R.string.daily_spin_congrats),
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .wrapContentHeight(),
            color = Color(0xFF1FCB83),
            fontSize = 32.sp,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Bold,
            fontFamily = santralFonts,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5.copy(
                shadow = Shadow(
                    color = Color(0xFF402586),
                    offset = Offset(0f, 4f),
                    blurRadius = 20f
                ),
            ),
        )
        // Caller text sits 4dp under the heading, with the same width and inset rules but a
        // smaller size and a black offset shadow.
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .wrapContentHeight(),
            color = Color.Yellow,
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = santralFonts,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5.copy(
                shadow = Shadow(
                    color = Color.Black,
                    offset = Offset(4f, 4f),
                    blurRadius = 8f
                ),
            ),
        )
        // Keyed on isCoinOnly, so the value is only recomputed when that flag changes. For
        // example, coins only gives a 10dp top gap for the coin row, and anything else gives 20dp.
        val padding = remember(reward.isCoinOnly) {
            if (reward.isCoinOnly) 10.dp else 20.dp
        }

        // The row is laid out whenever isCoinOnly is false, even if every powerup count is null or
        // zero. In that case it is an empty row with 28dp top padding.
        if (!reward.isCoinOnly) {
            Row(Modifier.fillMaxWidth().padding(top = 28.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // Icons appear in a fixed order: extra life, double answer, pass, VIP. Each one is
                // skipped when its count is null or not above zero.
                reward.extraHealthCount?.let { if (it > 0) ImageAndCount(Modifier.padding(horizontal = 4.dp).size(40.dp), it, trivia.library.assets.R.drawable.vector_extra_life) }
                reward.doubleAnswerCount?.let { if (it > 0) ImageAndCount(Modifier.padding(horizontal = 4.dp).size(40.dp), it, trivia.library.assets.R.drawable.double_answer_big_starless) }
                reward.passCount?.let { if (it > 0) ImageAndCount(Modifier.padding(horizontal = 4.dp).size(40.dp), it, trivia.library.assets.R.drawable.vector_pass) }
                // VIP sets height plus a 1:1 aspect ratio instead of size, so its width follows
                // the 40dp height.
                reward.vipTicketCount?.let { if (it > 0) ImageAndCount(Modifier.padding(horizontal = 4.dp).height(40.dp).aspectRatio(1f), it, trivia.library.assets.R.drawable.vector_vip_purple) }
            }
        }
        // The Row and Spacer calls inside let return Unit, which is non-null, so the elvis spacer
        // runs only when coinCount itself is null.
        reward.coinCount?.let {
            // The BigDecimal comparison uses compareTo, so a scaled zero such as 0.00 also counts
            // as zero and falls to the spacer.
            if (it > BigDecimal.ZERO) {
                // The coin row gets its own card unless the reward is coins only
                val coinRowModifier = Modifier.fillMaxWidth().padding(top = padding).let { rowModifier ->
                    if (!reward.isCoinOnly) {
                        // When powerups are shown, the coin row gets its own card with the same
                        // gradient fill and border as the outer column. Its 12dp vertical padding
                        // comes after background and border, so it pads inside the card.
                        rowModifier
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        Color(0xE6FFBA52),
                                        Color.White
                                    ),
                                    start = Offset(Float.POSITIVE_INFINITY,0f),
                                    end = Offset(0f, Float.POSITIVE_INFINITY)
                                ), shape = RoundedCornerShape(16.dp))
                            .border(
                                width = 2.dp,
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        Color(0x99FFFFFF),
                                        Color(0x0DFFFFFF)
                                    ),
                                    start = Offset(Float.POSITIVE_INFINITY,0f),
                                    end = Offset(0f, Float.POSITIVE_INFINITY)
                                ), shape = RoundedCornerShape(16.dp))
                            .padding(vertical = 12.dp)
                    } else {
                        // In the coins-only case there is no inner card; 28dp of vertical padding
                        // keeps the coin row spaced inside the outer card.
                        rowModifier.padding(vertical = 28.dp)
                    }
                }
                Row(coinRowModifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    // Passes -1L as the count. The coin amount itself is drawn by the Text that
                    // follows.
                    ImageAndCount(Modifier.padding(horizontal = 4.dp).size(48.dp), -1L, trivia.library.assets.R.drawable.coin_colorful)
                    // BigDecimal.toString keeps scale and may use exponent notation.
                    // BigDecimal(99) prints "99", a value with scale 2 prints "99.50", and a value
                    // of 1E+3 prints "1E+3".
                    Text(
                        text = it.toString(),
                        modifier = Modifier.padding(horizontal = 4.dp).wrapContentWidth().wrapContentHeight(),
                        color = Color.Yellow,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = santralFonts,
                        textAlign = TextAlign.Center,
                    )
                }
            } else {
                // A zero or negative amount gets the same 28dp spacer as a null amount, so the
                // bottom spacing matches in both cases.
                Spacer(Modifier.height(28.dp))
            }
        } ?: Spacer(Modifier.height(28.dp))
    }
}
