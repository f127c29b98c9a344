package trivia.feature.support_desk

import android.content.Context
import com.teldetro.desk360.helper.Desk360SDK
import com.teldetro.desk360.helper.Desk360SDKManager
import com.teldetro.desk360.helper.Platform
import kotlinx.coroutines.withContext
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager
import trivia.library.push_notification.InstanceIdManager

/**
 * Sets up the Desk360 builder from the current flavor, build, platform and locale.
 */
internal class SupportDesk(
    private val environmentProvider: EnvironmentProvider,
    private val instanceIdManager: InstanceIdManager,
    private val localeManager: LocaleManager,
    private val dispatcherProvider: DispatcherProvider
) {

    /**
     * The token calls, the builder chain and Desk360SDK.getIntent all run on the io dispatcher. The
     * result is the intent of the desk's screen.
     */
    suspend fun getSupportDeskIntent(context: Context) = withContext(dispatcherProvider.io()) {
        // A null token becomes an empty string, so the builder never receives null.
        val userNotificationToken = (instanceIdManager.fetchToken() as? String ?: "")
        // The device id is the instance id the manager keeps, read and left in place. A null id
        // leaves the desk without one.
        val callback = instanceIdManager.getInstanceId()

        Desk360SDKManager.Builder(context)
            .setAppKey(
                when (environmentProvider.getProductFlavor()) {
                    ProductFlavor.Blockchain -> "YOUR_DESK360_BLOCKCHAIN_APP_KEY"
                    ProductFlavor.Fun -> "YOUR_DESK360_FUN_APP_KEY"
                }
            )
            .setAppVersion(environmentProvider.appVersion)
            .setLanguageCode(localeManager.currentLocale.language)
            .setPlatform(if (environmentProvider.isHms) Platform.HUAWEI else Platform.GOOGLE)
            .setCountryCode(localeManager.currentLocale.country)
            .build()
            .initialize(userNotificationToken, callback as? String)

        // Called only after the whole builder chain has finished.
        Desk360SDK.getIntent(context)
    }
}
