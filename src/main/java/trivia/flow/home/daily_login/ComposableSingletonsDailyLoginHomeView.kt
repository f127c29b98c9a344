/*
 * Holds one reusable composable lambda that renders DailyLoginHomeView, passing only a modifier
 * that fixes it to a 60dp square painted black, so it can be shown in isolation.
 */
package trivia.flow.home.daily_login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginHomeViewPreview =
    @Composable() {
        DailyLoginHomeView(
            modifier = Modifier.size(60.dp).background(Color.Black),
        )
    }
