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
import java.util.Locale
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R as StringsR
import trivia.ui_adapter.core.model.TriviaAndUSD

internal object ConfirmUnstakePopupComposables {

    val confirmUnstakeBackLambda: @Composable RowScope.() -> Unit = {
        val backText = stringResource(StringsR.string.staking_back_cancel)
            .uppercase(Locale.ROOT)

        Text(
            text = backText,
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

    /**
     * Unlike the back label, this one is drawn in black, so it depends on a light background to be
     * readable.
     */
    val confirmUnstakeCancelLambda: @Composable RowScope.() -> Unit = {
        val cancelText = stringResource(StringsR.string.staking_cancel_confirm)
            .uppercase(Locale.ROOT)

        Text(
            text = cancelText,
            modifier = Modifier.wrapContentSize(),
            color = Color.Black,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            maxLines = 1,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
        )
    }

    /**
     * The three totals are plain strings and are never checked against each other.
     */
    val confirmUnstakePreviewLambda: @Composable () -> Unit = {
        ConfirmUnstakePopup(
            totalStaked = TriviaAndUSD(trivia = "560.00", usd = "10.433"),
            toBeLost = TriviaAndUSD(trivia = "12.00", usd = "3.12"),
            estTotalEarnings = TriviaAndUSD(trivia = "51.12", usd = "6.54"),
            confirmAction = {},
            backCancelAction = {},
        )
    }
}
