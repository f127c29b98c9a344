/*
 * Holds a reference code and an optional token that defaults to null.
 */
package trivia.feature.whatsapp_login.domain.model

class CheckVerificationRequestModel(
    private val referenceCode: String,
    private val token: String? = null
)
