/*
 * Sealed model of chat expiry: either a never-expiring singleton or an expiring subtype, each
 * passing an epoch value.
 */
package trivia.feature.chat.domain.model

sealed class ExpireDateModel(val expireEpoch: Long) {
    object NeverExpiring: ExpireDateModel(0)
    class Expiring private constructor() : ExpireDateModel(0)
}
