/*
 * Holds a composable that shows AutopilotText with a player name that changes every two seconds
 * through a fixed list of names.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

internal object ComposableSingletonsAutopilotTextKt {
    //region Compose

    val autopilotTextComposable = @Composable {
        var playerName: String by remember { mutableStateOf("Davy Jones") }

        // Keyed on Unit, the effect starts once when this content enters composition and is
        // cancelled when it leaves; each assignment to the remembered state recomposes
        // AutopilotText, and the last name stays after ten seconds.
        LaunchedEffect(Unit) {
            delay(2000)
            playerName = "Jack Sparrow"
            delay(2000)
            playerName = "Elizabeth Swan"
            delay(2000)
            playerName = "Kapitan Slazar"
            delay(2000)
            playerName = "Hector Barbossa"
            delay(2000)
            playerName = "Monkey Jack"
        }

        AutopilotText(
            modifier = Modifier.padding(start = 28.dp, end = 28.dp),
            playerName = playerName
        )
    }

    //endregion
}
