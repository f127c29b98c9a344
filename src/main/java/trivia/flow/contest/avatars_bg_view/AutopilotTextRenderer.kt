/*
 * Draws the view's autopilot status text, padded 28 dp on each side, as a typewriter animation
 * when isWelcome is true and as plain AutopilotText otherwise.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AvatarsBgView.renderAutopilotText() {
    // remember keeps the first statusText state object; reading its value below still recomposes
    // when the text changes.
    val autopilotText = remember { statusText }
    if (isWelcome) {
        TypewriterText(
            modifier = Modifier.padding(start = 28.dp, end = 28.dp),
            text = readText(autopilotText)
        )
    } else {
        AutopilotText(
            modifier = Modifier.padding(start = 28.dp, end = 28.dp),
            text = readText(autopilotText)
        )
    }
}

private fun readText(state: MutableState<String>): String = state.value
