/*
 * Starts the Google Mobile Ads SDK at most once per instance and, when the environment reports
 * development, also lowers the app volume and sets a request configuration with test device ids.
 * initialize() records the request before calling the SDK. isInitialized turns true only when the
 * SDK's completion callback runs, so it can still read false after initialize() has returned.
 */
package trivia.plugin.admobs

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.ads.TriviaAdsInitializer
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class GoogleAdsInitializer(
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
) : TriviaAdsInitializer, KoinComponent {

    /**
     * The Context comes from Koin and is resolved only on first access, which happens inside
     * initialize().
     */
    private val contextLazy: Lazy<Context> = inject()

    @Volatile
    private var initialized = false

    @Volatile
    private var initRequested = false

    override val isInitialized: Boolean
        get() = initialized

    override fun initialize() {
        // Every call after the first returns here, including calls made before the SDK's
        // completion callback has fired.
        if (initRequested) return
        initRequested = true

        logger.logEventMessage("ads_admob", "#init", OkLogLevel.INFO)
        MobileAds.initialize(context) { initStatus ->
            setInitialized(true)
            logger.logEventMessage("ads_admob", "#init completed, ${initStatus.adapterStatusMap?.size}", OkLogLevel.INFO)
        }
        // Development settings are applied right after the initialize call is started, without
        // waiting for its completion callback.
        if (environment.isDevelopment) {
            MobileAds.setAppVolume(0.35.toFloat())
            val configuration =
                RequestConfiguration.Builder()
                    .setTestDeviceIds(listOf("0B82218647731750EF7E441EA82E0681", "63D5285ED98390517C1D248F4306B492"))
                    .build()
            MobileAds.setRequestConfiguration(configuration)
        }
    }

    private val context: Context
        get() = contextLazy.value

    private fun setInitialized(isInitialize: Boolean) {
        initialized = isInitialize
    }
}
