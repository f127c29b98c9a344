/*
 * Starts the Huawei ads SDK once per instance and reports whether it succeeded. initialize calls
 * HwAds.init with the Koin-provided context, then sets the video volume, and only then marks the
 * instance initialized. Each outcome goes to the logger.
 */
package trivia.plugin.huawei_ads

import android.content.Context
import com.huawei.hms.ads.HwAds
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.ads.TriviaAdsInitializer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class HuaweiAdsInitializer(private val logger: OKLogger) : TriviaAdsInitializer, KoinComponent {
    /**
     * Resolved lazily from Koin on first access, which happens inside initialize.
     */
    private val context: Context by inject()

    @Volatile
    private var initialized = false
    override val isInitialized get() = initialized

    @Volatile
    private var initStarted = false // защита от повторной инициализации

    override fun initialize() {
        if (initStarted) return
        // Set before the attempt, so after a failed init later calls return at once and
        // isInitialized stays false.
        initStarted = true

        logger.logEventMessage(
            "ads_huawei",
            "#init",
            OkLogLevel.INFO
        )
        try {
            // Инициализация Huawei
            HwAds.init(context)
            HwAds.setVideoVolume(0.35f)
            initialized = true
            logger.logEventMessage(
                "ads_huawei",
                "#init completed",
                OkLogLevel.INFO
            )
        } catch (e: Exception) {
            // The exception is logged at INFO and swallowed, so callers learn of the failure only
            // through isInitialized.
            logger.logEventMessage(
                "ads_huawei",
                "#init failed: ${e.localizedMessage}",
                OkLogLevel.INFO
            )
        }
    }
}
