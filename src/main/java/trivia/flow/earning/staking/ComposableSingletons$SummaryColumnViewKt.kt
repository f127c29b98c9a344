/*
 * Builds preview setups for SummaryColumnView, each a list of three SummaryRow values plus a
 * content slot placed under them. Every SummaryRow takes a label from a string resource, two
 * colours, a TriviaAndUSD pair of strings and an integer. The previews differ in one respect each:
 * some second strings are "...", the colours are swapped for distinct named ones, or the integer
 * is the same for all rows. Each preview that shows a button has its own text and button lambdas,
 * so editing one preview's button leaves the others unchanged.
 */
package trivia.flow.earning.staking

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R
import trivia.ui_adapter.core.model.TriviaAndUSD

/**
 * All members are vals on a single object, set once when it is first used, so every preview gets
 * the same lambda instances on each recomposition.
 */
object `ComposableSingletons$SummaryColumnViewKt` {

    /**
     * The RowScope receiver matches the content parameter of Button, which is how newStakeButton
     * uses it; the text is one line, ending in an ellipsis if too wide.
     */
    val newStakeText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.staking_new_stake),
            modifier = Modifier.wrapContentWidth(),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFonts,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Top padding comes before fillMaxWidth, so the 8 dp gap sits above the button, which still
     * spans the full width. Zero content padding removes the button's default insets around the
     * text, and the empty onClick means a tap changes nothing.
     */
    val newStakeButton: @Composable () -> Unit = {
        Button(
            onClick = {},
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1FCB83)),
            contentPadding = PaddingValues(0.dp),
            content = newStakeText
        )
    }

    /**
     * The first two rows pass the same colour for both colour arguments, while the third passes
     * Color.White and then a different colour; the third row's integer is 2 and the others' is 1.
     * Amount strings go in verbatim, for example "560.00" and "10.433".
     */
    val summaryPreview: @Composable () -> Unit = {
        SummaryColumnView(
            Modifier,
            listOf(
                SummaryRow(
                    stringResource(R.string.staking_total_staked),
                    Color(0xFFEFC30C),
                    Color(0xFFEFC30C),
                    TriviaAndUSD("560.00", "10.433"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_total_earned),
                    Color(0xFF1FCB83),
                    Color(0xFF1FCB83),
                    TriviaAndUSD("12.00", "3.12"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_est_total_earnings),
                    Color.White,
                    Color(0xFF1FCB83),
                    TriviaAndUSD("51.12", "6.54"),
                    2
                )
            ),
            content = newStakeButton
        )
    }

    /**
     * Emits nothing, so the loading preview shows the rows with no button beneath them.
     */
    val loadingPreviewContent: @Composable () -> Unit = {}

    // USD values are still being loaded
    val summaryLoadingPreview: @Composable () -> Unit = {
        SummaryColumnView(
            Modifier,
            listOf(
                SummaryRow(
                    stringResource(R.string.staking_total_staked),
                    Color(0xFFEFC30C),
                    Color(0xFFEFC30C),
                    TriviaAndUSD("560.00", "..."),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_total_earned),
                    Color(0xFF1FCB83),
                    Color(0xFF1FCB83),
                    TriviaAndUSD("12.00", "..."),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_est_total_earnings),
                    Color.White,
                    Color(0xFF1FCB83),
                    TriviaAndUSD("51.12", "..."),
                    2
                )
            ),
            content = loadingPreviewContent
        )
    }

    /**
     * Same empty content as the loading case, kept as its own instance for this preview.
     */
    val partlyLoadingPreviewContent: @Composable () -> Unit = {}

    /**
     * Only the middle row has "..." as its second string, while the first and third keep numbers,
     * so loaded and pending values appear side by side.
     */
    val summaryPartlyLoadingPreview: @Composable () -> Unit = {
        SummaryColumnView(
            Modifier,
            listOf(
                SummaryRow(
                    stringResource(R.string.staking_total_staked),
                    Color(0xFFEFC30C),
                    Color(0xFFEFC30C),
                    TriviaAndUSD("560.00", "10.433"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_total_earned),
                    Color(0xFF1FCB83),
                    Color(0xFF1FCB83),
                    TriviaAndUSD("12.00", "..."),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_est_total_earnings),
                    Color.White,
                    Color(0xFF1FCB83),
                    TriviaAndUSD("51.12", "6.54"),
                    2
                )
            ),
            content = partlyLoadingPreviewContent
        )
    }

    /**
     * Same text as newStakeText, declared again so the colour preview does not share that
     * instance.
     */
    val colorsNewStakeText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.staking_new_stake),
            modifier = Modifier.wrapContentWidth(),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFonts,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Matches newStakeButton in padding, shape, colour and the no-op click; only its content
     * lambda differs.
     */
    val colorsNewStakeButton: @Composable () -> Unit = {
        Button(
            onClick = {},
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1FCB83)),
            contentPadding = PaddingValues(0.dp),
            content = colorsNewStakeText
        )
    }

    /**
     * Each row passes two different named colours, so all six colour arguments can be told apart
     * on screen; amounts and integers match summaryPreview, leaving colour as the only change.
     */
    val summaryColorsPreview: @Composable () -> Unit = {
        SummaryColumnView(
            Modifier,
            listOf(
                SummaryRow(
                    stringResource(R.string.staking_total_staked),
                    Color.Green,
                    Color.Red,
                    TriviaAndUSD("560.00", "10.433"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_total_earned),
                    Color.Blue,
                    Color.Cyan,
                    TriviaAndUSD("12.00", "3.12"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_est_total_earnings),
                    Color.Magenta,
                    Color.Yellow,
                    TriviaAndUSD("51.12", "6.54"),
                    2
                )
            ),
            content = colorsNewStakeButton
        )
    }

    /**
     * A copy of the new-stake text used only by the style-one button.
     */
    val styleOneNewStakeText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.staking_new_stake),
            modifier = Modifier.wrapContentWidth(),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFonts,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Same layout as the other new-stake buttons: 8 dp above, full width, 12 dp rounded corners
     * and zero content padding.
     */
    val styleOneNewStakeButton: @Composable () -> Unit = {
        Button(
            onClick = {},
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1FCB83)),
            contentPadding = PaddingValues(0.dp),
            content = styleOneNewStakeText
        )
    }

    // Every row uses 1 as its last argument
    val summaryStyleOnePreview: @Composable () -> Unit = {
        SummaryColumnView(
            Modifier,
            listOf(
                SummaryRow(
                    stringResource(R.string.staking_total_staked),
                    Color(0xFFEFC30C),
                    Color(0xFFEFC30C),
                    TriviaAndUSD("560.00", "10.433"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_total_earned),
                    Color(0xFF1FCB83),
                    Color(0xFF1FCB83),
                    TriviaAndUSD("12.00", "3.12"),
                    1
                ),
                SummaryRow(
                    stringResource(R.string.staking_est_total_earnings),
                    Color.White,
                    Color(0xFF1FCB83),
                    TriviaAndUSD("51.12", "6.54"),
                    1
                )
            ),
            content = styleOneNewStakeButton
        )
    }

    /**
     * A copy of the new-stake text used only by the style-two button.
     */
    val styleTwoNewStakeText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.staking_new_stake),
            modifier = Modifier.wrapContentWidth(),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFonts,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Same as the other new-stake buttons except that its content is styleTwoNewStakeText.
     */
    val styleTwoNewStakeButton: @Composable () -> Unit = {
        Button(
            onClick = {},
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1FCB83)),
            contentPadding = PaddingValues(0.dp),
            content = styleTwoNewStakeText
        )
    }

    // Every row uses 2 as its last argument
    val summaryStyleTwoPreview: @Composable () -> Unit = {
        SummaryColumnView(
            Modifier,
            listOf(
                SummaryRow(
                    stringResource(R.string.staking_total_staked),
                    Color(0xFFEFC30C),
                    Color(0xFFEFC30C),
                    TriviaAndUSD("560.00", "10.433"),
                    2
                ),
                SummaryRow(
                    stringResource(R.string.staking_total_earned),
                    Color(0xFF1FCB83),
                    Color(0xFF1FCB83),
                    TriviaAndUSD("12.00", "3.12"),
                    2
                ),
                SummaryRow(
                    stringResource(R.string.staking_est_total_earnings),
                    Color.White,
                    Color(0xFF1FCB83),
                    TriviaAndUSD("51.12", "6.54"),
                    2
                )
            ),
            content = styleTwoNewStakeButton
        )
    }
}
