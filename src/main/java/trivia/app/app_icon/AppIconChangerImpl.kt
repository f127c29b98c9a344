/*
 * Reads and sets which of two launcher activity entries is enabled, using PackageManager component
 * states. isIconChanged reports whether the default entry is active, and the scheduler compares
 * that against the locale. getIconName, called by the worker, enables the alias and disables the
 * default entry for "tr". For other languages, and for the Blockchain flavor, it resets both
 * entries to their manifest defaults. DONT_KILL_APP keeps the process running while states change.
 */
package trivia.app.app_icon

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.content.pm.PackageManager.DONT_KILL_APP
import trivia.library.core.AppIconChanger
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class AppIconChangerImpl(
    private val context: Context,
    private val localeManager: LocaleManager,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
) : AppIconChanger {
    /**
     * Returns whether the default launcher entry is enabled.
     */
    override fun isIconChanged(): Boolean {
        val componentEnabledSetting =
            context.packageManager.getComponentEnabledSetting(ComponentName(context, "trivia.flow.login.EntranceScreenHost"))
        // DEFAULT means the state declared in the manifest, which this method treats as enabled;
        // only an explicit DISABLED gives false.
        return componentEnabledSetting == COMPONENT_ENABLED_STATE_ENABLED ||
            componentEnabledSetting == COMPONENT_ENABLED_STATE_DEFAULT
    }

    /**
     * Switches the launcher entry based on the current [java.util.Locale] and returns its language.
     *
     * For "tr" the alias entry is enabled and the default one disabled; otherwise, and always for the
     * Blockchain flavor, both entries are reset to their default state.
     */
    override fun getIconName(): String {
        localeManager.initialize()

        // This decides by currentLocale, the same locale the scheduler compares.
        val localManager = localeManager.currentLocale

        logger.logEventMessage(
            "app",
            "AppIconChanger#changeBasedOnLocale(${localManager.language})",
            OkLogLevel.DEBUG,
        )

        val packageManager = context.packageManager
        // Both branches return the same language string; the flavor only changes which states are
        // written.
        return if (environment.getProductFlavor() is ProductFlavor.Blockchain) {
            packageManager.setComponentEnabledSetting(
                ComponentName(context, "trivia.flow.login.EntranceScreenHost"),
                COMPONENT_ENABLED_STATE_DEFAULT,
                DONT_KILL_APP,
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(context, "trivia.flow.login.EntranceScreenHostAlias"),
                COMPONENT_ENABLED_STATE_DEFAULT,
                DONT_KILL_APP,
            )

            localManager.language
        } else {
            if (localManager.language.equals("tr", ignoreCase = true)) {
                // The alias is enabled before the default entry is disabled, so between the two
                // calls one entry is always enabled.
                packageManager.setComponentEnabledSetting(
                    ComponentName(
                        context,
                        "trivia.flow.login.EntranceScreenHostAlias",
                    ),
                    COMPONENT_ENABLED_STATE_ENABLED,
                    DONT_KILL_APP,
                )

                packageManager.setComponentEnabledSetting(
                    ComponentName(context, "trivia.flow.login.EntranceScreenHost"),
                    COMPONENT_ENABLED_STATE_DISABLED,
                    DONT_KILL_APP,
                )
            } else {
                // Resetting to DEFAULT hands control back to the manifest, and isIconChanged then
                // reports true. For a non-"tr" locale this matches what the scheduler expects, so
                // its next run cancels any pending work.
                packageManager.setComponentEnabledSetting(
                    ComponentName(context, "trivia.flow.login.EntranceScreenHost"),
                    COMPONENT_ENABLED_STATE_DEFAULT,
                    DONT_KILL_APP,
                )
                packageManager.setComponentEnabledSetting(
                    ComponentName(
                        context,
                        "trivia.flow.login.EntranceScreenHostAlias",
                    ),
                    COMPONENT_ENABLED_STATE_DEFAULT,
                    DONT_KILL_APP,
                )
            }

            localManager.language
        }
    }
}
