/*
 * Defines a closed set of failure cases that callers can match exhaustively with a Kotlin when
 * expression, because every subtype is declared inside this sealed class. Singleton objects stand
 * for failures with no detail. Data classes carry payloads such as a throwable, a server message
 * and code, a provider id and token, an integer action, or validation outcomes, and compare equal
 * when those values match.
 */
package trivia.library.core.wrapper

import trivia.library.core.validation.InvalidOutcomes

/**
 * Unknown's data parameter defaults to null, so it can be built from a throwable alone.
 */
sealed class FailureType {

    /**
     * Unknown errors
     */
    data class Unknown(val error: Throwable, val data: Any? = null) : FailureType()

    object LoginRequired: FailureType()

    object NoInternetConnection: FailureType()

    object TokenExpired: FailureType()

    data class ApiError(val errorMessage: String?, val errorCode: String?): FailureType()

    object AdminOnlyOperation: FailureType()

    object LoginCancelled: FailureType()

    object NoContentFound: FailureType()

    object LoginAlreadyInProgress: FailureType()

    object RequestRejected: FailureType()

    data class AlreadyAccountExists(val providerId: Int, val customToken: String?): FailureType()

    /**
     * These carry the same fields, but as separate types a when branch can tell them apart.
     */
    data class InvalidCredentialSignInAgain(val providerId: Int, val providerToken: String?,  val action: Int): FailureType()
    data class AnotherAccountExistsForThisEmail(val providerId: Int, val providerToken: String?,  val action: Int): FailureType()

    object AlreadyLinkedToGivenProvider: FailureType()

    object GooglePlayServicesNotFound: FailureType()

    data class AnotherAlreadyLinkedOrUnknown(val action: Int): FailureType()

    data class InvalidSignInCredential(val action: Int): FailureType()

    object RestPublishMessageTokenNotExist: FailureType()

    /**
     * Either a resource id or a text message may be given, and message defaults to null.
     */
    data class InAppBillingError(val messageRes: Int?, val message: String? = null): FailureType()

    data class HuaweiLoginError(val messageRes: Int?): FailureType()

    data class ReAuthenticateRequired(val action: Int): FailureType()

    /**
     * Wraps a list of outcomes, so one failure can report several invalid results.
     */
    data class Validation(val invalidOutcomes: List<InvalidOutcomes>): FailureType()

    /**
     * These six share ApiError's nullable message-and-code shape but are distinct types, so each
     * can be matched on its own.
     */
    data class HyperwalletAccountNotFound(val errorMessage: String?, val errorCode: String?): FailureType()
    data class ToslaAccountNotFound(val errorMessage: String?, val errorCode: String?): FailureType()
    data class WalletAlreadyExists(val errorMessage: String?, val errorCode: String?): FailureType()
    data class InvalidWalletAddress(val errorMessage: String?, val errorCode: String?): FailureType()
    data class ToslaLimit(val errorMessage: String?, val errorCode: String?): FailureType()
    data class InvalidPurchase(val errorMessage: String?, val errorCode: String?): FailureType()

    data class UserDisabledOrDeleted(val action: Int): FailureType()
}
