package trivia.library.core.providers

import java.util.Locale
import java.util.TimeZone
import trivia.library.core.model.BuildEnvironment
import trivia.library.core.model.DeviceInfoModel
import trivia.library.core.model.ProductFlavor

/**
 * Facts about the build, the device and the backend the app talks to.
 */
interface EnvironmentProvider {
    val appId: String
    val appVersion: String
    val buildNumber: Int
    val marketName: String
    val platformName: String
    fun getProductFlavor(): ProductFlavor
    val isTestBuild: Boolean
    val buildEnvironment: BuildEnvironment
    val isDevelopment: Boolean
    val isProduction: Boolean
    val locale: Locale
    val timeZone: TimeZone
    val utcOffsetString: String
    val deviceInfo: DeviceInfoModel
    val sdkVersion: Int
    val sdkVersionString: String
    val isInBackground: Boolean
    fun setInBackground(isInBackground: Boolean)
    val apiBaseUrl: String
    val wildcardDomain: String
    val deepLinkBaseUrl: String
    fun buildLanguagePath(language: String): String
    val isGmsAvailable: Boolean
    val isHmsAvailable: Boolean
    val isHms: Boolean
    val webSocketUrl: String
    fun getFirstInstallTime(): Long
    fun isAnalyticsEnabled(): Boolean
    fun setAnalyticsEnabled(enabled: Boolean)
    // email sign-in links go through the dynamic-link domain (firebase_auth)
    fun isDynamicLinkEnabled(): Boolean

    // the REST layer's settings (library/rest_api)
    fun getHost(): String
    fun getTimeZone(): String
    fun isCertificatePinningEnabled(): Boolean
    fun isHttpLoggingEnabled(): Boolean
    fun getFirebaseFunctionsBaseUrl(): String
    /** Whether a schedule may be entered only up to a fixed time after its start (the gatekeeper's rule). */
    fun isEnterWindowLimited(): Boolean

    /** Whether new push tokens are sent to the server: not from test builds. */
    fun isTokenSyncEnabled(): Boolean = !isTestBuild

    /** Sign-in offers Huawei ID on Huawei's mobile services, Google and Apple elsewhere (the link popups). */
    fun isHuaweiLoginEnabled(): Boolean = isHms
    fun isGoogleAndAppleLoginEnabled(): Boolean = !isHms

    // the contest's sound effects (flow/contest ContestAudioManager) play unless this says otherwise
    fun isSoundDisabled(): Boolean = false

    /** The profile offers logging out; a referral user once set may be changed only where this allows. */
    fun isLogoutEnabled(): Boolean = true
    fun canEditReferral(): Boolean = false

    /** A device the emulator police lets through unchecked: none unless a provider says so. */
    fun isTrustedDevice(): Boolean = false
}
