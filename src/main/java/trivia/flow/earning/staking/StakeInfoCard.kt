/*
 * Renders three states of a staking summary card: an active card with the staked and earned
 * amounts, an inactive card with a not-staked notice, and an error card with a retry button. The
 * active and inactive cards hand framing, background and click handling to EarningsCard. Each
 * passes a gradient brush and its own top and bottom content, and routes the stake callback to
 * onClick and the earned callback to onInfoClick. The error card builds its own centred layout and
 * takes a single required retry callback. Each state is a separate stateless composable, so the
 * caller decides which one to show, and the previews render each inside TriviaTheme.
 */
package trivia.flow.earning.staking

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.flow.earning.EarningsCard
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R as LocalizationR

/**
 * Card for a user who has a stake. The staked and earned values are shown exactly as passed, so
 * the caller must format them. The stake click is the card's click and the earned click its info
 * icon's (shown only when given).
 */
@Composable
fun StakeActiveCard(
    modifier: Modifier,
    staked: String,
    earned: String,
    onStakeClick: (() -> Unit)?,
    onEarnedClick: (() -> Unit)?
) {
    // Both gradient stops use the same alpha byte, 0x59, in Compose's ARGB Color(Long), so the two
    // colours blend at equal translucency. Compose's linearGradient treats an end x of
    // Float.POSITIVE_INFINITY as the width of the drawn area, so the gradient runs left to right
    // across the whole card at any size. BottomContent is left empty, so everything this card
    // shows lives in the top slot.
    EarningsCard(
        modifier = modifier,
        color = Color.Black,
        background = Brush.linearGradient(
            colors = listOf(Color(0x591FCB83), Color(0x59FFBA52)),
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, 0f)
        ),
        TopContent = {
            Row(
                modifier = it,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The divider fills the height of the row built on the modifier that EarningsCard
                // hands to TopContent, so it stretches with the two text rows beside it. It is
                // decorative and has no content description.
                Image(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            start = dimensionResource(AssetsR.dimen.earning_top_card_start_margin)
                        ),
                    painter = painterResource(AssetsR.drawable.vertical_divider_green),
                    contentDescription = null
                )
                // fillMaxWidth lets the column take all the width left after the divider, with 4dp
                // before the text and 8dp kept free at the end.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(start = 4.dp, end = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each amount row is a label, a 10dp coin icon, then the caller's value, with
                    // 2dp between the parts. The earned row below repeats this layout exactly, so
                    // any style change must be made in both rows.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier
                                .wrapContentSize(),
                            text = stringResource(LocalizationR.string.staking_staked),
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            color = Color.White,
                            fontWeight = FontWeight.Medium,
                            fontFamily = montserratFonts,
                            textAlign = TextAlign.Start
                        )
                        Image(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(10.dp),
                            painter = painterResource(AssetsR.drawable.coin_colorful),
                            contentDescription = null
                        )
                        // The value is shown exactly as passed, on one line, and ends in an
                        // ellipsis when the row runs out of room, so a long unformatted figure is
                        // cut rather than wrapped.
                        Text(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .wrapContentSize(),
                            text = staked,
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            color = Color.White,
                            fontWeight = FontWeight.Medium,
                            fontFamily = montserratFonts,
                            textAlign = TextAlign.Start
                        )
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier
                                .wrapContentSize(),
                            text = stringResource(LocalizationR.string.staking_earned),
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            color = Color.White,
                            fontWeight = FontWeight.Medium,
                            fontFamily = montserratFonts,
                            textAlign = TextAlign.Start
                        )
                        Image(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(10.dp),
                            painter = painterResource(AssetsR.drawable.coin_colorful),
                            contentDescription = null
                        )
                        // The earned figure follows the same single-line ellipsis rule as the
                        // staked value.
                        Text(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .wrapContentSize(),
                            text = earned,
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            color = Color.White,
                            fontWeight = FontWeight.Medium,
                            fontFamily = montserratFonts,
                            textAlign = TextAlign.Start
                        )
                    }
                }
            }
        },
        BottomContent = {},
        onClick = onStakeClick,
        onInfoClick = onEarnedClick
    )
}

/**
 * Card for a user with no stake: it shows a fixed not-staked title and message instead of amounts.
 * It passes the same two callbacks to EarningsCard in the same roles as StakeActiveCard. Neither
 * text depends on an argument, so every instance looks the same apart from its modifier and
 * callbacks.
 */
@Composable
fun StakeInactiveCard(
    modifier: Modifier,
    onStakeClick: (() -> Unit)?,
    onEarnedClick: (() -> Unit)?
) {
    // With the end offset at infinite y, Compose stretches this gradient from the top to the
    // bottom of the card, so it runs vertically where the active card's runs horizontally. The
    // title builds on the modifier EarningsCard passes to TopContent and adds the same start
    // margin as the active card's divider. The message starts from a fresh Modifier and is limited
    // to three wrapped lines ending in an ellipsis, while the title has no line limit.
    EarningsCard(
        modifier = modifier,
        color = Color.Black,
        background = Brush.linearGradient(
            colors = listOf(Color(0x59E46E00), Color(0x59E34E72)),
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY)
        ),
        TopContent = {
            Text(
                modifier = it.padding(start = dimensionResource(AssetsR.dimen.earning_top_card_start_margin), end = 8.dp),
                text = stringResource(LocalizationR.string.staking_info_not_staked),
                fontSize = 8.sp,
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Center
            )
        },
        BottomContent = {
            Text(
                modifier = Modifier.padding(start = dimensionResource(AssetsR.dimen.earning_top_card_start_margin), end = 8.dp),
                text = stringResource(LocalizationR.string.staking_info_not_staked_message),
                fontSize = 8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                softWrap = true,
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start
            )
        },
        onClick = onStakeClick,
        onInfoClick = onEarnedClick
    )
}

/**
 * Error state: shows the caller's errorText above a retry button, both centred in a Box. Unlike
 * the other two cards it does not use EarningsCard and sets no background of its own, so size,
 * placement and any backdrop come only from the caller's modifier. retryAction is required and
 * runs on each button press.
 */
@Composable
fun StakeErrorCard(
    modifier: Modifier,
    errorText: String,
    retryAction: () -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows up to four centred lines of error text, and anything beyond that is cut off by
            // TextOverflow.Clip with no ellipsis.
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = errorText,
                fontSize = 8.sp,
                overflow = TextOverflow.Clip,
                maxLines = 4,
                color = Color.White,
                fontWeight = FontWeight.Light,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Center
            )
            // The button has a fixed height of 24dp, and zero content padding removes Material's
            // default inner padding so the 12sp single-line label gets the whole height.
            // wrapContentWidth lets the button's width follow the label text.
            Button(
                onClick = retryAction,
                modifier = Modifier
                    .padding(
                        top = 8.dp
                    )
                    .wrapContentWidth()
                    .height(24.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                contentPadding = PaddingValues(0.dp),
                content = {
                    Text(
                        modifier = Modifier
                            .wrapContentHeight(),
                        text = stringResource(LocalizationR.string.stake_info_retry_button),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        softWrap = false,
                        color = Color.Black,
                        fontWeight = FontWeight.Medium,
                        fontFamily = montserratFonts,
                        textAlign = TextAlign.Center
                    )
                }
            )
        }
    }
}

/**
 * Preview of the active card with amounts already formatted, as a caller must pass them. The 60dp
 * start and 48dp bottom padding belong only to the preview's modifier, not to the card.
 */
@Composable
@Preview
private fun PreviewActive1() {
    TriviaTheme {
        StakeActiveCard(
            modifier = Modifier.wrapContentWidth().fillMaxWidth().wrapContentHeight().padding(
                start = 60.dp,
                bottom = 48.dp
            ),
            staked = "800",
            earned = "100",
            onStakeClick = {},
            onEarnedClick = {}
        )
    }
}

/**
 * Preview of the inactive card with no-op click handlers, so only its fixed texts and vertical
 * gradient are shown.
 */
@Composable
@Preview
private fun PreviewInactive1() {
    TriviaTheme {
        StakeInactiveCard(
            modifier = Modifier.wrapContentWidth().fillMaxWidth().wrapContentHeight().padding(
                start = 60.dp,
                bottom = 48.dp
            ),
            onStakeClick = {},
            onEarnedClick = {}
        )
    }
}

/**
 * Preview of the error card with a short message, so the retry button sits directly under a single
 * line of text.
 */
@Composable
@Preview
private fun PreviewError1() {
    TriviaTheme {
        StakeErrorCard(
            modifier = Modifier.wrapContentWidth().fillMaxWidth().wrapContentHeight().padding(
                start = 60.dp,
                bottom = 48.dp
            ),
            errorText = "Error msg",
            retryAction = {}
        )
    }
}
