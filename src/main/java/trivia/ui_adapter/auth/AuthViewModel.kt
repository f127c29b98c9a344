/*
 * Decides whether the user counts as logged in by comparing the stored bearer token with the
 * Firebase sign-in, and renews tokens before or after they lapse. Each public method launches a
 * coroutine in viewModelScope and reports only through one of the LiveData or LiveEvent fields, so
 * the UI observes those fields instead of reading return values. When only the Firebase user
 * exists, or both tokens have expired, the code falls back to resumeSignIn. A failed resume during
 * token refresh also posts a ForceLogoutEvent on RxBus. checkIsLoggedIn and
 * refreshTokensIfRequired emit Loading before any result.
 */
package trivia.ui_adapter.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import trivia.feature.auth.domain.refresh_auth.FetchNewTokens
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpired
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpiresSoon
import trivia.feature.auth.domain.refresh_auth.IsRefreshTokenExpired
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.bearer.ResumeSignIn
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUserIfRequired
import trivia.library.core.RxBus
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.model.ForceLogoutEvent
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel

class AuthViewModel(
    private val firebaseUserManager: FirebaseUserManager,
    private val userAuthManager: UserAuthManager,
    private val isAccessTokenExpired: IsAccessTokenExpired,
    private val isAccessTokenExpiresSoon: IsAccessTokenExpiresSoon,
    private val isRefreshTokenExpired: IsRefreshTokenExpired,
    private val fetchNewTokens: FetchNewTokens,
    private val resumeSignIn: ResumeSignIn,
    private val reloadFirebaseUserIfRequired: ReloadFirebaseUserIfRequired,
    private val logger: OKLogger,
) : BaseViewModel() {

    /**
     * Holds Loading while the check runs, then Success(true) for logged in, Success(false) for not
     * logged in, or the error mapped from a failed resumeSignIn.
     */
    val loginState = MutableLiveData<UIResultState<Boolean>>()
    val signOutState = MutableLiveData<Boolean>()
    val logoutResult = MutableLiveData<Boolean>()
    /**
     * These are LiveEvent, not MutableLiveData, so each emitted value goes once to the observers
     * present and is not replayed to observers that attach later.
     */
    val tokenRefreshEvent = LiveEvent<UIResultState<Boolean>>()
    val reloadEvent = LiveEvent<Unit>()

    init {
        logger.logEventMessage(
            "init",
            "AuthVM",
            OkLogLevel.DEBUG
        )
    }

    /**
     * getTextOfTag is used only to build the error text when resumeSignIn fails. The two flags
     * read below select one of four branches: (false, true) resumes sign-in; (true, true) gives
     * Success(true); (false, false) gives Success(false); and (true, false) signs Firebase out and
     * gives Success(false).
     */
    fun checkIsLoggedIn(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            loginState.value = UIResultState.Loading()

            val bearerTokenExists = userAuthManager.isLoggedIn()
            val firebaseUserExists = firebaseUserManager.isSignedIn()

            if (!bearerTokenExists && firebaseUserExists) {
                // A successful resume sign-in means the user is logged in
                val resumeSignInOutcome: Outcome<Boolean> = when (val outcome = resumeSignIn.invoke()) {
                    is Outcome.Error -> Outcome.Error(outcome.failure)
                    is Outcome.Success -> Outcome.Success(true)
                }
                // The value resumeSignIn returns is discarded and replaced with true, so the UI
                // result depends only on whether the outcome was an Error.
                val resumeSignInResult = resumeSignInOutcome.toUiResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                }
                if (resumeSignInResult is UIResultState.Success) {
                    logger.logEventMessage(
                        "login",
                        "!bearerTokenExists && firebaseUserExists -> resumeSignIn -> Success",
                        OkLogLevel.INFO
                    )
                } else {
                    logger.logEventMessage(
                        "login",
                        "!bearerTokenExists && firebaseUserExists -> resumeSignIn -> Error",
                        OkLogLevel.ERROR
                    )
                }
                loginState.value = resumeSignInResult
            } else if (bearerTokenExists && firebaseUserExists) {
                loginState.value = UIResultState.Success(true)
            } else if (!bearerTokenExists && !firebaseUserExists) {
                loginState.value = UIResultState.Success(false)
            } else {
                // A bearer token with no Firebase user is treated as an inconsistent session. Only
                // the Firebase side is signed out here, and this branch does not touch the bearer
                // token.
                logger.logEventMessage(
                    "login",
                    "bearerTokenExists && !firebaseUserExists -> ForceLogout",
                    OkLogLevel.WARNING
                )
                firebaseUserManager.signOut()
                loginState.value = UIResultState.Success(false)
            }
        }
    }

    /**
     * Token states are checked in this order: access token expired, then access token expiring
     * soon, then still valid. An expired access token further splits on whether the refresh token
     * has also expired.
     */
    fun refreshTokensIfRequired(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            tokenRefreshEvent.value = UIResultState.Loading()

            try {
                if (isAccessTokenExpired()) {
                    logger.logEventMessage(
                        "login",
                        "#refreshTokensIfRequired, AccessToken Expired",
                        OkLogLevel.INFO
                    )

                    // With both tokens expired, fetchNewTokens is not tried, and the session can
                    // only be restored by resuming sign-in.
                    if (isRefreshTokenExpired()) {
                        // A successful resume sign-in means the tokens are valid again
                        val resumeSignInOutcome: Outcome<Boolean> = when (val outcome = resumeSignIn.invoke()) {
                            is Outcome.Error -> Outcome.Error(outcome.failure)
                            is Outcome.Success -> Outcome.Success(true)
                        }
                        val resumeSignInResult = resumeSignInOutcome.toUiResultState { failure ->
                            failureRenderOptionWithDefaults(failure, getTextOfTag)
                        }
                        if (resumeSignInResult is UIResultState.Success) {
                            logger.logEventMessage(
                                "login",
                                "isAccessTokenExpired && isRefreshTokenExpired -> resumeSignIn -> Success",
                                OkLogLevel.INFO
                            )
                            tokenRefreshEvent.value = UIResultState.Success(true)
                        } else {
                            logger.logEventMessage(
                                "login",
                                "isAccessTokenExpired && isRefreshTokenExpired -> resumeSignIn -> Error",
                                OkLogLevel.WARNING
                            )
                            // ErrorRenderOption.None leaves the error without a rendered message.
                            // The ForceLogoutEvent is posted after the state is set, for whatever
                            // subscribes on RxBus to act on.
                            tokenRefreshEvent.value = UIResultState.Error(FailureType.Unknown(Throwable("")), ErrorRenderOption.None)
                            RxBus.post(ForceLogoutEvent())
                        }

                    } else {
                        logger.logEventMessage(
                            "login",
                            "#refreshTokensIfRequired, AccessToken Expired, RefreshToken Not Expired",
                            OkLogLevel.INFO
                        )

                        // The refresh token is still valid here, so new tokens are fetched
                        // directly. A blank bearer token in the result is the only failure signal
                        // checked; anything thrown goes to the catch below.
                        val tokens = fetchNewTokens(false)

                        if (tokens.bearerToken.isNotBlank()) {
                            tokenRefreshEvent.value = UIResultState.Success(true)
                        } else {
                            tokenRefreshEvent.value = UIResultState.Error(FailureType.Unknown(Throwable("")), ErrorRenderOption.None)
                        }
                    }
                } else if (isAccessTokenExpiresSoon()) {
                    logger.logEventMessage(
                        "login",
                        "#refreshTokensIfRequired, AccessToken Expires Soon, Sync Fetch",
                        OkLogLevel.INFO
                    )
                    // The access token still works at this point, so this fetch renews it early,
                    // for example just before a request that would otherwise race its expiry.
                    val tokens = fetchNewTokens(false)

                    if (tokens.bearerToken.isNotBlank()) {
                        tokenRefreshEvent.value = UIResultState.Success(true)
                    } else {
                        logger.logEventMessage(
                            "login",
                            "#refreshTokensIfRequired, AccessToken Expires Soon, Fetch Error",
                            OkLogLevel.ERROR
                        )

                        fetchNewTokens(false)

                        tokenRefreshEvent.value = UIResultState.Success(true)
                    }
                } else {
                    // The access token is neither expired nor close to expiry, so success is
                    // reported without any fetch.
                    tokenRefreshEvent.value = UIResultState.Success(true)
                }

            } catch (error: Throwable) {
                // This catch covers exceptions from the expiry predicates, fetchNewTokens and
                // resumeSignIn alike. The thrown error is carried inside FailureType.Unknown so
                // observers can inspect it.
                logger.logEventMessage(
                    "login",
                    "#refreshTokensIfRequired, ${describeThrowable(error)}",
                    OkLogLevel.ERROR
                )
                tokenRefreshEvent.value = UIResultState.Error(FailureType.Unknown(error), ErrorRenderOption.None)
            }
        }
    }

    /**
     * Any exception from the reload is swallowed. reloadEvent fires in every case, so observers
     * waiting on it continue whether or not the reload succeeded.
     */
    fun reloadUserIfRequired() {
        viewModelScope.launch {
            try {
                reloadFirebaseUserIfRequired()
            } catch (ignored: Throwable) {
                //Do nothing
            }
            reloadEvent.value = Unit
        }
    }

    /**
     * signOutState is set only after the user manager's signOut has returned.
     */
    fun signOut() {
        viewModelScope.launch {
            // No exception is caught here, unlike logout. If signOut throws, the coroutine ends
            // and signOutState is not updated.
            firebaseUserManager.signOut()
            signOutState.value = true
        }
    }

    /** Logs the user out from the profile: the app's session and what the device keeps of it are dropped. */
    fun logout() {
        viewModelScope.launch {
            // logoutResult is set to true when signOut returns normally, and to false when it
            // throws.
            logoutResult.value = try {
                firebaseUserManager.signOut()
                true
            } catch (e: Throwable) {
                false
            }
        }
    }
}
