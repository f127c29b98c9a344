package trivia.flow.core.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Colours of the contest screens' backgrounds and cards.

/** Tint behind the avatar board's repeated pattern. */
val AvatarsBgOverlayColor = Color(0xFF2A1466)

/** Tint behind the single-player progress' repeated pattern. */
val SinglePlayerBgOverlayColor = Color(0xFF123A5C)

/** The pulsing ring behind a player's avatar. */
@Composable
fun pulseBackgroundColor(): Color = Color(0x66FFFFFF)

/** The badge that shows a player's level. */
@Composable
fun levelBadgeColor(): Color = Color(0xFFFFC107)

// Single-player question cards by state, per flavor.
val blockchainDefault = Color(0xFF3A3F5C)
val blockchainCurrent = Color(0xFF4C6FFF)
val blockchainCorrect = Color(0xFF1FCB83)
val blockchainIncorrect = Color(0xFFE53935)
val blockchainIncorrectText = Color(0xFFFFCDD2)
val funDefault = Color(0xFF5B2ECC)
val funCurrent = Color(0xFFFFC107)
val funCorrect = Color(0xFF1FCB83)
val funIncorrect = Color(0xFFE53935)
val funIncorrectText = Color(0xFFFFFFFF)
