/*
 * Holds two String identifiers, packageId and transactionId, which are compared together for
 * equality.
 */
package trivia.flow.core.model

internal data class OnWebPaymentSuccess(val packageId: String, val transactionId: String)
