package trivia.flow.core.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

// The app's theme colours (TriviaTheme's palette).
val primaryColor = Color(0xFF5B2ECC)
val primaryVariantColor = Color(0xFF3D1C99)
val secondaryColor = Color(0xFF1FCB83)
val secondaryVariantColor = Color(0xFF14A066)
val errorColor = Color(0xFFE53935)
val onPrimaryColor = Color.White
val onSecondaryColor = Color.Black

/** Background of the app's snackbars. */
@Composable
fun snackbarBackgroundColor(): Color = Color(0xFF2B2B3C)

/** The Montserrat family, for callers outside a composable's defaults. */
fun getMontserratFonts(): FontFamily = montserratFonts
