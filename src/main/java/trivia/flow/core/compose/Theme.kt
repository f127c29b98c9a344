/*
 * Defines the app's Material look. It sets a light colour palette with white surface and
 * background, rounds small and medium shapes by 4dp and keeps large shapes square. Two font
 * families map Compose weights to bundled font resources. TriviaTheme wraps content in
 * MaterialTheme with the palette and shapes, so composables inside it read them through
 * MaterialTheme.
 */
package trivia.flow.core.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import trivia.library.assets.R

private val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)

private val colors = lightColors(
    primary = primaryColor,
    primaryVariant = primaryVariantColor,
    secondary = secondaryColor,
    secondaryVariant = secondaryVariantColor,
    surface = Color.White,
    background = Color.White,
    error = errorColor,
    onPrimary = onPrimaryColor,
    onSecondary = onSecondaryColor
)

/**
 * Medium has no file of its own and reuses the regular font, so Normal and Medium text render the
 * same in this family.
 */
val montserratFonts = FontFamily(
    Font(R.font.montserrat_hairline, FontWeight.Thin),
    Font(R.font.montserrat_ultra_light, FontWeight.ExtraLight),
    Font(R.font.montserrat_light, FontWeight.Light),
    Font(R.font.montserrat_regular, FontWeight.Normal),
    Font(R.font.montserrat_regular, FontWeight.Medium),
    Font(R.font.montserrat_semi_bold, FontWeight.SemiBold),
    Font(R.font.montserrat_extra_bold, FontWeight.ExtraBold),
    Font(R.font.montserrat_black, FontWeight.Black),
    Font(R.font.montserrat_bold, FontWeight.Bold)
)

/**
 * This family lists eight weights and has no Thin entry, unlike the Montserrat family above.
 */
val santralFonts = FontFamily(
    Font(R.font.santral_extra_light, FontWeight.ExtraLight),
    Font(R.font.santral_light, FontWeight.Light),
    Font(R.font.santral_regular, FontWeight.Normal),
    Font(R.font.santral_medium, FontWeight.Medium),
    Font(R.font.santral_semi_bold, FontWeight.SemiBold),
    Font(R.font.santral_extra_bold, FontWeight.ExtraBold),
    Font(R.font.santral_black, FontWeight.Black),
    Font(R.font.santral_bold, FontWeight.Bold)
)

@Composable
fun TriviaTheme(
    content: @Composable () -> Unit
) {
    // Typography is the Material default, so neither font family above is applied through this
    // theme, and text must set it explicitly.
    MaterialTheme(
        colors = colors,
        shapes = shapes,
        content = content,
        typography = Typography()
    )
}
