/*
 * Holds one stored composable lambda that draws ActiveStakesTitle with 4 dp of padding above and
 * below.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsActiveStakesTitleKt {

    //region Lambda-1
    val `lambda-1`: @Composable () -> Unit = @Composable {
        ActiveStakesTitle(
            modifier = Modifier.padding(vertical = 4.dp)
        )
    }
    //endregion
}
