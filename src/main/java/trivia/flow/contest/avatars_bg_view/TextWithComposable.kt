/*
 * Renders text in which every case-insensitive occurrence of a key from textComposableMap is
 * replaced by that key's composable, drawn inline in a square the size of the font. The builder
 * scans the text, appends a numbered placeholder for each match and records the id and key in
 * inlineContentMap. That map then becomes InlineTextContent entries, whose ids BasicText resolves
 * against the placeholders. Text containing no key renders unchanged.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import trivia.flow.core.compose.TriviaTheme

/**
 * @param wholeText example: I want text👋 with👋emojis
 * @param textComposableMap map specification: String as input and any Composable as output.
 */
@Composable
fun TextWithComposable(
    wholeText: String,
    modifier: Modifier,
    style: TextStyle,
    overflow: TextOverflow,
    maxLines: Int,
    textComposableMap: Map<String, @Composable () -> Unit>,
) {
    // Maps each placeholder id to the key it matched. Ids are unique per occurrence, so a key
    // found twice yields two entries.
    val inlineContentMap = mutableMapOf<String, String>()
    // Each occurrence of a map key in the text is replaced by a numbered inline content placeholder
    val inlineContent = buildAnnotatedString {
        var i = 0
        var j = 0
        // Marks the index where the characters consumed by the last match end; positions below it
        // are skipped rather than appended.
        var ignoreUntil = 0
        var counter = 1
        // i and j advance together, so both always point at the current character.
        while (i < wholeText.length) {
            val char: Char = wholeText[i]
            if (j >= ignoreUntil) {
                var isAppended = false
                // Keys are tried in map iteration order and the first full match wins, so when one
                // key is a prefix of another, whichever comes first decides.
                for (input in textComposableMap.keys) {
                    // Only a key whose first character equals this one is tried; an empty key
                    // never passes this test, so it never matches.
                    if (input.startsWith(char = char, ignoreCase = true)) {
                        val destinationSubstring: String? = try {
                            // A key running past the end of the text throws here; that case
                            // becomes null and counts as no match.
                            wholeText.substring((j..<j + input.length))
                        } catch (_: StringIndexOutOfBoundsException) {
                            null
                        }
                        if (destinationSubstring != null && destinationSubstring.equals(input, true)) {
                            isAppended = true
                            inlineContentMap[counter.toString()] = input
                            // The key itself is kept as the alternate text for this placeholder.
                            appendInlineContent(counter.toString(), input)
                            // Skipping the rest of a match matters for keys longer than one char.
                            // In "a👋b" with key "👋" (two UTF-16 chars), the match at index 1 sets
                            // ignoreUntil to 3, so the trailing surrogate at index 2 is never
                            // appended.
                            counter++
                            ignoreUntil = j + input.length
                            break
                        }
                    }
                }

                if (!isAppended) {
                    append(char)
                }
            }
            i++
            j++
        }
    }

    // Each placeholder is a square with width and height both equal to style.fontSize, centred
    // vertically on the text line.
    val newMap = inlineContentMap.mapValues { entry ->
        InlineTextContent(
            Placeholder(style.fontSize, style.fontSize, PlaceholderVerticalAlign.TextCenter)
        ) {
            // entry.value is the key as stored in the map, not as cased in the text, so this
            // lookup finds the composable even after a case-insensitive match.
            textComposableMap[entry.value]
                ?.invoke()
        }
    }

    BasicText(
        modifier = modifier,
        text = inlineContent,
        style = style,
        overflow = overflow,
        maxLines = maxLines,
        inlineContent = newMap
    )
}

@Preview
@Composable
fun PreviewFound() {
    TriviaTheme {
        // Four 👋 and the Cyrillic word become five placeholders, and maxLines = 1 with Ellipsis
        // truncates whatever overflows.
        TextWithComposable(
            wholeText = "Some text👋 👋эмодзи👋 👋",
            modifier = Modifier,
            style = TextStyle.Default,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textComposableMap = mapOf(
                "👋" to { BasicText(text = "Back", style = TextStyle.Default) },
                "эмодзи" to { BasicText(text = "", style = TextStyle.Default) }
            )
        )
    }
}

@Preview
@Composable
fun PreviewNotFound() {
    TriviaTheme {
        // No key occurs in the text, so it renders as plain characters with no inline content.
        TextWithComposable(
            wholeText = "Some text with emojis 👋",
            modifier = Modifier,
            style = TextStyle.Default,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textComposableMap = mapOf(
                "😱" to { BasicText(text = "Back", style = TextStyle.Default) },
                "❤️" to { BasicText(text = "Back", style = TextStyle.Default) }
            )
        )
    }
}
