/*
 * Holds a deep link and reference code, both set only inside this class.
 */
package trivia.feature.whatsapp_login.domain.model

class GetDeepLinksResponseModel {
    lateinit var deepLink: String
        private set

    lateinit var referenceCode: String
        private set
}
