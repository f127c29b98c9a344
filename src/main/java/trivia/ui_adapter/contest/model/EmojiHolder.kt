/*
 * Pairs an emoji value with its drawable resource id for Compose.
 */
package trivia.ui_adapter.contest.model

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

@Stable
data class EmojiHolder(
    val emoji: Int,
    @DrawableRes val resource: Int,
)
