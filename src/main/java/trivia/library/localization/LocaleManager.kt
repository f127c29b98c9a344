package trivia.library.localization

import java.util.Locale

/**
 * Interface for managing application locale/language
 */
interface LocaleManager {

    /**
     * Initialize the LocaleManager.
     */
    fun initialize()

    /**
     * Attach a context to the manager.
     */
    fun attachContext(context: Any?)

    /**
     * Check if the manager is ready to use
     */
    val isReady: Boolean

    /**
     * List of supported locales in the app.
     */
    val supportedLocales: List<Locale>

    /**
     * The default application locale.
     */
    val defaultLocale: Locale

    /**
     * The current application locale.
     */
    val currentLocale: Locale

    /**
     * The system locale obtained from the device settings.
     */
    val systemLocale: Locale

    /**
     * Change application language.
     * @param lang The locale to switch to
     */
    suspend fun setLocale(lang: Locale): Boolean
}
