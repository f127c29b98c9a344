/*
 * Runs the login screen's sign-in flows for Google, Huawei, Apple, anonymous and WhatsApp, each on
 * viewModelScope. Each login entry point records the chosen provider, posts Loading to
 * loadingState, then calls an injected use case. It converts the returned Outcome with
 * toUiResultState, or wraps a thrown exception as FailureType.Unknown, so a result state follows
 * the Loading state. The WhatsApp flow is split in two: whatsappLogin picks between requesting a
 * deeplink and verifying a stored reference code, and deeplink results go to the separate one-shot
 * deeplinkEvent instead of loadingState.
 */
package trivia.ui_adapter.provider_login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.firebase_auth.domain.model.WebSignInProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.feature.firebase_auth.domain.sign_in.SignInWithWebProvider
import trivia.feature.google_login.domain.GoogleLogin
import trivia.feature.google_login.domain.GoogleSignInManager
import trivia.feature.huawei_login.domain.HuaweiLogin
import trivia.feature.huawei_login.domain.HuaweiSignInManager
import trivia.feature.whatsapp_login.domain.GetDeeplink
import trivia.feature.whatsapp_login.domain.WhatsAppSignIn
import trivia.feature.whatsapp_login.domain.WhatsappLoginRepository
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.validation.ValidationTag
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.provider_login.model.UISignInProvider

/**
 * The use cases and managers below are resolved lazily through Koin's inject, so each is looked up
 * on first use rather than at construction. Only the logger is passed in through the constructor.
 */
class ProviderLoginViewModel(private val logger: OKLogger) : BaseViewModel(), KoinComponent {
    private val signInAnonymously by inject<SignInAnonymously>()
    private val googleSignInManager by inject<GoogleSignInManager>()
    private val googleLogin by inject<GoogleLogin>()
    private val huaweiSignInManager by inject<HuaweiSignInManager>()
    private val huaweiLogin by inject<HuaweiLogin>()
    private val signInWithWebProvider by inject<SignInWithWebProvider>()
    private val deeplinkUseCase by inject<GetDeeplink>()
    private val whatsAppSignIn by inject<WhatsAppSignIn>()
    private val whatsappLoginRepository by inject<WhatsappLoginRepository>()
    /**
     * Each login entry point sets this before launching its coroutine, so it names the most
     * recently requested provider. checkVerification and getDeeplink leave it untouched, so during
     * the WhatsApp flow it keeps the WHATSAPP value set by whatsappLogin.
     */
    var signInProvider: UISignInProvider? = null
        private set
    /**
     * All sign-in flows share this one stream. Values are posted with postValue, so if two states
     * are posted before the main thread handles them, observers receive only the later one.
     */
    val loadingState = MutableLiveData<UIResultState<Any?>>()
    /**
     * Carried by a LiveEvent so that each deeplink state reaches an observer once, instead of
     * being replayed to an observer that subscribes later.
     */
    val deeplinkEvent = LiveEvent<UIResultState<Any?>>()

    init {
        logger.logEventMessage("init", "ProviderLoginVM", OkLogLevel.DEBUG)
    }

    /**
     * The Either is forwarded unchanged to GoogleLogin.login, so which side is used is decided by
     * that use case.
     */
    fun googleLogin(
        data: Either<Intent, String>,
        getTextOfTag: (ValidationTag) -> String
    ) {
        signInProvider = UISignInProvider.GOOGLE
        viewModelScope.launch {
            loadingState.postValue(UIResultState.Loading())
            try {
                val res = googleLogin.login(data)
                loadingState.postValue(res.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
            } catch (e: Throwable) {
                // Any exception from the use case becomes an Unknown failure rendered with a long
                // duration, the same way as a returned error, so the screen is not left showing
                // Loading.
                loadingState.postValue(Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                    buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG)
                })
            }
        }
    }

    fun googleWebLogin(
        activity: Activity,
        getTextOfTag: (ValidationTag) -> String
    ) {
        signInProvider = UISignInProvider.GOOGLE
        viewModelScope.launch {
            loadingState.postValue(UIResultState.Loading())
            try {
                // Passes the Activity through to the web provider sign-in. The same call with
                // WebSignInProvider.APPLE backs appleWebLogin.
                val res = signInWithWebProvider(WebSignInProvider.GOOGLE, activity = activity)
                loadingState.postValue(res.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
            } catch (e: Throwable) {
                loadingState.postValue(Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                    buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG)
                })
            }
        }
    }

    /**
     * Only returns the manager's result to the caller and posts no state. Any follow-up, such as
     * calling googleLogin, is up to the caller.
     */
    suspend fun fetchGoogleCredential() = googleSignInManager.signIn()

    fun huaweiLogin(data: Either<Intent, String>, getTextOfTag: (ValidationTag) -> String) {
        signInProvider = UISignInProvider.HUAWEI
        viewModelScope.launch {
            loadingState.postValue(UIResultState.Loading())
            try {
                val res = huaweiLogin.login(data)
                loadingState.postValue(res.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
            } catch (e: Throwable) {
                loadingState.postValue(Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                    buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG)
                })
            }
        }
    }

    fun signInAsGuest(getTextOfTag: (ValidationTag) -> String) {
        signInProvider = UISignInProvider.ANONYMOUS
        viewModelScope.launch {
            loadingState.postValue(UIResultState.Loading())
            try {
                val res = signInAnonymously.signIn()
                loadingState.postValue(res.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
            } catch (e: Throwable) {
                loadingState.postValue(Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                    buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG)
                })
            }
        }
    }

    /**
     * Like fetchGoogleCredential, this posts nothing and hands the silent sign-in result straight
     * back to the caller.
     */
    suspend fun fetchHuaweiCredential() = huaweiSignInManager.silentSignIn()

    fun appleWebLogin(
        activity: Activity,
        getTextOfTag: (ValidationTag) -> String
    ) {
        signInProvider = UISignInProvider.APPLE
        viewModelScope.launch {
            loadingState.postValue(UIResultState.Loading())
            try {
                val res = signInWithWebProvider(WebSignInProvider.APPLE, activity = activity)
                loadingState.postValue(res.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
            } catch (e: Throwable) {
                loadingState.postValue(Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                    buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG)
                })
            }
        }
    }

    /**
     * Unlike the other flows, Loading is posted before the coroutine is launched. When isVerifying
     * is true, failures are redirected to getDeeplink rather than posted. For example, if a stored
     * code exists but whatsAppSignIn returns an Error, getDeeplink posts Loading and then its
     * result to deeplinkEvent, and the last value on loadingState stays the Loading from here.
     */
    fun checkVerification(
        isVerifying: Boolean,
        data: Either<Unit, Any?>,
        getTextOfTag: (ValidationTag) -> String,
    ) {
        loadingState.postValue(UIResultState.Loading())
        viewModelScope.launch {
            try {
                val result = whatsAppSignIn(data)
                // While verifying a stored reference, any failure falls back to requesting a new deeplink
                if (isVerifying) {
                    if (result is Outcome.Success<*>) {
                        loadingState.postValue(result.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
                    } else {
                        getDeeplink(getTextOfTag)
                    }
                } else
                    loadingState.postValue(result.toUiResultState { buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG) })
            } catch (e: Throwable) {
                // A thrown exception follows the same split as a returned result. It is shown as
                // an error only when this is not a verification of a stored reference.
                if (!isVerifying) {
                    loadingState.postValue(
                        Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                            buildFailureRenderOption(it, getTextOfTag, duration = GeneralDuration.LONG)
                        })
                } else {
                    getDeeplink(getTextOfTag)
                }
            }
        }
    }

    /**
     * Omits the duration argument, so failures here use buildFailureRenderOption's default
     * duration instead of GeneralDuration.LONG.
     */
    fun getDeeplink(textProvider: (ValidationTag) -> String) {
        deeplinkEvent.postValue(UIResultState.Loading())
        viewModelScope.launch {
            try {
                // Both the result and any exception are posted to deeplinkEvent, never to
                // loadingState.
                val res = deeplinkUseCase()
                deeplinkEvent.postValue(res.toUiResultState { buildFailureRenderOption(it, textProvider) })
            } catch (e: Throwable) {
                deeplinkEvent.postValue(Outcome.Error<Any?>(FailureType.Unknown(e)).toUiResultState {
                    buildFailureRenderOption(it, textProvider)
                })
            }
        }
    }

    fun whatsappLogin(getTextOfTag: (ValidationTag) -> String) {
        signInProvider = UISignInProvider.WHATSAPP
        viewModelScope.launch {
            // This read happens inside the coroutine, so the choice between the deeplink and
            // verification paths is made after the repository call returns. Null and blank codes
            // are treated the same.
            val referenceCode = whatsappLoginRepository.getReferenceCode()
            // Without a stored reference code a new deeplink is needed; otherwise verify the pending one
            if (referenceCode.isNullOrBlank()) {
                getDeeplink(getTextOfTag)
            } else {
                // Runs checkVerification in verifying mode with Either.Left(Unit) as the data, so
                // a failed check falls back to requesting a fresh deeplink.
                checkVerification(true, Either.Left(Unit), getTextOfTag)
            }
        }
    }
}
