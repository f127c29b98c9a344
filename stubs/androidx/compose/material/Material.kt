/*
 * Stand-in for Compose Material (androidx.compose.material, "M2"), which no registry serves at a version
 * that fits the served Compose 1.7 (GUIDE.md): the members the app's code calls, under M2's names and
 * parameters, drawn by the served Material 3 (androidx.compose.material3) and Compose foundation.
 */
package androidx.compose.material

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.ButtonDefaults as M3ButtonDefaults
import androidx.compose.material3.CardDefaults as M3CardDefaults
import androidx.compose.material3.SwitchDefaults as M3SwitchDefaults

@Stable
class Colors(
    val primary: Color,
    val primaryVariant: Color,
    val secondary: Color,
    val secondaryVariant: Color,
    val background: Color,
    val surface: Color,
    val error: Color,
    val onPrimary: Color,
    val onSecondary: Color,
    val onBackground: Color,
    val onSurface: Color,
    val onError: Color,
    val isLight: Boolean,
)

fun lightColors(
    primary: Color = Color(0xFF6200EE),
    primaryVariant: Color = Color(0xFF3700B3),
    secondary: Color = Color(0xFF03DAC6),
    secondaryVariant: Color = Color(0xFF018786),
    background: Color = Color.White,
    surface: Color = Color.White,
    error: Color = Color(0xFFB00020),
    onPrimary: Color = Color.White,
    onSecondary: Color = Color.Black,
    onBackground: Color = Color.Black,
    onSurface: Color = Color.Black,
    onError: Color = Color.White,
): Colors = Colors(primary, primaryVariant, secondary, secondaryVariant, background, surface, error, onPrimary, onSecondary, onBackground, onSurface, onError, true)

@Immutable
class Shapes(
    val small: CornerBasedShape = RoundedCornerShape(4.dp),
    val medium: CornerBasedShape = RoundedCornerShape(4.dp),
    val large: CornerBasedShape = RoundedCornerShape(0.dp),
)

@Immutable
class Typography(val defaultFontFamily: FontFamily = FontFamily.Default) {
    /**
     * body1 has only the font family here, and the other styles are absent; Material's body1 is 16
     * sp, normal weight, with 0.5 sp letter spacing.
     */
    val body1: TextStyle = TextStyle(fontFamily = defaultFontFamily)
    val h5: TextStyle = TextStyle(fontFamily = defaultFontFamily, fontWeight = FontWeight.Normal, fontSize = 24.sp)
}

private val LocalColors = staticCompositionLocalOf { lightColors() }
private val LocalShapes = staticCompositionLocalOf { Shapes() }
private val LocalTypography = staticCompositionLocalOf { Typography() }

object MaterialTheme {
    val colors: Colors @Composable get() = LocalColors.current
    val shapes: Shapes @Composable get() = LocalShapes.current
    val typography: Typography @Composable get() = LocalTypography.current
}

/**
 * Material provides typography.body1 as the text style its content inherits. Here content instead
 * runs in a Material 3 lightColorScheme built from seven of the colors, whatever isLight says.
 */
@Composable
fun MaterialTheme(
    colors: Colors = MaterialTheme.colors,
    typography: Typography = MaterialTheme.typography,
    shapes: Shapes = MaterialTheme.shapes,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalColors provides colors, LocalShapes provides shapes, LocalTypography provides typography) {
        androidx.compose.material3.MaterialTheme(
            colorScheme = androidx.compose.material3.lightColorScheme(
                primary = colors.primary, secondary = colors.secondary, background = colors.background,
                surface = colors.surface, error = colors.error, onPrimary = colors.onPrimary, onSecondary = colors.onSecondary,
            ),
            content = content,
        )
    }
}

/**
 * style defaults to TextStyle.Default, so a style provided around the call is not inherited,
 * unlike Material, whose Text defaults to LocalTextStyle.current.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = TextStyle.Default,
) = androidx.compose.material3.Text(
    text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign,
    lineHeight, overflow, softWrap, maxLines, 1, onTextLayout, style,
)

/**
 * Same default as above, and there is no inlineContent parameter: an empty map is always passed.
 */
@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = TextStyle.Default,
) = androidx.compose.material3.Text(
    text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign,
    lineHeight, overflow, softWrap, maxLines, 1, emptyMap(), onTextLayout, style,
)

@Immutable
class ButtonColors(
    val backgroundColor: Color,
    val contentColor: Color,
    val disabledBackgroundColor: Color,
    val disabledContentColor: Color,
)

object ButtonDefaults {
    val ContentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)

    // The disabled colors are fixed here, whereas Material derives them from the theme's onSurface
    // and surface.
    @Composable
    fun buttonColors(
        backgroundColor: Color = MaterialTheme.colors.primary,
        contentColor: Color = MaterialTheme.colors.onPrimary,
        disabledBackgroundColor: Color = Color(0xFFE0E0E0),
        disabledContentColor: Color = Color(0x61000000),
    ): ButtonColors = ButtonColors(backgroundColor, contentColor, disabledBackgroundColor, disabledContentColor)
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) = androidx.compose.material3.Button(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    shape = shape,
    colors = M3ButtonDefaults.buttonColors(
        containerColor = colors.backgroundColor,
        contentColor = colors.contentColor,
        disabledContainerColor = colors.disabledBackgroundColor,
        disabledContentColor = colors.disabledContentColor,
    ),
    border = border,
    contentPadding = contentPadding,
    content = content,
)

@Composable
fun Card(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.medium,
    backgroundColor: Color = MaterialTheme.colors.surface,
    elevation: Dp = 1.dp,
    content: @Composable () -> Unit,
) = androidx.compose.material3.Card(
    modifier = modifier,
    shape = shape,
    colors = M3CardDefaults.cardColors(containerColor = backgroundColor),
    elevation = M3CardDefaults.cardElevation(defaultElevation = elevation),
) { content() }

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = androidx.compose.ui.graphics.RectangleShape,
    color: Color = MaterialTheme.colors.surface,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit,
) = androidx.compose.material3.Surface(modifier = modifier, shape = shape, color = color, shadowElevation = elevation, content = content)

@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = 4.dp,
) = androidx.compose.material3.CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth)

@Immutable
class SwitchColors(
    val checkedThumbColor: Color,
    val checkedTrackColor: Color,
    val uncheckedThumbColor: Color,
    val uncheckedTrackColor: Color,
)

object SwitchDefaults {
    // The unchecked thumb and track are fixed White and Black here, whereas Material takes them
    // from the theme's surface and onSurface.
    @Composable
    fun colors(
        checkedThumbColor: Color = MaterialTheme.colors.secondary,
        checkedTrackColor: Color = checkedThumbColor,
        checkedTrackAlpha: Float = 0.54f,
        uncheckedThumbColor: Color = Color.White,
        uncheckedTrackColor: Color = Color.Black,
        uncheckedTrackAlpha: Float = 0.38f,
    ): SwitchColors = SwitchColors(
        checkedThumbColor, checkedTrackColor.copy(alpha = checkedTrackAlpha),
        uncheckedThumbColor, uncheckedTrackColor.copy(alpha = uncheckedTrackAlpha),
    )
}

@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(),
) = androidx.compose.material3.Switch(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    enabled = enabled,
    colors = M3SwitchDefaults.colors(
        checkedThumbColor = colors.checkedThumbColor, checkedTrackColor = colors.checkedTrackColor,
        uncheckedThumbColor = colors.uncheckedThumbColor, uncheckedTrackColor = colors.uncheckedTrackColor,
    ),
)

typealias SnackbarHostState = androidx.compose.material3.SnackbarHostState
typealias SnackbarData = androidx.compose.material3.SnackbarData

@Composable
fun SnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    snackbar: @Composable (SnackbarData) -> Unit = { Snackbar(it) },
) = androidx.compose.material3.SnackbarHost(hostState, modifier, snackbar)

/**
 * Fixed colors here, whereas Material's Snackbar takes its default colors from the theme.
 */
@Composable
fun Snackbar(
    snackbarData: SnackbarData,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xFF323232),
    contentColor: Color = Color.White,
) = androidx.compose.material3.Snackbar(snackbarData, modifier, containerColor = backgroundColor, contentColor = contentColor)

@Immutable
class TextFieldColors(
    private val textColor: Color,
    private val backgroundColor: Color,
    private val cursorColor: Color,
) {
    // enabled and isError are ignored, so one color serves every state, while Material's default
    // text-field colors change for disabled fields and errors.
    @Composable
    fun textColor(enabled: Boolean): State<Color> = rememberUpdatedState(textColor)

    @Composable
    fun backgroundColor(enabled: Boolean): State<Color> = rememberUpdatedState(backgroundColor)

    @Composable
    fun cursorColor(isError: Boolean): State<Color> = rememberUpdatedState(cursorColor)
}

object TextFieldDefaults {
    @Composable
    fun textFieldColors(
        textColor: Color = Color.Black,
        backgroundColor: Color = Color(0x1F000000),
        cursorColor: Color = MaterialTheme.colors.primary,
    ): TextFieldColors = TextFieldColors(textColor, backgroundColor, cursorColor)
}
