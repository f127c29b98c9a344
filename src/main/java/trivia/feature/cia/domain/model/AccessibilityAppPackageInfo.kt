/*
 * Pairs an app's display name with its package name in one record.
 */
package trivia.feature.cia.domain.model

data class AccessibilityAppPackageInfo(
    val appName: String,
    val packageName: String,
)
