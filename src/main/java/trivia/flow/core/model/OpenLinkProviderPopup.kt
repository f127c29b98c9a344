/*
 * Holds a nullable title and a showWhatsappOnly flag that defaults to false.
 */
package trivia.flow.core.model

internal data class OpenLinkProviderPopup(
    val title: String?,
    val showWhatsappOnly: Boolean = false
)
