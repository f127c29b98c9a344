/*
 * Holds one stored composable lambda with a RowScope receiver. It writes the retry string as a
 * single red, bold, 10 sp Montserrat line.
 */
package trivia.flow.earning.staking.summary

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
import trivia.library.localization.R

object ComposableSingletonsStakeSummaryErrorViewKt {

    //region Lambda-1
    val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
        // This label is red at 10 sp, against the white 13 sp labels elsewhere in this package.
        // softWrap false and maxLines 1 keep it on one line, ending in an ellipsis when it does
        // not fit.
        Text(
            text = stringResource(id = R.string.retry),
            modifier = Modifier.wrapContentSize(),
            color = Color.Red,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
    //endregion
}
