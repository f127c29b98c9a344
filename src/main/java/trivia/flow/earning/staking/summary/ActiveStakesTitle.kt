/*
 * Draws a section heading with a thin grey divider line on each side, plus a preview that renders
 * it inside the app theme. The localized label sits between two equally weighted lines, so it
 * stays centered and the lines shrink as the label grows.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R

@Composable
fun ActiveStakesTitle(modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(
            modifier = Modifier
                .height(1.dp)
                .weight(1f)
                .background(Color(0xffe0e6eb))
        )
        // The label is measured before the weighted lines and holds a single line. A long
        // translation is cut with an ellipsis instead of wrapping, and the lines can drop to zero
        // width.
        Text(
            stringResource(id = R.string.staking_active_stakes),
            modifier = Modifier
                .padding(horizontal = 2.dp)
                .wrapContentWidth(),
            color = Color.Black,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // This must match the first line, or the label drifts off center.
        Spacer(
            modifier = Modifier
                .height(1.dp)
                .weight(1f)
                .background(Color(0xffe0e6eb))
        )
    }
}

@Preview
@Composable
private fun PreviewAll1() {
    TriviaTheme {
        ActiveStakesTitle(modifier = Modifier)
    }
}
