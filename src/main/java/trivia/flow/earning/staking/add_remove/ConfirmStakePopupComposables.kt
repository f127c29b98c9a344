/*
 * Supplies the button labels and a sample rendering for the stake confirmation popup. The two
 * RowScope labels share one text style, differ only in the string resource, and are each
 * upper-cased before display. The preview lambda gives ConfirmStakePopup fixed options, per-period
 * amounts and a balance, with no-op actions so nothing happens on tap.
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
import java.math.BigDecimal
import java.util.Locale
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R as StringsR
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.ui_adapter.earning.model.StakeOptionUIModel

internal object ConfirmStakePopupComposables {

    /**
     * Upper-casing with Locale.ROOT gives the same result on every device language and avoids
     * locale-specific mappings such as the Turkish dotted i.
     */
    val confirmStakeCancelLambda: @Composable RowScope.() -> Unit = {
        val cancelText = stringResource(StringsR.string.staking_change_cancel)
            .uppercase(Locale.ROOT)

        Text(
            text = cancelText,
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
     * This label has the same style as the cancel label, and only the resource id differs, so any
     * style change has to be made in both.
     */
    val confirmStakeConfirmLambda: @Composable RowScope.() -> Unit = {
        val confirmText = stringResource(StringsR.string.staking_stake_confirm)
            .uppercase(Locale.ROOT)

        Text(
            text = confirmText,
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
     * The StakeOptionUIModel values are positional, so they bind by the constructor's parameter
     * order and would shift silently if that order changed. The amounts map is keyed by period, 7
     * and 30, matching the two options, and its amounts sum to 9523.334, below the 10000.400
     * current balance.
     */
    val confirmStakePreviewLambda: @Composable () -> Unit = {
        ConfirmStakePopup(
            stakeOptions = listOf(
                StakeOptionUIModel(StakeOptionState.Stateless, 7, "7", "20", 20.toBigDecimal(), BigDecimal("0.003"), BigDecimal.ONE, BigDecimal.TEN),
                StakeOptionUIModel(StakeOptionState.Stateless, 30, "30", "10", 10.toBigDecimal(), BigDecimal("0.003"), BigDecimal.ONE, BigDecimal.TEN),
            ),
            stakeOptionAmounts = mapOf(
                7 to BigDecimal("9000.234"),
                30 to BigDecimal("523.10"),
            ),
            currentBalance = BigDecimal("10000.400"),
            decimalFraction = DecimalFraction(0, 3),
            decimalFractionUSD = DecimalFraction(0, 3),
            confirmAction = {},
            cancelAction = {},
        )
    }
}
