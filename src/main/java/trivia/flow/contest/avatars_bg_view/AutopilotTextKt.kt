/*
 * Shows a short status string that animates whenever it changes, with the new text sliding in from
 * above while fading in and the old text sliding down and fading out. AutopilotText wraps one Text
 * in AnimatedContent keyed on the string, and a preview renders it inside the app theme.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts

/**
 * The caller's modifier reaches only the inner Text, while the animated container builds its own
 * Modifier, so caller sizing applies to each text rather than the animated box.
 */
@Composable
fun AutopilotText(
    modifier: Modifier,
    text: String,
) {
    // Strings over 26 characters drop from 14sp to 11sp and cap at two ellipsized lines; unclipped
    // SizeTransform lets sliding text draw outside bounds mid-resize.
    AnimatedContent(
        targetState = text,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        transitionSpec = {
            (slideInVertically { height -> -height } + fadeIn()) togetherWith (slideOutVertically { height -> height } + fadeOut()) using
                    SizeTransform(clip = false)
        }
    ) { targetText ->
        Text(
            text = targetText,
            modifier = modifier.fillMaxWidth(),
            color = MaterialTheme.colors.primary,
            fontSize = if (targetText.length > 26) 11.sp else 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Preview(showBackground = false)
@Composable
private fun PreviewAutopilotText() {
    TriviaTheme {
        // This 28-character sample exceeds 26, so the preview shows the 11sp size.
        AutopilotText(Modifier, text = "Flying over europe, test 123")
    }
}
