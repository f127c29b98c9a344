/*
 * Identifies the requesting client by platform, vendor and app version.
 */
package trivia.feature.home.domain.model

data class HomeRequestModel(
    val platform: String,
    val vendor: String,
    val appVersion: String,
    val newApp: Boolean?
)
