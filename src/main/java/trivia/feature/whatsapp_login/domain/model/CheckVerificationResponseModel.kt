/*
 * Holds a token that only this class sets; reading it before then throws.
 */
package trivia.feature.whatsapp_login.domain.model

class CheckVerificationResponseModel {
    lateinit var token: String
        private set
}
