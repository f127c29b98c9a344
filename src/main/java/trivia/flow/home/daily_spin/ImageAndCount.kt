/*
 * Draws an image as a square that fills the available height, and optionally overlays a numeric
 * badge sized from the layout's maximum width. A count of zero draws nothing, minus one draws only
 * the image, and any other value, including other negatives, is shown as text. The preview
 * functions render it on a black background inside TriviaTheme for several counts, image resources
 * and offsets.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts

@Composable
fun ImageAndCount(
    modifier: Modifier,
    count: Long,
    imageRes: Int,
    textColor: Color = Color.Black,
    colorCountBack: Color = Color.White,
) {
  // Returning before any layout means a zero count emits no composable, so the modifier passed in
  // takes no space and no image appears.
  if (count == 0L) return

  val pixelsFont = santralFonts

  BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
    // The image gets a 2 dp top padding only when the badge is drawn; when count is minus one it
    // has no top padding.
    Image(
        painter = painterResource(imageRes),
        null,
        Modifier.fillMaxHeight()
            .aspectRatio(1.0f)
            .padding(top = (if (count == (-1).toLong()) 0 else 2).dp),
    )

    // Density is read here because the width is a Dp value and the font size must be converted to
    // sp.
    val density = LocalDensity.current
    // The font size is 0.24 × maxWidth, so a maxWidth of 100 gives 24 before conversion to sp; it is
    // recomputed only when maxWidth changes.
    val fontSize =
        remember(maxWidth) {
          with(density) { (maxWidth * 0.24f).toSp() }
        }

    // offsetX is 0.36 × maxWidth, so 100 gives 36; it is used for both positioning calls and for the
    // corner radius of the shadow and background.
    val offsetX = remember(maxWidth) { maxWidth * 0.36f }
    // A count of -1 shows only the image, without the count badge
    if (count == (-1).toLong()) return@BoxWithConstraints
    // The badge is centered and then pushed down by offsetX through top padding and right by
    // offsetX through offset. With a 100 dp width it sits 36 dp below and 36 dp right of center.
    // The shadow and the background both use the same rounded shape, so they share an outline. One
    // line with ellipsis keeps long counts from wrapping.
    Text(
        text = count.toString(),
        modifier =
            Modifier.align(Alignment.Center)
                .padding(top = offsetX)
                .offset(offsetX)
                .shadow(
                    2.dp,
                    RoundedCornerShape(offsetX),
                )
                .background(
                    colorCountBack,
                    RoundedCornerShape(offsetX),
                )
                .wrapContentSize(),
        fontFamily = pixelsFont,
        fontWeight = FontWeight.Bold,
        color = textColor,
        textAlign = TextAlign.Center,
        fontSize = fontSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
  }
}

/**
 * Zero count: this preview renders empty, because the composable returns before drawing.
 */
@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrCountZero() {
  TriviaTheme {
    ImageAndCount(
        modifier = Modifier,
        count = 0L,
        imageRes = R.drawable.bulb,
    )
  }
}

@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrCountOne() {
  TriviaTheme {
    ImageAndCount(
        modifier = Modifier,
        count = 1L,
        imageRes = R.drawable.bulb,
    )
  }
}

@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrCountTwoDigits() {
  TriviaTheme {
    // Two instances side by side compare two-digit counts on different images.
    Row(Modifier) {
      ImageAndCount(
          modifier = Modifier,
          count = 10L,
          imageRes = R.drawable.bulb,
      )

      // The literal 99 is accepted as a Long argument, so no L suffix is needed.
      ImageAndCount(
          modifier = Modifier,
          count = 99,
          imageRes = R.drawable.planet,
      )
    }
  }
}

/**
 * Three digits check how a wider number fits inside the badge.
 */
@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrCountThreeDigits() {
  TriviaTheme {
    ImageAndCount(
        modifier = Modifier,
        count = 100L,
        imageRes = R.drawable.bulb,
    )
  }
}

/**
 * Minus one: only the bulb image appears.
 */
@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrCountNegativeOne() {
  TriviaTheme {
    ImageAndCount(
        modifier = Modifier,
        count = (-1).toLong(),
        imageRes = R.drawable.bulb,
    )
  }
}

@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrSizeSquare() {
  TriviaTheme {
    Row(modifier = Modifier) {
      ImageAndCount(
          modifier = Modifier,
          count = 1L,
          imageRes = R.drawable.bulb,
      )

      ImageAndCount(
          modifier = Modifier,
          count = 4,
          imageRes = R.drawable.planet,
      )
    }
  }
}

@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrSizeRectangle() {
  TriviaTheme {
    // The offset moves the whole component 250 dp down inside the preview canvas.
    ImageAndCount(
        modifier = Modifier.offset(0.dp, 250.dp),
        count = 1L,
        imageRes = R.drawable.bulb,
    )
  }
}

@Preview(backgroundColor = 0xFF000000)
@Composable
fun PrSizeBig() {
  TriviaTheme {
    // Both offsets move it 250 dp right and 250 dp down.
    ImageAndCount(
        modifier = Modifier.offset(250.dp, 250.dp),
        count = 1L,
        imageRes = R.drawable.bulb,
    )
  }
}
