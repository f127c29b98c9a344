/*
 * Links extra sign-in providers (Google, Huawei, WhatsApp, Apple, email link) to the current
 * Firebase user and reports each attempt to the UI as LiveData. Every link method records the
 * provider in signInProvider, launches on viewModelScope, posts Loading and then a UIResultState
 * built from the domain Outcome. An exception thrown by a call is caught and reported as
 * FailureType.Unknown. The email steps use their own two states, and WhatsApp goes through
 * whatsappLink, which either verifies a stored reference code or fetches a deeplink delivered once
 * through deeplinkEvent.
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
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.link.LinkWithEmailLink
import trivia.feature.firebase_auth.domain.link.LinkWithWebProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.model.WebSignInProvider
import trivia.feature.firebase_auth.domain.sign_in.SendEmailSignInLink
import trivia.feature.google_login.domain.GoogleLink
import trivia.feature.google_login.domain.GoogleSignInManager
import trivia.feature.huawei_login.domain.HuaweiLink
import trivia.feature.huawei_login.domain.HuaweiSignInManager
import trivia.feature.whatsapp_login.domain.GetDeeplink
import trivia.feature.whatsapp_login.domain.WhatsAppLink
import trivia.feature.whatsapp_login.domain.WhatsappLoginRepository
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.map
import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.provider_login.model.UISignInProvider

class LinkProviderViewModel : BaseViewModel(), KoinComponent {

    /**
     * Koin resolves each `by inject()` dependency lazily, on first access, so a missing binding
     * fails only when the flow that uses it runs.
     */
    private val userManager: FirebaseUserManager by inject()
    private val sendEmailSignInLink: SendEmailSignInLink by inject()
    private val linkWithEmailLink: LinkWithEmailLink by inject()

    private val googleSignInManager: GoogleSignInManager by inject()
    private val googleLink: GoogleLink by inject()
    private val linkWithWebProvider: LinkWithWebProvider by inject()
    private val getDeeplink: GetDeeplink by inject()
    private val whatsAppLink: WhatsAppLink by inject()

    private val whatsappLoginRepository: WhatsappLoginRepository by inject()

    /**
     * Internal rather than private, so code in this module can use the Huawei manager directly as
     * well as through awaitHuaweiSignIn.
     */
    internal val huaweiSignInManager: HuaweiSignInManager by inject()
    private val huaweiLink: HuaweiLink by inject()

    /**
     * The provider of the most recent link attempt; the link methods set it before launching, so
     * it is already updated when they return. The email methods leave it unchanged.
     */
    internal var signInProvider: UISignInProvider? = null

    /**
     * Result of sending the linking email (sendEmailForLinking).
     */
    val emailLinkState = MutableLiveData<UIResultState<Unit>>()

    /**
     * Result of linking with the email link after the deeplink returns (linkEmailAfterDeeplink).
     */
    val emailDeeplinkState = MutableLiveData<UIResultState<Unit>>()

    /**
     * A LiveEvent, so each deeplink result goes to observers once and is not replayed to one that
     * subscribes later.
     */
    val deeplinkEvent = LiveEvent<UIResultState<String>>()

    /**
     * Shared result of every provider link. Each link method writes to it, so a later attempt
     * overwrites an earlier one.
     */
    val linkState = MutableLiveData<UIResultState<Unit>>()

    /**
     * A getter, so each read calls observeAuthState again rather than reusing one stream.
     */
    val authStateFlow get() = userManager.observeAuthState()

    suspend fun isPhoneLinked(): Boolean {
        // Only a true result counts; false or null both give false.
        return userManager.getCurrentUser() == true
    }

    /**
     * Links the Google account from the sign-in result Intent.
     */
    fun linkGoogle(
        data: Intent, getTextOfTag: (ValidationTag) -> String
    ) {

        signInProvider = UISignInProvider.GOOGLE

        viewModelScope.launch {

            linkState.value = UIResultState.Loading()

            val outcome =
                try {
                    // map { } drops the success value so the result is an Outcome of Unit,
                    // matching linkState.
                    googleLink.linkGoogleAccount(data).map { }.let {
                        it.toUiResultState { failure ->
                            createFailureRenderOption(
                                failure, getTextOfTag, generalDuration = GeneralDuration.LONG,
                                failureTypes = failureTypes
                            )
                        }
                    }

                } catch (e: Throwable) {

                    // The catch path passes no failureTypes, so a thrown exception is rendered
                    // only as an Unknown failure.
                    Outcome.Error<Unit>(FailureType.Unknown(e)).toUiResultState { failure ->
                        createFailureRenderOption(
                            failure, getTextOfTag, generalDuration = GeneralDuration.LONG
                        )
                    }
                }

            linkState.value = outcome
        }
    }

    /**
     * Suspends until the Google sign-in manager returns its result; the caller needs that result
     * before calling linkGoogle.
     */
    internal suspend fun awaitGoogleSignIn() = googleSignInManager.signIn()

    internal suspend fun awaitHuaweiSignIn() = huaweiSignInManager.silentSignIn()

    /**
     * Same flow as linkGoogle, but linkHuawei's Outcome is used as it is, without map.
     */
    fun huaweiLink(data: Intent, getTextOfTag: (ValidationTag) -> String) {
        signInProvider = UISignInProvider.HUAWEI
        viewModelScope.launch {
            linkState.value = UIResultState.Loading()

            val outcome = try {
                huaweiLink.linkHuawei(data).toUiResultState { failure ->
                    createFailureRenderOption(
                        failure, getTextOfTag, generalDuration = GeneralDuration.LONG,
                        failureTypes = failureTypes
                    )
                }
            } catch (e: Throwable) {
                Outcome.Error<Unit>(FailureType.Unknown(e)).toUiResultState { failure ->
                    createFailureRenderOption(
                        failure, getTextOfTag, generalDuration = GeneralDuration.LONG
                    )
                }
            }

            linkState.value = outcome
        }
    }

    fun whatsappLink(
        getTextOfTag: (ValidationTag) -> String
    ) {
        signInProvider = UISignInProvider.WHATSAPP

        viewModelScope.launch {

            // A reference code means a WhatsApp verification is already under way. For example
            // null, "" or "  " all fall through to getDeeplink.
            val code = whatsappLoginRepository.getReferenceCode()

            if (code?.isNotBlank() == true) {
                checkVerification(true, getTextOfTag)
            } else {
                getDeeplink(getTextOfTag)
            }
        }
    }

    /**
     * With getDeeplinkWhenVerificationFail true, a failed or thrown verification turns into a new
     * deeplink request instead of a linkState error.
     */
    fun checkVerification(getDeeplinkWhenVerificationFail: Boolean, getTextOfTag: (ValidationTag) -> String) {

        signInProvider = UISignInProvider.WHATSAPP

        // Loading is set before the launch, so linkState changes as soon as this call is made.
        linkState.value = UIResultState.Loading()

        viewModelScope.launch {

            try {

                val outcome = whatsAppLink()

                if (getDeeplinkWhenVerificationFail) {

                    // Failures the UI handles itself are shown; any other failure requests a fresh deeplink
                    (outcome as? Outcome.Error)?.failure?.let {
                        // Returning from the launch skips the linkState update below, so this call
                        // leaves linkState at the Loading set above while deeplinkEvent carries
                        // the next result (a failed one ends it, see getDeeplink).
                        if (!failureTypes.contains(it::class.java)) {
                            // Starts a new request; the chained getDeeplink sets its own Loading
                            // and result on deeplinkEvent.
                            getDeeplink(getTextOfTag)
                            return@launch
                        }
                    }
                }

                // Reached on success, on a failure listed in failureTypes, or on any failure when
                // the flag is false.
                linkState.value = outcome.toUiResultState {
                    createFailureRenderOption(
                        it,
                        getTextOfTag,
                        generalDuration = GeneralDuration.LONG,
                        failureTypes = failureTypes
                    )
                }

            } catch (e: Throwable) {
                // When false, the exception ends the link as an Unknown error on linkState.
                if (!getDeeplinkWhenVerificationFail) {
                    linkState.value = Outcome.Error<Unit>(FailureType.Unknown(e)).toUiResultState {
                        createFailureRenderOption(it, getTextOfTag, generalDuration = GeneralDuration.LONG)
                    }
                } else {
                    getDeeplink(getTextOfTag)
                }
            }
        }
    }

    /**
     * Posts Loading to deeplinkEvent at once, then the deeplink string or an error.
     */
    fun getDeeplink(getTextOfTag: (ValidationTag) -> String) {

        deeplinkEvent.value = UIResultState.Loading()

        viewModelScope.launch {

            try {

                // Only the deepLink field of the result is kept, so observers receive a plain
                // String.
                val outcome = getDeeplink.invoke().map { it.deepLink }

                deeplinkEvent.value = outcome.toUiResultState {
                    // No generalDuration is given here, so createFailureRenderOption uses its
                    // default.
                    createFailureRenderOption(it, getTextOfTag)
                }

            } catch (e: Throwable) {
                deeplinkEvent.value = Outcome.Error<String>(FailureType.Unknown(e)).toUiResultState {
                    createFailureRenderOption(it, getTextOfTag)
                }
            }
            // A failed deeplink ends the link: its error is the link's, and a tap tries again.
            (deeplinkEvent.value as? UIResultState.Error)?.let { linkState.value = UIResultState.Error(it.error, it.renderOption) }
        }
    }

    /**
     * Links Google through the web provider flow, which needs the Activity to start the sign-in.
     */
    fun googleWebLink(
        activity: Activity, getTextOfTag: (ValidationTag) -> String
    ) {

        signInProvider = UISignInProvider.GOOGLE

        viewModelScope.launch {

            linkState.value = UIResultState.Loading()

            try {

                // run makes the returned Outcome the receiver, so toUiResultState is called on it
                // directly.
                linkWithWebProvider(WebSignInProvider.GOOGLE, activity).run {
                    linkState.value = toUiResultState {
                        createFailureRenderOption(
                            failure = it,
                            getTextOfTag = getTextOfTag,
                            failureTypes = failureTypes,
                            generalDuration = GeneralDuration.LONG
                        )
                    }
                }

            } catch (e: Throwable) {

                linkState.value = Outcome.Error<Unit>(FailureType.Unknown(e)).toUiResultState {
                    createFailureRenderOption(
                        failure = it,
                        getTextOfTag = getTextOfTag,
                        generalDuration = GeneralDuration.LONG
                    )
                }
            }
        }
    }

    /**
     * Same as googleWebLink except for WebSignInProvider.APPLE and the recorded provider.
     */
    fun appleWebLink(activity: Activity, getTextOfTag: (ValidationTag) -> String) {

        signInProvider = UISignInProvider.APPLE

        viewModelScope.launch {

            linkState.value = UIResultState.Loading()

            try {

                linkWithWebProvider(WebSignInProvider.APPLE, activity).run {
                    linkState.value = toUiResultState {
                        createFailureRenderOption(
                            failure = it,
                            getTextOfTag = getTextOfTag,
                            failureTypes = failureTypes,
                            generalDuration = GeneralDuration.LONG
                        )
                    }
                }

            } catch (e: Throwable) {
                linkState.value = Outcome.Error<Unit>(FailureType.Unknown(e)).toUiResultState {
                    createFailureRenderOption(
                        failure = it,
                        getTextOfTag = getTextOfTag,
                        generalDuration = GeneralDuration.LONG
                    )
                }
            }
        }

    }

    /**
     * Finishes email linking once the email link comes back; the email must be the address the
     * link was sent to.
     */
    fun linkEmailAfterDeeplink(email: String, getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            emailDeeplinkState.value = UIResultState.Loading()
            try {
                // map { } reduces the linked result to Unit for emailDeeplinkState.
                linkWithEmailLink.invoke(email).map { }
                    .run {
                        emailDeeplinkState.value = toUiResultState {
                            createFailureRenderOption(
                                it, getTextOfTag, GeneralDuration.LONG
                            )
                        }
                    }
            } catch (e: Throwable) {
                // The catch path uses the default duration, unlike the LONG used for a returned
                // failure.
                emailDeeplinkState.value = Outcome.Error<Unit>(FailureType.Unknown(e)).run {
                    toUiResultState {
                        createFailureRenderOption(
                            it, getTextOfTag
                        )
                    }
                }
            }
        }
    }

    /**
     * First email step: sends a sign-in link with SignInAction.LINK, so that following it links
     * the address instead of signing in.
     */
    fun sendEmailForLinking(email: String, getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            emailLinkState.value = UIResultState.Loading()
            try {
                sendEmailSignInLink.sendSignInLink(email, SignInAction.LINK)
                    .let {
                        // Inside the lambda, it is the failure, which shadows the outer Outcome
                        // it.
                        emailLinkState.value = it.toUiResultState {
                            createFailureRenderOption(
                                failure = it, getTextOfTag = getTextOfTag,
                                generalDuration = GeneralDuration.LONG
                            )
                        }
                    }
            } catch (e: Throwable) {
                emailLinkState.value = Outcome.Error<Unit>(FailureType.Unknown(e)).run {
                    toUiResultState {
                        createFailureRenderOption(
                            it, getTextOfTag
                        )
                    }
                }
            }
        }
    }

    /**
     * Failure classes that the UI handles itself. They are passed to createFailureRenderOption on
     * Outcome paths, and checkVerification matches them by exact class with contains, so a
     * subclass would not match. Being a property, the list is set up at construction, before any
     * method runs.
     */
    private val failureTypes = listOf(
        FailureType.AlreadyAccountExists::class.java,
        FailureType.AnotherAccountExistsForThisEmail::class.java,
        FailureType.InvalidCredentialSignInAgain::class.java
    )
}
