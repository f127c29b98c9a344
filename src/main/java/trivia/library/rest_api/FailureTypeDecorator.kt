/*
 * Turns Retrofit and I/O exceptions into FailureType values by parsing the HTTP error body as JSON
 * into ApiErrorModel and matching status and error code. toFailureType is the general mapping.
 * Each toX function checks one status and code, and falls back to Unknown otherwise. remapUnknown
 * and toInvalidWalletAddress refine a failure already wrapped as Unknown.
 */
package trivia.library.rest_api

import com.google.gson.Gson
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.nio.charset.Charset
import retrofit2.HttpException
import trivia.library.core.wrapper.FailureType

private val gson = Gson()

fun Throwable.toFailure(): FailureType = toFailureType()

/**
 * Only Unknown failures are reclassified, so a wrapped HttpException with code 401 becomes
 * TokenExpired; other types return unchanged.
 */
fun FailureType.remapUnknown(): FailureType = if (this is FailureType.Unknown) {
    error.toFailureType()
} else
    this

fun Throwable.toInvalidPurchase() =
    if (this is HttpException && this.code() == 403) {
        // string() consumes the response body, so it cannot be read again afterwards.
        val rawErrorBody = response()?.errorBody()?.string()
        val apiError = parseApiError(rawErrorBody)
        FailureType.InvalidPurchase(apiError?.message, apiError?.errorCode)
    } else
        FailureType.Unknown(this)

fun Throwable.toWalletAlreadyExists() = if (this is HttpException && this.code() == 400) {
    // Reads a clone of the source buffer, so the body's own buffer stays unconsumed.
    val rawErrorBody = response()?.errorBody()?.source()?.buffer?.clone()?.readString(Charset.forName("UTF-8"))

    try {
        val apiError = parseApiError(rawErrorBody)
        // A null apiError or errorCode makes equals false, which gives Unknown.
        if (apiError?.errorCode.equals("1200", false)) {
            FailureType.WalletAlreadyExists(apiError?.message, apiError?.errorCode)
        } else
            FailureType.Unknown(this)
    } catch (e: Throwable) {
        FailureType.Unknown(this)
    }
} else
    FailureType.Unknown(this)

/**
 * Starts from a FailureType and returns the same Unknown instance when nothing matches, so it can
 * be chained after another mapping.
 */
fun FailureType.toInvalidWalletAddress() = if (this is FailureType.Unknown) {
    this.error.let { throwable ->
        if (throwable is HttpException && throwable.code() == 400) {
            val rawErrorBody = throwable.response()?.errorBody()?.source()?.buffer?.clone()?.readString(
                Charset.forName("UTF-8")
            )

            try {
                val apiError = parseApiError(rawErrorBody)
                if (apiError?.errorCode.equals("1210", false)) {
                    FailureType.InvalidWalletAddress(apiError?.message, apiError?.errorCode)
                } else
                    this
            } catch (e: Throwable) {
                this
            }
        } else
            this
    }
} else
    this

/**
 * Null or blank text and JSON that Gson fails to parse both yield null instead of throwing.
 */
fun parseApiError(json: String?) = if (json.isNullOrBlank()) {
    null
} else
    runCatching { gson.fromJson(json, ApiErrorModel::class.java) }.getOrNull()

fun Throwable.toAlreadyAccountExists(customProviderId: Int) =
    if (this is HttpException && this.code() == 400) {
        val rawErrorBody = response()?.errorBody()?.source()?.buffer?.clone()?.readString(Charset.forName("UTF-8"))

        if (rawErrorBody.isNullOrBlank()) {
            FailureType.Unknown(this)
        } else {
            val apiError = parseApiError(rawErrorBody)
            // Either error code gives AlreadyAccountExists; customToken is passed only when args
            // holds it as a String, and is null otherwise.
            if (apiError?.errorCode?.equals("711", false) == true || apiError?.errorCode?.equals("715", false) == true)
                FailureType.AlreadyAccountExists(customProviderId, apiError.args?.get("customToken") as? String)
            else
                FailureType.Unknown(this)
        }
    } else
        FailureType.Unknown(this)

/**
 * MalformedJsonException extends IOException, so its branch must stay ahead of IOException or it
 * would map to NoInternetConnection. Other HTTP codes give ApiError with a null message and code
 * when the body is missing or unparsable.
 */
fun Throwable.toFailureType(): FailureType {
    return when (this) {
        is HttpException -> if (this.code() == 401) {
            FailureType.TokenExpired
        } else
            this.response()
                ?.errorBody()
                ?.string()
                .let { rawError -> parseApiError(rawError) }
                .let { parseError -> FailureType.ApiError(parseError?.message, parseError?.errorCode) }

        is MalformedJsonException -> FailureType.Unknown(this)
        is IOException -> FailureType.NoInternetConnection
        else -> FailureType.Unknown(this)
    }
}
