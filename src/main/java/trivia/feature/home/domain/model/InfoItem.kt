/*
 * One info entry, with content and optional click text held as string maps.
 */
package trivia.feature.home.domain.model

data class InfoItem(
    val type: InfoItemType?,
    val instantContestKey: String?,
    val clickTarget: InfoClickTarget?,
    val clickTargetText: Map<String, String>?,
    val content: Map<String, String>
)
