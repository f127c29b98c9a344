/*
 * Holds one reusable label for the add-stake screen: a single line of white, medium-weight
 * Montserrat text at 13 sp showing the localized stake string.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R as StringsR

internal object AddStakeScreenComposables {

    /**
     * The RowScope receiver means this can only be called inside a Row or a slot typed RowScope.()
     * -> Unit. As an object val it is built once, and the same lambda instance is reused. Long
     * translations are cut to one line with an ellipsis.
     */
    val stakeLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringsR.string.stake),
            modifier = Modifier.wrapContentSize(),
            color = Color.White,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            maxLines = 1,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
