package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.getMontserratFonts

/**
 * Keying both the state and the effect on the text resets the display to empty and restarts typing
 * whenever the text changes. Font size follows the full text length, so it stays fixed while the
 * characters appear.
 */
@Composable
fun TypewriterText(modifier: Modifier, text: String) {
    // 1. Defina um estado para o texto completo
    val fullText = text

    // 2. Crie um estado para armazenar o texto atualmente exibido
    val displayedText = remember(fullText) { mutableStateOf("") }

    // 3. Simule a digitação com um LaunchedEffect
    LaunchedEffect(fullText) {
        // Each step shows the prefix through index i, so the first character appears at once. The
        // preview's 24 characters finish after 23 delays, 1725 ms. Empty text skips the loop and
        // shows nothing.
        for (i in fullText.indices) {
            // Atualize o texto exibido com mais um caractere
            displayedText.updateText(fullText.substring(0, i + 1))
            // Aguarde um tempo antes de exibir o próximo caractere
            delay(75) // Ajuste o atraso conforme necessário
        }
    }

    // 4. Exiba o texto exibido na interface do usuário
    Text(
        text = displayedText.getText(),
        modifier = modifier
            .wrapContentWidth()
            .wrapContentHeight(),
        color = MaterialTheme.colors.primary,
        fontSize = if (text.length > 26) 11.sp else 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = getMontserratFonts(),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

private fun MutableState<String>.getText() = this.value

private fun MutableState<String>.updateText(value: String) {
    this.value = value
}

@Preview
@Composable
private fun PreviewTypewriterText() {
    TriviaTheme {
        TypewriterText(
            modifier = Modifier,
            text = "Bem-vindo ao Typewriter!"
        )
    }
}
