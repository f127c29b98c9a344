/*
 * Two string amounts marked @Stable for Compose, where empty() builds a new instance on every
 * call.
 */
package trivia.ui_adapter.core.model

import androidx.compose.runtime.Stable

@Stable
data class TriviaAndUSD(
    val trivia: String,
    val usd: String
) {
    companion object {
        fun empty() = TriviaAndUSD("", "")
    }
}
