/*
 * Holds two scale and alpha pairs in one immutable value.
 */
package trivia.flow.contest.avatars_bg_view.model

import androidx.compose.runtime.Stable

@Stable
data class PulseBgParams(
    val scale1: Float,
    val alpha1: Float,
    val scale2: Float,
    val alpha2: Float
)
