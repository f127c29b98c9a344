/*
 * Wraps BasicTextField, which has no inner padding or indicator line of its own. From a Material
 * TextFieldColors it takes only three colours: background, text and cursor.
 */
package trivia.flow.core.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle

/**
 * A text field with no inner padding and no indicator line: the text sits where the field is
 * placed, in the colours given.
 */
@Composable
fun NoPaddingTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
) {
    // Background and text colours are read for the enabled state (true). The cursor's argument is
    // isError, so false gives the non-error cursor colour. The copy replaces any colour already
    // set in textStyle.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.background(colors.backgroundColor(true).value),
        textStyle = textStyle.copy(color = colors.textColor(true).value),
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        cursorBrush = SolidColor(colors.cursorColor(false).value),
    )
}
