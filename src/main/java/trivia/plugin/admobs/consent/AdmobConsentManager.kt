/*
 * Wraps the User Messaging Platform consent flow in suspend functions and maps the SDK's consent
 * status onto the app's own consent model. The constructor builds the consent request parameters
 * once and adds debug settings in development. Only the first getLatestConsentInfo call asks the
 * SDK for fresh consent info, making at most two attempts on the IO dispatcher. Later calls read
 * the status the SDK already holds. showConsentForm loads and shows the form on the main
 * dispatcher, and Activity pause and resume are forwarded to IronSource.
 */
package trivia.plugin.admobs.consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.ironsource.mediationsdk.IronSource
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import trivia.library.ads.consent.AdConsentManager
import trivia.library.ads.consent.model.AdConsentStatus
import trivia.library.ads.consent.model.LatestAdConsentInfo
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class AdmobConsentManager(
    private val appContext: Context,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : AdConsentManager {

    /**
     * Obtained from appContext and shared by the info request, the later status reads and the
     * form-availability check.
     */
    private val consentInformation: ConsentInformation
    private val requestParameters: ConsentRequestParameters
    /**
     * Set once the first fetch ends, whether or not any attempt succeeded. It is never reset, so
     * later calls skip the network request and read consentInformation.consentStatus directly.
     */
    private var consentFetched = false

    init {
        logger.logEventMessage("ads_consent", "AdmobConsentManager#init", OkLogLevel.INFO)
        consentInformation = UserMessagingPlatform.getConsentInformation(appContext)
        // The under-age tag is always false. In development the parameters also carry debug
        // settings with a debug geography and one hashed test device id.
        requestParameters =
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .run {
                    if (environment.isDevelopment) {
                        val debugSettings =
                            ConsentDebugSettings.Builder(appContext)
                                .setDebugGeography(1)
                                .addTestDeviceHashedId("63D5285ED98390517C1D248F4306B492")
                                .build()
                        setConsentDebugSettings(debugSettings)
                    }
                    build()
                }
    }

    override fun onActivityPause(screenHost: Activity) {
        IronSource.onPause(screenHost)
    }

    override fun onActivityResume(screenHost: Activity) {
        IronSource.onResume(screenHost)
    }

    override suspend fun updateConsentStatus(consentStatus: AdConsentStatus) {
    }

    override suspend fun getLatestConsentInfo(screenHost: Activity): LatestAdConsentInfo {
        logger.logEventMessage("ads_consent", "AdmobConsentManager#getLatestConsentInfo, fetched:$consentFetched", OkLogLevel.INFO)
        // A pair of consent status and consent type. The type is null on both branches, because
        // requestConsentInfoInternal always returns null as the second element.
        val consentStatus =
            if (consentFetched) {
                consentInformation.consentStatus to null
            } else {
                withContext(dispatcherProvider.io()) {
                    // Stays UNKNOWN if both attempts throw, and the mapping below turns that into
                    // a non-personalized result.
                    var tempConsentStatus: Int = ConsentInformation.ConsentStatus.UNKNOWN
                    var tempConsentType: Int? = null

                    // Up to two attempts; a failed request counts as a retry
                    var retryCount = 0
                    var isSuccess = false
                    // Example: the first request throws, so retryCount becomes 1; the second
                    // succeeds, so isSuccess ends the loop. If both fail, retryCount reaches 2 and
                    // the defaults are returned.
                    while (!isSuccess && retryCount < 2) {
                        try {
                            val result = requestConsentInfoInternal(screenHost)
                            tempConsentStatus = result.first
                            tempConsentType = result.second
                            isSuccess = true
                        } catch (e: Throwable) {
                            retryCount += 1
                        }
                    }

                    consentFetched = true
                    tempConsentStatus to tempConsentType
                }
            }

        // Logs the status the SDK currently holds rather than the local pair.
        logger.logEventMessage("ads_consent", "AdmobConsentManager#getLatestConsentInfo, status:${consentInformation.consentStatus}, type:null", OkLogLevel.INFO)

        // UNKNOWN maps to non-personalized with no consent needed, and NOT_REQUIRED maps to
        // personalized. REQUIRED sets both consent needed and EEA. Any other value, such as
        // OBTAINED, reports EEA with an unknown status.
        return when (consentStatus.first) {
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                LatestAdConsentInfo(
                    isConsentNeeded = false,
                    isUserFormPresent = true,
                    isUserCountryInEEA = false,
                    consentStatus = AdConsentStatus.NON_PERSONALIZED,
                )
            }

            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                LatestAdConsentInfo(
                    isConsentNeeded = false,
                    isUserFormPresent = true,
                    isUserCountryInEEA = false,
                    consentStatus = AdConsentStatus.PERSONALIZED,
                )
            }

            ConsentInformation.ConsentStatus.REQUIRED -> {
                LatestAdConsentInfo(
                    isConsentNeeded = true,
                    isUserFormPresent = true,
                    isUserCountryInEEA = true,
                    consentStatus = AdConsentStatus.NON_PERSONALIZED,
                )
            }

            else -> {
                LatestAdConsentInfo(
                    isConsentNeeded = false,
                    isUserFormPresent = true,
                    isUserCountryInEEA = true,
                    consentStatus = AdConsentStatus.UNKNOWN,
                )
            }
        }
    }

    /**
     * Returns false when no form is available or loading fails. Returns true as soon as show() has
     * been called, before the user dismisses the form.
     */
    override suspend fun showConsentForm(screenHost: Activity, onDismiss: (AdConsentStatus) -> Unit): Boolean =
        withContext(dispatcherProvider.main()) {
            val form = getConsentFormInternal(screenHost) ?: return@withContext false

            logger.logEvent("ads_consent", mapOf("caller" to "AdmobConsentManager#showForm", "message" to "onSuccess"), OkLogLevel.INFO)
            form.show(screenHost) { error ->
                logger.logEvent(
                    "ads_consent",
                    mapOf(
                        "caller" to "AdmobConsentManager#showForm",
                        "message" to "onDismiss.errorCode:${error?.errorCode}, errorMessage:${error?.message}"
                    ),
                    if (error == null) OkLogLevel.INFO else OkLogLevel.WARNING,
                )
                // onDismiss runs only when the form closes without an error, and it always
                // receives UNKNOWN. The caller has to query again to learn the status the user
                // picked.
                if (error == null) {
                    onDismiss.invoke(AdConsentStatus.UNKNOWN)
                }
            }
            true
        }

    /**
     * Never throws for an unavailable form or a load error; both cases return null, which
     * showConsentForm turns into false.
     */
    private suspend fun getConsentFormInternal(screenHost: Activity): ConsentForm? {
        logger.logEvent("ads_consent", mapOf("caller" to "AdmobConsentManager#showFormInternal", "message" to "isConsentFormAvailable:${consentInformation.isConsentFormAvailable}"), OkLogLevel.INFO)
        if (!consentInformation.isConsentFormAvailable) return null

        // Exactly one of the two callbacks resumes the continuation: the success callback with the
        // form, the failure callback with null.
        return suspendCancellableCoroutine { cancellableContinuation ->
            UserMessagingPlatform.loadConsentForm(
                screenHost,
                { form -> cancellableContinuation.resume(form) },
                { error ->
                    logger.logEvent(
                        "ads_consent",
                        mapOf(
                            "caller" to "AdmobConsentManager#showForm",
                            "message" to "onFail.errorCode:${error?.errorCode}, errorMessage:${error?.message}"
                        ),
                        OkLogLevel.ERROR,
                    )
                    cancellableContinuation.resume(null)
                },
            )
        }
    }

    /**
     * On success, resumes with the SDK's status and a null type. On failure, resumes with a
     * Throwable, which the retry loop in getLatestConsentInfo catches and counts as a retry.
     */
    private suspend fun requestConsentInfoInternal(screenHost: Activity): Pair<Int, Int?> =
        suspendCancellableCoroutine { cancellableContinuation ->
            consentInformation.requestConsentInfoUpdate(
                screenHost,
                requestParameters,
                {
                    logger.logEvent(
                        "ads_consent",
                        mapOf(
                            "caller" to "AdmobConsentManager#requestConsentUpdate",
                            "message" to "onSuccess, consentStatus:${consentInformation.consentStatus}, consentType:null"
                        ),
                        OkLogLevel.INFO,
                    )
                    // Skips resuming when the coroutine has already been cancelled.
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resume(consentInformation.consentStatus to null)
                    }
                },
                { error ->
                    logger.logEvent("ads_consent", mapOf("caller" to "AdmobConsentManager#requestConsentUpdate", "message" to "onFail.errorCode:${error.errorCode}, errorMessage:${error.message}"), OkLogLevel.ERROR)
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resumeWithException(Throwable("errorCode:${error.errorCode}, errorMessage:${error.message}"))
                    }
                },
            )
        }
}
