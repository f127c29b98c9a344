package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import trivia.library.assets.R
import trivia.library.localization.R as StringsR
import trivia.ui_adapter.core.model.TriviaAndUSD

internal object ToBeStakedCardComposables {

    /**
     * The balance variant passes isActive = true. Padding of twice earning_card_elevation comes out
     * of the 120 by 156 dp box on every side.
     */
    val toBeStakedBalanceLambda: @Composable () -> Unit = {
        ToBeStakedCard(
            modifier = Modifier
                .height(120.dp)
                .width(156.dp)
                .padding(2.times(dimensionResource(id = R.dimen.earning_card_elevation))),
            title = stringResource(id = StringsR.string.staking_current_balance),
            amount = TriviaAndUSD(trivia = "12.860,12", usd = "34.12"),
            isActive = true,
        )
    }

    /**
     * Same size and amount as the balance entry, and only the title and isActive = false differ.
     */
    val toBeStakedPlaceholderLambda: @Composable () -> Unit = {
        ToBeStakedCard(
            modifier = Modifier
                .height(120.dp)
                .width(156.dp)
                .padding(2.times(dimensionResource(id = R.dimen.earning_card_elevation))),
            title = stringResource(id = StringsR.string.staking_to_be_staked),
            amount = TriviaAndUSD(trivia = "12.860,12", usd = "34.12"),
            isActive = false,
        )
    }
}
