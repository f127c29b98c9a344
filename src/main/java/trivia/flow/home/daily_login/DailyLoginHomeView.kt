/*
 * Draws a tappable daily-login banner: a localized label followed by a square icon, framed by a
 * gradient outline whose right corners are rounded. The Box measures its height from its
 * children's intrinsic heights, so the outline and the icon both stretch to match the row's
 * content height.
 */
package trivia.flow.home.daily_login

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts

/**
 * Taps on the whole banner go to onClick; the default does nothing.
 */
@Composable
fun DailyLoginHomeView(
  modifier: Modifier = Modifier,
  onClick: () -> Unit = {}
) {
  // IntrinsicSize.Max makes the Box as tall as its tallest child's intrinsic height, which is what
  // lets the fillMaxHeight children below resolve to a finite, content-based height.
  Box(
    contentAlignment = Alignment.Center,
    modifier = modifier
      .height(IntrinsicSize.Max)
      .clickable { onClick() }
  ) {
    // The outline is shifted left by its 2dp stroke width. The gradient starts at the top-right
    // corner and ends at the bottom-left, because infinite offsets are clamped to the drawn size.
    Spacer(
      modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .offset(x = -(2).dp)
        .border(
          width = 2.dp,
          brush = Brush.linearGradient(
            listOf(
              Color(0xFF1FCB83),
              Color(0xFF00435E)
            ),
            start = Offset(Float.POSITIVE_INFINITY, 0F),
            end = Offset(0F, Float.POSITIVE_INFINITY)
          ),
          shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 30.dp,
            bottomStart = 0.dp,
            bottomEnd = 30.dp
          )
        )
    )
    // wrapContentWidth keeps the row only as wide as the label plus the icon, and the Box's centre
    // alignment positions it inside the outline.
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier
        .wrapContentWidth()
        .fillMaxHeight()
    ) {
      Text(
        text = stringResource(trivia.library.localization.R.string.daily_login_home),
        color = Color.White,
        fontStyle = FontStyle.Normal,
        fontWeight = FontWeight.Normal,
        fontFamily = santralFonts,
        fontSize = 16.sp,
        modifier = Modifier.padding(
          start = 12.dp,
          end = 8.dp
        )
      )
      // fillMaxHeight with a 1:1 aspect ratio makes the icon square, with its side equal to the
      // row height.
      Image(
        painter = painterResource(trivia.library.assets.R.drawable.daily_login_home),
        contentDescription = null,
        modifier = Modifier
          .padding(start = 8.dp)
          .fillMaxHeight()
          .aspectRatio(1f)
      )
    }
  }
}

/**
 * Renders the banner with default arguments inside the app theme.
 */
@Preview
@Composable
private fun PreviewAllEnabled() {
  TriviaTheme {
    DailyLoginHomeView()
  }
}
