/*
 * Shows a vertical column of tappable emoji images that fades and resizes in or out with a
 * visibility flag, plus a preview that toggles it. EmojisList wraps its content in
 * AnimatedVisibility, builds a Coil image loader with a decoder chosen by API level, and draws
 * each EmojiHolder's resource through that loader. Taps go back through onClick. The preview keeps
 * one remembered boolean that an emoji tap and the text below both flip.
 */
package trivia.flow.contest.emojis_view

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import trivia.flow.core.compose.TriviaTheme
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.EmojiHolder

/**
 * Draws emojis in list order, and an empty list gives an empty column; the caller decides when to
 * show or hide it through visible.
 */
@Composable
fun EmojisList(
    emojis: List<EmojiHolder>,
    visible: Boolean,
    onClick: (EmojiHolder) -> Unit
) {
    // When visible becomes false the content fades while shrinking in height and then leaves
    // composition; becoming true reverses this.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        val context = LocalContext.current
        // animated emojis need an image decoder that supports GIFs
        val imageLoader = remember {
            // remember keeps one loader across recompositions, but once the exit animation removes
            // the content, a new loader is built when it reappears.
            ImageLoader(context).newBuilder()
                .components {
                    // ImageDecoderDecoder uses the platform ImageDecoder from API 28 (P), so older
                    // devices fall back to GifDecoder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder.Factory())
                    } else {
                        add(GifDecoder.Factory())
                    }
                }
                .build()
        }
        Column(
            modifier = Modifier
                .wrapContentSize()
        ) {
            for (emoji in emojis) {
                // The 40 dp box gets the white rounded background and the click area before the
                // inner 6 dp padding, so the drawn image is 40 - 2*6 = 28 dp, and the 4 dp bottom
                // gap lies outside the tap target.
                Image(
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .size(40.dp) // controls how big the emoji looks
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(7.dp)
                        )
                        .clickable { onClick(emoji) }
                        .padding(6.dp),
                    painter = rememberAsyncImagePainter(
                        ImageRequest
                            .Builder(LocalContext.current)
                            .data(data = emoji.resource)
                            .build(),
                        imageLoader = imageLoader
                    ),
                    contentDescription = null
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewEmojisList() {
    TriviaTheme {
        Column {
            // Starts true, so the preview opens with the list shown.
            val expanded = remember { mutableStateOf(true) }

            val emojis = listOf(
                EmojiHolder(1, R.drawable.emoji_1),
                EmojiHolder(2, R.drawable.emoji_2),
                EmojiHolder(3, R.drawable.emoji_3),
                EmojiHolder(4, R.drawable.emoji_4),
                EmojiHolder(5, R.drawable.emoji_5)
            )

            // Any emoji tap flips the flag and hides the list.
            EmojisList(
                emojis,
                expanded.value,
                onClick = {
                    expanded.value = !expanded.value
                }
            )
            // Once the list is hidden, this text is the only control that shows it again.
            Text(
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 12.dp)
                    .clickable { expanded.value = !expanded.value },
                text = "Click"
            )
        }
    }
}
