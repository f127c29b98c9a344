/*
 * An event carrying a list of app name and package pairs, and nothing keeps that list from being
 * empty.
 */
package trivia.feature.cia.domain.model

data class UnsafeAccessibilityServicesEvent(
    val services: List<AccessibilityAppPackageInfo>
)
