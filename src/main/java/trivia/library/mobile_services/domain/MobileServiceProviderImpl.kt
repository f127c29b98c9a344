/*
 * Detects whether Google (GMS) and Huawei (HMS) mobile services are usable on the device and picks
 * one of them. The configured firstPriority is preferred, and the other service is the fallback.
 * Each availability check runs its SDK call once and keeps the answer in a nullable cache field.
 * getActiveService builds on both checks, stores its choice, logs it and sends a tracking event.
 * The logger and tracker come from Koin, so Koin must provide OKLogger and OKTracker before
 * getActiveService first computes.
 */
package trivia.library.mobile_services.domain

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.model.MobileServiceType
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker

class MobileServiceProviderImpl(
    private val context: Context,
    private val firstPriority: MobileServiceType
) : MobileServiceProvider, KoinComponent {

    private val logger: OKLogger by inject()
    private val tracker: OKTracker by inject()

    /**
     * A null here means "not chosen yet". When neither service is found, null is stored, so later
     * calls run the selection again, and log and track again, but they reuse the cached
     * availability flags.
     */
    private var activeService: MobileServiceType? = null

    /**
     * Null means the check has not run yet. Once set, neither cache is reset for the life of the
     * instance.
     */
    private var gmsAvailableCache: Boolean? = null
    private var hmsAvailableCache: Boolean? = null

    /**
     * Lazy, so each SDK singleton is only fetched when its check first runs.
     */
    private val huaweiApiAvailability by lazy { HuaweiApiAvailability.getInstance() }
    private val googleApiAvailability by lazy { GoogleApiAvailability.getInstance() }


    override fun isGmsAvailable(): Boolean =
        gmsAvailableCache ?: run {
            val result = googleApiAvailability.isGooglePlayServicesAvailable(context)
            // Services that are updating or need an update still count as available
            val available = result == ConnectionResult.SUCCESS ||
                    result == ConnectionResult.SERVICE_UPDATING ||
                    result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED

            gmsAvailableCache = available
            available
        }

    override fun isHmsAvailable(): Boolean =
        hmsAvailableCache ?: run {
            // Only SUCCESS counts here, unlike the GMS check, which also accepts updating states.
            val result = huaweiApiAvailability.isHuaweiMobileNoticeAvailable(context)
            val available = result == ConnectionResult.SUCCESS

            hmsAvailableCache = available
            available
        }

    override fun getActiveService(): MobileServiceType? =
        activeService ?: run {
            // Both checks always run, whatever the priority, because the tracking below reports on
            // both services.
            val hmsAvailable = isHmsAvailable()
            val gmsAvailable = isGmsAvailable()

            // For example, with firstPriority GMS, GMS missing and HMS present, the result is HMS.
            // With both missing, the result is null.
            val result = when (firstPriority) {
                MobileServiceType.HMS -> when {
                    hmsAvailable -> MobileServiceType.HMS
                    gmsAvailable -> MobileServiceType.GMS
                    else -> null
                }

                MobileServiceType.GMS -> when {
                    gmsAvailable -> MobileServiceType.GMS
                    hmsAvailable -> MobileServiceType.HMS
                    else -> null
                }
            }

            activeService = result

            // Logs at ERROR level when no service could be chosen.
            logger.logEventMessage(
                "mobile_services",
                "activeMobileService: ${result?.name}",
                if (result != null) OkLogLevel.INFO else OkLogLevel.ERROR
            )

            // The "both" and "none" branches come first, so the last two branches only ever see
            // exactly one flag true. For example, HMS true and GMS false sends "hms".
            when {
                hmsAvailable && gmsAvailable -> tracker.trackEventTechnical(
                    "mobile_service",
                    mapOf("item_name" to "both")
                )

                !hmsAvailable && !gmsAvailable -> tracker.trackEventTechnical(
                    "mobile_service",
                    mapOf("item_name" to "none")
                )

                hmsAvailable -> tracker.trackEventTechnical(
                    "mobile_service",
                    mapOf("item_name" to "hms")
                )

                gmsAvailable -> tracker.trackEventTechnical(
                    "mobile_service",
                    mapOf("item_name" to "gms")
                )
            }

            result
        }
}
