/*
 * Adapts the Huawei consent SDK to the app's AdConsentManager interface. Construction configures
 * the shared Consent instance; in development it adds testDeviceId and forces the debug
 * need-consent mode, and it always sets the under-age promise to false. getLatestConsentInfo asks
 * the SDK through requestConsentUpdate2 with up to two attempts, caches the outcome in the mutable
 * fields and maps it to LatestAdConsentInfo; later calls map the cache instead.
 * updateConsentStatus writes a chosen status to the cache, to the SDK and to the global HwAds
 * request options. The privacy-options and screen lifecycle hooks do nothing here.
 */
package trivia.plugin.huawei_ads.consent

import android.app.Activity
import android.content.Context

import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.constant.DebugNeedConsent
import com.huawei.hms.ads.consent.inter.Consent
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener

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

class HuaweiAdConsentManager(
    private val appContext: Context,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : AdConsentManager {

    /**
     * Kotlin runs initializers in declaration order, so this log line is written before the
     * consent property below is built.
     */
    init {
        logger.logEventMessage(
            "ads_consent",
            "HuaweiAdConsentManager#init", OkLogLevel.INFO
        )
    }

    /**
     * Setup runs once per manager instance, on whatever thread constructs it.
     */
    private val consent = Consent.getInstance(appContext).apply {
        if (environment.isDevelopment) {
            addTestDeviceId(testDeviceId)
            setDebugNeedConsent(DebugNeedConsent.DEBUG_NEED_CONSENT)
        }
        setUnderAgeOfPromise(false)
    }

    /**
     * Set to true after the first fetch even when both attempts fail, so a failed fetch is not
     * retried by this instance; later reads then see a null needConsent.
     */
    private var fetched = false
    private var consentStatus: ConsentStatus? = null
    /**
     * Null means the SDK never answered, and getLatestConsentInfo maps that to success = false.
     */
    private var needConsent: Boolean? = null
    private var adProviders: List<AdProvider>? = null

   override suspend fun updateConsentStatus(consentStatus: AdConsentStatus)
   {
       logger.logEvent(
           "ads_consent",
           mapOf(
               "caller" to "HuaweiAdConsentManager#saveRequiredConsentChoice",
               "message" to "onSuccess,consentStatus:${consentStatus}"
           ),
           OkLogLevel.INFO
       )
       // The cached status is updated too, so a later getLatestConsentInfo after a completed fetch
       // reports this choice without asking the SDK.
       this.consentStatus = consentStatus.toConsentStatus()

       withContext(dispatcherProvider.io()) {
           consent.setConsentStatus(consentStatus.toConsentStatus())
       }

       // The flag is 0 only for PERSONALIZED; every other status, NON_PERSONALIZED included, sets
       // 1 and requests non-personalized ads. The new options apply to ads requested afterwards.
       val newRequestOptions =
           HwAds.getRequestOptions().toBuilder()
               .setNonPersonalizedAd(if (consentStatus == AdConsentStatus.PERSONALIZED) 0 else 1)
               .build()
       HwAds.setRequestOptions(newRequestOptions)
   }

    override fun onScreenCreated(screenHost: Activity) {

    }

    override fun onScreenDestroyed(screenHost: Activity) = Unit

    override suspend fun getLatestConsentInfo(activity: Activity): LatestAdConsentInfo {

        logger.logEventMessage(
            "ads_consent",
            "HuaweiAdConsentManager#getLatestConsentInfo, fetched:${fetched}",
            OkLogLevel.INFO
        )

        // Cached path: a status that is still null falls back to NON_PERSONALIZED, while
        // needConsent and adProviders pass through unchanged.
        val values = if (fetched) {
            Triple(consentStatus ?: ConsentStatus.NON_PERSONALIZED, needConsent, adProviders)
        } else {
            withContext(dispatcherProvider.io()) {
                var collected = false
                var consentStatus: ConsentStatus = ConsentStatus.NON_PERSONALIZED
                var needConsent: Boolean? = null
                var adProviders: List<AdProvider>? = null
                // Counts failures only, so the loop ends on the first success or after the second
                // failure.
                var retryCount = 0
                // At most two attempts; the defaults stay if both fail
                while (collected.not() && retryCount < 2) {
                    runCatching {
                        requestConsentUpdate2(activity)
                    }.onSuccess {
                        collected = true
                        consentStatus = it.first
                        needConsent = it.second
                        adProviders = it.third
                    }.onFailure {
                        retryCount += 1
                    }
                }
                // Local results are copied into the instance fields, which the qualified names
                // make distinct from the same-named locals.
                fetched = true
                this@HuaweiAdConsentManager.consentStatus = consentStatus
                this@HuaweiAdConsentManager.needConsent = needConsent
                this@HuaweiAdConsentManager.adProviders = adProviders

                Triple(consentStatus, needConsent, adProviders)
            }
        }

        return withContext(dispatcherProvider.io()) {
            // Invalid providers are dropped before mapping; a null provider list stays null in
            // vendors.
            val providers = values.third?.filter { it.valid() }?.map { it.toAdProviderForConsent() }
            return@withContext when {
                // The SDK never answered, for example after two failed attempts. The status is
                // still reported, but success is false.
                values.second == null -> {
                    LatestAdConsentInfo(
                        consentGiven = false,
                        requiresConsent = false,
                        success = false,
                        consentStatus = values.first.toAdConsentStatus(),
                        vendors = providers,
                    )
                }

                // The SDK said no consent is needed; the result reports PERSONALIZED whatever
                // status is cached, with success false.
                values.second == false -> {
                    LatestAdConsentInfo(
                        consentGiven = false,
                        requiresConsent = false,
                        success = false,
                        consentStatus = AdConsentStatus.PERSONALIZED,
                        vendors = providers,
                    )
                }

                // Consent is needed, and the status is neither of the two explicit choices; this
                // is the only branch that sets consentGiven to true.
                values.first != ConsentStatus.PERSONALIZED && values.first != ConsentStatus.NON_PERSONALIZED -> {
                    LatestAdConsentInfo(
                        consentGiven = true,
                        requiresConsent = false,
                        success = true,
                        consentStatus = values.first.toAdConsentStatus(),
                        vendors = providers,
                    )
                }

                else -> {
                    // Consent is needed and the status is PERSONALIZED or NON_PERSONALIZED, so the
                    // fetch succeeded but consentGiven stays false.
                    LatestAdConsentInfo(
                        consentGiven = false,
                        requiresConsent = false,
                        success = true,
                        consentStatus = values.first.toAdConsentStatus(),
                        vendors = providers,
                    )
                }
            }
        }
    }

    override suspend fun showPrivacyOptions(screenHost: Activity, onDismissAction: (Boolean) -> Unit): Boolean = false

    /**
     * Turns the SDK's callback into a suspend call: onSuccess resumes with the status,
     * need-consent flag and providers, and onFail throws, which the retry loop above catches.
     */
    private suspend fun requestConsentUpdate2(activity: Activity) =
        suspendCancellableCoroutine<Triple<ConsentStatus, Boolean, List<AdProvider>?>> { continuation ->
            consent.requestConsentUpdate(object : ConsentUpdateListener {
                override fun onSuccess(
                    consentStatus: ConsentStatus,
                    isNeedConsent: Boolean,
                    adProviders: MutableList<AdProvider>?
                ) {
                    logger.logEvent(
                        "ads_consent",
                        mapOf(
                            "caller" to "HuaweiAdConsentManager#requestConsentUpdate",
                            "message" to "onSuccess,consentStatus:${consentStatus}, isNeedConsent:${isNeedConsent}, adProviders.size:${adProviders?.size}"
                        ),
                        OkLogLevel.INFO
                    )

                    // Skips resuming a continuation that was already cancelled or completed.
                    if (continuation.isActive) {
                        continuation.resume(Triple(consentStatus, isNeedConsent, adProviders))
                    }
                }

                override fun onFail(errorDescription: String?) {
                    logger.logEvent(
                        "ads_consent",
                        mapOf(
                            "caller" to "HuaweiAdConsentManager#requestConsentUpdate",
                            "message" to "onFail.errorDescription: ${errorDescription}"
                        ),
                        OkLogLevel.ERROR
                    )

                    if (continuation.isActive) {
                        // A null description becomes an empty exception message.
                        continuation.resumeWithException(Throwable(errorDescription.orEmpty()))
                    }
                }
            })
        }
}
