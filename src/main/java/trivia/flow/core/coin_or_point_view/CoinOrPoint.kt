/*
 * Draws a compact one-row badge: a coin or wisdom-point icon followed by a single-line amount.
 * Icon size and font size both start at 10 and are multiplied by separate factors, so callers can
 * resize each one on its own. The two previews render each icon variant at double icon size inside
 * the app theme.
 */
package trivia.flow.core.coin_or_point_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.library.assets.R

@Composable
fun CoinOrPoint(
    modifier: Modifier = Modifier,
    image: CoinPointImage,
    text: String,
    scale: Float,
    textScale: Float,
    color: Color = Color.Unspecified,
    weight: FontWeight = FontWeight.Normal,
) {
    // This `when` has no else branch, so it covers both CoinPointImage cases, and adding a case
    // stops compilation until it is mapped here.
    val imageId = when (image) {
        CoinPointImage.Coin -> R.drawable.coin_colorful
        CoinPointImage.Point -> R.drawable.wisdom_point_color
    }
    Row(
        modifier = modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With scale 2f the icon is 10.dp × 2 = 20.dp square. A null contentDescription gives it
        // no spoken label for accessibility services.
        Image(
            painter = painterResource(imageId),
            modifier = Modifier.size(10.dp * scale),
            contentDescription = null,
        )
        // The gap stays fixed at 2.dp and does not follow scale or textScale.
        Spacer(Modifier.width(2.dp))
        // Text stays on one line: with textScale 1.5f it is 15.sp, and any text wider than the
        // space left ends in an ellipsis.
        Text(
            modifier = Modifier.wrapContentWidth(),
            text = text,
            fontSize = 10.sp * textScale,
            color = color,
            fontWeight = weight,
            fontFamily = montserratFonts,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

@Preview
@Composable
fun PreviewCoin() {
    TriviaTheme {
        // Color and weight fall back to Unspecified and Normal, so the theme decides the text
        // color.
        CoinOrPoint(
            modifier = Modifier,
            image = CoinPointImage.Coin,
            text = "9218",
            scale = 2f,
            textScale = 1f,
        )
    }
}

@Preview
@Composable
fun PreviewPoint() {
    TriviaTheme {
        // The longer five-digit amount shows the same layout with a wider label.
        CoinOrPoint(
            modifier = Modifier,
            image = CoinPointImage.Point,
            text = "34218",
            scale = 2f,
            textScale = 1f,
        )
    }
}
