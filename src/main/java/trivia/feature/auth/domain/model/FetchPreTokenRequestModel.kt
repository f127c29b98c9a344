/*
 * Groups device, platform, app-version, tenant, localization and install-time strings into one
 * immutable value.
 */
package trivia.feature.auth.domain.model

class FetchPreTokenRequestModel(
    val deviceId: String,
    val platform: String,
    val platformVer: String,
    val appVer: String,
    val tenantGroupId: String,
    val localization: String,
    val appInstalledAt: String,
)
