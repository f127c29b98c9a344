/*
 * Target of an info click: an internal target, an external string, or neither.
 */
package trivia.feature.home.domain.model

data class InfoClickTarget(
    val internal: InfoItemInternalTarget?,
    val external: String?
)
