/*
 * Connects the Huawei account kit to the backend login endpoint. authService is built once and
 * supplies the sign-in Intent that silentSignIn returns after clearing any earlier session. The
 * caller launches that Intent and hands the result to parseSignInResult, which yields an id token
 * or a typed failure. That token then goes to signInWithHuawei or exchangeIdToken, which post it
 * to remoteDataSource with signed session headers and retry with growing delays.
 */
package trivia.feature.huawei_login.data

import android.content.Context
import android.content.Intent

import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService

import kotlin.coroutines.resume

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.huawei_login.domain.HuaweiSignInManager
import trivia.feature.huawei_login.domain.model.HuaweiLoginRequestModel
import trivia.feature.whatsapp_login.domain.Quiz
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.rest_api.remapUnknown
import trivia.library.rest_api.toAlreadyAccountExists
import trivia.library.rest_api.toFailure

/**
 * Holds no mutable state besides authService; every network call goes through
 * remoteDataSource.loginWithHuawei, and the two public request paths differ only in the result
 * they return and how they map errors.
 */
internal class HuaweiSignInManagerImpl(
    private val appContext: Context,
    private val logger: OKLogger,
    private val remoteDataSource: HuaweiLoginApi,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
) : HuaweiSignInManager {

    /**
     * Built once at construction from appContext, so every sign-in and sign-out in this instance
     * shares one service configured with the same scopes: authorization code, id token, email,
     * mobile number, uid and profile.
     */
    private val authService: HuaweiIdAuthService =
        HuaweiIdAuthManager.getService(
            appContext,
            HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode()
                .setIdToken()
                .setEmail()
                .setMobileNumber()
                .setUid()
                .setProfile()
                .createParams()
        )

    /**
     * Returns the backend token paired with the isHuaweiIdOnly flag. The optional Firebase token
     * is sent along so the backend can link the Huawei account to an existing one.
     */
    override suspend fun signInWithHuawei(
        idToken: String,
        firebaseIdToken: String?
    ): Outcome<Pair<String, Boolean>> {
        val requestModel = HuaweiLoginRequestModel(
            token = idToken,
            firebaseToken = firebaseIdToken
        )
        // Headers are computed once on the default dispatcher from the current offset, so every
        // retry below reuses the same X-SessionId and X-RequestId values.
        val headers = withContext(dispatcherProvider.default()) {
            Quiz.createSignature(offsetContainer.offset)
                .let { ids ->
                    mapOf(
                        "X-SessionId" to ids.first,
                        "X-RequestId" to ids.second
                    )
                }
        }
        var intent = linkApiRequest(headers, requestModel)

        //try 3 times at most, to avoid loop
        var counter = 1
        // Trace: attempt one runs above with counter 1. On failure the code waits 1500 ms, tries
        // again and sets counter to 2. It then waits 3000 ms, makes the third and last call, and
        // sets counter to 3, which ends the loop. The last Outcome is returned whether it
        // succeeded or not.
        while (counter < 3 && intent !is Outcome.Success) {
            if (intent is Outcome.Error) {
                // TokenExpired and AlreadyAccountExists leave the loop at once and return that
                // error unchanged. Any other error type falls through to the delayed retry.
                when (intent.error) {
                    is FailureType.TokenExpired,
                    is FailureType.AlreadyAccountExists -> {
                        //this is critical error, no need to retry
                        break
                    }
                    else -> Unit
                }
            }
            delay((counter * 1500L))
            intent = linkApiRequest(headers, requestModel)
            counter += 1
        }

        return intent
    }

    /**
     * Returns the interactive sign-in Intent for the caller to launch. A sign-out failure inside
     * signOut3 is swallowed, so the Intent is returned either way.
     */
    override suspend fun silentSignIn(): Intent {
        signOut3()//try to logout first
        return authService.signInIntent//return intent for signing in
    }

    /**
     * Only logs whether the result Intent carries extras, never their contents.
     */
    override fun parseSignInResult(data: Intent?): Outcome<String> {
        logger.logEvent(
            "login",
            mapOf(
                "caller" to "HuaweiSignInManager#requestIdToken",
                "data" to "data:" + (data?.extras != null)
            ),
            OkLogLevel.INFO
        )
        return try {
            // Any exception thrown while parsing or reading the task falls to the catch below, so
            // this method reports failures only through Outcome.Error and never throws.
            val authAccountTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data)

            if (authAccountTask.isSuccessful) {
                val token = authAccountTask.result.idToken
                when {
                    // A successful task with a null or blank id token is still treated as a
                    // failure, because the backend calls need a non-empty token.
                    token.isNullOrBlank() -> {
                        //auth account and id token is null
                        Outcome.Error(
                            FailureType.Unknown(
                                Throwable("No IdToken found in Huawei Account SignIn Intent")
                            )
                        )
                    }
                    else -> Outcome.Success(token)
                }
            } else {
                //login failed and we need to handle it
                if (authAccountTask.exception is ApiException) {
                    val error = authAccountTask.exception.statusCode
                    // Other ApiException status codes give HuaweiLoginError with a null string
                    // resource, leaving the caller without a specific message.
                    when (error) {
                        2012 -> {
                            //User canceled the sign-in.
                            Outcome.Error(FailureType.LoginCancelled)
                        }
                        28 -> {
                            //You have not installed the HMS APK
                            Outcome.Error(
                                FailureType.HuaweiLoginError(
                                    R.string.huawei_hms_not_found
                                )
                            )
                        }
                        else -> Outcome.Error(FailureType.HuaweiLoginError(null))
                    }
                } else {
                    //login failed with other exception
                    Outcome.Error(FailureType.Unknown(authAccountTask.exception!!))
                }
            }
        } catch (throwable: Throwable) {
            // Logged at WARNING level before the throwable is wrapped as Unknown.
            logger.logEvent(
                "login",
                mapOf(
                    "message" to "HuaweiSignInManager#requestIdToken error",
                    "exception" to describeThrowable(throwable)
                ),
                OkLogLevel.WARNING
            )
            Outcome.Error(FailureType.Unknown((throwable)))
        }
    }

    /**
     * Sends the id token with no Firebase token and returns only the backend token. Errors are
     * mapped with toFailure, with no AlreadyAccountExists conversion.
     */
    override suspend fun exchangeIdToken(idToken: String): Outcome<String> {
        val loginRequestModel = HuaweiLoginRequestModel(
            token = idToken,
            firebaseToken = null
        )
        val headers = withContext(dispatcherProvider.default()) {
            Quiz.createSignature(offsetContainer.offset)
                .let { ids ->
                    mapOf(
                        "X-SessionId" to ids.first,
                        "X-RequestId" to ids.second
                    )
                }
        }
        var intent = loginApiRequest(headers, loginRequestModel)
        var counter = 1
        // Retries on every error except TokenExpired. The delays match signInWithHuawei, 1500 ms
        // and then 3000 ms, for three calls at most.
        while (
            counter < 3
            && intent !is Outcome.Success
            && !(intent is Outcome.Error && intent.error is FailureType.TokenExpired)
        ) {
            //at most 3 attempts in total
            delay((counter * 1500L))
            intent = loginApiRequest(headers, loginRequestModel)
            counter += 1
        }
        return intent
    }

    /**
     * Exceptions are first checked for an already-existing account under the Huawei provider id,
     * then passed through remapUnknown. This lets the retry loop in signInWithHuawei recognise
     * AlreadyAccountExists and stop.
     */
    private suspend fun linkApiRequest(
        headers: Map<String, String>,
        loginRequestModel: HuaweiLoginRequestModel
    ): Outcome<Pair<String, Boolean>> {
        return try {
            val linkHuaweiResponseModel = remoteDataSource.loginWithHuawei(
                headers,
                loginRequestModel
            )
            // A missing isHuaweiIdOnly in the response is read as false.
            val outcome = Outcome.Success(
                Pair(
                    first = linkHuaweiResponseModel.token,
                    second = linkHuaweiResponseModel.isHuaweiIdOnly ?: false
                )
            )
            outcome
        } catch (throwable: Throwable) {
            val transformed = throwable.toAlreadyAccountExists(AnyProvider.HUAWEI.providerId)
            Outcome.Error(transformed.remapUnknown())
        }
    }

    private suspend fun loginApiRequest(
        headers: Map<String, String>,
        loginRequestModel: HuaweiLoginRequestModel
    ): Outcome<String> {
        return try {
            val linkHuaweiResponseModel = remoteDataSource.loginWithHuawei(
                headers,
                loginRequestModel
            )
            val outcome = Outcome.Success(
                linkHuaweiResponseModel.token
            )
            outcome
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }
    }

    /**
     * Bridges the callback-based signOut Task into a suspend call. It resumes true on success and
     * false on a failed task or a synchronous throw.
     */
    private suspend fun logoutInternal(): Boolean =
        suspendCancellableCoroutine { continuation ->
            try {
                authService.signOut()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            logger.logEventMessage(
                                "login",
                                "HuaweiSignInManager#logoutInternal success",
                                OkLogLevel.INFO
                            )
                            // Resumes only while the continuation is still active, so a callback
                            // that arrives after cancellation does nothing.
                            if (continuation.isActive) {
                                continuation.resume(true)
                            }
                        } else {
                            logger.logEvent(
                                "login",
                                mapOf(
                                    "message" to "HuaweiSignInManager#logoutInternal error",
                                    "exception" to describeThrowable(task.exception)
                                ),
                                OkLogLevel.WARNING
                            )
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    }
            } catch (throwable: Throwable) {
                // Covers exceptions thrown while starting signOut itself, before any completion
                // listener exists.
                logger.logEvent(
                    "login",
                    mapOf(
                        "message" to "HuaweiSignInManager#logoutInternal outer error",
                        "exception" to describeThrowable(throwable)
                    ),
                    OkLogLevel.WARNING
                )
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }

    //we try to logout at most four times
    @Suppress("BooleanLiteralArgument", "MagicNumber")
    private suspend fun signOut3() {
        // Runs on the IO dispatcher. The first attempt is followed straight away by the loop,
        // which tries up to three more times with 100 ms pauses, four attempts in all. Returns
        // silently whether or not any attempt succeeded.
        withContext(dispatcherProvider.io()) {
            //log out previous session in case it is still active
            if (logoutInternal()) return@withContext//success
            var i = 1
            while (i < 4) {
                if (logoutInternal()) return@withContext//success
                // Also runs after the final failed attempt, adding 100 ms before signOut3 returns.
                delay(100)
                i += 1
            }
        }
    }
}
