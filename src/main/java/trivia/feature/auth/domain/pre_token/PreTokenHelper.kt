/*
 * Assembles the request model for fetching a pre-token from device and app details. The
 * environment provider supplies app version, platform, SDK version, market name and install time.
 * The push instance-id manager supplies the device id, and the locale manager supplies the
 * language for the localization path. All of these reads run on the IO dispatcher.
 */
package trivia.feature.auth.domain.pre_token

import java.util.UUID
import kotlinx.coroutines.withContext
import trivia.feature.auth.domain.model.FetchPreTokenRequestModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager
import trivia.library.push_notification.InstanceIdManager

class PreTokenHelper(
    private val environmentProvider: EnvironmentProvider,
    private val instanceIdManager: InstanceIdManager,
    private val dispatcherProvider: DispatcherProvider,
    private val localeManager: LocaleManager,
) {

    suspend fun createFetchPreTokenModel(): FetchPreTokenRequestModel = withContext(dispatcherProvider.io()) {
        // Despite its name, this is the first-install time and not the current time; it is divided
        // by 1000 below, so e.g. 1500000000999 becomes "1500000000" by integer truncation.
        val now = environmentProvider.getFirstInstallTime()
        // When fetchToken's result is not a String, including null, a fresh random UUID is used.
        // Such calls send a different device id each time.
        FetchPreTokenRequestModel(
            deviceId = (instanceIdManager.fetchToken() as? String) ?: UUID.randomUUID().toString(),
            appVer = environmentProvider.appVersion,
            platform = environmentProvider.platformName,
            platformVer = environmentProvider.sdkVersion.toString(),
            localization = environmentProvider.buildLanguagePath(localeManager.currentLocale.language),
            tenantGroupId = environmentProvider.marketName,
            appInstalledAt = (now / 1000).toString(),
        )
    }
}
