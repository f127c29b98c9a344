/*
 * Data class with the same seven string fields as the pre-token request, which gives value
 * equality and copy().
 */
package trivia.feature.auth.domain.model

data class FirebaseToBearerRequest(
    val deviceId: String,
    val platform: String,
    val platformVer: String,
    val appVer: String,
    val tenantGroupId: String,
    val localization: String,
    val appInstalledAt: String,
)
