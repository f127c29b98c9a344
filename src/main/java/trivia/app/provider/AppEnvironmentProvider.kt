/*
 * Supplies build identity, endpoint URLs, locale, time zone and device facts through
 * EnvironmentProvider, and asks an injected MobileServiceProvider which phone services exist. Most
 * values are constants or are re-read on each access. The API, web-socket and functions URLs can
 * each be overridden by a JVM system property. Background state and the analytics flag are
 * in-memory fields that start as true in every new instance. Market name, dynamic links and
 * certificate pinning depend on whether HMS is active and on buildEnvironment.
 */
package trivia.app.provider

import android.content.Context
import android.os.Build

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import trivia.library.core.model.BuildEnvironment
import trivia.library.core.model.DeviceInfoModel
import trivia.library.core.model.MobileServiceType
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.mobile_services.domain.MobileServiceProvider

class AppEnvironmentProvider(val appContext: Context) : EnvironmentProvider, KoinComponent {
    /**
     * Koin resolves this on first read, not at construction, so Koin must be running before
     * marketName, isHms or the availability checks are used.
     */
    private val mobileServiceProvider: MobileServiceProvider by inject()

    override val appId: String
        get() = "com.example.quiz"

    override val appVersion: String
        get() = "3.5.2"

    override val buildNumber: Int
        get() = 449

    override val marketName: String
        get() = if (isHms) "huawei" else "Android"

    override val platformName: String
        get() = "Android"

    /**
     * Compares the literal with each enum constant's name using case-sensitive String equality,
     * and throws RuntimeException when neither matches; buildLanguagePath calls this, so that
     * exception reaches its callers too.
     */
    override fun getProductFlavor(): ProductFlavor {
        // The active flavor of this build is "blockchain"
        if ("blockchain" == ProductFlavor.Fun.name) {
            return ProductFlavor.Fun
        }
        if ("blockchain" == ProductFlavor.Blockchain.name) {
            return ProductFlavor.Blockchain
        }

        throw RuntimeException("Unknown ProductFlavor")
    }

    override val isTestBuild: Boolean
        get() = false

    override val buildEnvironment: BuildEnvironment
        get() = BuildEnvironment.Production

    override val isDevelopment: Boolean
        get() = buildEnvironment == BuildEnvironment.Development

    override val isProduction: Boolean
        get() = buildEnvironment == BuildEnvironment.Production

    override val locale: Locale
        get() = Locale("en", "US")

    override val timeZone: TimeZone
        get() = TimeZone.getDefault()

    /**
     * The formatter uses the default zone, as timeZone does. At +3 hours this gives UTC+03:00, and
     * where a zero offset prints as a trailing Z, the regex turns it into +00:00.
     */
    override val utcOffsetString: String
        get() {
            val date = System.currentTimeMillis()
            val locale = Locale("en", "US")
            val tz = timeZone
            val offset = tz.getOffset(date)
            val df = SimpleDateFormat("ZZZZZ", locale)
            val offsetString = df.format(date).replace("Z$".toRegex(), "+00:00")
            return "UTC$offsetString"
        }

    override val deviceInfo: DeviceInfoModel
        get() = DeviceInfoModel(
            Build.PRODUCT,
            Build.MANUFACTURER,
            Build.BRAND,
            Build.DEVICE,
            Build.MODEL,
            Build.HARDWARE,
            Build.FINGERPRINT,
        )

    override val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    override val sdkVersionString: String
        get() = Build.VERSION.SDK_INT.toString()

    /**
     * Starts as true, so the app counts as in the background until setInBackground(false) is
     * called.
     */
    private var inBackground = true

    override val isInBackground: Boolean
        get() = inBackground

    override fun setInBackground(isInBackground: Boolean) {
        inBackground = isInBackground
    }

    override val apiBaseUrl: String
        get() = System.getProperty("trivia.api_base_url") ?: "https://api.quiz.example/prod/"

    override val wildcardDomain: String
        get() = "*.quiz.example"

    override val deepLinkBaseUrl: String
        get() = "https://link.quiz.example/"

    /**
     * Both flavors build the same path: for example, en with Production gives en/kkk/Production.
     * The when has no else, so any new ProductFlavor constant must be handled here for the code to
     * compile.
     */
    override fun buildLanguagePath(language: String): String {
        return when (getProductFlavor()) {
            ProductFlavor.Fun -> language + "/kkk/" + buildEnvironment.name
            ProductFlavor.Blockchain -> language + "/kkk/" + buildEnvironment.name
        }
    }

    val mobileServiceType: MobileServiceType
        get() {
            // Falls back to GMS when no active service is reported, so isHms is true only when the
            // provider names HMS.
            return mobileServiceProvider.getActiveService() ?: MobileServiceType.GMS
        }

    override val isGmsAvailable: Boolean
        get() = mobileServiceProvider.isGmsAvailable()

    override val isHmsAvailable: Boolean
        get() = mobileServiceProvider.isHmsAvailable()

    override val isHms: Boolean
        get() = mobileServiceType == MobileServiceType.HMS

    override val webSocketUrl: String
        get() = System.getProperty("trivia.web_socket_url") ?: "wss://websocket.quiz.example/prod"

    /**
     * Any failure is swallowed and the current time is returned, so the app then looks as if it
     * were freshly installed.
     */
    override fun getFirstInstallTime(): Long {
        return try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).firstInstallTime
        } catch (t: Throwable) {
            System.currentTimeMillis()
        }
    }

    private var analyticsEnabled = true

    override fun isAnalyticsEnabled(): Boolean = analyticsEnabled

    override fun setAnalyticsEnabled(enabled: Boolean) {
        analyticsEnabled = enabled
    }

    /** The host of [apiBaseUrl], the one the certificate pins are bound to. */
    /** Firebase dynamic links need Google's services: off on Huawei. */
    override fun isDynamicLinkEnabled(): Boolean = !isHms

    override fun getHost(): String = java.net.URI(apiBaseUrl).host

    override fun getTimeZone(): String = timeZone.id

    /**
     * Pinning needs both production and an https URL, so an http override from the system property
     * turns it off.
     */
    override fun isCertificatePinningEnabled(): Boolean = isProduction && apiBaseUrl.startsWith("https://")

    override fun isHttpLoggingEnabled(): Boolean = isDevelopment

    override fun isEnterWindowLimited(): Boolean = isProduction

    override fun getFirebaseFunctionsBaseUrl(): String =
        System.getProperty("trivia.firebase_functions_base_url") ?: apiBaseUrl
}
