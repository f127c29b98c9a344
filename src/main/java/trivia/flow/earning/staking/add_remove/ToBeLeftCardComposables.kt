/*
 * Gives one sample rendering of ToBeLeftCard with a fixed amount that is already formatted.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import trivia.library.assets.R
import trivia.ui_adapter.core.model.TriviaAndUSD

internal object ToBeLeftCardComposables {

    /**
     * Padding comes after height and width, so twice the earning_card_elevation dimension is taken
     * out of the 80 by 350 dp box on each side rather than added to it.
     */
    val toBeLeftCardLambda: @Composable () -> Unit = {
        ToBeLeftCard(
            modifier = Modifier
                .height(80.dp)
                .width(350.dp)
                .padding(2.times(dimensionResource(id = R.dimen.earning_card_elevation))),
            amount = TriviaAndUSD(trivia = "12.860,12", usd = "34.12"),
        )
    }
}
